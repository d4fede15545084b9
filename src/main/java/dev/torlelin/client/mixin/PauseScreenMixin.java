package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_332;
import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With custom menus on, the pause screen's background is replaced by the
 * in-game menu background with the logo drawn on top, when method_53558 holds.
 */
@Mixin(class_433.class)
public abstract class PauseScreenMixin {

    /**
     * Cancelling at HEAD skips the whole vanilla background; if either condition fails, vanilla
     * draws as usual.
     */
    @Inject(method = "method_25420", at = @At("HEAD"), cancellable = true)
    private void torlelin$background(class_332 graphics, int mouseX, int mouseY,
                                     float partialTick, CallbackInfo ci) {
        class_433 self = (class_433) (Object) this;
        if (!ZConfig.get().customMenus || !self.method_53558()) return;

        MenuStyle.inGameBackground(graphics, self.field_22789, self.field_22790);
        // Passes 2, 1f and false where the title screen passes 30, its alpha and true.
        MenuStyle.logo(graphics, self.field_22789, 2, 1f, false);
        ci.cancel();
    }
}
