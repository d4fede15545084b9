/*
 * Binds presets to two hosts in ZConfig.serverProfiles and drives join and leave host commands. A
 * join must replace accentColor with the preset's value, and a leave must restore the values
 * captured before with profileBackup emptied again. Each command is followed by one pass so the
 * mod has reacted before the assertions run.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.config.ZConfig;
import net.minecraft.class_310;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A preset bound to a host applies on joining it (or a sub-domain) and is undone on leaving,
 * also after switching straight to another server. */
class ServerProfilesTest {
    /**
     * Leaving and removing both bindings after every test keeps a failed assertion from leaving a
     * profile applied or bound for the next test.
     */
    @AfterEach
    void clean() {
        TestHost.command("leave");
        TestHost.passes(1);
        ZConfig.get().serverProfiles.remove("ocean.test");
        ZConfig.get().serverProfiles.remove("pvp.test");
    }

    @Test
    void boundPresetAppliesOnJoinAndIsRestoredOnLeave() {
        class_310 mc = TestHost.mc();
        TestHost.passes(1);
        int accent = ZConfig.get().accentColor;
        int scale = ZConfig.get().hudScale;
        // The preset values must differ from the current ones, or the equality checks below could
        // pass without anything having been applied.
        assertNotEquals(-12732161, accent);
        assertNotEquals(150, scale);
        ZConfig.get().serverProfiles.put("ocean.test", "Ocean");
        ZConfig.get().serverProfiles.put("pvp.test", "Clean minimal");

        TestHost.command("join Play.Ocean.Test:25565"); // a sub-domain, with a port and other case
        TestHost.passes(1);
        assertEquals(-12732161, ZConfig.get().accentColor);
        assertTrue(mc.field_1705.method_1743().torlelin$all().get(0).comp_893().getString()
                .contains("\"Ocean\" profile on play.ocean.test"));

        // Straight on to another server: its profile applies, and leaving still brings back our own.
        TestHost.command("join pvp.test");
        TestHost.passes(1);
        // Joining pvp.test while still on the ocean server applies its own preset over Ocean's.
        // The leave that follows must bring back the values from before the first join, not
        // Ocean's.
        assertEquals(-1, ZConfig.get().accentColor);
        TestHost.command("leave");
        TestHost.passes(1);
        assertEquals(accent, ZConfig.get().accentColor);
        assertEquals(scale, ZConfig.get().hudScale);
        assertEquals("", ZConfig.get().profileBackup);

        // Singleplayer never takes a server's profile.
        TestHost.command("join");
        TestHost.passes(1);
        // The accent stays at its pre-test value even though both host bindings are still in
        // serverProfiles.
        assertEquals(accent, ZConfig.get().accentColor);
    }
}
