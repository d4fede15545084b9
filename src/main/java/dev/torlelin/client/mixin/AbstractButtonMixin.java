/*
 * Each render through method_48579 is bracketed by a HEAD and a TAIL hook. The HEAD hook asks
 * MenuStyle whether this button is styled, scales its alpha by the animation factor and pushes a
 * translated matrix. The TAIL hook pops that matrix and restores the saved alpha. The styled flag
 * carries that decision to the method_75794 hook, so the box is swapped only while a styled render
 * is in progress.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_332;
import net.minecraft.class_4264;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Restyles the buttons MenuStyle opts in: while method_48579 renders, the button fades and slides with
 * the menu animation, and the box drawn by method_75794 is replaced by MenuStyle's.
 */
@Mixin(class_4264.class)
public abstract class AbstractButtonMixin {

    @Unique private boolean torlelin$styled;
    @Unique private float torlelin$savedAlpha;

    @Inject(method = "method_48579", at = @At("HEAD"))
    private void torlelin$begin(net.minecraft.class_332 g, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        class_4264 self = (class_4264) (Object) this;
        // Recorded for each render, so the TAIL hook and the box hook act only on buttons that
        // began styled; unstyled buttons keep their alpha and matrix untouched.
        torlelin$styled = MenuStyle.styles(self);
        if (!torlelin$styled) return;
        float[] anim = MenuStyle.animate(self);
        AbstractWidgetAccessor acc = (AbstractWidgetAccessor) self;
        // The original alpha is kept so that end can undo the fade; for example, alpha 1.0 with
        // anim[0] at 0.5 draws at 0.5 and is reset to 1.0 afterwards.
        torlelin$savedAlpha = acc.torlelin$getAlpha();
        acc.torlelin$setAlpha(torlelin$savedAlpha * anim[0]);
        // Pushed here and popped in end, so the offset covers everything drawn during the render
        // and the matrix stack stays balanced.
        g.method_51448().pushMatrix();
        g.method_51448().translate(0f, MenuStyle.offset(anim));
    }

    @Inject(method = "method_48579", at = @At("TAIL"))
    private void torlelin$end(net.minecraft.class_332 g, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        if (!torlelin$styled) return;
        // Cleared so that a later method_75794 call outside a styled render draws the stock box.
        torlelin$styled = false;
        g.method_51448().popMatrix();
        ((AbstractWidgetAccessor) this).torlelin$setAlpha(torlelin$savedAlpha);
    }

    /** Replace the vanilla button look with the Torlelin box. */
    @Inject(method = "method_75794", at = @At("HEAD"), cancellable = true)
    private void torlelin$body(net.minecraft.class_332 g, CallbackInfo callbackInfo) {
        if (torlelin$styled) {
            MenuStyle.buttonBox(g, (class_4264) (Object) this);
            callbackInfo.cancel();
        }
    }
}
