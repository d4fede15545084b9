package dev.torlelin.client.hud;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * How every HUD element is decorated. Elements read the current style instead of hardcoding a bg
 * or accent; {@link #use} selects the {@code HudPos} of the element about to render.
 */
public final class HudStyle {
    /**
     * Placeholder until the first use call. Every getter reads whatever was selected last, so an
     * element that skips use inherits the previous element's style.
     */
    private HudStyle() {}

    private static ZConfig.HudPos cur = new ZConfig.HudPos(true, 0f, 0f);

    /** Selects the style for the element about to render. */
    static void use(ZConfig.HudPos p) { cur = p; }

    public static ZConfig.HudPos current() { return cur; }

    public static int accent() {
        // A color of 0 means no override and falls back to R.accent(), so pure black cannot be
        // picked. Alpha is forced opaque so a 24-bit RGB value is always visible.
        return cur.color == 0 ? R.accent() : (0xFF000000 | cur.color);
    }

    /** Background ARGB, or 0 when the panel has no background. */
    public static int bg() {
        if (!cur.background) return 0;
        // bgAlpha is a percentage clamped to 0..100, then scaled to 0..255. For example, 50 gives
        // 127.5, which rounds to 128 (0x80).
        int a = Math.round(Math.max(0, Math.min(100, cur.bgAlpha)) * 2.55f);
        return (a << 24) | 0x0A0A0E;
    }

    public static int radius() { return Math.max(0, Math.min(10, cur.radius)); }

    public static int style() { return cur.style; }

    /** Panel fill honoring the per-element background + radius. */
    public static void panel(class_332 g, int x, int y, int w, int h) {
        // With a background enabled, glass replaces the plain fill when it is turned on.
        if (cur.background && ZConfig.get().hudGlass) { glass(g, x, y, w, h); return; }
        int bg = bg();
        // The radius is capped at half the shorter side so opposite corners never overlap (h 12
        // allows at most 6). Nothing is drawn when the alpha is 0.
        if ((bg >>> 24) > 0) R.roundRect(g, x, y, w, h, Math.min(radius(), Math.min(w, h) / 2), bg);
    }

    /**
     * Frosted glass: a solid, text-safe fill, a white tint wash, a top sheen and a crisp rim.
     * {@code glassBlur} (strength) lifts the floor's opacity; {@code glassTint} adds an overall
     * white wash. No per-pixel blur, so it's fine to call every frame; performance mode drops the
     * sheen and {@code glassOutline} controls the rim. bgAlpha still fades the fills, so a fully
     * transparent element keeps no floor.
     */
    public static void glass(class_332 g, int x, int y, int w, int h) {
        ZConfig c = ZConfig.get();
        int r = Math.min(radius(), Math.min(w, h) / 2);
        float op = Math.max(0, Math.min(100, cur.bgAlpha)) / 100f;
        // glassBlur is clamped to 1..3, so the floor alpha (40 + frost * 22) runs from 62 to 106
        // at full bgAlpha and scales down with op.
        int frost = Math.max(1, Math.min(3, c.glassBlur));
        // Solid floor for text legibility, stronger with the "blur" depth.
        R.roundRect(g, x, y, w, h, r, R.withAlpha(0x0A0A12, Math.round((40 + frost * 22) * op)));
        // Optional global tint wash.
        R.roundRect(g, x, y, w, h, r, R.withAlpha(0xFFFFFF, Math.round(Math.max(0, Math.min(60, c.glassTint)) * 2.55f * (0.5f + 0.5f * op))));
        // Top sheen, the cheap fake for a real blur.
        if (!c.performanceMode && h > 6) {
            // The sheen is inset by r so it stays inside the rounded corners, and it spans at
            // least 2 px down to half the height.
            g.method_25296(x + r, y + 1, x + w - r, y + Math.max(2, h / 2), 0x1CFFFFFF, 0x00FFFFFF);
        }
        // Rim light on every edge, so the panel reads as a sheet of glass catching the light.
        if (c.glassOutline) {
            // Each edge is inset by r so the lines don't cross the rounded corners. The top is
            // brightest, the sides are middle and the bottom is dimmest.
            int rim = 0x50FFFFFF;
            g.method_25294(x + r, y, x + w - r, y + 1, rim);
            g.method_25294(x + r, y + h - 1, x + w - r, y + h, 0x28FFFFFF);
            g.method_25294(x, y + r, x + 1, y + h - r, 0x38FFFFFF);
            g.method_25294(x + w - 1, y + r, x + w, y + h - r, 0x38FFFFFF);
        }
    }

    /** Optional accent bar on the panel edge. */
    public static void bar(class_332 g, int x, int y, int h) {
        if (cur.accentBar) g.method_25294(x, y, x + 2, y + h, accent());
    }

    /** Text honoring the per-element shadow toggle. */
    public static void text(class_332 g, class_327 f, String s, int x, int y, int color) {
        g.method_51433(f, s, x, y, color, cur.shadow);
    }
}
