/*
 * Checks FpsTweaks presets against the options and ZConfig, the FxBudget scale at a low frame
 * rate, and the text drawn by the frame graph and profiler overlay. JUnit makes a new instance for
 * each test, so the field initialisers snapshot the config before each one. restore() writes those
 * values back, runs a pass and leaves any world, so each test starts from the same state.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.fx.FpsTweaks;
import dev.torlelin.client.fx.FxBudget;
import java.util.List;
import net.minecraft.class_315;
import net.minecraft.class_4066;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** FPS presets and their restore, the frame-rate-driven particle budget, frame graph and profiler overlay. */
class PerformanceTest {
    /**
     * Read when the instance is created, that is, before each test.
     */
    private final ZConfig c0 = ZConfig.get();
    private final boolean dyn = c0.dynamicFps, graph = c0.frameGraph, prof = c0.profilerOverlay;
    private final int target = c0.dynamicTarget;

    @AfterEach
    void restore() {
        ZConfig c = ZConfig.get();
        c.dynamicFps = dyn; c.frameGraph = graph; c.profilerOverlay = prof; c.dynamicTarget = target;
        TestHost.passes(1);
        TestHost.command("leave");
    }

    @Test
    void presetLowersTheOptionsAndRestoreGivesThemBack() {
        class_315 o = TestHost.mc().field_1690;
        // An empty backup makes apply(2) record the values set just below rather than ones left by
        // an earlier run.
        ZConfig.get().fpsBackup.clear();
        // Known starting values, 16 and field_18197, that apply(0) must give back at the end.
        o.method_42503().method_41748(16);
        o.method_42475().method_41748(class_4066.field_18197);
        boolean perf = ZConfig.get().performanceMode;
        int limit = ZConfig.get().particleLimit;

        FpsTweaks.apply(2); // Max FPS
        // Preset 2 lowers method_42503 to 8 and sets field_18199.
        assertEquals(8, o.method_42503().method_41753());
        assertEquals(class_4066.field_18199, o.method_42475().method_41753());
        assertTrue(ZConfig.get().performanceMode);
        assertEquals(1500, ZConfig.get().particleLimit);
        FpsTweaks.apply(3); // a second preset keeps the first backup
        // Preset 3 sets 6, starting from the backup.
        assertEquals(6, o.method_42503().method_41753());
        FpsTweaks.apply(2); // switching back starts from the user's settings, not from ultra's
        assertEquals(8, o.method_42503().method_41753());

        // apply(0) restores the options, performanceMode and particleLimit from the backup and
        // sets fpsPreset to 0.
        FpsTweaks.apply(0);
        assertEquals(16, o.method_42503().method_41753());
        assertEquals(class_4066.field_18197, o.method_42475().method_41753());
        assertEquals(perf, ZConfig.get().performanceMode);
        assertEquals(limit, ZConfig.get().particleLimit);
        assertEquals(0, ZConfig.get().fpsPreset);
    }

    @Test
    void slowFramesShrinkTheParticleBudget() throws Exception {
        ZConfig c = ZConfig.get();
        c.dynamicFps = true;
        // A target of 240 against about 30 frames a second leaves the rate far below target.
        c.dynamicTarget = 240;
        TestHost.command("join");
        // Up to 80 passes with 30 ms sleeps, about 2.4 s, ending early once FxBudget reports
        // throttling.
        for (int i = 0; i < 80 && !FxBudget.throttled(); i++) { // ~30 frames a second
            TestHost.passes(1);
            Thread.sleep(30);
        }
        assertTrue(FxBudget.scale() < 1f, "budget below full at a low frame rate");
        c.dynamicFps = false;
        TestHost.passes(1);
        // With dynamic FPS off the scale returns to full, or half in performance mode, so
        // multiplying by 2 in that mode gives 1 either way.
        assertEquals(1f, FxBudget.scale() * (c.performanceMode ? 2 : 1));
    }

    @Test
    void frameGraphAndProfilerOverlayDrawInGame() {
        ZConfig c = ZConfig.get();
        c.frameGraph = true;
        c.profilerOverlay = true;
        TestHost.command("join");
        TestHost.passes(3);
        List<String> text = TestHost.mc().frame().drawnText();
        // Lines are matched by fixed substrings, so a change in the overlay's wording breaks these
        // checks.
        assertTrue(text.stream().anyMatch(t -> t.contains(" FPS  avg ") && t.contains(" ms  1% ")), text.toString());
        assertTrue(text.stream().anyMatch(t -> t.startsWith("Torlelin: ") && t.contains("ms/frame")), text.toString());
    }
}
