// Stand-in for the game's client packet listener (ClientPacketListener): tab list, outgoing chat and packet handlers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    public final Map<UUID, class_640> players = new LinkedHashMap<>(); // the tab list

    public Collection<class_640> method_2880() { return players.values(); }

    public class_640 method_2871(UUID id) { return players.get(id); }

    /** Sends a packet; with no server behind the stand-in, a ping is answered at once. */
    public void method_52787(class_2596 packet) {
        if (packet instanceof class_2935 ping) method_12666(new class_2923(ping.time));
    }

    /** What was sent, as printed ("[chat] ..." or "[command] ..."), for a host or test to read. */
    public final List<String> sent = new ArrayList<>();

    public void method_45729(String message) { say("[chat] " + message); }

    public void method_45730(String command) { say("[command] " + command); }

    private void say(String line) {
        sent.add(line);
        System.out.println(line);
    }

    /** Entity events only show effects, which the stand-in does not draw. */
    public void method_11148(class_2663 packet) {}

    public void method_11079(class_2761 packet) {
        class_638 level = class_310.method_1551().field_1687;
        // Only the game time is copied; Minecraft also sets the time of day from the packet.
        if (level != null) level.levelData.time = packet.comp_3219();
    }

    /** The pong handler. The mod's ClientPacketListenerMixin hooks its HEAD; the stand-in applies no mixins, so it makes that hook's call here. */
    public void method_12666(class_2923 packet) {
        dev.torlelin.client.hud.PingTracker.onPong(packet.comp_2201());
    }
}
