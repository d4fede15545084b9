/*
 * Drives PresetsScreen and the TorlelinScreen tabs through MenuDriver and the clipboard to save,
 * share, paste, apply and delete HUD presets, and to apply and undo a game preset; a further test
 * covers an unreadable presets file. cardAction calls the screen's own private layout methods by
 * reflection, so each click lands where the screen draws that card action. Each test keeps what it
 * changes and writes it back in finally with Presets.save or ZConfig.save, since the presets file
 * and the config sit in the shared config directory.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.PresetsScreen;
import dev.torlelin.client.gui.TorlelinScreen;
import dev.torlelin.client.presets.Presets;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** Presets saved, shared as a ZEPH- code, pasted, applied and deleted; game presets with undo. */
class PresetsTest {
    /** Clicks action button j of card i, where the screen lays it out. */
    private static void cardAction(PresetsScreen s, int i, int j, int actions) throws Exception {
        // Private layout methods are looked up by exact parameter types; a changed signature fails
        // here with NoSuchMethodException.
        Method pos = PresetsScreen.class.getDeclaredMethod("cardPos", int.class);
        Method w = PresetsScreen.class.getDeclaredMethod("cardW");
        Method rect = PresetsScreen.class.getDeclaredMethod("actionRect", int.class, int.class, int.class, List.class, int.class);
        pos.setAccessible(true);
        w.setAccessible(true);
        rect.setAccessible(true);
        int[] p = (int[]) pos.invoke(s, i);
        // Only the size of the label list matters for the layout, so nCopies of empty strings
        // supplies the action count; r holds x, y, width and height, and the click goes to its
        // centre.
        int[] r = (int[]) rect.invoke(s, p[0], p[1], (int) w.invoke(s), java.util.Collections.nCopies(actions, ""), j);
        MenuDriver.click(r[0] + r[2] / 2.0, r[1] + r[3] / 2.0);
    }

    @Test
    void anUnreadablePresetsFileIsKeptAsideBeforeTheNextSave() throws Exception {
        MenuDriver.ready();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("torlelin-presets.json");
        Path broken = file.resolveSibling("torlelin-presets.broken.json");
        // The current file text, or null when none exists, to put back afterwards.
        String before = Files.exists(file) ? Files.readString(file) : null;
        // Clearing the private static cache "saved" makes Presets.saved() read the file again.
        Field saved = Presets.class.getDeclaredField("saved");
        saved.setAccessible(true);
        try {
            Files.writeString(file, "[{\"name\": \"Old\", broken");
            saved.set(null, null); // read again, as on a start
            // A file that doesn't parse gives an empty list rather than an exception.
            assertTrue(Presets.saved().isEmpty());
            Presets.save();
            // The save first copies the unreadable text unchanged to the .broken.json file beside
            // it.
            assertEquals("[{\"name\": \"Old\", broken", Files.readString(broken));
        } finally {
            saved.set(null, null);
            if (before == null) Files.deleteIfExists(file); else Files.writeString(file, before);
            Files.deleteIfExists(broken);
        }
    }

    @Test
    void hudPresetSavedSharedAsCodePastedAppliedAndDeleted() throws Exception {
        class_310 mc = MenuDriver.ready();
        // The starting count lets the checks below allow for presets saved by the user.
        int scale = ZConfig.get().hudScale, count = Presets.saved().size();
        try {
            TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("HUD"));
            mc.method_1507(menu);
            MenuDriver.settle();
            MenuDriver.clickMenu(menu, "Presets");
            PresetsScreen ps = assertInstanceOf(PresetsScreen.class, mc.field_1755);
            MenuDriver.settle();
            // Height and width give the positions of the bottom-bar controls clicked below.
            int h = ps.field_22790, w = ps.field_22789;

            // 123 is set so the saved data can be told apart from the 200 set before Apply.
            ZConfig.get().hudScale = 123;
            MenuDriver.click(20, h - 16); // the name box
            TestHost.command("type Test layout");
            MenuDriver.click(150, h - 16); // Save HUD
            // A new preset is inserted at index 0.
            Presets.Preset mine = Presets.saved().get(0);
            assertEquals("Test layout", mine.name);
            assertEquals(123, mine.data.get("hudScale").getAsInt());
            assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("torlelin-presets.json")).contains("Test layout"));

            cardAction(ps, 0, 1, 4); // Code
            // The Code action leaves the code on the clipboard, read here through method_1460.
            String code = mc.field_1774.method_1460();
            assertTrue(code.startsWith("ZEPH-"), code);
            Presets.Preset back = Presets.fromCode(code);
            assertEquals("Test layout", back.name);
            // The data are compared as JSON text after the round trip through the code.
            assertEquals(mine.data.toString(), back.data.toString());

            ZConfig.get().hudScale = 200;
            cardAction(ps, 0, 0, 4); // Apply
            assertEquals(123, ZConfig.get().hudScale);

            // The clipboard still holds the code, so Paste adds a second "Test layout" at index 0,
            // giving count + 2.
            MenuDriver.click(w - 36, h - 16); // Paste: the code comes back as a saved preset
            assertEquals(count + 2, Presets.saved().size());
            assertEquals("Test layout", Presets.saved().get(0).name);

            mc.field_1774.method_1455("ZEPH-!!not a code");
            MenuDriver.click(w - 36, h - 16);
            // A bad code changes nothing and only sets the screen's toast, read through
            // MenuDriver.get.
            assertEquals("That code doesn't look right", MenuDriver.get(ps, "toast"));
            assertEquals(count + 2, Presets.saved().size());

            // Each pass deletes card 0; the first click only asks, so the size holds until the
            // second, and two passes remove both copies.
            for (int n = 0; n < 2; n++) {
                cardAction(ps, 0, 3, 4); // Delete asks "Sure?" ...
                assertEquals(count + 2 - n, Presets.saved().size());
                cardAction(ps, 0, 3, 4); // ... and the second click deletes
            }
            assertEquals(count, Presets.saved().size());
            assertTrue(!Files.readString(FabricLoader.getInstance().getConfigDir().resolve("torlelin-presets.json")).contains("Test layout"));
        } finally {
            // removeIf also clears copies left behind when an assertion fails midway.
            Presets.saved().removeIf(p -> p.name.equals("Test layout"));
            Presets.save();
            ZConfig.get().hudScale = scale;
            ZConfig.save();
            mc.method_1507(null);
        }
    }

    @Test
    void gamePresetAppliesVanillaOptionsAndUndoPutsThemBack() {
        class_310 mc = MenuDriver.ready();
        var fov = mc.field_1690.method_41808();
        var bob = mc.field_1690.method_42448();
        int oldFov = fov.method_41753();
        boolean oldBob = bob.method_41753();
        try {
            // Starting values that differ from what PvP sets (90 and false), so its effect shows.
            fov.method_41748(75);
            bob.method_41748(true);
            TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("Game"));
            mc.method_1507(menu);
            MenuDriver.settle();
            MenuDriver.clickMenu(menu, "PvP");
            assertEquals(90, fov.method_41753());
            assertEquals(false, bob.method_41753());
            MenuDriver.clickMenu(menu, "Undo");
            assertEquals(75, fov.method_41753());
            assertEquals(true, bob.method_41753());
            // Undo also empties gameBackup once it has restored the options.
            assertEquals("", ZConfig.get().gameBackup);

            // A HUD code is refused by the game tab's paste.
            Presets.Preset hud = Presets.builtIns().get(0);
            mc.field_1774.method_1455(Presets.toCode(hud));
            MenuDriver.clickMenu(menu, "Paste code");
            assertEquals(75, fov.method_41753());
            assertEquals("That code is a HUD preset: use Presets for it", MenuDriver.get(menu, "toast"));
        } finally {
            fov.method_41748(oldFov);
            bob.method_41748(oldBob);
            mc.field_1690.method_1640();
            mc.method_1507(null);
        }
    }
}
