// Stand-in for the game's key binding (KeyMapping): counts presses, method_1436 drains them.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_304 {
    /** Every binding ever created, in creation order (the game's id map). */
    static final Map<String, class_304> ALL = new LinkedHashMap<>();
    private static final Map<class_3675.class_306, List<class_304>> BY_KEY = new HashMap<>();

    private final String id;
    private final class_3675.class_306 defaultKey;
    private final class_11900 category;
    private class_3675.class_306 key;
    private boolean pressed;
    private int clicks;

    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        this.id = id;
        this.defaultKey = type.method_1447(code);
        this.key = defaultKey;
        this.category = category;
        ALL.put(id, this);
        BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** Rebuilds the key lookup after bindings changed. */
    public static void method_1426() {
        BY_KEY.clear();
        for (class_304 b : ALL.values()) BY_KEY.computeIfAbsent(b.key, k -> new ArrayList<>()).add(b);
    }

    /** A press of the key: each binding on it counts one click. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 b : BY_KEY.getOrDefault(key, List.of())) b.clicks++;
    }

    public static void method_1416(class_3675.class_306 key, boolean down) {
        for (class_304 b : BY_KEY.getOrDefault(key, List.of())) b.pressed = down;
    }

    public boolean method_1436() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean method_1434() { return pressed; }
    public boolean method_1415() { return key == class_3675.field_16237; }
    public String method_1431() { return id; }
    public String method_1428() { return key.name; }
    public boolean method_1435(class_304 other) { return key == other.key; }
    public void method_1422(class_3675.class_306 key) { this.key = key; }
    public class_3675.class_306 method_1429() { return defaultKey; }
    public class_11900 method_1423() { return category; }
    public class_2561 method_16007() { return key.label(); }

    /** A key binding category. */
    public record class_11900(class_2960 id) {
        public static final class_11900 field_63465 = new class_11900(class_2960.method_60656("debug"));

        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
