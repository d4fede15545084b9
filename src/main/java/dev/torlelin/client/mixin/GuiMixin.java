/*
 * Adjusts class_329's HUD drawing from ZConfig. The sidebar draw method_55803 and the boss bar
 * draw method_70837 can be cancelled, and method_1757 and method_70837 are each bracketed by a
 * head injection that pushes and scales the matrix stack and a tail injection that pops it. The
 * number-format local in method_1757 can be replaced, and the title scale in method_55801 is
 * multiplied. The two @Unique flags carry from head to tail whether a push happened, so a pop only
 * follows a push.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_266;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9020;
import net.minecraft.class_9022;
import net.minecraft.class_9779;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Scoreboard/bossbar hiding and scaling + title scaling. */
@Mixin(class_329.class)
public abstract class GuiMixin {

    @Unique private boolean torlelin$sbPushed;
    @Unique private boolean torlelin$bossPushed;

    /** Scoreboard sidebar: hide. */
    @Inject(method = "method_55803", at = @At("HEAD"), cancellable = true)
    private void torlelin$hideSidebar(class_332 graphics, class_9779 delta, CallbackInfo ci) {
        if (ZConfig.get().scoreboardHide) ci.cancel();
    }

    @Inject(method = "method_1757", at = @At("HEAD"))
    private void torlelin$sbScale(class_332 graphics, class_266 objective, CallbackInfo ci) {
        int s = ZConfig.get().scoreboardScale;
        // A scale of 100 pushes nothing, and the false flag tells the tail not to pop.
        torlelin$sbPushed = s != 100;
        if (!torlelin$sbPushed) return;
        float k = s / 100f;
        graphics.method_51448().pushMatrix();
        // pivot at the right screen edge, vertically centered
        graphics.method_51448().translate(graphics.method_51421(), graphics.method_51443() / 2f);
        // Translating to the pivot, scaling, then translating back scales about that point: on a
        // 1920-wide screen at 50, x 1920 stays at 1920 and x 1000 moves to 1460.
        graphics.method_51448().scale(k, k);
        graphics.method_51448().translate(-graphics.method_51421(), -graphics.method_51443() / 2f);
    }

    @Inject(method = "method_1757", at = @At("TAIL"))
    private void torlelin$sbScaleEnd(class_332 graphics, class_266 objective, CallbackInfo ci) {
        if (torlelin$sbPushed) graphics.method_51448().popMatrix();
        // Cleared after every tail so a stale true cannot cause a pop on a later call that pushed
        // nothing.
        torlelin$sbPushed = false;
    }

    /** Hide the red scores: swap the number-format local right where it's created (ordinal 0). */
    @ModifyVariable(method = "method_1757", at = @At("STORE"), ordinal = 0)
    private class_9022 torlelin$sbNumbers(class_9022 format) {
        // With scoreboardNumbers off, the first class_9022 local stored in method_1757 is replaced
        // by class_9020.field_47557 before it is used.
        return ZConfig.get().scoreboardNumbers ? format : class_9020.field_47557;
    }

    /** Boss bars: hide or scale, bracketing the whole bar-stack render. */
    @Inject(method = "method_70837", at = @At("HEAD"), cancellable = true)
    private void torlelin$boss(class_332 graphics, class_9779 delta, CallbackInfo ci) {
        ZConfig cfg = ZConfig.get();
        // Cancelling returns before the tail injection, and the flag keeps the false value the
        // previous tail left.
        if (cfg.bossbarHide) { ci.cancel(); return; }
        torlelin$bossPushed = cfg.bossbarScale != 100;
        if (!torlelin$bossPushed) return;
        float k = cfg.bossbarScale / 100f;
        graphics.method_51448().pushMatrix();
        // Pivot is the horizontal centre at the top edge: at 50 on a 1000-wide screen, x 0 maps to
        // 250 and y stays proportional to its distance from the top.
        graphics.method_51448().translate(graphics.method_51421() / 2f, 0);
        graphics.method_51448().scale(k, k);
        graphics.method_51448().translate(-graphics.method_51421() / 2f, 0);
    }

    @Inject(method = "method_70837", at = @At("TAIL"))
    private void torlelin$bossEnd(class_332 graphics, class_9779 delta, CallbackInfo ci) {
        if (torlelin$bossPushed) graphics.method_51448().popMatrix();
        torlelin$bossPushed = false;
    }

    /** Title text: scale by the configured percentage. */
    @Redirect(method = "method_55801",
            at = @At(value = "INVOKE", target = "Lorg/joml/Matrix3x2fStack;scale(FF)Lorg/joml/Matrix3x2f;"))
    private Matrix3x2f torlelin$titleScale(Matrix3x2fStack stack, float x, float y) {
        // Both axes of the original scale are multiplied, e.g. an original 4 with titleScale 50
        // becomes 2; every such scale call in method_55801 is redirected, since no ordinal is
        // given.
        float k = ZConfig.get().titleScale / 100f;
        return stack.scale(x * k, y * k);
    }
}
