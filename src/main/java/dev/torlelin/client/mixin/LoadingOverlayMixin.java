/*
 * Both hooks read ZConfig.get() at each call and cache nothing, so the loading overlay follows the
 * blackLoadingScreen flag as it currently stands.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import java.util.function.IntSupplier;

import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * With "black loading screen" enabled, the loading overlay's backdrop is drawn
 * black and the progress bar is repainted in the client accent color.
 */
@Mixin(class_425.class)
public class LoadingOverlayMixin {

    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE", target = "Ljava/util/function/IntSupplier;getAsInt()I"))
    private int torlelin$background(IntSupplier brand, Operation<Integer> original) {
        // 0xFF000000 is opaque black in ARGB (alpha byte FF, color bytes zero). When the flag is
        // set, the brand supplier is never asked for its value.
        return ZConfig.get().blackLoadingScreen ? 0xFF000000 : original.call(brand);
    }

    @WrapOperation(method = "method_18103", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_9848;method_61324(IIII)I"))
    private int torlelin$barColor(int alpha, int red, int green, int blue, Operation<Integer> original) {
        if (!ZConfig.get().blackLoadingScreen) return original.call(alpha, red, green, blue);
        // Only vanilla's computed alpha survives; red, green and blue are dropped and R supplies
        // the color instead.
        return R.withAlpha(R.accent(), alpha);
    }
}
