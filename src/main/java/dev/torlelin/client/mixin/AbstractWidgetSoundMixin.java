package dev.torlelin.client.mixin;

import dev.torlelin.client.audio.UiSound;

import net.minecraft.class_1144;
import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Widget click sound: while UiSound replaces the vanilla sounds, plays its click instead of the stock one. */
@Mixin(class_339.class)
public abstract class AbstractWidgetSoundMixin {

    /**
     * The hook cancels only when UiSound replaces the vanilla sounds; otherwise the stock click
     * plays.
     */
    @Inject(method = "method_25354", at = @At("HEAD"), cancellable = true)
    private void torlelin$click(class_1144 sounds, CallbackInfo callbackInfo) {
        try {
            if (!UiSound.replacesVanilla()) return;
            // If click() throws, the cancel is skipped and the stock click still plays.
            UiSound.click();
            callbackInfo.cancel();   // skip the stock click
        } catch (Throwable ignored) { /* cosmetic: never break a menu */ }
    }
}
