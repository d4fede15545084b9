package dev.torlelin.client.fx;

import dev.torlelin.client.config.ZConfig;

import java.util.Random;

import net.minecraft.class_310;

/**
 * The FPS protection core: a continuous particle "admission throttle" that scales with how far the
 * actual frame rate is from a target. Performance mode halves it further.
 */
public final class FxBudget {
    private FxBudget() {}

    /** 0..1; fraction of FX work we allow. Recomputed twice a second from the real FPS. */
    private static float dynamic = 1f;
    private static long lastCheck;

    public static void tick(class_310 mc) {
        ZConfig c = ZConfig.get();
        long now = System.currentTimeMillis();
        // With Dynamic FPS off the throttle resets to full at once.
        if (!c.dynamicFps) { dynamic = 1f; return; }
        // The FPS is sampled at most every 500 ms.
        if (now - lastCheck < 500) return;
        lastCheck = now;
        int fps = mc.method_47599();
        int target = c.dynamicTarget;
        // Dead band between 92% and 115% of target. For target 60: below 55.2 it drops 0.15 (floor
        // 0.15), above 69 it gains 0.05.
        if (fps < target * 0.92f) dynamic = Math.max(0.15f, dynamic - 0.15f);   // below budget: shed load fast
        else if (fps > target * 1.15f) dynamic = Math.min(1f, dynamic + 0.05f); // above: recover slowly
    }

    /** effective admission scale: the dynamic throttle, halved in performance mode. */
    public static float scale() {
        float s = dynamic;
        // With both throttles the floor is 0.15 × 0.5 = 0.075.
        if (ZConfig.get().performanceMode) s *= 0.5f;
        return s;
    }

    /** true when Dynamic FPS is actively reducing effects right now */
    public static boolean throttled() { return dynamic < 0.99f; }

    /** 0..100 display value for the HUD indicator */
    public static int percent() { return Math.round(scale() * 100f); }

    /** true with probability {@link #scale()} */
    public static boolean roll(Random random) { return random.nextFloat() < scale(); }
}
