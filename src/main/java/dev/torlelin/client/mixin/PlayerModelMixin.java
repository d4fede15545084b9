package dev.torlelin.client.mixin;

import dev.torlelin.client.emotes.Emotes;
import dev.torlelin.client.fx.ZProf;

import net.minecraft.class_10055;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the emote pose at the very END of PlayerModel#setupAnim — so every
 * vanilla pose has already been applied, and the emote has the final word.
 */
@Mixin(class_591.class)
public class PlayerModelMixin {

    /**
     * The full descriptor selects the one-argument method_62110 that takes a class_10055.
     */
    @Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("TAIL"))
    private void torlelin$emote(class_10055 state, CallbackInfo ci) {
        long start = ZProf.begin();
        Emotes.pose((class_591) (Object) this, state);
        // Timed under ZProf key 10; the tab overlay frame uses 5.
        ZProf.end(ZProf.EMOTES, start);
    }
}
