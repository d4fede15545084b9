// Stand-in for the game's tab list overlay (PlayerTabOverlay): the names it shows.
package net.minecraft;

public class class_355 {
    /**
     * Plain profile name; the game's uses the entry's display name or team formatting.
     */
    public class_2561 method_1918(class_640 entry) { return class_2561.method_43470(entry.method_2966().name()); }

    /** Draws the tab list: one name per line, centred. */
    public void method_1919(class_332 g, int width, class_269 scoreboard, class_266 objective) {
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() == null) return;
        int y = 10;
        for (class_640 entry : mc.method_1562().method_2880()) {
            String name = method_1918(entry).getString();
            g.method_51433(mc.field_1772, name, (width - mc.field_1772.method_1727(name)) / 2, y, -1, true);
            y += 9;
        }
    }
}
