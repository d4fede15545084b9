/*
 * Overrides class_1937's method_8430 and method_8478 at their head, only on class_638 instances,
 * returning fixed levels chosen by weatherOverride; mode 0 lets the original methods run.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_1937;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Weather control: pin client rain/thunder levels to the configured weather regardless of the actual weather. */
@Mixin(class_1937.class)
public abstract class LevelWeatherMixin {

    @Inject(method = "method_8430", at = @At("HEAD"), cancellable = true)
    private void torlelin$rain(float partialTick, CallbackInfoReturnable<Float> cir) {
        if (!((Object) this instanceof class_638)) return; // client worlds only
        int mode = ZConfig.get().weatherOverride; // 0 off, 1 clear, 2 rain, 3 thunder
        // Modes 2 and 3 both return 1, and mode 1 returns 0.
        if (mode != 0) cir.setReturnValue(mode == 1 ? 0f : 1f);
    }

    @Inject(method = "method_8478", at = @At("HEAD"), cancellable = true)
    private void torlelin$thunder(float partialTick, CallbackInfoReturnable<Float> cir) {
        if (!((Object) this instanceof class_638)) return;
        int mode = ZConfig.get().weatherOverride;
        // Only mode 3 returns 1, so mode 2 gives rain without thunder.
        if (mode != 0) cir.setReturnValue(mode == 3 ? 1f : 0f);
    }
}
