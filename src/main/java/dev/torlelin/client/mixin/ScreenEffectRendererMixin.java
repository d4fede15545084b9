/*
 * Rewrites the y argument of the method_46416 call inside method_23070 from ZConfig.fireHeight.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Lowers the first-person fire overlay according to the configured fire height
 * (100 keeps vanilla's position).
 */
@Mixin(class_4603.class)
public abstract class ScreenEffectRendererMixin {

    /**
     * index 1 selects the second float of method_46416(FFF), the y value.
     */
    @ModifyArg(method = "method_23070",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_46416(FFF)V"),
            index = 1)
    private static float torlelin$lowFire(float y) {
        int h = ZConfig.get().fireHeight;
        // Each point below 100 lowers y by 0.005: a fireHeight of 60 gives y - 40/100f*0.5 = y -
        // 0.2. Values of 100 or more leave y unchanged, and negative values lower it by more than
        // 0.5.
        return h >= 100 ? y : y - (100 - h) / 100f * 0.5f;
    }
}
