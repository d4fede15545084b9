package dev.torlelin.client.extras;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import net.minecraft.class_304;
import net.minecraft.class_310;

/** Smooth zoom while the zoom key is held. */
public final class Zoom {
    private Zoom() {}

    public static class_304 key;
    /** resolved fov from the last {@link #apply} */
    public static volatile float lastFov = 70;

    private static float current = 1f;      // smoothed divisor (1 = no zoom)
    private static float scrollMul = 1f;    // multiplied in by scrolling
    private static long lastNanos = System.nanoTime();
    private static boolean cinematicWasOn, cinematicSet;

    public static boolean active() {
        class_310 mc = class_310.method_1551();
        return ZConfig.get().zoomEnabled && key != null && key.method_1434()
            && mc.field_1755 == null && mc.field_1724 != null;
    }

    /** Apply zoom to the fov. Smoothly approaches the target each frame. */
    public static float apply(float fov) {
        ZConfig c = ZConfig.get();
        long now = System.nanoTime();
        // Capped at 0.1 s so the first frame or a long stall cannot finish the easing in one step.
        float dt = Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;

        boolean on = active();
        if (!on) scrollMul = 1f;                    // reset scroll zoom on release
        // The target divisor stays within 1.5..30 whatever the scroll does, e.g. zoomLevel 4 ×
        // scrollMul 4 = 16.
        float target = on ? Math.max(1.5f, Math.min(30f, c.zoomLevel * scrollMul)) : 1f;
        // eased toward the target when smoothing is on, otherwise jumps straight to it
        current = c.zoomSmooth ? R.approach(current, target, 12f, dt) : target;

        // cinematic camera while zooming; the previous setting is restored on release
        class_310 mc = class_310.method_1551();
        if (c.zoomCinematic) {
            // The user's cinematic setting is saved only once per hold, so the restore brings back
            // their value and not the forced true.
            if (on && !cinematicSet) { cinematicWasOn = mc.field_1690.field_1914; mc.field_1690.field_1914 = true; cinematicSet = true; }
            else if (!on && cinematicSet) { mc.field_1690.field_1914 = cinematicWasOn; cinematicSet = false; }
        }
        // Within 0.001 of 1 the fov passes through unchanged, so easing out leaves no tiny
        // residual zoom.
        float out = current <= 1.001f ? fov : fov / current;
        lastFov = out;
        return out;
    }

    /** scales mouse look by the zoom factor (turning slows while zoomed) */
    public static double sensitivity() {
        // Turning slows less than the fov shrinks: divisor 4 gives 1 / 4^0.85 ≈ 0.31.
        return current <= 1.001f ? 1.0 : 1.0 / Math.pow(current, 0.85);
    }

    /** scroll while zooming adjusts it. Returns {@code true} to consume the wheel. */
    public static boolean onScroll(double dy) {
        // Returns false when not zooming, so the wheel keeps its normal use.
        if (!active() || !ZConfig.get().zoomScroll || dy == 0) return false;
        // one step of ×1.15 or ÷1.15 per scroll event
        scrollMul = Math.max(0.4f, Math.min(4f, scrollMul * (dy > 0 ? 1.15f : 0.86956525f)));
        return true;
    }
}
