package dev.torlelin.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import dev.torlelin.client.render.R;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_10799;
import net.minecraft.class_12137;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Animated backgrounds, each a distinct vista, all driven by a continuous time
 * value and matched to the active accent hue so they always belong to the theme.
 *
 * Call into {@link #draw} like the other screen helpers, then leave content on top.
 * Everything is gradient rects plus stretched radial textures for glows and discs.
 */
public final class MenuBackgrounds {
    private MenuBackgrounds() {}

    /**
     * Indices are the ids passed to draw; 0 and 9 have no case there and draw nothing, so the
     * caller paints those.
     */
    public static final String[] NAMES = {
            "Torlelin waves",   // 0 the brand
            "Aurora",           // 1 northern lights over a dark sky
            "Starfield",        // 2 forward warp through space
            "Synthwave grid",   // 3 retro horizon with a sun
            "Bokeh",            // 4 soft drifting lights
            "Nebula",           // 5 cosmic clouds with stars
            "Digital rain",     // 6 falling code
            "Liquid glass",     // 7 moving frosted panes
            "Fireflies",        // 8 night meadow
            "Plain dark",       // 9
    };

    // ---------------- helpers ----------------

    /** Cheap deterministic hash so particles are stable, not universally random. */
    private static float rnd(int i, float salt) {
        // Fractional part of a large scaled sine, in 0..1. The same (i, salt) gives the same value
        // every frame, and different salts give separate attributes per particle.
        double v = Math.sin(i * 12.9898 + salt * 78.233) * 43758.5453;
        return (float) (v - Math.floor(v));
    }

    private static final class_2960 GLOW = class_2960.method_60655("torlelin", "generated/bg_glow");
    private static final class_2960 DISC = class_2960.method_60655("torlelin", "generated/bg_disc");
    /**
     * Once creation fails, texturesFailed keeps it from being retried every frame and the rect
     * fallbacks are used.
     */
    private static boolean texturesReady;
    private static boolean texturesFailed;

    /** Linear sampling so the blobs stay smooth when stretched, not blocky. */
    private static final class SmoothTexture extends class_1043 {
        SmoothTexture(String name, class_1011 img) {
            super(() -> name, img);
        }

        @Override
        public class_12137 method_75484() {
            // Bilinear so the radial texture scales smoothly instead of blocking.
            try {
                // Any failure reaching the sampler cache falls back to the default sampler rather
                // than breaking the draw.
                return RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
            } catch (Throwable t) {
                return super.method_75484();
            }
        }
    }

    /** Registers radial alpha textures once. Returns false if they could not be created. */
    private static boolean textures() {
        if (texturesReady) return true;
        if (texturesFailed) return false;
        try {
            class_1011 glow = new class_1011(64, 64, false);
            class_1011 disc = new class_1011(64, 64, false);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    // Pixel centres map to -1..1, so d is 0 in the middle and 1 at the inscribed
                    // circle; x=0 gives dx=-0.984.
                    float dx = (x + 0.5f - 32f) / 32f;
                    float dy = (y + 0.5f - 32f) / 32f;
                    float d = (float) Math.sqrt(dx * dx + dy * dy);

                    // Soft glow: smooth falloff, full white at center.
                    float g = Math.max(0f, 1f - d);
                    // Smoothstep, 3g² - 2g³: flat at centre and edge, and 0.5 stays 0.5.
                    g = g * g * (3f - 2f * g);
                    // Shape lives only in alpha and RGB is white, so the color passed when drawing
                    // tints it.
                    glow.method_61941(x, y, ((int) (g * 255f)) << 24 | 0xFFFFFF);

                    // Crisp disc with a gentle anti-aliased edge and a faint ring.
                    float edge = Math.max(0f, Math.min(1f, (1f - d) / 0.12f));
                    // Ring adds up to 0.35 at d=0.9, tapering to 0 at 0.8 and 1.0; at d=0.9 alpha
                    // is 0.83 × 0.9, about 0.75.
                    float ring = d > 0.8f && d < 1.0f ? 0.35f * (1f - Math.abs(d - 0.9f) / 0.1f) : 0f;
                    float a = edge * (0.55f + ring);
                    disc.method_61941(x, y, ((int) (Math.min(1f, a) * 255f)) << 24 | 0xFFFFFF);
                }
            }
            class_1060 tm = class_310.method_1551().method_1531();
            tm.method_4616(GLOW, new SmoothTexture("Torlelin background glow", glow));
            tm.method_4616(DISC, new SmoothTexture("Torlelin background disc", disc));
            texturesReady = true;
        } catch (Throwable t) {
            texturesFailed = true;
        }
        return texturesReady;
    }

    /** A soft radial glow centered at (cx,cy) with the given radius. */
    private static void glow(class_332 g, float cx, float cy, float r, int color) {
        // The 64×64 texture is stretched to a square of twice the radius, at least 2 px.
        int s = Math.max(2, (int) (r * 2));
        // Without textures the glow becomes a rounded rect half the diameter, at a third of the
        // alpha.
        if (textures()) {
            // The blurry blob: one texture stretched to the requested size, so any radius
            // looks smooth instead of blocky.
            g.method_25293(class_10799.field_56883, GLOW,
                    (int) (cx - r), (int) (cy - r), 0f, 0f, s, s, 64, 64, 64, 64, color);
        } else {
            // Fallback: a lower-opacity rounded mass (no blur), still only low-opacity.
            R.roundRect(g, (int) (cx - r / 2f), (int) (cy - r / 2f), (int) r, (int) r,
                    (int) (r / 2f), R.withAlpha(color, (color >>> 24 & 0xFF) / 3));
        }
    }

    /** A crisp, even-edged circle. */
    private static void disc(class_332 g, float cx, float cy, float r, int color) {
        int s = Math.max(2, (int) (r * 2));
        if (textures()) {
            g.method_25293(class_10799.field_56883, DISC,
                    (int) (cx - r), (int) (cy - r), 0f, 0f, s, s, 64, 64, 64, 64, color);
        } else {
            R.roundRect(g, (int) (cx - r), (int) (cy - r), s, s, (int) r, color);
        }
    }

    /** Base color from the accent hue: the accent if chromatic, a fixed violet if grayscale. */
    private static int base(int accent) {
        float[] hsv = R.rgbToHsv(accent);
        // Saturation below 0.25 counts as grayscale; the backgrounds shift hues, which needs a
        // real hue to rotate.
        if (hsv[1] < 0.25f) return 0xFF9B5CFF; // grayscale theme: violet base
        return (accent & 0x00FFFFFF) | 0xFF000000;
    }

    private static int shift(int color, float hue, float sat, float val) {
        float[] hsv = R.rgbToHsv(color);
        // Hue offset wraps into 0..1 even when negative: 0.1 - 0.3 gives -0.2, then 0.8.
        // Saturation and value are replaced, not kept.
        return R.hsvToRgb(((hsv[0] + hue) % 1f + 1f) % 1f, sat, val) | 0xFF000000;
    }

    /** Draw background {@code id} animated at absolute time t (seconds). */
    public static void draw(class_332 g, int id, int w, int h, float t, int accent) {
        int a = base(accent);
        switch (id) {
            case 1 -> aurora(g, w, h, t, a);
            case 2 -> starfield(g, w, h, t, a);
            case 3 -> grid(g, w, h, t, a);
            case 4 -> bokeh(g, w, h, t, a);
            case 5 -> nebula(g, w, h, t, a);
            case 6 -> rain(g, w, h, t, a);
            case 7 -> glass(g, w, h, t, a);
            case 8 -> fireflies(g, w, h, t, a);
            // Ids 0, 9 and anything out of range fall through here without drawing.
            default -> {}
        }
    }

    // 1. AURORA: layered curtains of light over a night sky.
    private static void aurora(class_332 g, int w, int h, float t, int accent) {
        g.method_25296(0, 0, w, h, 0xFF02030A, 0xFF050812);
        int green = R.hsvToRgb(0.38f, 0.8f, 1f) | 0xFF000000;
        int second = shift(accent, 0.0f, 0.6f, 1f);
        stars(g, w, h, t * 0.2f, 70);

        // Curtains: vertical gradient bands whose top edge sways with sin(x, t).
        int cols = Math.max(32, w / 4);
        // At least 32 columns, otherwise about 4 px each.
        for (int i = 0; i < cols; i++) {
            float fx = (float) i / cols;
            for (int band = 0; band < 2; band++) {
                // Band 0 rests at 16% of height and band 1 at 30%, swaying ±7% with a ±1.5%
                // ripple.
                float y0 = h * (0.16f + band * 0.14f)
                        + (float) Math.sin(fx * 5.0 + t * (0.25f + band * 0.15f) + band) * h * 0.07f
                        + (float) Math.sin(fx * 13.0 - t * 0.5f) * h * 0.015f;
                // Curtain length runs from 12% to 32% of height.
                float len = h * (0.22f + 0.10f * (float) Math.sin(fx * 8.0 + t * 0.4f + band * 2));
                int col = band == 0 ? green : second;
                int al = (int) (34 + 26 * Math.sin(fx * 7.0 + t * 0.7f + band));
                int x0 = (int) (fx * w);
                // One extra pixel overlaps the next column so integer rounding leaves no gaps.
                int x1 = (int) ((float) (i + 1) / cols * w) + 1;
                // Top quarter fades in, the remaining three quarters fade out.
                g.method_25296(x0, (int) y0, x1, (int) (y0 + len * 0.25f), R.withAlpha(col, 0), R.withAlpha(col, al));
                g.method_25296(x0, (int) (y0 + len * 0.25f), x1, (int) (y0 + len), R.withAlpha(col, al), R.withAlpha(col, 0));
            }
        }
        // Horizon glow
        glow(g, w * 0.5f, h * 1.05f, w * 0.6f, R.withAlpha(green, 34));
        // Dark, gently undulating horizon silhouette so it reads as a landscape, not a seam.
        for (int x = 0; x < w; x += 2) {
            // Horizon sits near 86% of height within about ±4.5%, filled in 2 px columns down to
            // the bottom.
            int hy = (int) (h * 0.86f + Math.sin(x * 0.012) * h * 0.03f + Math.sin(x * 0.031 + 1) * h * 0.015f);
            g.method_25294(x, hy, x + 2, h, 0xFF010204);
        }
    }

    private static void stars(class_332 g, int w, int h, float t, int n) {
        for (int i = 0; i < n; i++) {
            float x = rnd(i, 4f) * w;
            // Stars stay in the top 75% of the height given; callers pass a smaller height to keep
            // them above a horizon.
            float y = rnd(i, 5f) * h * 0.75f;
            float tw = 0.55f + 0.45f * (float) Math.sin(t * 2.2f + i * 1.7f);
            // Base alpha 60..200, scaled by a twinkle between 0.1 and 1.
            int al = (int) ((60 + 140 * rnd(i, 6f)) * tw);
            g.method_25294((int) x, (int) y, (int) x + 1, (int) y + 1, R.withAlpha(0xFFFFFF, al));
        }
    }

    // 2. STARFIELD: stars rushing outward from a vanishing point.
    private static void starfield(class_332 g, int w, int h, float t, int accent) {
        g.method_25296(0, 0, w, h, 0xFF010103, 0xFF04030A);
        float cx = w / 2f, cy = h / 2f;
        glow(g, cx, cy, Math.min(w, h) * 0.35f, R.withAlpha(accent, 28));
        int n = 320;
        // 0.55 of the diagonal exceeds the centre-to-corner distance, so stars leave the screen
        // before wrapping; 1920×1080 gives about 1212 against 1101.
        float maxD = (float) Math.hypot(w, h) * 0.55f;
        for (int i = 0; i < n; i++) {
            float ang = rnd(i, 1f) * 6.2832f;
            float speed = 0.05f + rnd(i, 2f) * 0.10f;
            // Speed 0.05..0.15 cycles per second, so a star takes 6.7 to 20 s to cross before
            // wrapping back to the centre.
            float d = (rnd(i, 3f) + t * speed) % 1f;          // 0 center -> 1 edge
            float dist = d * d * maxD;                         // accelerate outward
            float x = cx + (float) Math.cos(ang) * dist;
            float y = cy + (float) Math.sin(ang) * dist;
            // Fades in over the first 62.5% of the trip.
            int al = (int) (255 * Math.min(1f, d * 1.6f));
            int col = (i % 7 == 0) ? R.withAlpha(R.lerpColor(accent, 0xFFFFFFFF, 0.4f), al) : R.withAlpha(0xFFFFFF, al);
            int len = (int) (d * d * 6); // streak
            float ux = (float) Math.cos(ang), uy = (float) Math.sin(ang);
            for (int k = len; k >= 0; k--) {
                int px = (int) (x - ux * k), py = (int) (y - uy * k);
                // Tail alpha falls with distance behind the head and is at most half; with len 4,
                // k=1 gets al×3/5/2.
                g.method_25294(px, py, px + 1, py + 1, k == 0 ? col : R.withAlpha(col, al * (len - k) / (len + 1) / 2));
            }
            if (d > 0.75f) g.method_25294((int) x, (int) y, (int) x + 2, (int) y + 2, col);
        }
    }

    // 3. SYNTHWAVE GRID: sun over the horizon, scrolling floor grid.
    private static void grid(class_332 g, int w, int h, float t, int accent) {
        int horizon = (int) (h * 0.55f);
        int sun = shift(accent, 0.90f, 0.6f, 1f);
        // Sky: dark top fading to a dimmed sun tone at the horizon.
        g.method_25296(0, 0, w, horizon, 0xFF05020C, R.withAlpha(R.lerpColor(sun, 0xFF000000, 0.75f), 0xFF));
        stars(g, w, horizon, t, 60);
        // Sun with horizontal scanlines.
        glow(g, w / 2f, horizon - h / 10f, h / 2.6f, R.withAlpha(sun, 64));
        int r = h / 5;
        // sy + r/2 equals horizon, so the sun's cut-off bottom sits on the horizon.
        int sx = w / 2, sy = horizon - r / 2;
        for (int y = -r; y < r / 2; y++) {
            int half = (int) Math.sqrt(Math.max(0, r * r - y * y));
            // Below centre, rows come in 3 px groups that alternate: y 1-2 off, 3-5 on, 6-8 off.
            if (y > 0 && (y / 3) % 2 == 0) continue; // scanline gaps in lower half
            // Color runs from yellow at the top row to the sun tone at the horizon.
            g.method_25294(sx - half, sy + y, sx + half, sy + y + 1, R.withAlpha(R.lerpColor(0xFFFFE07A, sun, (float) (y + r) / (1.5f * r)), 0xD0));
        }
        // Floor
        g.method_25296(0, horizon, w, h, R.withAlpha(accent, 56), 0xFF020203);
        // Verticals converge to the vanishing center; horizontals scale toward the horizon.
        for (int i = -12; i <= 12; i++) {
            // 25 lines spaced w/10 apart at the bottom edge; the outer ones start off screen.
            float bx = w / 2f + i * w / 10f;
            // Draw as short tilted segments
            int steps = 24;
            for (int s = 0; s < steps; s++) {
                float f0 = (float) s / steps, f1 = (float) (s + 1) / steps;
                // Each line is 24 one-pixel steps from the centre out to bx, brightening from
                // alpha 40 toward 180.
                int x0 = (int) (w / 2f + (bx - w / 2f) * f0), y0 = horizon + (int) ((h - horizon) * f0);
                int y1 = horizon + (int) ((h - horizon) * f1);
                g.method_25294(x0, y0, x0 + 1, y1, R.withAlpha(accent, (int) (40 + 140 * f0)));
            }
        }
        for (int k = 0; k < 14; k++) {
            // Lines scroll and wrap; squaring f packs them near the horizon.
            float f = ((float) k / 14f + t * 0.08f) % 1f;
            float p = f * f; // perspective
            int y = horizon + (int) ((h - horizon) * p);
            g.method_25294(0, y, w, y + 1, R.withAlpha(accent, (int) (30 + 170 * p)));
        }
        g.method_25294(0, horizon, w, horizon + 1, R.withAlpha(R.lerpColor(accent, 0xFFFFFFFF, 0.5f), 0xC0));
    }

    // 4. BOKEH: large soft lights drifting sideways.
    private static void bokeh(class_332 g, int w, int h, float t, int accent) {
        g.method_25296(0, 0, w, h, 0xFF040308, 0xFF08060E);
        glow(g, w * 0.3f, h * 0.4f, w * 0.45f, R.withAlpha(accent, 24));
        glow(g, w * 0.75f, h * 0.65f, w * 0.4f, R.withAlpha(shift(accent, 0.12f, 0.6f, 1f), 20));
        for (int i = 0; i < 34; i++) {
            float drift = (rnd(i, 6f) - 0.5f) * 14f;
            // Double modulo keeps x in -40..w+40 even when drift is negative, so lights wrap in
            // from either side.
            float x = ((rnd(i, 1f) * (w + 80) + t * drift + (float) Math.sin(t * 0.2f + i) * 24) % (w + 80) + (w + 80)) % (w + 80) - 40f;
            float y = rnd(i, 2f) * h + (float) Math.cos(t * 0.22f + i * 1.3f) * 18;
            float r = 10f + rnd(i, 3f) * 34f;
            int col = (i % 3 == 0) ? accent : shift(accent, (rnd(i, 4f) - 0.3f) * 0.3f, 0.55f, 1f);
            int al = (int) (26 + 34 * (0.5 + 0.5 * Math.sin(t * 0.6f + i)));
            disc(g, x, y, r, R.withAlpha(col, al));
        }
    }

    // 5. NEBULA: colored clouds with a star layer.
    private static void nebula(class_332 g, int w, int h, float t, int accent) {
        g.method_25296(0, 0, w, h, 0xFF020108, 0xFF06030C);
        int c2 = shift(accent, 0.55f, 0.6f, 0.95f);
        int c3 = shift(accent, 0.85f, 0.7f, 1f);
        for (int i = 0; i < 12; i++) {
            float x = w * (0.1f + 0.8f * rnd(i, 1f)) + (float) Math.sin(t * 0.06f + i) * w * 0.05f;
            float y = h * (0.1f + 0.8f * rnd(i, 2f)) + (float) Math.cos(t * 0.05f + i) * h * 0.05f;
            float r = Math.min(w, h) * (0.25f + 0.30f * rnd(i, 3f));
            int col = (i % 3 == 0) ? accent : (i % 3 == 1) ? c2 : c3;
            glow(g, x, y, r, R.withAlpha(col, 38));
        }
        stars(g, w, h, t * 0.3f, 140);
        // Sparse bright cores
        for (int i = 0; i < 6; i++) {
            float x = rnd(i, 8f) * w, y = rnd(i, 9f) * h * 0.8f;
            float tw = 0.6f + 0.4f * (float) Math.sin(t * 1.5f + i);
            glow(g, x, y, 6, R.withAlpha(0xFFFFFF, (int) (120 * tw)));
            g.method_25294((int) x, (int) y, (int) x + 1, (int) y + 1, 0xFFFFFFFF);
        }
    }

    // 6. DIGITAL RAIN: columns of glyph blocks falling.
    private static void rain(class_332 g, int w, int h, float t, int accent) {
        g.method_25294(0, 0, w, h, 0xFF010302);
        int colW = 8;
        int n = w / colW + 1;
        for (int i = 0; i < n; i++) {
            float speed = 30f + rnd(i, 1f) * 70f;
            // Head cycles over h+120 px, from -60 to h+60, so trails enter and leave off screen.
            float head = (rnd(i, 2f) * h * 2 + t * speed) % (h + 120) - 60;
            int len = 40 + (int) (rnd(i, 3f) * 80);
            // 4 px blocks every 6 px, leaving 2 px gaps.
            for (int k = 0; k < len; k += 6) {
                int y = (int) head - k;
                if (y < 0 || y > h) continue;
                float f = 1f - (float) k / len;
                int col = k == 0 ? R.withAlpha(0xFFFFFF, 0xD0) : R.withAlpha(accent, (int) (170 * f * f));
                g.method_25294(i * colW + 2, y, i * colW + colW - 3, y + 4, col);
            }
        }
        // Dark vignette so it isn't a busy wall.
        g.method_25296(0, 0, w, h / 5, 0xC0000000, 0x00000000);
    }

    // 7. LIQUID GLASS: broad soft panes over a calm theme wash.
    private static void glass(class_332 g, int w, int h, float t, int accent) {
        g.method_25296(0, 0, w, h, 0xFF06050C, 0xFF0B0914);
        int c2 = shift(accent, 0.12f, 0.6f, 1f);
        int c3 = shift(accent, 0.55f, 0.55f, 1f);
        int c4 = shift(accent, 0.9f, 0.6f, 1f);
        int[] cols = {accent, c2, c3, c4, accent, c3};
        for (int i = 0; i < cols.length; i++) {
            float x = w * (0.15f + 0.70f * rnd(i, 1f)) + (float) Math.sin(t * 0.18f + i * 2) * w * 0.18f;
            float y = h * (0.15f + 0.70f * rnd(i, 2f)) + (float) Math.cos(t * 0.15f + i) * h * 0.18f;
            float r = Math.min(w, h) * (0.35f + 0.15f * rnd(i, 3f));
            glow(g, x, y, r, R.withAlpha(cols[i], 85));
        }
        // Frosted panes
        int[][] panes = {{8, 14, 30, 34}, {44, 8, 26, 40}, {62, 50, 30, 36}, {14, 56, 34, 32}};
        // Each pane is x, y, width, height as percent of the screen.
        for (int i = 0; i < panes.length; i++) {
            int x = (int) (w * panes[i][0] / 100f + Math.sin(t * 0.12f + i * 1.7f) * 8);
            int y = (int) (h * panes[i][1] / 100f + Math.cos(t * 0.10f + i) * 8);
            int pw = w * panes[i][2] / 100, ph = h * panes[i][3] / 100;
            int rad = Math.max(8, Math.min(pw, ph) / 8);
            R.roundRect(g, x, y, pw, ph, rad, 0x14FFFFFF);
            R.roundRect(g, x + 1, y + 1, pw - 2, ph - 2, rad - 1, 0x0CFFFFFF);
            // Glass sheen: vertical light gradient band across the pane
            g.method_25296(x + rad, y + 1, x + pw - rad, y + ph / 3, 0x16FFFFFF, 0x00FFFFFF);
            // Edge highlights top and left, soft shadow bottom
            g.method_25294(x + rad, y, x + pw - rad, y + 1, 0x70FFFFFF);
            g.method_25296(x, y + rad, x + 1, y + ph - rad, 0x50FFFFFF, 0x08FFFFFF);
            g.method_25296(x + rad, y + ph - 6, x + pw - rad, y + ph - 1, 0x00000000, 0x22000000);
        }
    }

    // 8. FIREFLIES: sparse lights over a dark meadow.
    private static void fireflies(class_332 g, int w, int h, float t, int accent) {
        g.method_25296(0, 0, w, h, 0xFF020407, 0xFF04080A);
        int grass = R.lerpColor(accent, 0xFF0A3010, 0.7f);
        g.method_25296(0, h / 2, w, h, 0x00000000, R.withAlpha(grass, 96));
        stars(g, w, h / 2, t * 0.3f, 50);
        int col = R.lerpColor(0xFFFFF27A, accent, 0.2f);
        for (int i = 0; i < 90; i++) {
            float x = rnd(i, 1f) * w + (float) Math.sin(t * 0.35f + i * 1.7f) * 28;
            float y = h * (0.30f + 0.65f * rnd(i, 2f)) + (float) Math.cos(t * 0.28f + i) * 16;
            // Pulse: each firefly has its own phase and rate.
            float glow = Math.max(0f, (float) Math.sin(t * (0.7f + rnd(i, 3f)) + i * 3f));
            // Only the positive half of the sine lights up, so each firefly is dark about half the
            // time; near-zero ones are skipped.
            if (glow < 0.04f) continue;
            glow(g, x, y, 7 + 5 * glow, R.withAlpha(col, (int) (110 * glow)));
            g.method_25294((int) x, (int) y, (int) x + 1, (int) y + 1, R.withAlpha(0xFFFFFFE0, (int) (255 * glow)));
        }
        // Blades of grass silhouette along the bottom.
        for (int x = 0; x < w; x += 2) {
            // Keyed on x so blade heights stay fixed, 6 to 16 px, with ±1.5 px sway.
            int gh = (int) (6f + 10f * rnd(x, 7f) + Math.sin(t * 0.8f + x * 0.1f) * 1.5);
            g.method_25294(x, h - gh, x + 1, h, 0xFF010302);
        }
    }
}
