// Stand-in for the game's loading overlay (SplashOverlay): brand backdrop and progress bar, drawn as fills.
package net.minecraft;

import java.util.function.IntSupplier;

/**
 * field_17770 is never raised in this stub, so the bar stays empty, unlike Minecraft's reload
 * progress.
 */
public class class_425 {
    private static final IntSupplier field_25041 = () -> 0xFFEF323D;
    private float field_17770;

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        int w = g.method_51421(), h = g.method_51443();
        g.method_25294(0, 0, w, h, field_25041.getAsInt());
        int y = h * 4 / 5;
        method_18103(g, w / 2 - 80, y - 5, w / 2 + 80, y + 5, 1f);
    }

    private void method_18103(class_332 g, int x0, int y0, int x1, int y1, float opacity) {
        int color = class_9848.method_61324(Math.round(opacity * 255), 255, 255, 255);
        g.method_25294(x0 + 2, y0 + 2, x0 + 2 + Math.round((x1 - x0 - 4) * field_17770), y1 - 2, color);
    }
}
