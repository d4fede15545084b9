/*
 * Opens the mod's menu on its Cosmetics tab, clicks into WardrobeScreen and picks a card in each
 * of six category pills. Each click goes where the wardrobe lays that pill or card out for the
 * screen's size. Every pick must reach both the live ZConfig and torlelin.json at once. The
 * finally block reapplies and saves the config captured at the start.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.gui.TorlelinScreen;
import dev.torlelin.client.gui.WardrobeScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** The wardrobe, opened from the menu's Cosmetics tab, picks each kind of cosmetic with a click and saves it. */
class WardrobeTest {
    /**
     * Labels in the wardrobe's pill order; their text widths place each pill, so renaming or
     * reordering one moves every click after it.
     */
    private static final String[] PILLS = {"Capes", "Wings", "Hats", "Auras", "Pets", "Halo"};

    /** Clicks category pill i, then card k of its grid (the wardrobe's layout, out of a world). */
    private static void pick(WardrobeScreen s, int i, int k) {
        class_310 mc = TestHost.mc();
        // The panel is field_22789 less 16, capped at 470, and field_22790 less 16, capped at 300;
        // at 854 by 480 that gives pw 470, ph 300, px 192, py 90.
        int pw = Math.min(s.field_22789 - 16, 470), ph = Math.min(s.field_22790 - 16, 300);
        int px = (s.field_22789 - pw) / 2, py = Math.max(8, (s.field_22790 - ph) / 2);
        // The grid starts 170 into the panel, with three columns and two 6-pixel gaps; the example
        // gives gx 362, sy 116, gw 290, cw 92.
        int gx = px + 170, sy = py + 26, gw = px + pw - 10 - gx, cw = (gw - 12) / 3;
        int tx = gx;
        for (int p = 0; p < i; p++) tx += mc.field_1772.method_1727(PILLS[p]) + 11;
        MenuDriver.click(tx + 3, sy + 8);
        // Card k sits in column k % 3 and row k / 3, with rows 52 apart; k 4 is clicked at 362 +
        // 98 + 46 = 506 across and 116 + 22 + 52 + 23 = 213 down.
        MenuDriver.click(gx + (k % 3) * (cw + 6) + cw / 2.0, sy + 22 + (k / 3) * 52 + 23);
    }

    @Test
    void eachCategoryPickChangesAndSavesItsCosmetic() throws Exception {
        class_310 mc = MenuDriver.ready();
        JsonObject before = ZConfig.toJson();
        ZConfig c = ZConfig.get();
        try {
            // Cleared first, so every assertion below can only pass through a pick.
            c.cape = "none"; c.wings = "none"; c.hat = "none"; c.aura = "none"; c.pet = "none"; c.halo = false;
            c.lastSeenVersion = TorlelinClient.VERSION; // no What's-new popup over the menu
            TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("Cosmetics"));
            mc.method_1507(menu);
            MenuDriver.settle();
            MenuDriver.clickMenu(menu, "✦ Wardrobe (3D)");
            WardrobeScreen w = assertInstanceOf(WardrobeScreen.class, mc.field_1755);
            MenuDriver.settle();

            pick(w, 0, 4);
            pick(w, 1, 2);
            pick(w, 2, 5);
            pick(w, 3, 3);
            pick(w, 4, 1);
            pick(w, 5, 1);
            assertEquals(Cosmetics.CAPES[4], c.cape);
            assertEquals(Cosmetics.WINGS[2], c.wings);
            assertEquals(Cosmetics.HATS[5], c.hat);
            assertEquals(Cosmetics.AURAS[3], c.aura);
            assertEquals(Cosmetics.PETS[1], c.pet);
            assertTrue(c.halo);
            // Each pick is written at once, before the wardrobe closes.
            JsonObject saved = JsonParser.parseString(Files.readString(
                    FabricLoader.getInstance().getConfigDir().resolve("torlelin.json"))).getAsJsonObject();
            assertEquals(Cosmetics.CAPES[4], saved.get("cape").getAsString());
            assertEquals(Cosmetics.WINGS[2], saved.get("wings").getAsString());
            assertEquals(Cosmetics.HATS[5], saved.get("hat").getAsString());
            assertEquals(Cosmetics.AURAS[3], saved.get("aura").getAsString());
            assertEquals(Cosmetics.PETS[1], saved.get("pet").getAsString());
            assertTrue(saved.get("halo").getAsBoolean());
            assertTrue(mc.frame().drawnText().contains("✓ equipped"));

            // Key 256, Escape in GLFW, must return to this same menu object.
            TestHost.command("key 256");
            assertEquals(menu, mc.field_1755);
        } finally {
            ZConfig.applyJson(before);
            ZConfig.save();
            mc.method_1507(null);
        }
    }
}
