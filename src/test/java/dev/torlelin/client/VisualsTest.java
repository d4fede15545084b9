/*
 * Checks three render features through accessors on the host's renderer: overlay texture pixels
 * for the hit colour, the post chain ids the renderer asked for, and the uniform buffers of the
 * motion blur chain's first pass. The fields capture config values when JUnit creates the instance
 * for each test. The restore method writes them back after every test, then runs a pass and leaves
 * the world.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.buffers.GpuBuffer;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.mixin.PostChainAccessor;
import dev.torlelin.client.mixin.PostPassAccessor;
import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9960;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The hit colour rewrites the hurt overlay; the colour grade asks for its post chain by id; motion
 *  blur hooks its own uniform buffer into its chain. */
class VisualsTest {
    /**
     * Read when JUnit builds the instance for a test, before the test changes anything, so restore
     * writes back the values from before that test.
     */
    private final ZConfig c0 = ZConfig.get();
    private final boolean hitOn = c0.hitColorEnabled;
    private final int hit = c0.hitColor, sat = c0.saturation, con = c0.contrast, blur = c0.motionBlur;
    private final boolean perf = c0.performanceMode;

    @AfterEach
    void restore() {
        ZConfig c = ZConfig.get();
        c.hitColorEnabled = hitOn; c.hitColor = hit; c.saturation = sat; c.contrast = con; c.motionBlur = blur; c.performanceMode = perf;
        TestHost.passes(1);
        TestHost.command("leave");
    }

    /**
     * Reads one pixel, by x and y, from the image of the renderer's overlay texture.
     */
    private static int overlay(int x, int y) {
        return ((dev.torlelin.client.mixin.OverlayTextureAccessor) TestHost.mc().field_1773.method_22975())
                .torlelin$texture().method_4525().method_61940(x, y);
    }

    @Test
    void hitColourRewritesTheHurtRowsOnlyAndCanBeUndone() {
        ZConfig c = ZConfig.get();
        // Kept so the test can show that the hit colour leaves this pixel unchanged.
        int flash = overlay(3, 12);
        c.hitColorEnabled = true;
        c.hitColor = 0xB300FF00;
        TestHost.passes(1);
        // After one pass both (0,0) and (15,7) hold the configured colour, while (3,12) keeps the
        // value saved before.
        assertEquals(0xB300FF00, overlay(0, 0));
        assertEquals(0xB300FF00, overlay(15, 7));
        assertEquals(flash, overlay(3, 12));
        c.hitColorEnabled = false;
        TestHost.passes(1);
        // Turning the feature off and running a pass restores 0xB3FF0000 at (15,7).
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
        // The chain id carries the settings: saturation 14 and contrast 8 ask for grade/sc_14_8.
        assertTrue(mc.method_62887().asked().contains(class_2960.method_60655("torlelin", "grade/sc_14_8")));
    }

    @Test
    void motionBlurSwapsItsBufferIntoTheFirstPass() {
        class_310 mc = TestHost.mc();
        ZConfig.get().motionBlur = 3;
        ZConfig.get().performanceMode = false; // performance mode turns the blur off
        TestHost.command("join");
        // The chain is fetched before the frame so the buffer read next is the loaded one; after
        // the frame the pass must hold a different, open buffer, and the loaded one must be
        // closed.
        class_279 chain = mc.method_62887().method_62941(class_2960.method_60655("torlelin", "motion_blur"), class_9960.field_53902);
        PostPassAccessor pass = (PostPassAccessor) ((PostChainAccessor) chain).torlelin$passes().get(0);
        GpuBuffer loaded = pass.torlelin$uniforms().get("MotionBlurConfig");
        mc.frame();
        GpuBuffer used = pass.torlelin$uniforms().get("MotionBlurConfig");
        assertNotSame(loaded, used);
        assertTrue(loaded.isClosed());
        assertFalse(used.isClosed());
    }
}
