/*
 * Passes the FOV returned by class_757's method_3196 through Zoom.apply only when its boolean
 * argument is true; calls with false keep the computed value unchanged.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.torlelin.client.extras.Zoom;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Zoom: scale the returned FOV when the FOV setting is used. */
@Mixin(class_757.class)
public class GameRendererMixin {

    @ModifyReturnValue(method = "method_3196(Lnet/minecraft/class_4184;FZ)F", at = @At("RETURN"))
    private float torlelin$zoom(float fov, class_4184 camera, float partialTick, boolean useFovSetting) {
        return useFovSetting ? Zoom.apply(fov) : fov;
    }
}
