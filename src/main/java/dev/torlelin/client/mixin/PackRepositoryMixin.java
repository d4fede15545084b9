/*
 * After method_29211 builds its pack list, the client's own repository has that list passed
 * through PackSplitter.wrapAll and then PackOverride.apply, and the result becomes the return
 * value; any other repository returns vanilla's list untouched.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.packs.PackOverride;
import dev.torlelin.client.packs.PackSplitter;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Splits and overrides the packs the client's own pack repository opens. */
@Mixin(class_3283.class)
public class PackRepositoryMixin {

    /**
     * A RETURN injection sees the finished list; cancellable is required for setReturnValue to
     * work.
     */
    @Inject(method = "method_29211", at = @At("RETURN"), cancellable = true)
    private void torlelin$split(CallbackInfoReturnable<List<class_3262>> cir) {
        class_310 mc = class_310.method_1551();
        // Only the client's own repository is touched.
        if (mc == null || (Object) this != mc.method_1520()) return;
        // wrapAll runs first, so PackOverride.apply receives the split list, not the original.
        cir.setReturnValue(PackOverride.apply(PackSplitter.wrapAll(cir.getReturnValue())));
    }
}
