package dev.torlelin.client.render;

import dev.torlelin.client.config.ZConfig;
import net.minecraft.class_332;

/**
 * Shared palette, colour maths, motion curves and rounded-shape drawing for every screen and the
 * HUD. The palette starts as the first theme's; {@link Themes#apply()} rewrites it.
 */
public final class R {
    private R() {}

    public static int BG = Themes.ALL[0].bg();
    public static int PANEL = Themes.ALL[0].panel();
    public static int PANEL_2 = Themes.ALL[0].panel2();
    public static int STROKE = Themes.ALL[0].stroke();
    public static int TEXT = Themes.ALL[0].text();
    public static int SUBTEXT = Themes.ALL[0].sub();

    private static final long START = System.nanoTime();

    // ---- colour -------------------------------------------------------------

    /** The accent: the config's colour, opaque, or a slowly cycling hue while rainbow is on. */
    public static int accent() {
        ZConfig c = ZConfig.get();
        if (c.rainbowAccent) return 0xFF000000 | hsvToRgb((time() * 0.1f) % 1f, 0.65f, 1f);
        return c.accentColor | 0xFF000000;
    }

    /** Multiplies the colour's alpha by a (clamped to 0..1). */
    public static int fade(int argb, float a) {
        int alpha = Math.round((argb >>> 24) * clamp01(a));
        return (alpha << 24) | (argb & 0xFFFFFF);
    }

    /** The rgb part of the colour with the given alpha (0..255). */
    public static int withAlpha(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    /** Per-channel blend of two ARGB colours, t 0 gives a and 1 gives b. */
    public static int lerpColor(int a, int b, float t) {
        t = clamp01(t);
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }

    /** A readable text colour on bg: near-black on light backgrounds, white on dark ones. */
    public static int on(int bg) {
        float lum = (0.299f * ((bg >> 16) & 0xFF) + 0.587f * ((bg >> 8) & 0xFF) + 0.114f * (bg & 0xFF)) / 255f;
        return lum > 0.6f ? 0xFF101014 : 0xFFFFFFFF;
    }

    /** Hue, saturation and value in 0..1 to an rgb colour without alpha. */
    public static int hsvToRgb(float h, float s, float v) {
        h = ((h % 1f) + 1f) % 1f * 6f;
        int i = (int) h;
        float f = h - i, p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float r, g, b;
        switch (i) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /** The rgb part of a colour as {h, s, v}, each in 0..1. */
    public static float[] rgbToHsv(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255f, g = ((rgb >> 8) & 0xFF) / 255f, b = (rgb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b)), d = max - min;
        float h = 0;
        if (d > 0) {
            if (max == r) h = ((g - b) / d) % 6f;
            else if (max == g) h = (b - r) / d + 2f;
            else h = (r - g) / d + 4f;
            h = ((h / 6f) % 1f + 1f) % 1f;
        }
        return new float[]{h, max == 0 ? 0 : d / max, max};
    }

    // ---- motion -------------------------------------------------------------

    public static float clamp01(float v) {
        return v < 0 ? 0 : Math.min(v, 1);
    }

    /** Frame-rate independent easing of cur toward target: rate is how fast, dt the frame's seconds. */
    public static float approach(float cur, float target, float rate, float dt) {
        float next = cur + (target - cur) * (1f - (float) Math.exp(-rate * dt));
        return Math.abs(target - next) < 0.001f ? target : next;
    }

    public static float easeOutCubic(float t) {
        float u = 1f - clamp01(t);
        return 1f - u * u * u;
    }

    /** Ease out with a small overshoot before settling at 1. */
    public static float easeOutBack(float t) {
        float u = clamp01(t) - 1f, c = 1.70158f;
        return 1f + (c + 1f) * u * u * u + c * u * u;
    }

    /** Entrance progress of item i of n: items start one after another over the first half. */
    public static float stagger(float t, int i, int n) {
        float delay = n > 1 ? 0.5f * i / (n - 1) : 0f;
        return clamp01((t - delay) / 0.5f);
    }

    /** A highlight moving along 0..1 once per period seconds: 1 where it passes pos, 0 far off. */
    public static float sweep(float pos, float period) {
        float head = (time() % period) / period * 1.6f - 0.3f;
        float d = Math.abs(pos - head) / 0.3f;
        return d >= 1f ? 0f : (1f - d) * (1f - d);
    }

    /** Seconds since start-up; counted from the start so a float keeps its precision. */
    public static float time() {
        return (System.nanoTime() - START) / 1_000_000_000f;
    }

    /** UI animation speed factor from the config's animSpeed percentage. */
    public static float transitionSpeed() {
        return ZConfig.get().animSpeed / 100f;
    }

    /** Milliseconds as m:ss. */
    public static String formatTime(long ms) {
        long s = Math.max(0, ms) / 1000;
        return (s / 60) + ":" + (s % 60 < 10 ? "0" : "") + (s % 60);
    }

    // ---- drawing ------------------------------------------------------------

    /** How far row i (from the edge) of a corner with radius r is set in. */
    private static int inset(int r, int i) {
        float dy = r - i - 0.5f;
        return r - Math.round((float) Math.sqrt(Math.max(0, r * r - dy * dy)));
    }

    public static void roundRect(class_332 g, int x, int y, int w, int h, int r, int argb) {
        if (w <= 0 || h <= 0) return;
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        g.method_25294(x, y + r, x + w, y + h - r, argb);
        for (int i = 0; i < r; i++) {
            int in = inset(r, i);
            g.method_25294(x + in, y + i, x + w - in, y + i + 1, argb);
            g.method_25294(x + in, y + h - 1 - i, x + w - in, y + h - i, argb);
        }
    }

    /** Only the 1 px edge of a rounded rectangle. */
    private static void ring(class_332 g, int x, int y, int w, int h, int r, int argb) {
        if (w <= 0 || h <= 0) return;
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        g.method_25294(x + inset(r, 0), y, x + w - inset(r, 0), y + 1, argb);
        g.method_25294(x + inset(r, 0), y + h - 1, x + w - inset(r, 0), y + h, argb);
        for (int i = 1; i < r; i++) {
            int in = inset(r, i), span = Math.max(1, inset(r, i - 1) - in);
            for (int row : new int[]{y + i, y + h - 1 - i}) {
                g.method_25294(x + in, row, x + in + span, row + 1, argb);
                g.method_25294(x + w - in - span, row, x + w - in, row + 1, argb);
            }
        }
        g.method_25294(x, y + Math.max(r, 1), x + 1, y + h - Math.max(r, 1), argb);
        g.method_25294(x + w - 1, y + Math.max(r, 1), x + w, y + h - Math.max(r, 1), argb);
    }

    public static void roundRectOutlined(class_332 g, int x, int y, int w, int h, int r, int fill, int stroke) {
        roundRect(g, x + 1, y + 1, w - 2, h - 2, Math.max(0, r - 1), fill);
        ring(g, x, y, w, h, r, stroke);
    }

    public static void outline(class_332 g, int x, int y, int w, int h, int argb) {
        ring(g, x, y, w, h, 0, argb);
    }

    /** A soft halo of spread px around the rectangle, fading outwards. */
    public static void glow(class_332 g, int x, int y, int w, int h, int r, int argb, int spread) {
        for (int s = 1; s <= spread; s++) {
            ring(g, x - s, y - s, w + 2 * s, h + 2 * s, r + s, fade(argb, 0.5f * (1f - (s - 1f) / spread)));
        }
    }
}
