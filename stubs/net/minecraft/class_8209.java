// Stand-in for the game's tab button (TabButtonWidget): draws its tab and marks the current one.
package net.minecraft;

public class class_8209 extends class_339 {
    private final boolean current;

    public class_8209(int x, int y, int width, int height, class_2561 message, boolean current) {
        super(x, y, width, height, message);
        this.current = current;
    }

    public boolean method_49611() { return current; }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        method_58230(g, x, y, x + w, y + h);
        // Hover and focus are ignored; the game's tab also has highlighted sprite variants for
        // them.
        g.method_52706(class_10799.field_56883, class_2960.method_60656(current ? "widget/tab_selected" : "widget/tab"), x, y, w, h);
        class_327 font = font();
        if (method_25369() != null)
            g.method_27534(font, method_25369(), x + w / 2, y + (h - 8) / 2, current ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (current) method_49610(g, font, 0xFFFFFFFF);
    }

    /** Tab background: nothing is drawn by the stand-in. */
    protected void method_58230(class_332 g, int x0, int y0, int x1, int y1) {}

    /** Underline of the current tab. */
    protected void method_49610(class_332 g, class_327 font, int color) {
        int w = Math.min(font.method_27525(method_25369()), method_25368() - 4);
        int cx = method_46426() + method_25368() / 2, bottom = method_46427() + method_25364() - 2;
        g.method_25294(cx - w / 2, bottom - 1, cx + w / 2, bottom, color);
    }
}
