/*
 * Wraps each method_52706 sprite blit in class_342's method_48579, since no ordinal narrows the
 * target. With MenuStyle.styleButtons() true, MenuStyle.editBox draws the field at the same x, y,
 * w and h, and the pipeline and sprite go unused; otherwise the original blit runs.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Text fields: drawn in the menu style when styled buttons are on. */
@Mixin(class_342.class)
public abstract class EditBoxMixin {

    /** Replaces the field background sprite blits in method_48579. */
    @WrapOperation(
            method = "method_48579",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"))
    private void torlelin$field(class_332 graphics, RenderPipeline pipeline, class_2960 sprite,
                                int x, int y, int w, int h, Operation<Void> original) {
        // The style check runs on every blit, so changing the setting takes effect on the next
        // render.
        if (MenuStyle.styleButtons()) MenuStyle.editBox(graphics, (class_342) (Object) this, x, y, w, h);
        else original.call(graphics, pipeline, sprite, x, y, w, h);
    }
}
