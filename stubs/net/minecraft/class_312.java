// Stand-in for the game's mouse handler: cursor position, buttons, scroll and dropped files go to the open screen.
package net.minecraft;

import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

public class class_312 {
    private final class_310 client;
    private double field_1795, field_1794;   // cursor, window pixels
    private double field_1789, field_1787;   // look delta since the last update
    private int held = -1;

    public class_312(class_310 client) { this.client = client; }

    double guiX() { return field_1795 / client.method_22683().scale; }
    double guiY() { return field_1794 / client.method_22683().scale; }

    /** Cursor moved (window pixels): a held button drags on the open screen. */
    public void method_1600(long window, double x, double y) {
        double dx = x - field_1795, dy = y - field_1794;
        field_1795 = x;
        field_1794 = y;
        field_1789 += dx;
        field_1787 += dy;
        class_437 s = client.field_1755;
        double scale = client.method_22683().scale;
        if (s != null && held >= 0) s.method_25403(new class_11909(guiX(), guiY(), held, 0), dx / scale, dy / scale);
    }

    /** A button press (action 1) or release (0) at the cursor. */
    public void method_1601(long window, int button, int action, int mods) {
        class_437 s = client.field_1755;
        class_11909 click = new class_11909(guiX(), guiY(), button, mods);
        held = action == 1 ? button : -1;
        if (s == null) {
            class_3675.class_306 k = class_3675.class_307.field_1671.method_1447(button);
            class_304.method_1416(k, action == 1);
            if (action == 1) class_304.method_1420(k);
        } else if (action == 0) {
            s.method_25406(click);
        } else if (ScreenMouseEvents.allowMouseClick(s).invoker().allowMouseClick(s, click)) {
            s.method_25402(click, false);
        }
    }

    public void method_1598(long window, double h, double v) {
        class_437 s = client.field_1755;
        // With no screen open, scrolling does nothing here, unlike the game, which moves the
        // selected hotbar slot.
        if (s != null) s.method_25401(guiX(), guiY(), h, v);
    }

    /** Per-frame look update: the stand-in has no camera to turn, so the delta is consumed. */
    public void method_1606(double time) {
        field_1789 = 0;
        field_1787 = 0;
    }

    public void method_29616(long window, List<Path> paths, int invalid) {
        if (client.field_1755 != null) client.field_1755.method_29638(paths);
    }
}
