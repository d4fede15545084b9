/*
 * Wraps the sprite blit inside class_4286's method_75752. When MenuStyle.styleButtons() is true,
 * MenuStyle.checkbox draws the box from the widget, the position, the width and the result of
 * method_20372, and the sprite, pipeline, height and colour go unused. Otherwise the original blit
 * runs with its arguments unchanged.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4286;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Checkbox widget: drawn in the menu style when styled buttons are on. */
@Mixin(class_4286.class)
public abstract class CheckboxMixin {

    /** Replaces the vanilla box sprite blit. */
    @WrapOperation(
            method = "method_75752",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V"))
    private void torlelin$box(class_332 graphics, RenderPipeline pipeline, class_2960 sprite,
                              int x, int y, int w, int h, int color, Operation<Void> original) {
        // The cast through Object is needed because the mixin class is not a subtype of class_4286
        // at compile time; at runtime this is the checkbox.
        class_4286 self = (class_4286) (Object) this;
        if (MenuStyle.styleButtons())
            MenuStyle.checkbox(graphics, self, x, y, w, self.method_20372());
        else
            original.call(graphics, pipeline, sprite, x, y, w, h, color);
    }
}
