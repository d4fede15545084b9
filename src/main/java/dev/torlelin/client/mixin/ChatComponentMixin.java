/*
 * Routes every message passed to method_44811 through ChatTweaks.decorate before it is stored.
 * When decorate hands back a different object, the original call is cancelled and method_44811 is
 * called again with the replacement. The torlelin$adding flag lets that inner call through
 * untouched, so each message is decorated exactly once.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.extras.ChatTweaks;

import net.minecraft.class_2561;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands each message added to the chat to ChatTweaks.decorate (timestamps, repeat stacking). */
@Mixin(class_338.class)
public abstract class ChatComponentMixin {

    /**
     * True only while the replacement is being added, so the nested call skips decoration; the
     * finally block resets it even if that add throws.
     */
    @Unique private boolean torlelin$adding;

    /**
     * When decorate returns another message, this add is cancelled and the returned one is added in
     * its place, so history entry 0 holds the very object decorate returned.
     */
    @Inject(method = "method_44811", at = @At("HEAD"), cancellable = true)
    private void torlelin$decorate(class_2561 message, @Nullable class_7469 signature,
                                   @Nullable class_7591 indicator, CallbackInfo ci) {
        if (torlelin$adding) return; // the re-add below
        class_2561 shown = ChatTweaks.decorate(message, (ChatComponentAccessor) (Object) this);
        // Identity, not equals: returning the same object is how decorate says to keep the message
        // as it is.
        if (shown == message) return;
        ci.cancel();
        torlelin$adding = true;
        try {
            ((class_338) (Object) this).method_44811(shown, signature, indicator);
        } finally {
            torlelin$adding = false;
        }
    }
}
