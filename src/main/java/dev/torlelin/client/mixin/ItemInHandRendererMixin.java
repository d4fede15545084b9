/*
 * Alters first-person hand rendering in class_759. With oldAnimations on, the method_75194 value
 * read in method_3220 is fixed at 1. The argument at index 6 of the second method_3228 call in
 * method_22976 is raised by offhandLower percent.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Attack cooldown dip override + offhand lowering. */
@Mixin(class_759.class)
public abstract class ItemInHandRendererMixin {

    /** Old animations: no attack-cooldown dip. */
    @Redirect(method = "method_3220",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_75194(F)F"))
    private float torlelin$noCooldownDip(class_746 player, float partial) {
        return ZConfig.get().oldAnimations ? 1f : player.method_75194(partial);
    }

    /** Offhand lower: add to the offhand equip progress, capped at 1. */
    @ModifyArg(method = "method_22976",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_759;method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V",
                     ordinal = 1),
            index = 6)
    private float torlelin$lowerOffhand(float equip) {
        int lower = ZConfig.get().offhandLower;
        if (lower <= 0) return equip;
        // For example, equip 0.5 with offhandLower 30 gives 0.8, and 0.9 with 30 is capped at 1;
        // zero or negative settings return the value unchanged.
        return Math.min(1f, equip + lower / 100f);
    }
}
