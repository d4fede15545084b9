/*
 * Sets lastSeenVersion to an older version, so opening the menu puts WhatsNewPopup over it. The
 * test checks that the popup shows the newest changelog lines, then clicks its changelog link into
 * WhatsNewScreen. That click must mark the current version seen, both live and in torlelin.json.
 * Escape returns to the same menu, and a second menu stays on top, so the popup shows only once
 * per version.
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
import dev.torlelin.client.gui.TorlelinScreen;
import dev.torlelin.client.gui.WhatsNewPopup;
import dev.torlelin.client.gui.WhatsNewScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** After an update the menu shows the What's-new popup once, and its link opens the changelog. */
class WhatsNewTest {
    private static TorlelinScreen openMenu(class_310 mc) {
        TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("HUD"));
        mc.method_1507(menu);
        MenuDriver.settle();
        return menu;
    }

    /** The drawn rows joined, so wrapped changelog lines read whole again. */
    private static String drawn(class_310 mc) {
        return String.join(" ", mc.frame().drawnText());
    }

    @Test
    void popupOpensOncePerVersionAndLeadsToTheChangelog() throws Exception {
        class_310 mc = MenuDriver.ready();
        JsonObject before = ZConfig.toJson();
        ZConfig c = ZConfig.get();
        try {
            c.welcomeDone = true;
            c.lastSeenVersion = "1.0.2"; // the version the player had before this one
            TorlelinScreen menu = openMenu(mc);
            WhatsNewPopup popup = assertInstanceOf(WhatsNewPopup.class, mc.field_1755);
            MenuDriver.settle();
            // Entry 0 of since("1.0.2") supplies the lines that both the popup and the full
            // changelog must draw.
            List<String> lines = WhatsNewScreen.since("1.0.2").get(0).lines();
            String text = drawn(mc);
            assertTrue(text.contains(TorlelinClient.VERSION + "  (this version)"), text);
            for (String l : lines) assertTrue(text.contains(l), l + " not in " + text);

            int pw = (int) MenuDriver.call(popup, "pw"), ph = (int) MenuDriver.call(popup, "ph");
            // The link sits 20 right of the popup panel's left edge and 17 above its bottom; with
            // field_22789 854, field_22790 480 and a 300 by 200 panel, the click lands at 297,
            // 323.
            MenuDriver.click((popup.field_22789 - pw) / 2 + 20, (popup.field_22790 - ph) / 2 + ph - 17); // See full changelog
            assertInstanceOf(WhatsNewScreen.class, mc.field_1755);
            // Following the link must already have marked this version seen.
            assertEquals(TorlelinClient.VERSION, c.lastSeenVersion);
            JsonObject saved = JsonParser.parseString(Files.readString(
                    FabricLoader.getInstance().getConfigDir().resolve("torlelin.json"))).getAsJsonObject();
            assertEquals(TorlelinClient.VERSION, saved.get("lastSeenVersion").getAsString());
            text = drawn(mc);
            assertTrue(text.contains("You're on " + TorlelinClient.VERSION), text);
            for (String l : lines) assertTrue(text.contains(l), l + " not in " + text);

            TestHost.command("key 256");
            assertEquals(menu, mc.field_1755);
            // Seen: the next menu opens without the popup.
            TorlelinScreen again = openMenu(mc);
            // Two passes give the menu the chance to push a popup; the screen must still be this
            // menu.
            TestHost.passes(2);
            assertEquals(again, mc.field_1755);
        } finally {
            ZConfig.applyJson(before);
            ZConfig.save();
            mc.method_1507(null);
        }
    }
}
