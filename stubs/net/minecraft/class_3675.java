// Stand-in for the game's input util (InputUtil): keys by type and code, named like the game's.
package net.minecraft;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class class_3675 {
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    /** Looks a key up by its translation key ("key.keyboard.g", "key.mouse.left", "key.keyboard.65"). */
    public static class_306 method_15981(String name) {
        class_306 k = class_306.BY_NAME.get(name);
        if (k != null) return k;
        for (class_307 t : class_307.values())
            if (name.startsWith(t.prefix + ".")) {
                int code = Integer.parseInt(name.substring(t.prefix.length() + 1));
                return t.method_1447(t == class_307.field_1671 ? code - 1 : code);
            }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /** A key: its type, code and translation key. One instance per type and code. */
    public static final class class_306 {
        static final Map<String, class_306> BY_NAME = new HashMap<>();
        final String name;
        final class_307 type;
        final int code;

        private class_306(String name, class_307 type, int code) {
            this.name = name;
            this.type = type;
            this.code = code;
            BY_NAME.put(name, this);
        }

        public int method_1444() { return code; }

        /** Printable keyboard keys read as their character (as the game's key-name lookup does); the rest translate. */
        class_2561 label() {
            String last = name.substring(name.lastIndexOf('.') + 1);
            // The game asks GLFW for the printed name, so its label follows the keyboard layout;
            // here the US letter in the name is used, so key.keyboard.z always reads Z.
            return type == class_307.field_1668 && last.length() == 1 && code >= 39 && code <= 96
                    ? class_2561.method_43470(last.toUpperCase(Locale.ROOT)) : class_2561.method_43471(name);
        }

        @Override public String toString() { return name; }
    }

    /**
     * No scancode type, which the game's enum has between these two, so ordinals and values()
     * differ.
     */
    public enum class_307 {
        field_1668("key.keyboard"), field_1671("key.mouse");

        final String prefix;
        private final Map<Integer, class_306> keys = new HashMap<>();

        class_307(String prefix) { this.prefix = prefix; }

        public class_306 method_1447(int code) {
            return keys.computeIfAbsent(code, c -> new class_306(prefix + "." + (this == field_1671 ? c + 1 : c), this, c));
        }

        private void named(int code, String n) { keys.put(code, new class_306(prefix + "." + n, this, code)); }

        static {
            class_307 k = field_1668;
            k.named(-1, "unknown");
            for (char c = 'a'; c <= 'z'; c++) k.named(c - 32, String.valueOf(c));
            for (int i = 0; i <= 9; i++) { k.named(48 + i, String.valueOf(i)); k.named(320 + i, "keypad." + i); }
            for (int i = 1; i <= 25; i++) k.named(289 + i, "f" + i);
            String[] table = ("32 space,39 apostrophe,44 comma,45 minus,46 period,47 slash,59 semicolon,61 equal,"
                    + "91 left.bracket,92 backslash,93 right.bracket,96 grave.accent,161 world.1,162 world.2,256 escape,"
                    + "257 enter,258 tab,259 backspace,260 insert,261 delete,262 right,263 left,264 down,265 up,"
                    + "266 page.up,267 page.down,268 home,269 end,280 caps.lock,281 scroll.lock,282 num.lock,"
                    + "283 print.screen,284 pause,330 keypad.decimal,331 keypad.divide,332 keypad.multiply,"
                    + "333 keypad.subtract,334 keypad.add,335 keypad.enter,336 keypad.equal,340 left.shift,"
                    + "341 left.control,342 left.alt,343 left.win,344 right.shift,345 right.control,346 right.alt,"
                    + "347 right.win,348 menu").split(",");
            for (String e : table) { String[] p = e.split(" "); k.named(Integer.parseInt(p[0]), p[1]); }
            field_1671.named(0, "left");
            field_1671.named(1, "right");
            field_1671.named(2, "middle");
        }
    }
}
