// Stand-in for the game's screen (Screen): keeps its children and drawables and dispatches input to them.
package net.minecraft;

import java.nio.file.Path;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public int field_22789, field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    protected final class_2561 field_22785;
    private final List<class_339> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        field_22785 = title;
        field_22787 = class_310.method_1551();
        if (field_22787 != null) field_22793 = field_22787.field_1772;
    }

    /** Entry the client's setScreen calls: sets the size, drops the old widgets and runs init. */
    public void method_25423(int width, int height) {
        field_22787 = class_310.method_1551();
        field_22793 = field_22787.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        dragging = false;
        method_25426();
    }

    protected void method_25426() {}
    public void method_25393() {}
    public void method_25432() {}
    public void method_25419() { field_22787.method_1507(null); }
    public boolean method_25421() { return true; }
    public boolean method_25422() { return true; }
    public void method_29638(List<Path> paths) {}

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        drawables.add(widget);
        return widget;
    }

    protected void method_48265(class_339 widget) { setFocused(widget); }

    /** Fabric's button list of this screen (what Screens.getButtons returns): adding puts the widget on the screen. */
    public List<class_339> fabric_getButtons() {
        return new AbstractList<>() {
            public class_339 get(int i) { return children.get(i); }
            public int size() { return children.size(); }
            public void add(int i, class_339 w) { children.add(i, w); drawables.add(w); }
            public class_339 remove(int i) { class_339 w = children.remove(i); drawables.remove(w); return w; }
        };
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        for (class_339 d : List.copyOf(drawables)) d.method_25394(g, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        if (field_22787.field_1687 == null) method_57728(g, delta);
        method_57734(g);
        method_57736(g, 0, 0, field_22789, field_22790);
    }

    /**
     * These three draw nothing in this stub; in Minecraft they draw the title panorama, apply the
     * blur and draw the menu background.
     */
    protected void method_57728(class_332 g, float delta) {}
    protected void method_57734(class_332 g) {}
    protected void method_57736(class_332 g, int x, int y, int w, int h) {}

    private void setFocused(class_339 w) {
        if (focused == w) return;
        if (focused != null) focused.method_25365(false);
        focused = w;
        if (w != null) w.method_25365(true);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 c : List.copyOf(children)) {
            if (c.method_25402(click, doubled)) {
                setFocused(c);
                if (click.method_74245() == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 click) {
        if (click.method_74245() != 0 || !dragging) return false;
        dragging = false;
        return focused != null && focused.method_25406(click);
    }

    public boolean method_25403(class_11909 click, double dx, double dy) {
        return focused != null && dragging && click.method_74245() == 0 && focused.method_25403(click, dx, dy);
    }

    public boolean method_25401(double mouseX, double mouseY, double h, double v) {
        // Each hovered child is tried in turn here, whereas Minecraft passes the scroll only to
        // the first hovered child.
        for (class_339 c : List.copyOf(children))
            if (c.method_25405(mouseX, mouseY) && c.method_25401(mouseX, mouseY, h, v)) return true;
        return false;
    }

    public boolean method_25404(class_11908 key) {
        // Only Escape is handled before the focused widget; Minecraft's screen also moves focus
        // with Tab and the arrow keys.
        if (key.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(key);
    }

    public boolean method_16803(class_11908 key) { return focused != null && focused.method_16803(key); }

    public boolean method_25400(class_11905 chr) { return focused != null && focused.method_25400(chr); }
}
