package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import java.time.LocalDate;
import java.time.MonthDay;

import net.minecraft.class_332;

/**
 * Seasonal overlay engine. One of WINTER / SPRING / SUMMER / SPOOKY is selected
 * automatically from the real-world date (or forced via the preview setting) and
 * drawn as filled rectangles.
 * Opt-out with the "Seasonal scenes" config toggle.
 *
 * Animation is driven entirely by the passed-in time value.
 */
public final class Seasons {
    private Seasons() {}

    public enum Season { NONE, WINTER, SPOOKY, SPRING, SUMMER }

    private static Season cached;
    private static long cachedDay = -1L;

    /** The active season, or {@link Season#NONE} when disabled. */
    public static Season current() {
        ZConfig c = ZConfig.get();
        if (!c.seasonalScenes) return Season.NONE;
        // Preview values index the enum in declaration order, so reordering Season changes which
        // preview is shown. 0 maps to NONE and means "no preview"; out-of-range values fall
        // through to the date.
        if (c.seasonPreview > 0 && c.seasonPreview < Season.values().length)
            return Season.values()[c.seasonPreview];

        long day = LocalDate.now().toEpochDay();
        // The date is mapped at most once per epoch day. The initial -1 forces a lookup on the
        // first call.
        if (day != cachedDay) {
            cachedDay = day;
            cached = of(MonthDay.now());
        }
        return cached;
    }

    /** Date→season map (winter window wraps the New Year). */
    static Season of(MonthDay d) {
        // Winter wraps the New Year: the test is true unless the date falls in [Jan 7, Dec 1), so
        // it covers Dec 1 through Jan 6. It is checked first, and the later windows are half-open.
        if (!(d.isBefore(MonthDay.of(12, 1)) && !d.isBefore(MonthDay.of(1, 7)))) return Season.WINTER;
        if (!d.isBefore(MonthDay.of(10, 20)) && d.isBefore(MonthDay.of(11, 2)))  return Season.SPOOKY;
        if (!d.isBefore(MonthDay.of(3, 20))  && d.isBefore(MonthDay.of(5, 1)))   return Season.SPRING;
        if (!d.isBefore(MonthDay.of(6, 20))  && d.isBefore(MonthDay.of(9, 1)))   return Season.SUMMER;
        return Season.NONE;
    }

    // Deterministic hash → [0,1) for stable per-particle randomness (no per-frame stream/alloc).
    private static float rnd(int i, float salt) {
        double v = Math.sin(i * 12.9898d + salt * 78.233d) * 43758.5453d;
        // Subtracting the floor keeps the result in [0,1) even when the sine term is negative.
        return (float) (v - Math.floor(v));
    }

    /** Draws the overlay for the current season. Returns true if anything was drawn. */
    public static boolean draw(class_332 g, int w, int h, float t) {
        Season s = current();
        switch (s) {
            case WINTER -> snow(g, w, h, t);
            case SPOOKY -> spooky(g, w, h, t);
            case SPRING -> sakura(g, w, h, t);
            case SUMMER -> fireflies(g, w, h, t);
            default -> { return false; }
        }
        return true;
    }

    /** Snow piled along the bottom edge — a white cap across the ground line. No-op off-season. */
    public static void ground(class_332 g, int w, int h, float t) {
        if (current() != Season.WINTER) return;
        // Overlapping sines give gentle, irregular drifts; two-pixel steps.
        for (int x = 0; x < w; x += 2) {
            // The drift height varies around 6 pixels and peaks at 15 when the sines align.
            double hh = 6 + 4 * Math.sin(x * 0.021) + 3 * Math.sin(x * 0.057 + 1.3) + 2 * Math.sin(x * 0.11 + 2.1);
            g.method_25294(x, h - (int) hh, x + 2, h, 0xD8E6F0FA);   // soft snow mass rising off the line
            g.method_25294(x, h - (int) hh, x + 2, h - (int) hh + 1, 0xFFFFFFFF); // bright powder cap
        }
    }

    // ---------- Winter: drifting snowflakes ----------

    private static void snow(class_332 g, int w, int h, float t) {
        int n = 140;
        for (int i = 0; i < n; i++) {
            float depth = 0.35f + rnd(i, 1f) * 0.65f;          // 0.35 far … 1 near
            float speed = 0.025f + depth * 0.05f;
            float x = rnd(i, 2f) * w + (float) Math.sin(t * (0.6f + depth) + i) * 10f * depth;
            // The fractional part wraps each flake vertically over h+10 pixels shifted up by 5, so
            // flakes enter and leave off-screen. A negative t would make the remainder negative.
            float y = ((rnd(i, 3f) + t * speed) % 1f) * (h + 10) - 5;
            int size = depth > 0.85f ? 3 : (depth > 0.6f ? 2 : 1);
            int alpha = (int) (60 + 150 * depth);
            g.method_25294((int) x, (int) y, (int) x + size, (int) y + size, R.withAlpha(0xEAF4FF, alpha));
        }
    }

    // ---------- Spooky: rising embers + flying bats ----------

    private static void spooky(class_332 g, int w, int h, float t) {
        for (int i = 0; i < 60; i++) {
            float x = rnd(i, 4f) * w + (float) Math.sin(t * 0.7f + i) * 14f;
            float y = h - ((rnd(i, 5f) + t * (0.02f + rnd(i, 6f) * 0.03f)) % 1f) * h;
            float fl = 0.5f + 0.5f * (float) Math.sin(t * 6f + i);
            g.method_25294((int) x, (int) y, (int) x + 1 + (i % 2), (int) y + 1 + (i % 2),
                    R.withAlpha(i % 3 == 0 ? 0xFFB347 : 0xFF6A1A, (int) (80 + 120 * fl)));
        }
        // a few flapping bats
        for (int b = 0; b < 4; b++) {
            float p = (t * 0.05f + b * 0.27f) % 1f;
            // Each bat's phase maps to -20..w+20, so bats cross fully off both edges. The 0.27
            // offset spreads the four bats apart.
            int bx = (int) (p * (w + 40)) - 20;
            int by = (int) (h * (0.15f + 0.1f * b) + Math.sin(t * 2f + b) * 8);
            int flap = Math.sin(t * 14f + b) > 0 ? 2 : -1;
            int c = 0xD0101014;
            g.method_25294(bx - 1, by, bx + 2, by + 2, c);
            g.method_25294(bx - 5, by - flap, bx - 1, by + 1, c);
            g.method_25294(bx + 2, by - flap, bx + 6, by + 1, c);
        }
    }

    // ---------- Spring: drifting sakura petals ----------

    private static void sakura(class_332 g, int w, int h, float t) {
        int n = 70;
        for (int i = 0; i < n; i++) {
            // The horizontal drift wraps over w+10 shifted by 5, hiding petals at the edges.
            float x = (rnd(i, 7f) * w + t * (8f + rnd(i, 8f) * 12f) + (float) Math.sin(t + i) * 16f) % (w + 10) - 5;
            float y = ((rnd(i, 9f) + t * (0.02f + rnd(i, 10f) * 0.02f)) % 1f) * h;
            int c = (i % 3 == 0) ? 0xFFFFD1E6 : 0xFFFF9EC9;
            int a = (int) (110 + 100 * rnd(i, 11f));
            boolean turn = Math.sin(t * 3f + i) > 0;
            g.method_25294((int) x, (int) y, (int) x + (turn ? 3 : 2), (int) y + (turn ? 2 : 3), R.withAlpha(c, a));
        }
    }

    // ---------- Summer: golden fireflies ----------

    private static void fireflies(class_332 g, int w, int h, float t) {
        int n = 45;
        for (int i = 0; i < n; i++) {
            float x = rnd(i, 12f) * w + (float) Math.sin(t * 0.4f + i * 1.3f) * 30f;
            float y = h * (0.35f + 0.6f * rnd(i, 13f)) + (float) Math.cos(t * 0.5f + i) * 20f;
            float glow = Math.max(0, (float) Math.sin(t * 1.3f + i * 2.1f));
            // Near-zero glow is skipped; at 0.05 the halo alpha would be only 2.
            if (glow < 0.05f) continue;
            R.roundRect(g, (int) x - 2, (int) y - 2, 5, 5, 2, R.withAlpha(0xD8FF6A, (int) (50 * glow)));
            g.method_25294((int) x, (int) y, (int) x + 1, (int) y + 1, R.withAlpha(0xF4FFB0, (int) (230 * glow)));
        }
    }
}
