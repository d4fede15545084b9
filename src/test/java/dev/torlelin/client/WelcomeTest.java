/*
 * Runs the first-run wizard as the mod opens it, over a fresh title screen. On each of its four
 * steps the test clicks one option card, then Next, and checks the config that pick sets. Done
 * must bring back a title screen and write welcomeDone, lastSeenVersion and the theme to
 * torlelin.json. The finally block calls FpsTweaks.restore and then reapplies the starting config.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.fx.FpsTweaks;
import dev.torlelin.client.gui.WelcomeScreen;
import dev.torlelin.client.gui.ZWidgets;
import dev.torlelin.client.render.Themes;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_442;

/** The first-run wizard's four steps, each picked with a click, and Done. */
class WelcomeTest {
    /** The step's option boxes (the clickable cards), in the order they are shown. */
    private static List<ZWidgets.W> cards(WelcomeScreen s) {
        // Keeps only the Box widgets in list order, so get(n) below is the n-th card shown.
        return MenuDriver.widgets(s, "widgets").stream().filter(w -> w instanceof ZWidgets.Box).toList();
    }

    @Test
    void wizardPicksThemeHudFpsLevelAndMusicThenDoneSetsWelcomeDone() throws Exception {
        class_310 mc = MenuDriver.ready();
        JsonObject before = ZConfig.toJson();
        try {
            // Cleared so that the saved true checked at the end can only come from Done.
            ZConfig.get().welcomeDone = false;
            class_442 title = new class_442();
            mc.method_1507(title);
            // As the mod opens it on a first launch: over the title screen.
            WelcomeScreen w = new WelcomeScreen(title);
            mc.method_1507(w);
            MenuDriver.settle();

            Themes.Theme theme = Themes.ALL[2];
            // The third card must match Themes.ALL[2], setting both its id and its accent color.
            MenuDriver.clickPlain(cards(w).get(2));
            assertEquals(theme.id(), ZConfig.get().theme);
            assertEquals(theme.accent(), ZConfig.get().accentColor);
            MenuDriver.clickPlain(MenuDriver.find(w, "widgets", "Next"));

            // Step 2: the first HUD preset, "PvP Pro" (split keystrokes, 175% size).
            MenuDriver.clickPlain(cards(w).get(0));
            assertEquals(175, ZConfig.get().hudScale);
            assertTrue(ZConfig.get().hudPos("keystrokes").enabled);
            assertEquals(1, ZConfig.get().hudPos("keystrokes").style);
            // The HUD step's cards reach under the nav row; Next still takes the click.
            MenuDriver.clickPlain(MenuDriver.find(w, "widgets", "Next"));

            MenuDriver.clickPlain(cards(w).get(1)); // Balanced
            // Balanced is preset 1, and picking it must already have written enableVsync:false to
            // the game's options.txt.
            assertEquals(1, ZConfig.get().fpsPreset);
            assertTrue(Files.readString(FabricLoader.getInstance().getGameDir().resolve("options.txt")).contains("enableVsync:false"));
            MenuDriver.clickPlain(MenuDriver.find(w, "widgets", "Next"));

            MenuDriver.clickPlain(cards(w).get(1)); // Spotify account
            // The Spotify-account card sets source 1 and turns the spotify HUD element on.
            assertEquals(1, ZConfig.get().spotifySource);
            assertTrue(ZConfig.get().hudPos("spotify").enabled);
            MenuDriver.clickPlain(MenuDriver.find(w, "widgets", "Done"));

            // Done leaves a class_442 screen showing again.
            assertInstanceOf(class_442.class, mc.field_1755);
            JsonObject saved = JsonParser.parseString(Files.readString(
                    FabricLoader.getInstance().getConfigDir().resolve("torlelin.json"))).getAsJsonObject();
            assertTrue(saved.get("welcomeDone").getAsBoolean());
            // Done also stamps the current version as seen.
            assertEquals(TorlelinClient.VERSION, saved.get("lastSeenVersion").getAsString());
            assertEquals(theme.id(), saved.get("theme").getAsString());
        } finally {
            FpsTweaks.restore();
            ZConfig.applyJson(before);
            mc.method_1507(null);
        }
    }
}
