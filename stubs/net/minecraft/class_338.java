// Stand-in for the game's chat HUD (ChatComponent): keeps messages and their wrapped lines, newest first.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.joml.Matrix3x2f;

// Implements the mod's accessor interface, as the accessor mixin makes the real class do at load.
public class class_338 implements dev.torlelin.client.mixin.ChatComponentAccessor {
    private static final int MAX = 100, WIDTH = 320, LINE = 9;
    private final class_329 gui;
    private final List<class_303> field_2061 = new ArrayList<>();
    private final List<class_303.class_7590> field_2064 = new ArrayList<>();

    public class_338(class_329 gui) { this.gui = gui; }

    /** Adds a system message. */
    public void method_1812(class_2561 message) {
        method_44811(message, null, null);
    }

    /** Adds a message with its signature and indicator; it is also printed, as the stand-in shows no HUD. */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        System.out.println("[hud chat] " + message.getString());
        // Signature and indicator are dropped; the game's lines keep both.
        class_303 line = new class_303(gui.method_1738(), message);
        field_2061.add(0, line);
        if (field_2061.size() > MAX) field_2061.remove(MAX);
        addLines(line);
    }

    private void addLines(class_303 message) {
        // Fixed at 320; the game uses the chat width and scale options.
        List<class_5481> wrapped = class_310.method_1551().field_1772.method_1728(message.comp_893(), WIDTH);
        for (int i = 0; i < wrapped.size(); i++)
            field_2064.add(0, new class_303.class_7590(message.comp_892(), wrapped.get(i), i == wrapped.size() - 1));
        while (field_2064.size() > MAX) field_2064.remove(field_2064.size() - 1);
    }

    /** Rebuilds the shown lines from the messages. */
    private void method_44813() {
        field_2064.clear();
        for (int i = field_2061.size() - 1; i >= 0; i--) addLines(field_2061.get(i));
    }

    /** Hands each shown line to the drawer, bottom up; unfocused chat shows lines younger than 10 s. */
    private void method_1805(class_12233 drawer, int windowHeight, int tick, boolean focused) {
        // Fixed 20 or 10 lines, no scrolling; the game derives the count from chat height and
        // scale.
        int bottom = windowHeight - 40, shown = Math.min(field_2064.size(), focused ? 20 : 10);
        for (int i = 0; i < shown; i++) {
            class_303.class_7590 line = field_2064.get(i);
            int age = tick - line.comp_895();
            if (!focused && age >= 200) continue;
            // Linear fade over the last 20 ticks; the game squares this factor and applies the
            // chat opacity option.
            float opacity = focused ? 1f : Math.min(1f, (200 - age) / 20f);
            if (drawer.method_75807(bottom - (i + 1) * LINE, opacity, line.comp_896())) break;
        }
    }

    @Override public List<class_303> torlelin$all() { return field_2061; }
    @Override public List<class_303.class_7590> torlelin$lines() { return field_2064; }
    @Override public void torlelin$refresh() { method_44813(); }
    @Override public void torlelin$render(class_12233 drawer, int windowHeight, int tick, boolean focused) {
        method_1805(drawer, windowHeight, tick, focused);
    }

    /** What the chat draws through. */
    public interface class_12233 {
        void method_75811(Consumer<Matrix3x2f> pose);

        void method_75809(int x0, int y0, int x1, int y1, int color);

        boolean method_75807(int y, float opacity, class_5481 text);

        void method_75808(int x0, int y0, int x1, int y1, float opacity, class_7591 tag);

        void method_75810(int x, int y, boolean hovered, class_7591 tag, class_7591.class_7592 icon);
    }
}
