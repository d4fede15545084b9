/*
 * Adds client-side changes to the avatar renderer. After method_62604 fills a render state,
 * torlelin$extras does four things in order: it recolours a nonzero field_61821 with the
 * configured glow colour, prefixes field_53337 with a tier tag, runs it through Badges.decorate,
 * and hands the avatar and state to Emotes.capture, all timed under ZProf.PLAYER. A second tail
 * injection on the same method swaps field_53520 for a skin carrying a Cosmetics cape.
 * torlelin$hideNameTag cancels method_4213 at its head when NameTags.hidden reports field_53528,
 * and require = 0 lets loading continue if that target is not found.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.emotes.Emotes;
import dev.torlelin.client.extras.NameTags;
import dev.torlelin.client.fx.ZProf;
import dev.torlelin.client.sync.Badges;
import dev.torlelin.client.tiers.Tiers;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_11890;
import net.minecraft.class_12075;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Nametags: tier names, badges, glow recolour; plus custom capes. */
@Mixin(class_1007.class)
public class AvatarRendererMixin {

    @Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
    private void torlelin$extras(class_11890 avatar, class_10055 state, float partialTick, CallbackInfo ci) {
        // Closed by ZProf.end(ZProf.PLAYER, t) on the last line. A return added between the two
        // would skip the end call.
        long t = ZProf.begin();
        ZConfig c = ZConfig.get();
        // Only a nonzero field_61821 is replaced, so states left at zero stay zero; OR-ing
        // 0xFF000000 forces full alpha, e.g. glowColor 0x00FF00 becomes 0xFF00FF00.
        if (c.glowRecolor && state.field_61821 != 0) {
            state.field_61821 = 0xFF000000 | c.glowColor;
        }
        if (c.tiersEnabled && c.tiersOnNametags && state.field_53337 != null) {
            class_2561 tier = Tiers.tagFor(avatar.method_5667());
            if (tier != null) {
                // Builds an empty text, appends the tier and then a space, then the existing name
                // is appended after it, so tier T and name N read as "T N".
                var prefix = class_2561.method_43473().method_10852(tier).method_27693(" ");
                state.field_53337 = prefix.method_10852(state.field_53337);
            }
        }
        // Runs whether or not a tier prefix was added, so badges decorate the already prefixed
        // text.
        if (state.field_53337 != null) state.field_53337 = Badges.decorate(avatar.method_5667(), state.field_53337);
        Emotes.capture(avatar, state);
        ZProf.end(ZProf.PLAYER, t);
    }

    @Inject(method = "method_4213(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void torlelin$hideNameTag(class_10055 state, class_4587 pose,
                                      class_11659 collector, class_12075 cam, CallbackInfo ci) {
        if (NameTags.hidden(state.field_53528)) ci.cancel();
    }

    /** Custom cape: picked by player UUID. */
    @Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
    private void torlelin$cape(class_11890 avatar, class_10055 state, float partialTick, CallbackInfo ci) {
        Cosmetics.Set set = Cosmetics.of(avatar.method_5667());
        // Returns early for no cosmetic set, no cape, the cape id "none", or no skin on the state,
        // so field_53520 and field_53532 change only when a cape texture is applied.
        if (set == null || set.cape() == null || "none".equals(set.cape()) || state.field_53520 == null) return;
        class_2960 tex = Cosmetics.capeTexture(set.cape());
        class_8685 skin = state.field_53520; // non-null here
        state.field_53520 = Cosmetics.skinWithCape(avatar.method_5667(), skin, tex);
        // Set together with the replaced skin; on the early return this flag keeps whatever
        // method_62604 left in it.
        state.field_53532 = true;
    }
}
