/*
 * With the config's itemPhysics flag on, rewrites two calls inside method_3936. The first
 * method_46416 translation gets a fixed y of 0.0625, and the first method_22907 rotation gets a
 * constant quarter-turn about X in place of the passed quaternion. With the flag off, both calls
 * pass their arguments through unchanged. The flag is read on every call, so a toggle applies to
 * the next render.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_4587;
import net.minecraft.class_916;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Item physics: with itemPhysics on, a dropped item neither bobs nor spins; it lies flat just above
 * the ground.
 */
@Mixin(class_916.class)
public abstract class ItemEntityRendererMixin {

    /** Face up: the item's front turned to the sky. */
    @Unique private static final Quaternionfc torlelin$FLAT = new Quaternionf().rotationX((float) (-Math.PI / 2));

    /** The bob lift: replaced by a fixed 1/16 block above the ground. */
    @WrapOperation(method = "method_3936",
            at = @At(value = "INVOKE", ordinal = 0, target = "Lnet/minecraft/class_4587;method_46416(FFF)V"))
    private void torlelin$rest(class_4587 pose, float x, float y, float z, Operation<Void> original) {
        // Only y is swapped; x and z still come from the original code, and ordinal 0 means only
        // the first such call in method_3936 is affected.
        original.call(pose, x, ZConfig.get().itemPhysics ? 0.0625f : y, z);
    }

    /** The spin: replaced by the flat rotation. */
    @WrapOperation(method = "method_3936",
            at = @At(value = "INVOKE", ordinal = 0, target = "Lnet/minecraft/class_4587;method_22907(Lorg/joml/Quaternionfc;)V"))
    private void torlelin$flat(class_4587 pose, Quaternionfc spin, Operation<Void> original) {
        original.call(pose, ZConfig.get().itemPhysics ? torlelin$FLAT : spin);
    }
}
