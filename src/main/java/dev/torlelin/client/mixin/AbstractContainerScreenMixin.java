package dev.torlelin.client.mixin;

import dev.torlelin.client.audio.UiSound;

import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Clicking an inventory slot plays the UiSound container click while UiSound replaces the vanilla sounds. */
@Mixin(class_465.class)
public abstract class AbstractContainerScreenMixin {

    /**
     * Runs at HEAD without cancelling, so the slot click itself is still handled normally.
     */
    @Inject(method = "method_2383", at = @At("HEAD"))
    private void torlelin$slotClick(class_1735 slot, int slotId, int button, class_1713 actionType, CallbackInfo callbackInfo) {
        try {
            // A null slot plays nothing.
            if (slot != null && UiSound.replacesVanilla()) UiSound.containerClick();
        } catch (Throwable ignored) { /* cosmetic: never break the inventory */ }
    }
}
