/*
 * Checks tier tags served by TierServer, which reads one JSON profile per uuid from a temporary
 * folder at the address in torlelin.tiersUrl. Players are added with the host's player command.
 * Tags are read the two ways the game reads them, by tab entry and by level entity. Lookups are
 * asynchronous, so awaitTag polls until one lands. The test also shows that a missing profile
 * stays cached as none until Tiers.clearCache, and it restores the config, the property and the
 * server in finally.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.tiers.Tiers;

import io.javalin.Javalin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import standin.TierServer;

/** Tier tags of the players in the tab list and level, from the tiers replacement. */
class TiersTest {
    /**
     * Sword is tier 3 at pos 1, mace tier 2 at pos 0, axe tier 1 at pos 0 but retired, and uhc has
     * no tier; the assertions show pos 0 reading as HT and pos 1 as LT.
     */
    private static final String RANKED = "{\"rankings\":{"
            + "\"sword\":{\"tier\":3,\"pos\":1,\"retired\":false},"
            + "\"mace\":{\"tier\":2,\"pos\":0,\"retired\":false},"
            + "\"axe\":{\"tier\":1,\"pos\":0,\"retired\":true},"
            + "\"uhc\":{\"tier\":null}}}";

    /** Another (online, v4) player joins the server: on the tab list and in the level. */
    private static UUID addPlayer(String name) {
        UUID id = UUID.randomUUID();
        TestHost.command("player " + name + " " + id);
        return id;
    }

    /** The tag the tab list shows for a player: looked up by its tab entry, as the tab mixin does. */
    private static String tabTag(class_310 mc, UUID id) {
        // Goes through the tab entry's profile id rather than the uuid argument, the same path the
        // tab list takes.
        class_2561 tag = Tiers.tagFor(mc.method_1562().method_2871(id).method_2966().id());
        return tag == null ? null : tag.getString();
    }

    /** The tag on a player's nametag: looked up by the level entity, as the nametag mixin does. */
    private static String nametagTag(class_310 mc, UUID id) {
        class_1297 e = mc.field_1687.method_18456().stream().filter(p -> p.method_5667().equals(id)).findFirst().orElseThrow();
        class_2561 tag = Tiers.tagFor(e.method_5667());
        return tag == null ? null : tag.getString();
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, and returns null if no tag appears, so the
     * assertion reports the failure.
     */
    private static String awaitTag(class_310 mc, UUID id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            String t = tabTag(mc, id);
            if (t != null) return t;
            Thread.sleep(50);
        }
        return null;
    }

    private static void write(Path folder, UUID id, String json) throws Exception {
        // The file name is the uuid without dashes plus .json.
        Files.writeString(folder.resolve(id.toString().replace("-", "") + ".json"), json);
    }

    @Test
    void tagsComeFromServedProfilesAndAMissingProfileIsCachedAsNone() throws Exception {
        class_310 mc = TestHost.mc();
        Path folder = Files.createTempDirectory("torlelin-tiers");
        Javalin server = TierServer.start(0, folder);
        String old = System.getProperty("torlelin.tiersUrl");
        ZConfig c = ZConfig.get();
        boolean enabled = c.tiersEnabled;
        int source = c.tierSource;
        String mode = c.tierMode;
        try {
            System.setProperty("torlelin.tiersUrl", "http://127.0.0.1:" + server.port());
            c.tiersEnabled = true;
            c.tierSource = 0;
            c.tierMode = "best";
            TestHost.command("join");
            UUID missing = addPlayer("Nobody");
            UUID ranked = addPlayer("Ranked");
            write(folder, ranked, RANKED);
            UUID local = mc.field_1724.method_5667();
            // The local player's profile is served too, so the later null shows that the client
            // skips the lookup, not that the profile was missing.
            write(folder, local, RANKED);

            tabTag(mc, local); // asked first: a lookup would be answered before the ranked one
            tabTag(mc, missing); // asked next, so its 404 is in once the ranked one shows
            // Best: mace HT2 beats sword LT3 and the retired axe HT1; the icon reads as U+FFFC.
            assertEquals("\uFFFC HT2", awaitTag(mc, ranked));
            assertEquals("\uFFFC HT2", nametagTag(mc, ranked));
            // The local offline player (v3 uuid) is never looked up, though its profile is served.
            assertNull(tabTag(mc, local));
            // A specific mode: the retired rank shows with its R prefix.
            c.tierMode = "axe";
            assertEquals("\uFFFC RHT1", tabTag(mc, ranked));
            c.tierMode = "best";

            // The profile appears now, but the 404 stays cached as none: a player queued after a
            // re-fetch would have been answered, yet the tag is still missing.
            write(folder, missing, "{\"rankings\":{\"pot\":{\"tier\":4,\"pos\":1,\"retired\":false}}}");
            assertNull(tabTag(mc, missing));
            UUID later = addPlayer("Later");
            write(folder, later, RANKED);
            assertNotNull(awaitTag(mc, later));
            assertNull(tabTag(mc, missing));
            // Clearing the cache (the menu's button) fetches it again.
            Tiers.clearCache();
            // Once fetched again, the pot profile (tier 4, pos 1) reads LT4.
            assertEquals("\uFFFC LT4", awaitTag(mc, missing));
        } finally {
            c.tiersEnabled = enabled;
            c.tierSource = source;
            c.tierMode = mode;
            TestHost.command("leave");
            // The property goes back to its earlier value, or is cleared if there was none.
            if (old == null) System.clearProperty("torlelin.tiersUrl");
            else System.setProperty("torlelin.tiersUrl", old);
            server.stop();
        }
    }
}
