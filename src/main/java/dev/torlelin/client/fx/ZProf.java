package dev.torlelin.client.fx;

import java.util.Arrays;

/**
 * Per-section frame profiler. Measures time per section with System.nanoTime,
 * accumulated over 1-second windows, averaged per frame and ranked in an
 * overlay shown when the profiler overlay setting is on.
 */
public final class ZProf {
    private ZProf() {}

    // === Sections (index = slot in acc[]/calls[]) =================================

    public static final String[] NAMES = {
            "HUD modules",
            "Motion blur",
            "Color grade",
            "Waypoints",
            "Crosshair",
            "Tab list box",
            "3D effects",
            "Player extras (tags/badges/cape)",
            "Cosmetics (wings/hat/pet)",
            "Halo",
            "Emote poses",
            "Tick: effects",
            "Tick: sync/Discord/stats",
            "Tick: audio/ping",
            "Menus",
            "Frosted glass",
    };
    public static final int HUD = 0;
    public static final int BLUR = 1;
    public static final int GRADE = 2;
    public static final int WAYPOINTS = 3;
    public static final int CROSSHAIR = 4;
    public static final int TABBOX = 5;
    public static final int WORLDFX = 6;
    public static final int PLAYER = 7;
    public static final int COSMETICS = 8;
    public static final int HALO = 9;
    public static final int EMOTES = 10;
    public static final int TICK_FX = 11;
    public static final int TICK_NET = 12;
    public static final int TICK_AUDIO = 13;
    public static final int MENUS = 14;
    public static final int GLASS = 15;

    // === Accumulation + shown (1-second averages) =================================

    private static final long[] acc = new long[NAMES.length];
    private static final int[] calls = new int[NAMES.length];
    private static final double[] shownMs = new double[NAMES.length];
    private static final int[] shownCalls = new int[NAMES.length];
    private static long windowStart = System.nanoTime();
    private static int frames, shownFrames;
    private static long lastFrameMark;
    private static double shownFrameMs;

    /** Start a timing block. Always measures; only the overlay display is
     *  gated by profilerOverlay. */
    public static long begin() {
        // Callers pay for timing even while the overlay is hidden.
        return System.nanoTime();
    }

    /** End a block started with {@link #begin}: charge its time to the section. */
    public static void end(int section, long start) {
        // An index outside 0..15 throws ArrayIndexOutOfBoundsException.
        acc[section] += System.nanoTime() - start;
        calls[section]++;
    }

    /** One frame elapsed. Rolls the 1-second window every second. */
    public static void frame() {
        // Windows roll over only here, so the shown numbers freeze if frame() stops being called.
        long now = System.nanoTime();
        frames++;
        lastFrameMark = now;
        if (now - windowStart >= 1_000_000_000L) {
            double secs = (now - windowStart) / 1.0e9;
            for (int i = 0; i < NAMES.length; i++) {
                // Average cost per frame; for example, 120 ms over 60 frames gives 2.0 ms.
                shownMs[i] = frames == 0 ? 0 : (acc[i] / 1.0e6) / frames;
                // Normalized by the actual window length; for example, 130 calls in 1.3 s gives
                // 100 per second.
                shownCalls[i] = (int) Math.round(calls[i] / secs);
                acc[i] = 0;
                calls[i] = 0;
            }
            shownFrames = frames;
            shownFrameMs = frames == 0 ? 0 : (secs * 1000.0) / frames;
            frames = 0;
            windowStart = now;
        }
    }

    /** Last completed window's total per-frame cost (ms). */
    public static double totalMs() {
        double t = 0;
        for (double v : shownMs) t += v;
        return t;
    }

    public static double ms(int section) {
        return shownMs[section];
    }

    // === The overlay ==============================================================

    /** Draws the profiler panel on the left side when the setting is on.
     *  Ranks by cost; the header shows Torlelin's share of frame time and FPS. */
    public static void draw(net.minecraft.class_332 g, net.minecraft.class_327 font) {
        if (!dev.torlelin.client.config.ZConfig.get().profilerOverlay) return;

        // Rank sections by last-window cost; print only sections that ran.
        Integer[] order = new Integer[NAMES.length];
        for (int i = 0; i < order.length; i++) order[i] = i;
        // Highest cost first.
        Arrays.sort(order, (a, b) -> Double.compare(shownMs[b], shownMs[a]));
        int rows = 0;
        for (int i : order) {
            // The filter must match the one in the draw loop, or the panel height will not fit the
            // rows drawn.
            if (shownMs[i] >= 0.005 || shownCalls[i] > 0) rows++;
        }
        rows = Math.min(rows, 10);

        int w = 210, h = 26 + rows * 10, x = 4, y = g.method_51443() / 2 - h / 2;
        g.method_71048(); // draw above earlier elements
        g.method_25294(x, y, x + w, y + h, 0xD00A0A0E);
        g.method_25294(x, y, x + 2, y + h, dev.torlelin.client.render.R.accent());

        double total = totalMs();
        // For example, 1.2 ms of a 16.7 ms frame is about 7.2%.
        double share = shownFrameMs <= 0 ? 0 : (total / shownFrameMs) * 100.0;
        String head = String.format(java.util.Locale.ROOT, "Torlelin: %.2f ms/frame (%.1f%% of %.1f ms)",
                total, share, shownFrameMs);
        // The header is red above 2 ms, yellow above 0.7 ms, and green otherwise.
        g.method_51433(font, head, x + 6, y + 4, total > 2.0 ? 0xFFFF6B6B : total > 0.7 ? 0xFFFFD45C : 0xFF5CFF8F, false);
        g.method_51433(font, net.minecraft.class_310.method_1551().method_47599() + " FPS, "
                + shownFrames + " frames in the last second", x + 6, y + 14, 0xFF8A8A99, false);

        int ry = y + 26;
        int shown = 0;
        for (int i : order) {
            if (shown >= rows) break;
            if (shownMs[i] < 0.005 && shownCalls[i] == 0) continue;
            shown++;
            String v = String.format(java.util.Locale.ROOT, "%.3f ms", shownMs[i]);
            // The name is shortened so it fits beside the right-aligned value.
            g.method_51433(font, dev.torlelin.client.hud.ZHud.ellipsize(font, NAMES[i], w - 18 - font.method_1727(v)),
                    x + 6, ry, 0xFFE6E6EE, false);
            g.method_51433(font, v, x + w - 6 - font.method_1727(v), ry,
                    shownMs[i] > 0.5 ? 0xFFFF6B6B : shownMs[i] > 0.15 ? 0xFFFFD45C : 0xFF8A8A99, false);
            ry += 10;
        }
    }
}
