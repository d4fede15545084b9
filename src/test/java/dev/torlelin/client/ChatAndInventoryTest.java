/*
 * Checks two client features by sending text commands to the test host. Ctrl+click on a chat line
 * copies that line's text to the clipboard. Typing into an inventory search box changes the fills
 * drawn behind matching and non-matching slots. Each test turns its feature on in the shared
 * config and joins a world. It then asserts on client fields or on the fill list of a captured
 * frame. The after-each hook clears the screen and leaves, so every test starts without a world.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.config.ZConfig;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_490;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Ctrl+click copies a chat line; the search box of a container screen marks the matching slots. */
class ChatAndInventoryTest {
    @AfterEach
    void leave() {
        // The screen is closed before leaving, so a chat or inventory screen is never carried into
        // the next test.
        TestHost.mc().method_1507(null);
        TestHost.command("leave");
    }

    @Test
    void ctrlClickInChatCopiesTheLine() {
        class_310 mc = TestHost.mc();
        ZConfig.get().chatCopy = true;
        TestHost.command("join");
        mc.field_1705.method_1743().method_1812(class_2561.method_43470("older line"));
        mc.field_1705.method_1743().method_1812(class_2561.method_43470("meet at spawn"));
        // The clipboard is emptied here, so the first assertion below can tell a plain click apart
        // from a copy.
        mc.field_1774.method_1455("");
        TestHost.command("key " + GLFW.GLFW_KEY_T);
        assertTrue(mc.field_1755 instanceof class_408);
        int h = mc.method_22683().method_4502();
        // For example, a height of 240 gives 194. The later click at newest - 18 relies on each
        // earlier line sitting 9 pixels higher, two lines up.
        int newest = h - 40 - 9 + 3; // the newest line sits just above the input row

        TestHost.command("click 10 " + newest); // a plain click copies nothing
        assertEquals("", mc.field_1774.method_1460());
        TestHost.command("click 10 " + newest + " " + GLFW.GLFW_MOD_CONTROL);
        assertEquals("meet at spawn", mc.field_1774.method_1460());
        // The "Copied: ..." notice is now the newest line: two lines up is the older message.
        TestHost.command("click 10 " + (newest - 18) + " " + GLFW.GLFW_MOD_CONTROL);
        assertEquals("older line", mc.field_1774.method_1460());
    }

    @Test
    void searchBoxMarksMatchingSlots() {
        class_310 mc = TestHost.mc();
        ZConfig.get().invSearch = true;
        TestHost.command("join");
        class_1661 inv = mc.field_1724.method_31548();
        inv.main[0] = new class_1799(class_1802.field_8288);      // totem
        inv.main[1] = new class_1799(class_1802.field_22027);     // helmet
        TestHost.command("key " + GLFW.GLFW_KEY_E); // the player's inventory: the hotbar is its bottom row
        class_490 screen = (class_490) mc.field_1755;
        TestHost.passes(1);
        // The one pass lets the screen build its widgets. The search box is the first class_342
        // among them, and orElseThrow fails the test if no box was added.
        class_342 box = (class_342) screen.fabric_getButtons().stream().filter(e -> e instanceof class_342).findFirst().orElseThrow();
        // This click lands 5 pixels inside the box's top-left corner and focuses it, so the typed
        // text goes to the box and not to the screen.
        TestHost.command("click " + (box.method_46426() + 5) + " " + (box.method_46427() + 5));
        TestHost.command("type totem");
        assertEquals("totem", box.method_1882());

        class_332 g = mc.frame();
        int left = screen.torlelin$left(), top = screen.torlelin$top();
        // This is the fill colour the test expects behind a slot that does not match the query.
        int dim = 0xB0101014;
        // Each fill array is read as x at index 0, y at index 1 and colour at index 4. Slot 0 is
        // drawn at left + 8, top + 142, and slot 1 sits 18 to the right at left + 26.
        assertTrue(g.fills().stream().anyMatch(f -> f[0] == left + 8 && f[1] == top + 142 && f[4] != dim), "totem lit");
        assertTrue(g.fills().stream().anyMatch(f -> f[0] == left + 26 && f[1] == top + 142 && f[4] == dim), "helmet dimmed");
        // Esc leaves the box first, then closes the screen.
        TestHost.command("key 256");
        // The screen is still open because the focused box took the Esc key.
        assertSame(screen, mc.field_1755);
        box.method_1852("");
    }
}
