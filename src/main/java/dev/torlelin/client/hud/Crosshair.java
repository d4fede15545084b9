/*
 * Draws a configurable crosshair around a screen point: draw takes the colour from color(), paints
 * an optional black outline pass and then the coloured pass, and shape turns the style index into
 * rectangles that rect widens by the grow margin.
 */
package dev.torlelin.client.hud;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import net.minecraft.class_332;

/** Custom crosshair: drawn in screen space (never affects aim/camera). */
public final class Crosshair {
    public static final String[] STYLES = {"Cross", "Dot", "Cross + Dot", "T-Shape", "Square"};

    private Crosshair() {}

    public static int color() {
        ZConfig c = ZConfig.get();
        // ORing in 0xFF000000 forces full opacity, so a colour stored without alpha still shows.
        return c.crosshairUseAccent ? R.accent() : (c.crosshairColor | 0xFF000000);
    }

    public static void draw(class_332 g, int cx, int cy) {
        ZConfig c = ZConfig.get();
        int col = color();
        if (c.crosshairOutline) {
            // The outline goes first with grow 1, and the coloured pass then covers its middle,
            // leaving a one-pixel black border.
            shape(g, cx, cy, c, 0xFF000000, 1);
        }
        shape(g, cx, cy, c, col, 0);
    }

    private static void shape(class_332 g, int cx, int cy, ZConfig c, int col, int grow) {
        int t = c.crosshairThickness, len = c.crosshairLength, gap = c.crosshairGap;
        int half = t / 2;
        // x0,y0 is the top-left of the t by t centre square; with t 3 and cx 100, half is 1 and x0
        // is 99.
        int x0 = cx - half, y0 = cy - half;
        boolean cross = c.crosshairStyle == 0 || c.crosshairStyle == 2 || c.crosshairStyle == 3;
        boolean dot = c.crosshairStyle == 1 || c.crosshairStyle == 2;

        if (cross) {
            rect(g, x0 - gap - len, y0, len, t, col, grow); // left
            rect(g, x0 + t + gap, y0, len, t, col, grow);   // right
            rect(g, x0, y0 + t + gap, t, len, col, grow);   // bottom
            if (c.crosshairStyle != 3) rect(g, x0, y0 - gap - len, t, len, col, grow); // top
        }
        if (dot) {
            // For the plain dot, d is t + 1 and o is 1/2 = 0, so the extra pixel extends right and
            // down.
            int d = (c.crosshairStyle == 1) ? t + 1 : t;
            int o = (d - t) / 2;
            rect(g, x0 - o, y0 - o, d, d, col, grow);
        }
        if (c.crosshairStyle == 4) {
            int s = gap + len;
            rect(g, x0 - s, y0 - s, s * 2 + t, t, col, grow);
            rect(g, x0 - s, y0 + s, s * 2 + t, t, col, grow);
            // The side bars start t below the top bar and are 2s − t tall, so they meet both bars
            // without overlap.
            rect(g, x0 - s, y0 - s + t, t, s * 2 - t, col, grow);
            rect(g, x0 + s, y0 - s + t, t, s * 2 - t, col, grow);
        }
    }

    private static void rect(class_332 g, int x, int y, int w, int h, int col, int grow) {
        g.method_25294(x - grow, y - grow, x + w + grow, y + h + grow, col);
    }
}
