/*
 * Replaces the int color argument of the method_73494 call in method_65707 with the configured
 * shield color whenever shieldColorEnabled is set.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_10509;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Tints the shield with the configured color, forced fully opaque.
 */
@Mixin(class_10509.class)
public abstract class ShieldSpecialRendererMixin {

    /**
     * index 8 is the ninth parameter counting from zero, the int right after the two booleans in
     * the target descriptor.
     */
    @ModifyArg(method = "method_65707", index = 8,
               at = @At(value = "INVOKE",
                        target = "Lnet/minecraft/class_11659;method_73494(Lnet/minecraft/class_630;"
                               + "Lnet/minecraft/class_4587;Lnet/minecraft/class_1921;IILnet/minecraft/"
                               + "class_1058;ZZILnet/minecraft/class_11683$class_11792;I)V"))
    private int torlelin$tint(int color) {
        ZConfig c = ZConfig.get();
        // OR-ing with 0xFF000000 forces the alpha byte to FF and keeps the configured RGB, so
        // 0x00336699 becomes 0xFF336699. Any alpha already stored in shieldColor is overridden.
        return c.shieldColorEnabled ? c.shieldColor | 0xFF000000 : color;
    }
}
