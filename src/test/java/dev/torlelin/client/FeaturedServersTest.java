/*
 * Checks the featured servers screen against the saved server list file. Turning the list on adds
 * each featured address and records it in featuredAdded. Turning it off removes only those
 * recorded addresses. A server the player already had is kept and never recorded. The test also
 * cycles one card's profile button and checks that Join opens a connect screen. Both tests write
 * the real server list through class_641 and undo their own entries and the toggle state in
 * finally blocks.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.extras.FeaturedServers;
import dev.torlelin.client.extras.ServerProfiles;
import dev.torlelin.client.gui.FeaturedServersScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_442;
import net.minecraft.class_641;
import net.minecraft.class_642;

import org.junit.jupiter.api.Test;

/** Featured servers put into / taken out of servers.dat, a per-server preset, ping and join. */
class FeaturedServersTest {
    // Window 854x480 at GUI scale 2: 427x240. The panel is 407x220 at (10,10); card i at y 38 + 58i.
    private static final int BTN_X = 360, TOGGLE_X = 100, TOGGLE_Y = 214;

    private static String servers(class_310 mc) throws Exception {
        // The file is read as raw text only so the test can search it for address strings. A
        // missing file counts as empty.
        Path dat = mc.field_1697.toPath().resolve("servers.dat");
        return Files.exists(dat) ? Files.readString(dat) : "";
    }


    @Test
    void listToggleAddsAndRemovesOnlyItsOwnEntriesPresetCyclesAndJoinConnects() throws Exception {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        boolean wasOn = c.featuredServers;
        // A server of the player's own stays put whatever the toggle does.
        class_641 list = new class_641(mc);
        list.method_2981();
        class_642 own = new class_642("Mine", "own.server.test", class_642.class_8678.field_45611);
        list.method_2988(own, false);
        list.method_2987();
        FeaturedServersScreen screen = new FeaturedServersScreen(new class_442());
        mc.method_1507(screen);
        try {
            String text = "";
            // Polls up to 100 times until "offline" appears at least once per featured entry.
            // Split with -1 keeps trailing empty pieces, so three entries need four pieces.
            for (int i = 0; i < 100 && text.split("offline", -1).length <= FeaturedServers.LIST.length; i++) {
                TestHost.passes(1);
                Thread.sleep(20);
                text = TestHost.frameText(mc);
            }
            // the stand-in pinger answers "can't connect": each card ends its ping as offline
            assertTrue(text.contains("Can't connect to server") && !text.contains("..."), text);

            // The toggle is clicked only when it is on, so the checks start from off whatever was
            // saved before.
            if (c.featuredServers) TestHost.command("click " + TOGGLE_X + " " + TOGGLE_Y);
            assertFalse(c.featuredServers);
            for (FeaturedServers.Entry e : FeaturedServers.LIST) assertFalse(servers(mc).contains(e.ip()), servers(mc));

            TestHost.command("click " + TOGGLE_X + " " + TOGGLE_Y);
            assertTrue(c.featuredServers);
            for (FeaturedServers.Entry e : FeaturedServers.LIST) {
                // Each address must appear in the file wrapped in quotes.
                assertTrue(servers(mc).contains("\"" + e.ip() + "\""), servers(mc));
                assertTrue(FeaturedServers.inList(mc, e.ip()));
                assertTrue(c.featuredAdded.contains(e.ip()));
            }
            // Enabling also leaves a backup copy of the server list file next to it.
            assertTrue(Files.exists(mc.field_1697.toPath().resolve("servers.dat.torlelin-backup")));

            TestHost.command("click " + TOGGLE_X + " " + TOGGLE_Y);
            for (FeaturedServers.Entry e : FeaturedServers.LIST) assertFalse(FeaturedServers.inList(mc, e.ip()));
            // The player's own entry survives switching the list off.
            assertTrue(servers(mc).contains("own.server.test"), servers(mc));
            assertTrue(c.featuredAdded.isEmpty());

            // Profile button of the first card: off -> first choice -> second choice
            String ip = FeaturedServers.LIST[0].ip();
            c.serverProfiles.remove(ip);
            // The profile button of the first card is at y 76, which is 38 below the card's top at
            // 38.
            TestHost.command("click " + BTN_X + " 76");
            assertEquals(ServerProfiles.choices().get(0).name, c.serverProfiles.get(ip));
            assertEquals(ServerProfiles.choices().get(0).name, ServerProfiles.profileFor(ip));
            TestHost.command("click " + BTN_X + " 76");
            assertEquals(ServerProfiles.choices().get(1).name, c.serverProfiles.get(ip));
            // Only the first three characters of the choice's name must appear in the frame text.
            assertTrue(TestHost.frameText(mc).contains(ServerProfiles.choices().get(1).name.substring(0, 3)));
            c.serverProfiles.remove(ip);

            // Join on the second card opens the connect screen over this one
            TestHost.command("click " + BTN_X + " " + (38 + 58 + 24));
            assertInstanceOf(class_412.class, mc.field_1755);
            // Closing the connect screen must return to the screen that opened it.
            mc.field_1755.method_25419();
            assertSame(screen, mc.field_1755);
        } finally {
            // setEnabled is used rather than the field so that the file is updated along with the
            // flag.
            if (c.featuredServers != wasOn) FeaturedServers.setEnabled(mc, wasOn);
            c.serverProfiles.remove(FeaturedServers.LIST[0].ip());
            list.method_2981();
            // Entries are removed from the end backwards, so removing one never shifts the index
            // of an entry not yet visited.
            for (int i = list.method_2984() - 1; i >= 0; i--)
                if (list.method_2982(i).field_3761.equals("own.server.test")) list.method_2983(list.method_2982(i));
            list.method_2987();
            ZConfig.save();
            mc.method_1507(null);
        }
        assertNull(mc.field_1755);
    }

    @Test
    void aSubdomainTheUserAlreadyHasCountsAsPresentAndIsNeverRemoved() throws Exception {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        boolean wasOn = c.featuredServers;
        // The list starts off, so enabling it below runs the add step.
        if (wasOn) FeaturedServers.setEnabled(mc, false);
        class_641 list = new class_641(mc);
        list.method_2981();
        // This address is a subdomain of the first featured entry, written in mixed case with a
        // trailing dot and a port. Enabling must count it as already present and neither add nor
        // record it.
        list.method_2988(new class_642("Play", "Play.MCPVP.club.:25565", class_642.class_8678.field_45611), false);
        list.method_2987();
        try {
            FeaturedServers.setEnabled(mc, true);
            assertFalse(c.featuredAdded.contains(FeaturedServers.LIST[0].ip()));
            assertFalse(servers(mc).contains("\"mcpvp.club\""), servers(mc));
            FeaturedServers.setEnabled(mc, false);
            // The entry was never recorded as added, so disabling leaves it in place.
            assertTrue(servers(mc).contains("Play.MCPVP.club.:25565"), servers(mc));
        } finally {
            list.method_2981();
            for (int i = list.method_2984() - 1; i >= 0; i--)
                if (list.method_2982(i).field_3752.equals("Play")) list.method_2983(list.method_2982(i));
            list.method_2987();
            FeaturedServers.setEnabled(mc, wasOn);
        }
    }
}
