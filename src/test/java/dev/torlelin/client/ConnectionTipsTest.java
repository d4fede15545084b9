/*
 * Checks that the ping tracker picks up latency on a server and that two screens report it: the
 * menu's Network tab and the connection tips page. The tracker first takes the latency the tab
 * list reports. Turning on precise ping makes it time its own probe, and that result differs from
 * the tab value. The test restores the two config fields it changes, then leaves the server,
 * closes the screen and runs one pass.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.ConnectionTipsScreen;
import dev.torlelin.client.gui.TorlelinScreen;
import dev.torlelin.client.hud.PingTracker;
import net.minecraft.class_310;

/** On a server the tracker samples the ping (the tab list's, then its own probe's) and the tips page shows it. */
class ConnectionTipsTest {
    /** Runs the loop until the newest sample passes the check (one sample a second). */
    private static int sampleUntil(IntPredicate ok) throws InterruptedException {
        // The wait is bounded at 60 tries with a 50 ms sleep each. The latest value is returned
        // whether or not it passed, so the caller's assertion shows the value that was actually
        // seen.
        for (int i = 0; i < 60 && !ok.test(PingTracker.latest()); i++) {
            TestHost.passes(1);
            Thread.sleep(50);
        }
        return PingTracker.latest();
    }

    @Test
    void trackerMeasuresAndTheTipsScreenShowsIt() throws Exception {
        class_310 mc = MenuDriver.ready();
        ZConfig c = ZConfig.get();
        boolean precise = c.pingPrecise;
        String seen = c.lastSeenVersion;
        try {
            c.pingPrecise = false;
            c.lastSeenVersion = TorlelinClient.VERSION; // no What's-new popup over the menu
            TestHost.command("join some.host");
            // What the server reports for the player in the tab list.
            mc.method_1562().players.values().forEach(p -> p.latency = 95);
            assertEquals(95, sampleUntil(v -> v == 95));

            TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("Network"));
            mc.method_1507(menu);
            MenuDriver.settle();
            // The frame text is passed as the message, so a failure shows what was actually drawn.
            assertTrue(mc.frame().drawnText().stream().anyMatch(t -> t.startsWith("95 ms")), mc.frame().drawnText().toString());

            // Precise ping: the tracker's own ping packet, answered at once by the stand-in's connection.
            MenuDriver.clickMenu(menu, "Precise ping");
            assertTrue(c.pingPrecise);
            // A sample other than 95 shows that the probe's measurement has replaced the tab-list
            // value.
            int rtt = sampleUntil(v -> v != 95);
            assertTrue(rtt >= 0 && rtt < 20, "round trip " + rtt);

            MenuDriver.clickMenu(menu, "Connection tips");
            ConnectionTipsScreen tips = assertInstanceOf(ConnectionTipsScreen.class, mc.field_1755);
            // The expected header is rebuilt from the tracker's own getters, so it matches
            // whatever values the page reads.
            String head = "now " + PingTracker.latest() + " ms, jitter " + PingTracker.jitter(30) + " ms: " + PingTracker.quality();
            assertTrue(mc.frame().drawnText().contains(head), mc.frame().drawnText().toString());

            // Back returns to the menu.
            int w = Math.min(380, tips.field_22789 - 20), h = Math.min(300, tips.field_22790 - 20);
            MenuDriver.click((tips.field_22789 - w) / 2 + w - 36, (tips.field_22790 - h) / 2 + h - 13);
            assertEquals(menu, mc.field_1755);
        } finally {
            c.pingPrecise = precise;
            c.lastSeenVersion = seen;
            TestHost.command("leave");
            mc.method_1507(null);
            TestHost.passes(1);
        }
    }
}
