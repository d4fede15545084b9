/*
 * Wraps the method_27534 text draw in class_412's method_25394. With LoadingStyle enabled, the
 * text goes to LoadingStyle.draw, sized from the screen's field_22789 and field_22790 instead of
 * the call's own x, y and colour; otherwise the original call runs.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torlelin.client.gui.LoadingStyle;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_412;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Connect screen: status text drawn with the loading style. */
@Mixin(class_412.class)
public abstract class ConnectScreenMixin {

    @WrapOperation(method = "method_25394",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_27534(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;III)V"))
    private void torlelin$status(class_332 graphics, class_327 font, class_2561 text, int x, int y, int color, Operation<Void> original) {
        class_412 self = (class_412) (Object) this;
        // The connect screen always passes -1f as the last value, the same value the level loading
        // screen uses when method_72906 is false.
        if (LoadingStyle.enabled())
            LoadingStyle.draw(graphics, self.field_22789, self.field_22790, text, -1f);
        else {
            original.call(graphics, font, text, x, y, color);
        }
    }
}
