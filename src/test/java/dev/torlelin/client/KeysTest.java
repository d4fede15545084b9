/*
 * Presses the mod's key bindings in a joined world and checks their effects. The waypoint key adds
 * a waypoint at the player's block, macro keys send their text as chat or as a command, the GG key
 * sends once per cooldown, and the nametag key flips the setting and shows an overlay message.
 * Each change to bindings or config is paired with an undo entry. After each test, restore runs
 * those entries, calls class_304.method_1426 and leaves the world.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.torlelin.client.config.ZConfig;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Waypoint key, macro keys, GG and the nametag toggle, pressed in a joined world. */
class KeysTest {
    /**
     * Undo actions added by the tests and by bind, run in order after each test; the list belongs
     * to the instance, so it starts empty for each test.
     */
    private final List<Runnable> undo = new ArrayList<>();

    /**
     * Binds every binding with a matching id to the given code, recording the old key for undo
     * first, and then calls class_304.method_1426 just as restore does after undoing.
     */
    private void bind(String id, int code) {
        for (class_304 k : TestHost.mc().field_1690.field_1839) {
            if (!k.method_1431().equals(id)) continue;
            class_3675.class_306 old = k.method_1429();
            k.method_1422(class_3675.class_307.field_1668.method_1447(code));
            undo.add(() -> k.method_1422(old));
        }
        class_304.method_1426();
    }

    @AfterEach
    void restore() {
        undo.forEach(Runnable::run);
        class_304.method_1426();
        TestHost.command("leave");
    }

    /**
     * The messages the test connection recorded, in order, each with a "[chat]" or "[command]"
     * prefix.
     */
    private static List<String> sent() { return TestHost.mc().method_1562().sent; }

    private static void press(int code) {
        TestHost.command("key " + code);
        // One pass after the key, so its effect is handled before the test checks it.
        TestHost.passes(1);
    }

    @Test
    void waypointKeyAddsAWaypointWhereThePlayerStands() {
        ZConfig c = ZConfig.get();
        List<ZConfig.Waypoint> before = new ArrayList<>(c.waypoints);
        // The copy is taken before the key adds anything, so the undo puts back the list exactly
        // as it was.
        undo.add(() -> { ZConfig.get().waypoints.clear(); ZConfig.get().waypoints.addAll(before); });
        c.waypointsEnabled = true;
        TestHost.command("join");
        TestHost.mc().field_1724.method_5814(5.5, 64, -9.5);
        press(66); // B
        assertEquals(before.size() + 1, c.waypoints.size());
        ZConfig.Waypoint w = c.waypoints.get(c.waypoints.size() - 1);
        // Worked example: 5.5, 64, -9.5 become 5, 64, -10, so the block is found by flooring, not
        // by truncating.
        assertEquals(List.of(5, 64, -10), List.of(w.x, w.y, w.z));
    }

    @Test
    void macrosGgAndNametagKeys() throws Exception {
        ZConfig c = ZConfig.get();
        List<ZConfig.Macro> macros = new ArrayList<>(c.macros);
        boolean hidden = c.hideOtherNametags, gg = c.ggEnabled;
        String ggText = c.ggText;
        undo.add(() -> {
            ZConfig z = ZConfig.get();
            z.macros.clear(); z.macros.addAll(macros); z.hideOtherNametags = hidden; z.ggEnabled = gg; z.ggText = ggText;
        });
        c.macros.clear();
        c.macros.add(new ZConfig.Macro("hi", "hello there"));
        // The leading slash makes this macro a command: "/home base" is expected below as the
        // command "home base".
        c.macros.add(new ZConfig.Macro("home", "/home base"));
        c.ggEnabled = true;
        c.ggText = "gg wp";
        bind("key.torlelin.macro1", 321);
        bind("key.torlelin.macro2", 322);
        bind("key.torlelin.gg", 323);
        bind("key.torlelin.nametags", 324);
        TestHost.command("join");
        class_310 mc = TestHost.mc();

        press(321);
        // Without the sleep, the second macro would fall inside the first one's cooldown and not
        // be sent.
        Thread.sleep(1050); // the macros share a one-second cooldown
        press(322);
        press(323);
        press(323); // within GG's cooldown: not sent again
        // Three entries: one per macro and one for the first GG press only.
        assertEquals(List.of("[chat] hello there", "[command] home base", "[chat] gg wp"), sent());

        press(324);
        assertEquals(!hidden, c.hideOtherNametags);
        // The message follows the new state, "hidden" when the tags were shown before.
        assertEquals(!hidden ? "Nametags hidden" : "Nametags shown", mc.field_1705.overlayMessage.getString());
    }
}
