/*
 * Taps three packet handlers of class_634 to feed client statistics. method_11148 forwards the
 * entity of event 35 to Stats.onTotem, method_11079 passes the time packet's value to
 * Stats.onTimePacket, and method_12666 passes the pong value to PingTracker.onPong before the
 * handler body runs.
 */
package dev.torlelin.client.mixin;

import dev.torlelin.client.hud.PingTracker;
import dev.torlelin.client.hud.Stats;

import net.minecraft.class_1297;
import net.minecraft.class_2663;
import net.minecraft.class_2761;
import net.minecraft.class_2923;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Totem detection via entity event 35, server time and pong forwarding. */
@Mixin(class_634.class)
public class ClientPacketListenerMixin {

    @Inject(method = "method_11148", at = @At("TAIL"))
    private void torlelin$totem(class_2663 packet, CallbackInfo ci) {
        if (packet.method_11470() != 35) return;
        class_310 mc = class_310.method_1551();
        // With no level loaded in field_1687, the entity id cannot be resolved, so the event is
        // dropped.
        if (mc.field_1687 == null) return;
        class_1297 entity = packet.method_11469(mc.field_1687);
        // A null result from method_11469 is skipped rather than passed to Stats.
        if (entity != null) Stats.onTotem(entity);
    }

    /** Forwards server time updates to the stats. */
    @Inject(method = "method_11079", at = @At("TAIL"))
    private void torlelin$time(class_2761 packet, CallbackInfo ci) {
        Stats.onTimePacket(packet.comp_3219());
    }

    /** Forwards pong replies to the ping tracker. */
    @Inject(method = "method_12666", at = @At("HEAD"))
    private void torlelin$pong(class_2923 packet, CallbackInfo ci) {
        PingTracker.onPong(packet.comp_2201());
    }
}
