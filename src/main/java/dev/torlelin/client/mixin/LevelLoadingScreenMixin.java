package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torlelin.client.gui.LoadingStyle;

import net.minecraft.class_11544;
import net.minecraft.class_11653;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3928;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/** Level loading screen: the loading style replaces the title, chunk map and progress bar. */
@Mixin(class_3928.class)
public abstract class LevelLoadingScreenMixin {

    @Shadow private float field_61632;
    @Shadow private class_11653 field_61631;

    @WrapOperation(method = "method_25394",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_27534(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;III)V"))
    private void torlelin$title(class_332 graphics, class_327 font, class_2561 text, int x, int y, int color, Operation<Void> original) {
        // The cast through Object is needed because the mixin class is not a class_3928 at compile
        // time.
        class_3928 self = (class_3928) (Object) this;
        if (LoadingStyle.enabled())
            LoadingStyle.draw(graphics, self.field_22789, self.field_22790, text, field_61631.method_72906() ? field_61632 : -1f);
        else {
            original.call(graphics, font, text, x, y, color);
        }
    }

    /** Chunk map: skipped while the loading style is on. */
    @WrapOperation(method = "method_25394",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3928;method_17538(Lnet/minecraft/class_332;IIIILnet/minecraft/class_11544;)V"))
    private void torlelin$chunks(class_332 graphics, int x, int y, int size, int i, class_11544 state, Operation<Void> original) {
        // With the loading style on, method_17538 is never called, and torlelin$title draws in its
        // place.
        if (!LoadingStyle.enabled()) original.call(graphics, x, y, size, i, state);
    }

    /** Progress bar: skipped while the loading style is on. */
    @WrapOperation(method = "method_25394",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3928;method_72799(Lnet/minecraft/class_332;IIIIF)V"))
    private void torlelin$bar(class_3928 self, class_332 graphics, int x, int y, int w, int h, float progress, Operation<Void> original) {
        // The target is an instance method, so the receiver comes first in both the handler and
        // original.call.
        if (!LoadingStyle.enabled()) original.call(self, graphics, x, y, w, h, progress);
    }
}
