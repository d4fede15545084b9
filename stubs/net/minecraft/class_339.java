// Stand-in for the game's clickable widget base (ClickableWidget): position, size, message, state, input.
package net.minecraft;

// Implements the mod's accessor interface, as the accessor mixin makes the real class do at load.
public abstract class class_339 implements dev.torlelin.client.mixin.AbstractWidgetAccessor {
    private int x, y;
    protected int field_22758, field_22759;
    public boolean field_22763 = true, field_22764 = true;
    protected float field_22765 = 1f;
    protected boolean field_22762;
    private boolean focused;
    private class_2561 message;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = method_25405(mouseX, mouseY);
        method_48579(g, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 g, int mouseX, int mouseY, float delta);

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }
    public int method_25368() { return field_22758; }
    public int method_25364() { return field_22759; }
    public int method_55443() { return y + field_22759; }
    public boolean method_25367() { return field_22762; }
    public boolean method_25370() { return focused; }
    public void method_25365(boolean focused) { this.focused = focused; }
    public boolean method_49606() { return field_22762 || focused; }
    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }
    /**
     * Only stored; nothing here shows it, where the game draws it on hover or focus.
     */
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }

    @Override public float torlelin$getAlpha() { return field_22765; }
    @Override public void torlelin$setAlpha(float alpha) { field_22765 = alpha; }

    /** Click sound: the stand-in plays none. */
    public void method_25354(class_1144 soundManager) {}

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22763 || click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        // No click sound is played first, unlike the game.
        method_25348(click, doubled);
        return true;
    }

    public void method_25348(class_11909 click, boolean doubled) {}
    public boolean method_25406(class_11909 click) { return false; }
    public boolean method_25403(class_11909 click, double dx, double dy) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double h, double v) { return false; }
    public boolean method_25404(class_11908 key) { return false; }
    public boolean method_16803(class_11908 key) { return false; }
    public boolean method_25400(class_11905 chr) { return false; }

    /** The client's font, which widgets draw their text with. */
    static class_327 font() { return class_310.method_1551().field_1772; }
}
