/*
 * Three calls made from the title screen's method_25394 are wrapped: the method_57728 background,
 * the class_8020 logo draw and the class_8519 splash draw. Each wrapper reads ZConfig.customMenus
 * at call time, not MenuStyle.styleButtons() as the tab and screen hooks do. When the flag is on,
 * MenuStyle draws the background and logo and the splash call is dropped. When it is off, each
 * original call runs with its arguments unchanged.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_442;
import net.minecraft.class_8020;
import net.minecraft.class_8519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Swaps in the custom menu background and logo for the title screen and hides
 * the splash text when custom menus are enabled.
 */
@Mixin(class_442.class)
public abstract class TitleScreenMixin {

    @WrapOperation(method = "method_25394",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_442;method_57728(Lnet/minecraft/class_332;F)V"))
    private void torlelin$background(class_442 self, class_332 graphics, float partialTick, Operation<Void> original) {
        if (ZConfig.get().customMenus) {
            // partialTick is not forwarded; the background always gets 1f, the same value
            // ScreenMixin passes.
            MenuStyle.background(graphics, self.field_22789, self.field_22790, 1f);
        } else {
            original.call(self, graphics, partialTick);
        }
    }

    @WrapOperation(method = "method_25394",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_8020;method_48209(Lnet/minecraft/class_332;IF)V"))
    private void torlelin$logo(class_8020 logo, class_332 graphics, int width, float alpha, Operation<Void> original) {
        if (ZConfig.get().customMenus) {
            // Passes 30 and true where PauseScreenMixin passes 2 and false, and forwards vanilla's
            // width and alpha unchanged.
            MenuStyle.logo(graphics, width, 30, alpha, true);
        } else {
            original.call(logo, graphics, width, alpha);
        }
    }

    @WrapOperation(method = "method_25394",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_8519;method_51453(Lnet/minecraft/class_332;ILnet/minecraft/class_327;F)V"))
    private void torlelin$splash(class_8519 splash, class_332 graphics, int width, class_327 font, float alpha, Operation<Void> original) {
        // No replacement is drawn: with customMenus on, the wrapper returns without calling
        // original, so the splash text is skipped.
        if (!ZConfig.get().customMenus) {
            original.call(splash, graphics, width, font, alpha);
        }
    }
}
