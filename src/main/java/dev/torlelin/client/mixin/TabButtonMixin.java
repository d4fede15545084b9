/*
 * Three hooks on class_8209 each call MenuStyle.styleButtons() on their own. The method_52706
 * sprite draw in method_48579 is wrapped, method_58230 is cancelled at HEAD, and the method_25294
 * fill in method_49610 is wrapped. With styling on, MenuStyle.tab and MenuStyle.tabUnderline draw
 * in place of vanilla and the background is skipped. With styling off, every original call runs
 * with its own arguments. Because the checks are independent, a tab is drawn in one consistent
 * style only while styleButtons() returns the same value throughout a render.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_8209;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Repaints tab buttons in the custom menu style when styled buttons are enabled.
 */
@Mixin(class_8209.class)
public abstract class TabButtonMixin {

    /** Draws the styled tab instead of the vanilla sprite. */
    @WrapOperation(method = "method_48579",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;"
                             + "Lnet/minecraft/class_2960;IIII)V"))
    private void torlelin$tab(class_332 graphics, RenderPipeline pipeline, class_2960 sprite,
                       int x, int y, int w, int h, Operation<Void> original) {
        class_8209 self = (class_8209) (Object) this;
        if (MenuStyle.styleButtons()) {
            // The pipeline, sprite and bounds are ignored; MenuStyle.tab receives the widget
            // itself and the result of method_49611().
            MenuStyle.tab(graphics, self, self.method_49611());
        } else {
            // Every original argument is forwarded unchanged, so the vanilla sprite draws as
            // before.
            original.call(graphics, pipeline, sprite, x, y, w, h);
        }
    }

    /** The styled tab covers the vanilla background, so it is skipped. */
    @Inject(method = "method_58230", at = @At("HEAD"), cancellable = true)
    private void torlelin$tabBackground(class_332 graphics, int x0, int y0, int x1, int y1, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole background draw; with styling off the method runs
        // untouched.
        if (MenuStyle.styleButtons()) ci.cancel();
    }

    /** Selection indicator: the vanilla fill becomes the styled underline. */
    @WrapOperation(method = "method_49610",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_332;method_25294(IIIII)V"))
    private void torlelin$underline(class_332 graphics, int x0, int y0, int x1, int y1, int color, Operation<Void> original) {
        if (MenuStyle.styleButtons()) {
            // The vanilla color argument is dropped; tabUnderline receives only the corner
            // coordinates and the tab.
            MenuStyle.tabUnderline(graphics, (class_8209) (Object) this, x0, y0, x1, y1);
        } else {
            original.call(graphics, x0, y0, x1, y1, color);
        }
    }
}
