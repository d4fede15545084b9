/*
 * Joins a world, pauses with Esc, and checks that the pause screen carries the profile card's
 * buttons and that drawn text names the player. It then turns profileCard off and reopens the
 * pause screen to see the buttons and the card gone. Buttons are found by label through Fabric's
 * Screens.getButtons and clicked at their centre. profileCard is restored and the world left in
 * finally.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.HudEditorScreen;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_433;

/** The pause menu in a world gets the profile card's buttons, and the card draws over it. */
class PauseMenuTest {
    /**
     * Button labels as plain strings, used both for checks and in failure messages.
     */
    private static List<String> labels(class_433 s) {
        return Screens.getButtons(s).stream().map(b -> b.method_25369().getString()).toList();
    }

    private static void press(class_433 s, String label) {
        // orElseThrow fails the test at once when no button has that label.
        class_339 b = Screens.getButtons(s).stream().filter(w -> w.method_25369().getString().equals(label)).findFirst().orElseThrow();
        // Clicks at the centre: left edge plus half the width, top plus half the height.
        MenuDriver.click(b.method_46426() + b.method_25368() / 2.0, b.method_46427() + b.method_25364() / 2.0);
    }

    @Test
    void profileCardButtonsAndCardOnTheFullPauseMenu() {
        class_310 mc = MenuDriver.ready();
        ZConfig c = ZConfig.get();
        boolean card = c.profileCard;
        try {
            c.profileCard = true;
            TestHost.command("join");
            TestHost.command("key 256"); // Esc in the world pauses
            class_433 pause = (class_433) mc.field_1755;
            assertTrue(labels(pause).containsAll(List.of("Torlelin", "Wide", "Emotes", "HUD", "Pack picker")), labels(pause).toString());
            // The card (afterRender) names the player.
            assertTrue(mc.frame().drawnText().contains(mc.method_1548().method_1676()), mc.frame().drawnText().toString());

            press(pause, "Wide");
            // The Wide button relabels itself to Slim on the same screen, so labels are read from
            // the same pause object; Slim is then pressed to toggle back.
            assertTrue(labels(pause).contains("Slim"));
            press(pause, "Slim");
            press(pause, "HUD");
            assertInstanceOf(HudEditorScreen.class, mc.field_1755);
            TestHost.command("key 256");
            // Esc in the HUD editor returns to the very same pause screen instance.
            assertEquals(pause, mc.field_1755);

            // Turned off in the menu: the pause menu keeps only the Torlelin button, and no card.
            c.profileCard = false;
            // Two presses of Esc: the first leaves the pause screen, the second opens a new one
            // built while the card is off, which is read again below.
            TestHost.command("key 256");
            TestHost.command("key 256");
            pause = (class_433) mc.field_1755;
            assertFalse(labels(pause).contains("HUD"));
            assertTrue(labels(pause).contains("Torlelin"));
            assertFalse(mc.frame().drawnText().contains(mc.method_1548().method_1676()));
        } finally {
            c.profileCard = card;
            TestHost.command("leave");
            mc.method_1507(null);
        }
    }
}
