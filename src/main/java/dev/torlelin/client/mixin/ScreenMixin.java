package dev.torlelin.client.mixin;

import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla screen backdrop pieces with the custom menu style when
 * styled buttons are enabled.
 */
@Mixin(class_437.class)
public abstract class ScreenMixin {

    @Shadow public int field_22789, field_22790;
    @Shadow protected class_310 field_22787;

    /**
     * Draws the custom background instead of the panorama.
     */
    @Inject(method = "method_57728", at = @At("HEAD"), cancellable = true)
    private void torlelin$panorama(class_332 graphics, float partialTick, CallbackInfo ci) {
        // With styled buttons off, every hook here returns before cancelling, leaving vanilla
        // untouched.
        if (!MenuStyle.styleButtons()) return;
        MenuStyle.background(graphics, this.field_22789, this.field_22790, 1f);
        // Cancelling skips the panorama entirely; the custom background covers the full
        // field_22789 by field_22790 area instead.
        ci.cancel();
    }

    /**
     * Skips the blur in menus; in-game the vanilla blur stays.
     */
    @Inject(method = "method_57734", at = @At("HEAD"), cancellable = true)
    private void torlelin$blur(class_332 graphics, CallbackInfo ci) {
        if (!MenuStyle.styleButtons()) return;
        if (this.field_22787.field_1687 != null) return; // in-game -> vanilla blur

        ci.cancel();
    }

    /**
     * Draws the custom veil instead of the vanilla menu background, telling it
     * whether a world is loaded.
     */
    @Inject(method = "method_57736(Lnet/minecraft/class_332;IIII)V", at = @At("HEAD"), cancellable = true)
    private void torlelin$menuBackground(class_332 graphics, int x, int y, int w, int h, CallbackInfo ci) {
        if (!MenuStyle.styleButtons()) return;
        // The last argument is true whenever field_1687 is set, the same in-game test the blur
        // hook uses.
        MenuStyle.menuVeil(graphics, x, y, w, h, this.field_22787.field_1687 != null);
        ci.cancel();
    }
}
