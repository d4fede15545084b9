/*
 * Drives the mod's menu as a player would and checks what reaches disk. The first test opens the
 * menu from the title screen button, flips settings on two tabs, changes fov directly, then closes
 * with a key and reads both config/torlelin.json and options.txt. The second types a search and
 * clicks a result to reach its tab. The third rebinds the waypoint key on the Keys tab and finds
 * it already in options.txt. Each test puts back what it changed in finally and saves again, so
 * later tests start from the earlier state.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.TorlelinScreen;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_442;

/** The menu opened from the title screen, tabs that change and save, search, and the Keys tab. */
class MenuTest {
    private static final Path GAME = FabricLoader.getInstance().getGameDir();

    /**
     * Parsed afresh on each call, so it shows what is on disk at that moment.
     */
    private static JsonObject savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(GAME.resolve("config/torlelin.json"))).getAsJsonObject();
    }

    private static TorlelinScreen openFromTitle(class_310 mc) {
        class_442 title = new class_442();
        mc.method_1507(title);
        // One pass, so the title screen's buttons exist before they are searched by label.
        TestHost.passes(1);
        class_339 b = Screens.getButtons(title).stream()
                .filter(w -> w.method_25369().getString().equals("Torlelin")).findFirst().orElseThrow();
        // Clicks the button's centre, computed from its position and size getters.
        MenuDriver.click(b.method_46426() + b.method_25368() / 2.0, b.method_46427() + b.method_25364() / 2.0);
        TorlelinScreen menu = assertInstanceOf(TorlelinScreen.class, mc.field_1755);
        MenuDriver.settle();
        return menu;
    }

    @Test
    void tabsChangeSettingsAndClosingSavesConfigAndOptions() throws Exception {
        class_310 mc = MenuDriver.ready();
        ZConfig c = ZConfig.get();
        // Kept so the flips can be checked as negations and undone afterwards.
        boolean crosshair = c.customCrosshair, stamps = c.chatTimestamps;
        int fov = mc.field_1690.method_41808().method_41753();
        try {
            TorlelinScreen menu = openFromTitle(mc);
            MenuDriver.clickTab(menu, "Crosshair");
            MenuDriver.clickMenu(menu, "Custom crosshair");
            MenuDriver.clickTab(menu, "Extras");
            MenuDriver.clickMenu(menu, "Timestamps");
            // Each click flips a boolean, so comparing with the negated start values holds
            // whichever way the config began.
            assertEquals(!crosshair, c.customCrosshair);
            assertEquals(!stamps, c.chatTimestamps);
            // An option changed elsewhere and not yet written: closing the menu writes options.txt.
            mc.field_1690.method_41808().method_41748(fov == 93 ? 94 : 93);

            TestHost.command("key 256");
            MenuDriver.settle();
            // After this key and a settle, the title screen must be current again; both files are
            // read only after that.
            assertInstanceOf(class_442.class, mc.field_1755);
            assertEquals(!crosshair, savedConfig().get("customCrosshair").getAsBoolean());
            assertEquals(!stamps, savedConfig().get("chatTimestamps").getAsBoolean());
            // The options.txt line has the form fov:<value>.
            assertTrue(Files.readString(GAME.resolve("options.txt")).contains("fov:" + (fov == 93 ? 94 : 93)));
        } finally {
            c.customCrosshair = crosshair;
            c.chatTimestamps = stamps;
            mc.field_1690.method_41808().method_41748(fov);
            ZConfig.save();
            mc.field_1690.method_1640();
            mc.method_1507(null);
        }
    }

    @Test
    void typingSearchesEveryTabAndAResultOpensItsTab() {
        class_310 mc = MenuDriver.ready();
        try {
            TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("HUD"));
            mc.method_1507(menu);
            MenuDriver.settle();
            // The query is typed while the HUD tab is open, yet it matches a setting on another
            // tab; results are labelled as tab › setting.
            TestHost.command("type timestamps");
            MenuDriver.clickMenu(menu, "Extras › Timestamps");
            // The tab field holds the index of the open tab.
            assertEquals(TorlelinScreen.tabIndex("Extras"), (int) MenuDriver.get(menu, "tab"));
            // A flash value above zero marks the widget that was found.
            assertTrue(MenuDriver.find(menu, "widgets", "Timestamps").flash > 0, "the found setting flashes");
        } finally {
            mc.method_1507(null);
        }
    }

    @Test
    void keysTabRebindsATorlelinKeyIntoOptions() throws Exception {
        class_310 mc = MenuDriver.ready();
        class_304 waypoint = java.util.Arrays.stream(mc.field_1690.field_1839)
                .filter(k -> k.method_1431().equals("key.torlelin.waypoint")).findFirst().orElseThrow();
        try {
            TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("Keys"));
            mc.method_1507(menu);
            MenuDriver.settle();
            String before = waypoint.method_1428();
            // The binding's row is found by its shown label.
            MenuDriver.clickMenu(menu, waypoint.method_16007().getString());
            // find throws unless the row now shows the waiting label, so this line is itself a
            // check.
            MenuDriver.find(menu, "widgets", "> press a key <");
            TestHost.command("key 75"); // K
            assertEquals("key.keyboard.k", waypoint.method_1428());
            assertNotEquals(before, waypoint.method_1428());
            // The new key is in options.txt before the menu closes, so rebinding writes options at
            // once.
            assertTrue(Files.readString(GAME.resolve("options.txt")).contains("key_key.torlelin.waypoint:key.keyboard.k"));
        } finally {
            waypoint.method_1422(waypoint.method_1429());
            class_304.method_1426();
            mc.field_1690.method_1640();
            mc.method_1507(null);
        }
    }
}
