// Stand-in for the game's options (Options): the values the mod reads, kept as key:value lines in options.txt.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_315 {
    private static final Gson GSON = new Gson();
    private static final class_304.class_11900 MOVEMENT = cat("movement"), GAMEPLAY = cat("gameplay");

    private final File file;
    private final Map<String, class_7172<?>> all = new LinkedHashMap<>();
    private final Map<class_3419, Double> volumes = new EnumMap<>(class_3419.class);
    private class_5498 perspective = class_5498.field_26664;

    public final class_304 field_1894 = key("key.forward", 87, MOVEMENT);
    public final class_304 field_1913 = key("key.left", 65, MOVEMENT);
    public final class_304 field_1881 = key("key.back", 83, MOVEMENT);
    public final class_304 field_1849 = key("key.right", 68, MOVEMENT);
    public final class_304 field_1903 = key("key.jump", 32, MOVEMENT);
    public final class_304 field_1832 = key("key.sneak", 340, MOVEMENT);
    public final class_304 field_1867 = key("key.sprint", 341, MOVEMENT);
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1671, 0, GAMEPLAY);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1671, 1, GAMEPLAY);
    /** Every key binding: the game's own, then the ones mods created before the options were loaded. */
    public class_304[] field_1839;
    public boolean field_1842;  // HUD hidden (F1)
    public boolean field_1914;  // cinematic camera
    public List<String> field_1887 = new ArrayList<>();

    private final class_7172<Double> sensitivity = num("mouseSensitivity", 0.5, 0.0, 1.0);
    private final class_7172<Integer> fov = num("fov", 70, 30, 110);
    private final class_7172<Double> fovEffectScale = num("fovEffectScale", 1.0, 0.0, 1.0);
    private final class_7172<Boolean> bobView = flag("bobView", true);
    private final class_7172<Double> gamma = num("gamma", 0.5, 0.0, 1.0);
    private final class_7172<Integer> renderDistance = num("renderDistance", 12, 2, 32);
    private final class_7172<Integer> simulationDistance = num("simulationDistance", 12, 5, 32);
    private final class_7172<Integer> guiScale = num("guiScale", 0, 0, Integer.MAX_VALUE);
    private final class_7172<Double> screenEffectScale = num("screenEffectScale", 1.0, 0.0, 1.0);
    private final class_7172<Double> damageTilt = num("damageTiltStrength", 1.0, 0.0, 1.0);
    private final class_7172<Double> darknessEffectScale = num("darknessEffectScale", 1.0, 0.0, 1.0);
    private final class_7172<class_4066> particles = opt("particles", class_4066.field_18197);
    private final class_7172<class_4063> clouds = opt("renderClouds", class_4063.field_18164);
    private final class_7172<Double> entityDistance = num("entityDistanceScaling", 1.0, 0.5, 5.0);
    private final class_7172<class_1659> chatVisibility = opt("chatVisibility", class_1659.field_7538);
    private final class_7172<Double> chatOpacity = num("chatOpacity", 1.0, 0.0, 1.0);
    private final class_7172<Double> textBackgroundOpacity = num("textBackgroundOpacity", 0.5, 0.0, 1.0);
    private final class_7172<Double> chatScale = num("chatScale", 1.0, 0.0, 1.0);
    private final class_7172<Double> chatWidth = num("chatWidth", 1.0, 0.0, 1.0);
    private final class_7172<Double> chatHeightFocused = num("chatHeightFocused", 1.0, 0.0, 1.0);
    private final class_7172<Double> chatHeightUnfocused = num("chatHeightUnfocused", 0.4375, 0.0, 1.0);
    private final class_7172<Double> chatLineSpacing = num("chatLineSpacing", 0.0, 0.0, 1.0);
    private final class_7172<Boolean> toggleSprint = flag("toggleSprint", false);
    private final class_7172<Boolean> toggleCrouch = flag("toggleCrouch", false);
    private final class_7172<Boolean> autoJump = flag("autoJump", false);
    private final class_7172<Boolean> entityShadows = flag("entityShadows", true);
    private final class_7172<Integer> biomeBlend = num("biomeBlendRadius", 2, 0, 7);
    private final class_7172<Boolean> vsync = flag("enableVsync", true);
    private final class_7172<Integer> maxFps = num("maxFps", 120, 10, 260);
    private final class_7172<Integer> menuBlur = num("menuBackgroundBlurriness", 5, 0, 10);
    private final class_7172<Boolean> ao = flag("ao", true);
    private final class_7172<Boolean> cutoutLeaves = flag("cutoutLeaves", true);
    private final class_7172<Boolean> improvedTransparency = flag("improvedTransparency", false);
    private final class_7172<Double> chunkFade = num("chunkSectionFadeInTime", 0.75, 0.0, 1.0);
    private final class_7172<class_6597> chunkUpdates = opt("prioritizeChunkUpdates", class_6597.field_34787);
    private final class_7172<Integer> weatherRadius = num("weatherRadius", 10, 3, 10);
    private final class_7172<Double> glintSpeed = num("glintSpeed", 0.5, 0.0, 1.0);
    private final class_7172<Double> glintStrength = num("glintStrength", 0.75, 0.0, 1.0);

    public class_315(File gameDir) {
        this.file = new File(gameDir, "options.txt");
        List<class_304> keys = new ArrayList<>(List.of(field_1886, field_1904, field_1894, field_1913, field_1881,
                field_1849, field_1903, field_1832, field_1867));
        for (class_304 k : class_304.ALL.values()) if (!keys.contains(k)) keys.add(k);
        field_1839 = keys.toArray(new class_304[0]);
        load();
    }

    private static class_304.class_11900 cat(String name) {
        return class_304.class_11900.method_74698(class_2960.method_60656(name));
    }

    private static class_304 key(String id, int code, class_304.class_11900 category) {
        return new class_304(id, class_3675.class_307.field_1668, code, category);
    }

    private <T> class_7172<T> add(String key, T def, Predicate<T> valid) {
        class_7172<T> o = new class_7172<>(key, def, valid);
        all.put(key, o);
        return o;
    }

    private <T extends Comparable<T>> class_7172<T> num(String key, T def, T min, T max) {
        return add(key, def, v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0);
    }

    private class_7172<Boolean> flag(String key, boolean def) { return add(key, def, v -> true); }
    private <T extends Enum<T>> class_7172<T> opt(String key, T def) { return add(key, def, v -> true); }

    public class_7172<Double> method_42495() { return sensitivity; }
    public class_7172<Integer> method_41808() { return fov; }
    public class_7172<Double> method_42454() { return fovEffectScale; }
    public class_7172<Boolean> method_42448() { return bobView; }
    public class_7172<Double> method_42473() { return gamma; }
    public class_7172<Integer> method_42503() { return renderDistance; }
    public class_7172<Integer> method_42510() { return simulationDistance; }
    public class_7172<Integer> method_42474() { return guiScale; }
    public class_7172<Double> method_42453() { return screenEffectScale; }
    public class_7172<Double> method_48974() { return damageTilt; }
    public class_7172<Double> method_42472() { return darknessEffectScale; }
    public class_7172<class_4066> method_42475() { return particles; }
    public class_7172<class_4063> method_42528() { return clouds; }
    public class_7172<Double> method_42517() { return entityDistance; }
    public class_7172<class_1659> method_42539() { return chatVisibility; }
    public class_7172<Double> method_42542() { return chatOpacity; }
    public class_7172<Double> method_42550() { return textBackgroundOpacity; }
    public class_7172<Double> method_42554() { return chatScale; }
    public class_7172<Double> method_42556() { return chatWidth; }
    public class_7172<Double> method_41803() { return chatHeightFocused; }
    public class_7172<Double> method_41801() { return chatHeightUnfocused; }
    public class_7172<Double> method_42546() { return chatLineSpacing; }
    public class_7172<Boolean> method_42450() { return toggleSprint; }
    public class_7172<Boolean> method_42449() { return toggleCrouch; }
    public class_7172<Boolean> method_42423() { return autoJump; }
    public class_7172<Boolean> method_42435() { return entityShadows; }
    public class_7172<Integer> method_41805() { return biomeBlend; }
    public class_7172<Boolean> method_42433() { return vsync; }
    public class_7172<Integer> method_42524() { return maxFps; }
    public class_7172<Integer> method_57702() { return menuBlur; }
    public class_7172<Boolean> method_41792() { return ao; }
    public class_7172<Boolean> method_75334() { return cutoutLeaves; }
    public class_7172<Boolean> method_75337() { return improvedTransparency; }
    public class_7172<Double> method_76253() { return chunkFade; }
    public class_7172<class_6597> method_41798() { return chunkUpdates; }
    public class_7172<Integer> method_75333() { return weatherRadius; }
    public class_7172<Double> method_48580() { return glintSpeed; }
    public class_7172<Double> method_48581() { return glintStrength; }

    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }

    public float method_1630(class_3419 category) { return volumes.getOrDefault(category, 1.0).floatValue(); }

    /** Takes the enabled packs of the repository as the selection; a changed selection reloads resources. */
    public void method_49598(class_3283 repo) {
        List<String> before = new ArrayList<>(field_1887);
        field_1887.clear();
        for (class_3288 p : repo.method_14444()) if (!p.method_14464()) field_1887.add(p.method_14463());
        method_1640();
        if (!field_1887.equals(before)) class_310.method_1551().method_1521();
    }

    /** Writes options.txt. */
    public void method_1640() {
        // No version line is written, and load reads none, unlike the game, which stores the data
        // version in options.txt and upgrades older files when it loads them.
        List<String> lines = new ArrayList<>();
        for (class_7172<?> o : all.values()) {
            Object v = o.method_41753();
            lines.add(o.key + ":" + (v instanceof Enum<?> e ? e.name() : v));
        }
        lines.add("resourcePacks:" + GSON.toJson(field_1887));
        for (Map.Entry<class_3419, Double> e : volumes.entrySet()) lines.add("soundCategory_" + e.getKey().name() + ":" + e.getValue());
        for (class_304 k : field_1839) lines.add("key_" + k.method_1431() + ":" + k.method_1428());
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[options] could not save " + file + ": " + e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void load() {
        if (!file.isFile()) return;
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[options] could not read " + file + ": " + e);
            return;
        }
        for (String line : lines) {
            int i = line.indexOf(':');
            if (i < 0) continue;
            String k = line.substring(0, i), v = line.substring(i + 1);
            try {
                class_7172 o = all.get(k);
                if (o != null) {
                    Object cur = o.method_41753();
                    if (cur instanceof Integer) o.method_41748(Integer.parseInt(v));
                    else if (cur instanceof Double) o.method_41748(Double.parseDouble(v));
                    else if (cur instanceof Boolean) o.method_41748(Boolean.parseBoolean(v));
                    else if (cur instanceof Enum<?> en) o.method_41748(Enum.valueOf(en.getDeclaringClass(), v));
                } else if (k.equals("resourcePacks")) {
                    List<String> packs = GSON.fromJson(v, new TypeToken<List<String>>() {}.getType());
                    if (packs != null) field_1887 = new ArrayList<>(packs);
                } else if (k.startsWith("soundCategory_")) {
                    volumes.put(class_3419.valueOf(k.substring(14)), Double.parseDouble(v));
                } else if (k.startsWith("key_")) {
                    class_304 b = class_304.ALL.get(k.substring(4));
                    if (b != null) b.method_1422(class_3675.method_15981(v));
                }
            } catch (RuntimeException e) {
                System.err.println("[options] skipping bad line '" + line + "': " + e);
            }
        }
        class_304.method_1426();
    }
}
