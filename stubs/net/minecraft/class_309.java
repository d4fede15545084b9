// Stand-in for the game's keyboard handler: the clipboard lives in memory; keys go to the screen or the key bindings.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;

public class class_309 {
    private final class_310 client;
    /**
     * The clipboard lives only in this field, unlike the game, which reads and writes the system
     * clipboard through GLFW.
     */
    private String clipboard = "";

    public class_309(class_310 client) { this.client = client; }

    public String method_1460() { return clipboard; }
    public void method_1455(String text) { clipboard = text == null ? "" : text; }

    /**
     * A key event (action 1 = press, 0 = release): the open screen gets it, otherwise the key bindings
     * do; in a world, Esc, T and E open the pause, chat and inventory screens.
     */
    public void method_1466(long window, int action, class_11908 key) {
        class_437 s = client.field_1755;
        if (s != null) {
            if (action == 0) s.method_16803(key);
            else if (ScreenKeyboardEvents.allowKeyPress(s).invoker().allowKeyPress(s, key)) s.method_25404(key);
            return;
        }
        class_3675.class_306 k = class_3675.class_307.field_1668.method_1447(key.comp_4795());
        class_304.method_1416(k, action != 0);
        if (action == 1) class_304.method_1420(k);
        if (action != 1 || client.field_1724 == null) return;
        // The key codes are fixed here, unlike the game, which opens chat and the inventory
        // through their rebindable key bindings.
        switch (key.comp_4795()) {
            case 256 -> client.method_1507(new class_433(true));
            case 84 -> client.method_1507(new class_408(""));
            case 69 -> client.method_1507(new class_490(client.field_1724));
            default -> { }
        }
    }

    /** A typed character goes to the open screen. */
    public void method_1457(long window, class_11905 ch) {
        if (client.field_1755 != null) client.field_1755.method_25400(ch);
    }
}
