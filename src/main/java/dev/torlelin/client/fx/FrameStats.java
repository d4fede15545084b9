/*
 * Keeps a ring buffer of the last 240 frame durations in milliseconds, filled by record, and draws
 * them as a bar graph. The graph has reference lines and a label built from summary. record can be
 * called several times per frame because calls close together merge into one sample. draw reads
 * the buffer from oldest to newest, ending just before head.
 */
package dev.torlelin.client.fx;

import dev.torlelin.client.render.R;

import java.util.Arrays;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Frame-time timeline. Records how long each frame took and draws a rolling bar graph
 * (1% lows, 60 and 30 FPS reference lines).
 */
public final class FrameStats {
    private FrameStats() {}

    private static final int SAMPLES = 240;
    private static final float[] MS = new float[SAMPLES];
    /**
     * Next slot to write; after the buffer wraps, it is also the oldest sample.
     */
    private static int head;
    private static long last;

    public static void record() {
        long now = System.nanoTime();
        // coalesce repeated record() calls within one frame into ONE sample
        if (last != 0 && now - last < 400_000L) return; // < 0.4ms since last sample: same frame, skip
        // The very first call only stores the timestamp, since there is no earlier time to measure
        // from.
        if (last != 0) {
            // Clamped so one long stall stores at most 250 ms.
            MS[head] = Math.min(250f, (now - last) / 1_000_000f);
            head = (head + 1) % SAMPLES;
        }
        last = now;
    }

    /** {avgMs, worst1PercentMs} over the buffer */
    public static float[] summary() {
        float sum = 0, worst = 0;
        int n = 0;
        // Unfilled zero slots are left out of the average but stay in the sorted copy. With 240
        // slots the index is 240 - 1 - 2 = 237, the third-highest sample.
        float[] sorted = MS.clone();
        Arrays.sort(sorted);
        for (float v : MS) if (v > 0) { sum += v; n++; }
        worst = sorted[Math.max(0, sorted.length - 1 - sorted.length / 100)];
        return new float[] {n == 0 ? 0 : sum / n, worst};
    }

    public static void draw(class_332 context, class_327 font, int x, int y, int w, int h) {
        R.roundRect(context, x, y, w, h, 5, 0xD0101016);
        int gx = x + 4, gy = y + 12, gw = w - 8, gh = h - 16;
        // target reference lines: 60fps (16.7ms) + 30fps (33.3ms)
        int l60 = gy + gh - Math.round(gh * 16.7f / 50f), l30 = gy + gh - Math.round(gh * 33.3f / 50f);
        // 50 ms maps to the full graph height. With gh 60, the 60 FPS line sits round(20.04) = 20
        // px above the bottom.
        context.method_25294(gx, l60, gx + gw, l60 + 1, 0x405CFF8F);
        context.method_25294(gx, l30, gx + gw, l30 + 1, 0x40FFC04D);

        // Shows the newest n samples, oldest at the left. With gw 100, it reads the 100 slots that
        // end just before head.
        int n = Math.min(gw, SAMPLES);
        for (int i = 0; i < n; i++) {
            float ms = MS[Math.floorMod(head - n + i, SAMPLES)];
            if (ms <= 0) continue;
            // Height is clamped to 1..gh, so any frame of 50 ms or more fills the graph.
            int bh = Math.max(1, Math.min(gh, Math.round(gh * ms / 50f)));
            int col = ms <= 16.7f ? 0xFF5CFF8F : ms <= 33.3f ? 0xFFFFC04D : 0xFFFF4D4D;
            int bx = gx + Math.round((float) (i * gw) / n);
            context.method_25294(bx, gy + gh - bh, bx + Math.max(1, gw / n), gy + gh, col);
        }

        float[] s = summary();
        String label = class_310.method_1551().method_47599() + " FPS  avg "
            + String.format("%.1f", s[0]) + " ms  1% " + String.format("%.0f", s[1]) + " ms";
        // The label is drawn at 75% scale inside a pushed matrix, so the scale does not affect
        // later drawing.
        context.method_51448().pushMatrix();
        context.method_51448().translate(x + 4, y + 3);
        context.method_51448().scale(0.75f, 0.75f);
        context.method_51433(font, label, 0, 0, R.TEXT, false);
        context.method_51448().popMatrix();
    }
}
