package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.torlelin.client.config.ZConfig;
import net.minecraft.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J29: the hit colour rewrites the hurt overlay; the colour grade asks for its post chain by id. */
class VisualsTest {
    private final ZConfig c0 = ZConfig.get();
    private final boolean hitOn = c0.hitColorEnabled;
    private final int hit = c0.hitColor, sat = c0.saturation, con = c0.contrast;

    @AfterEach
    void restore() {
        ZConfig c = ZConfig.get();
        c.hitColorEnabled = hitOn; c.hitColor = hit; c.saturation = sat; c.contrast = con;
        TestHost.passes(1);
        TestHost.command("leave");
    }

    private static int overlay(int x, int y) {
        return ((dev.torlelin.client.mixin.OverlayTextureAccessor) TestHost.mc().field_1773.method_22975())
                .torlelin$texture().method_4525().method_61940(x, y);
    }

    @Test
    void hitColourRewritesTheHurtRowsOnlyAndCanBeUndone() {
        ZConfig c = ZConfig.get();
        int flash = overlay(3, 12);
        c.hitColorEnabled = true;
        c.hitColor = 0xB300FF00;
        TestHost.passes(1);
        assertEquals(0xB300FF00, overlay(0, 0));
        assertEquals(0xB300FF00, overlay(15, 7));
        assertEquals(flash, overlay(3, 12));
        c.hitColorEnabled = false;
        TestHost.passes(1);
        assertEquals(0xB3FF0000, overlay(15, 7));
    }

    @Test
    void colourGradeRunsTheChainForTheSettings() {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        c.saturation = 14;
        c.contrast = 8;
        TestHost.command("join");
        mc.frame();
        assertTrue(mc.method_62887().asked().contains(class_2960.method_60655("torlelin", "grade/sc_14_8")));
    }
}
