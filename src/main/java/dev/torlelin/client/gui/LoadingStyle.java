package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Custom loading overlay: the Torlelin wave mark with a sweeping orbit, a smoothed
 * percentage bar and a rotating tip.
 */
public final class LoadingStyle {
    private LoadingStyle() {}

    public static boolean enabled() {
        return ZConfig.get().customMenus;
    }

    private static final String[] TIPS = {
            "Right Shift opens the Torlelin menu",
            "Press G for the emote wheel",
            "Max FPS preset: Torlelin > Performance",
            "Edit your HUD from the Game Menu or Mod Menu",
            "Pick textures per item in Torlelin > Packs",
    };

    // Smoothed progress so percentages glide instead of jumping.
    private static float shown = 0f;

    /** Draws the loading overlay. progress is 0..1, or negative when unknown. */
    public static void draw(class_332 g, int w, int h, class_2561 status, float progress) {
        class_327 font = class_310.method_1551().field_1772;
        int accent = R.accent();
        int cx = w / 2;
        int cy = h / 2;

        // The Torlelin wave mark and a gently sweeping orbit.
        MenuStyle.logo(g, w, cy - 70, 1f, true);
        // Seconds scaled by 1.6; one unit of t is a full turn, so the orbit spins 1.6 times per
        // second.
        float t = System.nanoTime() / 1_000_000_000f * 1.6f;
        int dots = 10;
        for (int i = 0; i < dots; i++) {
            // Each trailing dot lags 0.42 rad, so the ten dots span about 3.8 rad, just over half
            // a circle.
            double a = t * Math.PI * 2 - i * 0.42;
            int x = cx + (int) Math.round(Math.cos(a) * 11);
            int y = cy + (int) Math.round(Math.sin(a) * 11);
            // Brightness falls from 1 on the lead dot to 0.1 on the last; only the first three use
            // the accent, the rest are white.
            float f = 1f - (float) i / dots;
            int s = i == 0 ? 3 : 2;
            if (i == 0) R.glow(g, x - 2, y - 2, 4, 4, 2, R.withAlpha(accent, 120), 3);
            g.method_25294(x - s / 2, y - s / 2, x - s / 2 + s, y - s / 2 + s,
                    R.fade(i < 3 ? accent | 0xFF000000 : -1, f));
        }

        // Status text.
        String s = status == null ? "" : status.getString();
        g.method_25300(font, s, cx, cy + 22, 0xFFE6E6F0);

        // Progress: smooth percentage bar when known.
        if (progress >= 0f) {
            // The target is clamped to 0..1, and the step passed is a fixed 1/60 rather than the
            // measured frame time.
            shown = R.approach(shown, Math.max(0, Math.min(1f, progress)), 6f, 1f / 60f);
            int bw = 180;
            int bx = cx - bw / 2;
            int by = cy + 36;
            R.roundRect(g, bx, by, bw, 4, 2, 0xFF15151C);
            int fw = Math.round(bw * shown);
            // Fills narrower than three pixels are skipped, leaving only the track.
            if (fw > 2) {
                R.glow(g, bx, by, fw, 4, 2, R.withAlpha(accent, 90), 3);
                R.roundRect(g, bx, by, fw, 4, 2, accent | 0xFF000000);
            }
            String pct = Math.round(shown * 100f) + "%";
            g.method_25300(font, pct, cx, by + 8, 0xFF8A8A9A);
        } else {
            // Reset so the next known progress glides up from empty instead of from a stale value.
            shown = 0f;
        }

        // Rotating tip at the bottom, changing every four seconds.
        String tip = TIPS[(int) ((System.currentTimeMillis() / 4000L) % TIPS.length)];
        g.method_25300(font, tip, cx, h - 24, 0xFF6A6A7A);
    }
}
