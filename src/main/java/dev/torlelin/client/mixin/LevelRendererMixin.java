/*
 * Wraps the second method_22712 call in class_761's method_62210 and picks its colour and width.
 * The cobweb settings apply when cobweb outlining is on and the block at state.comp_4932() in the
 * shadowed level field_4085 is class_2246.field_10343. Otherwise the block outline settings apply
 * when enabled, and failing both, the call's own values are kept.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_12074;
import net.minecraft.class_2246;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/** Block outline: recolour + resize the targeted block outline (method_62210), with a separate
 *  cobweb mode; both off = vanilla outline. */
@Mixin(class_761.class)
public abstract class LevelRendererMixin {

    @Shadow private @Nullable class_638 field_4085;

    @WrapOperation(
            method = "method_62210",
            at = @At(value = "INVOKE",
                     ordinal = 1,
                     target = "Lnet/minecraft/class_761;method_22712("
                             + "Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;DDDLnet/minecraft/class_12074;IF)V"))
    private void torlelin$outline(class_761 self, class_4587 pose, class_4588 consumer,
                                  double x, double y, double z, class_12074 state, int color, float width,
                                  Operation<Void> original) {
        ZConfig c = ZConfig.get();
        // field_4085 is checked for null first, so the block lookup never runs without a level,
        // and with no level the cobweb branch is skipped.
        boolean cobweb = c.cobwebOutlineEnabled && field_4085 != null
                && field_4085.method_8320(state.comp_4932()).method_27852(class_2246.field_10343);
        if (cobweb) {
            // Width maps as width * setting / 2 + 0.5: a width of 2 with setting 3 gives 3.5, and
            // with setting 1 gives 1.5.
            original.call(self, pose, consumer, x, y, z, state,
                    0xFF000000 | c.cobwebOutlineColor, width * c.cobwebOutlineWidth / 2f + .5f);
        } else if (c.blockOutlineEnabled) {
            original.call(self, pose, consumer, x, y, z, state,
                    0xFF000000 | c.blockOutlineColor, width * c.blockOutlineWidth / 2f + .5f);
        } else {
            original.call(self, pose, consumer, x, y, z, state, color, width);
        }
    }
}
