package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;
import dev.torlelin.client.render.Themes;

import net.minecraft.class_332;

/**
 * Cross-menu presentation state, so the Torlelin menu, the game menu, and the loading
 * screen all look like one product: the same transparency, blur, and liquid-glass feel.
 */
public final class MenuLook {
    private MenuLook() {}

    /** True when the liquid-glass look should be drawn (toggle on, or a glass theme). */
    public static boolean glass() {
        ZConfig c = ZConfig.get();
        // Performance mode overrides both the toggle and a glass theme.
        return (c.liquidGlass || Themes.isGlass(c.theme)) && !c.performanceMode;
    }

    /** A color with the user's overall opacity applied to its alpha channel. */
    public static int alpha(int color) {
        int a = (color >>> 24) & 0xFF;
        // uiOpacity scales the existing alpha as a percentage: 0xC0 at 50 becomes 96.
        return R.withAlpha(color, a * ZConfig.get().uiOpacity / 100);
    }

    /**
     * Blurs the world behind the screen when blur or glass is enabled. Does nothing in
     * performance mode, and ignores any failure of the blur pass.
     */
    public static void blurBehind(class_332 g) {
        ZConfig c = ZConfig.get();
        // Blurs when uiBlur is positive or glass is on, never in performance mode.
        if ((c.uiBlur <= 0 && !glass()) || c.performanceMode) return;
        try {
            // A throw from the blur pass is swallowed so the screen still draws.
            g.method_71278();
        } catch (Throwable ignored) {}
    }

    /**
     * Draws a card panel. In normal mode this is R.roundRectOutlined at the user's
     * opacity; with glass on it becomes a frosted pane: faint theme tint, a bright
     * top sheen, and crisp highlight/shadow rims. Same call everywhere so
     * menus can't drift apart visually.
     */
    public static void panel(class_332 g, int x, int y, int w, int h, int rad, float a) {
        if (!glass()) {
            R.roundRectOutlined(g, x, y, w, h, rad, R.fade(alpha(R.BG), a), R.fade(R.STROKE, a));
            return;
        }
        int acc = R.accent();
        int op = ZConfig.get().uiOpacity;
        // Higher opacity = denser pane. Clamped so it reads as glass at every setting.
        int fillA = Math.max(0x30, Math.min(0xC0, 0xC0 * op / 100 - 0x20));
        // The outer rect shows as a 1 px light rim around the inset fill.
        R.roundRect(g, x, y, w, h, rad, R.fade(0x50FFFFFF, a));
        R.roundRect(g, x + 1, y + 1, w - 2, h - 2, Math.max(0, rad - 1),
                R.fade(R.withAlpha(R.BG, fillA), a));
        // Upper-half sheen tinted by the accent.
        g.method_25296(x + 1, y + 1, x + w - 1, y + h / 2,
                R.fade(R.withAlpha(acc, 0x14), a), R.fade(R.withAlpha(acc, 0x00), a));
        // Bright glass rim across the top.
        g.method_25296(x + rad, y + 1, x + w - rad, y + Math.min(40, h / 4),
                R.fade(0x22FFFFFF, a), R.fade(0x00FFFFFF, a));
        // Crisp white edge highlight.
        g.method_25294(x + rad, y, x + w - rad, y + 1, R.fade(0xB0FFFFFF, a));
        // A fainter second line, inset 6 px more on each side, softens the highlight.
        g.method_25294(x + rad + 6, y + 1, x + w - rad - 6, y + 2, R.fade(0x30FFFFFF, a));
        // Soft bottom shadow.
        g.method_25296(x + 1, y + h - 14, x + w - 1, y + h - 1,
                R.fade(0x00000000, a), R.fade(0x30000000, a));
    }
}
