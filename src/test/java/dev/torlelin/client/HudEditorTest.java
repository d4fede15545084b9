/*
 * Drives the HUD layout editor end to end through the running client. It leaves a single FPS box
 * enabled at scale 100, opens the editor from the HUD tab with MenuDriver, and then clicks, drags
 * with raw mouse calls, sends keys and presses the editor's top tool buttons. After each step it
 * checks the box position through ZHud.place and the state in ZConfig. Every step writes to the
 * shared ZConfig and to its saved file, so the whole HUD map and the scale are snapshot first,
 * then restored and saved again in the finally block.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.HudEditorScreen;
import dev.torlelin.client.gui.TorlelinScreen;
import dev.torlelin.client.hud.HudModule;
import dev.torlelin.client.hud.HudModules;
import dev.torlelin.client.hud.ZHud;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** The HUD editor opened from the HUD tab: select, drag with snap, nudge, hide, undo, reset. */
class HudEditorTest {
    /**
     * Places a module the same way the HUD does, from its stored relative position and the
     * editor's current size fields; the test reads index 0 as the box's x and index 1 as its y.
     */
    private static int[] box(HudEditorScreen s, HudModule m) {
        return ZHud.place(m, ZConfig.get().hudPos(m.id), s.field_22789, s.field_22790);
    }

    /** Tool buttons along the top, as the editor lays them out: 5 of 64 px with 4 px gaps, centred. */
    private static void tool(HudEditorScreen s, int i) {
        // Clicks the centre of tool i. The row is 5 * 64 + 4 * 4 = 336 px wide, so it starts 168
        // px left of centre, each button is 68 px further on, and its centre is 32 px in. For
        // example, i = 1 on a screen 854 px wide gives 427 - 168 + 68 + 32 = 359.
        MenuDriver.click(s.field_22789 / 2 - 168 + i * 68 + 32, 16);
    }

    @Test
    void selectDragNudgeHideUndoAndReset() throws Exception {
        class_310 mc = MenuDriver.ready();
        ZConfig c = ZConfig.get();
        Map<String, ZConfig.HudPos> before = new LinkedHashMap<>();
        // Stores copies rather than the live HudPos objects, because the loop below sets enabled
        // on those objects in place.
        c.hud.forEach((k, v) -> before.put(k, v.copy()));
        int scale = c.hudScale;
        // orElseThrow fails the test at once if no module has the id "fps".
        HudModule fps = HudModules.ALL.stream().filter(m -> m.id.equals("fps")).findFirst().orElseThrow();
        try {
            // Only the FPS box, in the middle of the screen, clear of the module list and tools.
            for (HudModule m : HudModules.ALL) c.hudPos(m.id).enabled = false;
            // Pins hudScale so the box geometry does not depend on what the config held before.
            c.hudScale = 100;
            // Replaces the whole fps entry, so nothing else it held carries over from earlier
            // runs.
            c.hud.put("fps", new ZConfig.HudPos(true, 0.5f, 0.5f));

            TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("HUD"));
            mc.method_1507(menu);
            MenuDriver.settle();
            MenuDriver.clickMenu(menu, "Edit layout");
            // The "Edit layout" click must have made the editor current; assertInstanceOf also
            // returns it typed for the reflection reads below.
            HudEditorScreen ed = assertInstanceOf(HudEditorScreen.class, mc.field_1755);
            MenuDriver.settle();

            // Select: a click on the box opens its style panel.
            int[] xy = box(ed, fps);
            // The point 5 px in from the box's top-left corner lands inside the box rather than on
            // its edge.
            double gx = xy[0] + 5, gy = xy[1] + 5;
            MenuDriver.click(gx, gy);
            // One loop pass lets the click be handled before the editor's private fields are read.
            TestHost.passes(1);
            assertEquals(fps, MenuDriver.get(ed, "panelFor"));
            assertEquals(java.util.Set.of(fps), MenuDriver.get(ed, "selected"));

            // Drag 37 px right and 23 px down; snapping puts the box on the 10 px grid.
            double k = mc.method_22683().method_4489() / (double) mc.method_22683().method_4486();
            mc.field_1729.method_1600(0L, gx * k, gy * k);
            // The order is: move, method_1601 with 1, move 37 and 23 further, one pass, then
            // method_1601 with 0. The pass lets the move be seen as a drag before it ends.
            mc.field_1729.method_1601(0L, 0, 1, 0);
            mc.field_1729.method_1600(0L, (gx + 37) * k, (gy + 23) * k);
            TestHost.passes(1);
            mc.field_1729.method_1601(0L, 0, 0, 0);
            int[] moved = box(ed, fps);
            // Worked example: a box at x 407 plus 37 is 444, 44.4 rounds to 44, so x becomes 440.
            // The check is on the snapped corner, not the raw pointer offset.
            assertEquals(Math.round((xy[0] + 37) / 10f) * 10, moved[0]);
            assertEquals(Math.round((xy[1] + 23) / 10f) * 10, moved[1]);
            // Reads the file back to show the drag was saved at once, not only held in memory.
            float savedX = JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir()
                    .resolve("torlelin.json"))).getAsJsonObject().getAsJsonObject("hud").getAsJsonObject("fps").get("x").getAsFloat();
            assertEquals(c.hudPos("fps").x, savedX, 1e-6);

            // Nudge: the right arrow moves one pixel, past the snap.
            TestHost.command("key 262");
            // An x one pixel past the snapped value shows the nudge bypasses the grid.
            assertEquals(moved[0] + 1, box(ed, fps)[0]);

            // Hide sits in the style panel list, which is drawn unscaled, so clickPlain can use
            // its coordinates directly.
            MenuDriver.clickPlain(MenuDriver.find(ed, "panel", "Hide"));
            assertFalse(c.hudPos("fps").enabled);
            tool(ed, 1); // Undo
            // Undo reverts only the last step, the hide, so fps is enabled again.
            assertTrue(ZConfig.get().hudPos("fps").enabled);

            tool(ed, 2); // Reset all: the default boxes come back
            // ping was disabled by the loop at the start, so seeing it enabled shows Reset all
            // brought the defaults back.
            assertTrue(ZConfig.get().hudPos("ping").enabled);
            tool(ed, 1);
            // One Undo takes ping away again, so the whole reset is a single undoable step.
            assertFalse(ZConfig.get().hudPos("ping").enabled);

            tool(ed, 4); // Done
            assertInstanceOf(TorlelinScreen.class, mc.field_1755);
        } finally {
            // Clears first so entries created during the test, for example by Reset all, do not
            // survive the restore.
            ZConfig.get().hud.clear();
            ZConfig.get().hud.putAll(before);
            ZConfig.get().hudScale = scale;
            // Saves so the restored layout also overwrites what the drag wrote to the file.
            ZConfig.save();
            mc.method_1507(null);
        }
    }
}
