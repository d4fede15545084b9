package dev.torlelin.client.mixin;

import dev.torlelin.client.extras.Zoom;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Steals the scroll wheel while {@link Zoom} is zooming, and scales mouse look
 * by the current zoom amount so the view doesn't feel twitchy at high zoom.
 */
@Mixin(class_312.class)
public class MouseHandlerMixin {

    @Shadow private double field_1789;
    @Shadow private double field_1787;

    /** Scroll wheel: shrink/grow the FOV instead of changing the hotbar slot. */
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void torlelin$zoomScroll(long window, double dx, double dy, CallbackInfo ci) {
        // Cancelling only when Zoom.onScroll returns true leaves every other scroll to vanilla.
        if (Zoom.onScroll(dy)) ci.cancel();
    }

    /** Scale the per-frame look delta so deep zoom moves the camera slowly. */
    @Inject(method = "method_1606", at = @At("HEAD"))
    private void torlelin$zoomSensitivity(double time, CallbackInfo ci) {
        // Runs at HEAD, so both stored deltas are scaled before the method body reads them; e.g. a
        // scale of 0.25 turns 8.0 into 2.0.
        double scale = Zoom.sensitivity();
        // A scale of exactly 1.0 skips the writes.
        if (scale != 1.0) {
            this.field_1789 *= scale;
            this.field_1787 *= scale;
        }
    }
}
