package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Time changer: pin the client's world time to a configured value regardless of day/night cycle. */
@Mixin(class_638.class_5271.class) // the client level data
public abstract class ClientLevelDataMixin {

    /** method_217 returns the day time. */
    @Inject(method = "method_217", at = @At("HEAD"), cancellable = true)
    private void torlelin$time(CallbackInfoReturnable<Long> cir) {
        ZConfig c = ZConfig.get();
        // The configured time is returned before method_217's own body runs, and timeOfDay is
        // widened to long. When the override is off, the original result stands.
        if (c.timeOverride) cir.setReturnValue((long) c.timeOfDay);
    }
}
