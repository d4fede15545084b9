/*
 * Checks HUD output in a joined test world by reading what a frame drew. The first test turns
 * every module on, gives the player a position, sprinting, an effect and a damaged helmet, and
 * searches the drawn text; it then joins a server to check the ping and draws the tab badge alone.
 * The second test compares the custom crosshair's fills against the configured geometry and shows
 * it is not drawn under spectator. Both tests mutate the shared ZConfig, so after each test the
 * values kept in was and saved are written back and the world is left.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.HudModule;
import dev.torlelin.client.hud.HudModules;
import dev.torlelin.client.hud.TabBox;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_636;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The HUD modules, the tab-list badge and the custom crosshair in a joined world. */
class HudTest {
    /**
     * Holds each module's enabled flag from before the test. Only the module test fills it, so for
     * other tests restore does nothing with it.
     */
    private final Map<String, Boolean> was = new HashMap<>();
    /**
     * Taken when JUnit creates the instance, which by default happens for each test method, so
     * each test restores what it found.
     */
    private final ZConfig saved = copy(ZConfig.get());

    /**
     * Copies only the fields the tests write and restore reads; every other field of the new
     * ZConfig stays at its default and is never read.
     */
    private static ZConfig copy(ZConfig c) {
        ZConfig s = new ZConfig();
        s.customCrosshair = c.customCrosshair; s.crosshairStyle = c.crosshairStyle;
        s.crosshairColor = c.crosshairColor; s.crosshairOutline = c.crosshairOutline;
        s.crosshairUseAccent = c.crosshairUseAccent; s.armorFormat = c.armorFormat;
        return s;
    }

    @AfterEach
    void restore() {
        was.forEach((id, on) -> ZConfig.get().hudPos(id).enabled = on);
        ZConfig c = ZConfig.get();
        c.customCrosshair = saved.customCrosshair; c.crosshairStyle = saved.crosshairStyle;
        c.crosshairColor = saved.crosshairColor; c.crosshairOutline = saved.crosshairOutline;
        c.crosshairUseAccent = saved.crosshairUseAccent; c.armorFormat = saved.armorFormat;
        TestHost.mc().method_1507(null);
        // Leaves the world so the next test's join starts fresh.
        TestHost.command("leave");
    }

    @Test
    void modulesShowThePlayerAndWorld() {
        class_310 mc = TestHost.mc();
        for (HudModule m : HudModules.ALL) {
            was.put(m.id, ZConfig.get().hudPos(m.id).enabled);
            ZConfig.get().hudPos(m.id).enabled = true;
        }
        // With 7 damage on the helmet, the text below must read "400/407", so format 1 shows
        // remaining durability over the maximum.
        ZConfig.get().armorFormat = 1;
        TestHost.command("join");
        class_746 p = mc.field_1724;
        // Worked example: x 12.5 and y 70 show as 12 and 70, and z -30.2 shows as -31. The
        // coordinate text therefore floors rather than truncating toward zero.
        p.method_5814(12.5, 70, -30.2);
        p.sprinting = true;
        // The 600 and 1 passed here must come out as the "II" label and the "0:29" time checked
        // below; the effect is stored under a null key.
        p.effects.put(null, new class_1293(new class_6880<>(new class_1291("effect.minecraft.speed"), null), 600, 1));
        class_1799 helmet = new class_1799(class_1802.field_22027);
        helmet.method_7974(7);
        p.equipment.put(class_1304.field_6169, helmet);
        // Two passes, so every module has drawn at least one frame with the new state.
        TestHost.passes(2);
        List<String> text = mc.frame().drawnText();
        for (String want : List.of("12 70 -31", "effect.minecraft.speed II", "0:29", "400/407", "Singleplayer",
                "Session", "Sprinting", " FPS", "0 CPS"))
            assertTrue(text.contains(want), want + " in " + text);
        // Checked by substring because the biome key sits inside a longer compass line.
        assertTrue(text.stream().anyMatch(t -> t.contains("biome.minecraft.plains")), "compass biome: " + text);

        // On a server the ping comes from the player's tab-list entry.
        TestHost.command("leave");
        TestHost.command("join play.test.host");
        // Set after the server join so that the entry exists; frame() then renders again, so the
        // 37 shows in the text.
        mc.method_1562().method_2871(mc.field_1724.method_5667()).latency = 37;
        text = mc.frame().drawnText();
        assertTrue(text.contains("play.test.host") && text.contains("37"), text.toString());

        // The tab-list badge (drawn by the tab overlay mixin) counts the other mod users.
        class_332 g = new class_332(854, 480);
        TabBox.render(g);
        assertTrue(g.drawnText().contains("Torlelin") && g.drawnText().contains("sync offline"), g.drawnText().toString());
    }

    @Test
    void customCrosshairReplacesVanillaOutsideSpectator() {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        c.customCrosshair = true; c.crosshairStyle = 0; c.crosshairOutline = false;
        // The chosen colour has alpha 00, yet the check below expects 0xFFFF0000, so the crosshair
        // forces full alpha.
        c.crosshairUseAccent = false; c.crosshairColor = 0x00FF0000;
        TestHost.command("join");
        class_332 g = mc.frame();
        int cx = g.method_51421() / 2, cy = g.method_51443() / 2;
        // x0 and y0 are the top-left of a stroke t thick centred on the screen centre; integer
        // division drops the half pixel when t is odd.
        int len = c.crosshairLength, gap = c.crosshairGap, t = c.crosshairThickness, x0 = cx - t / 2, y0 = cy - t / 2;
        // The left arm, opaque in the chosen colour.
        assertTrue(g.fills().stream().anyMatch(f -> f[0] == x0 - gap - len && f[1] == y0 && f[2] == x0 - gap
                && f[3] == y0 + t && f[4] == 0xFFFF0000), "left arm of the cross");
        mc.field_1761 = new class_636(class_1934.field_9219);
        // No fill in the chosen colour means the custom crosshair drew nothing at all.
        assertTrue(mc.frame().fills().stream().noneMatch(f -> f[4] == 0xFFFF0000), "spectator keeps vanilla's");
    }
}
