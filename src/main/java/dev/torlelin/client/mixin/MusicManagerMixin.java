package dev.torlelin.client.mixin;

import dev.torlelin.client.audio.TitleMusic;

import net.minecraft.class_1142;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While {@link TitleMusic} is active, vanilla's music is stopped and its
 * update is skipped.
 */
@Mixin(class_1142.class)
public abstract class MusicManagerMixin {

    /**
     * At HEAD, so nothing in the vanilla method runs while title music is active.
     */
    @Inject(method = "method_18669", at = @At("HEAD"), cancellable = true)
    private void torlelin$holdForTitleMusic(CallbackInfo ci) {
        if (!TitleMusic.active()) return;

        ((class_1142) (Object) this).method_4859();
        ci.cancel();
    }
}
