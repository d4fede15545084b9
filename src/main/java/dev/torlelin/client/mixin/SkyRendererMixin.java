/*
 * At the end of method_74926, the sky color in field_63097 is passed to SkyStyle.override. Any
 * non-null result is written back into the same render state.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.render.SkyStyle;

import net.minecraft.class_12076;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After vanilla fills the sky render state, lets {@link SkyStyle} override
 * its color.
 */
@Mixin(class_9975.class)
public abstract class SkyRendererMixin {

    /**
     * TAIL runs after all of vanilla's writes to skyRenderState in this method, so nothing later
     * in it overwrites the override.
     */
    @Inject(method = "method_74926", at = @At(value = "TAIL"))
    private void torlelin$sky(class_638 level, float partialTick, class_4184 camera, class_12076 skyRenderState, CallbackInfo ci) {
        Integer col = SkyStyle.override(skyRenderState.field_63097);
        // A null result from SkyStyle.override leaves vanilla's color in place.
        if (col != null) skyRenderState.field_63097 = col;
    }

}
