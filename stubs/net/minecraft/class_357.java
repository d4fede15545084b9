// Stand-in for the game's slider (SliderWidget): clicking or dragging sets its value (0..1).
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();
    protected abstract void method_25344();

    /**
     * Only the mouse moves the value; the game's slider also steps it with the arrow keys.
     */
    private void setFromMouse(double mouseX) {
        double v = Math.max(0, Math.min(1, (mouseX - (method_46426() + 4)) / (method_25368() - 8)));
        if (v == field_22753) return;
        field_22753 = v;
        method_25344();
        method_25346();
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) { setFromMouse(click.comp_4798()); }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        setFromMouse(click.comp_4798());
        return true;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        g.method_52707(class_10799.field_56883, class_2960.method_60656("widget/slider"), x, y, w, h, 0xFFFFFFFF);
        g.method_52707(class_10799.field_56883, class_2960.method_60656("widget/slider_handle"),
                x + (int) (field_22753 * (w - 8)), y, 8, h, 0xFFFFFFFF);
        if (method_25369() != null)
            g.method_27534(font(), method_25369(), x + w / 2, y + (h - 8) / 2, 0xFFFFFFFF);
    }
}
