/*
 * Turns game options and key bindings into JSON presets and back. A static registry links each
 * preset id to a function that fetches that option from the options object, plus a display label.
 * capture reads every registered option into a "game" object, and key bindings into an optional
 * "gameKeys" object. apply reads the same shape back, sets the values that differ, saves the
 * options and returns how many changed. summary describes a preset's data in one line, and
 * builtInJson supplies ready-made data in the shape apply reads.
 */
package dev.torlelin.client.presets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;
import net.minecraft.class_7172;

/**
 * Only static members and a private constructor, so the class is never instantiated.
 */
public final class GameSettings {

    private GameSettings() {
    }

    /** id -> accessor for the vanilla option included in presets. */
    public static final Map<String, Function<class_315, class_7172<?>>> OPTIONS = new LinkedHashMap<>();

    /** id -> the display label. */
    public static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        // Both maps are LinkedHashMaps, so the order of these calls is the order in which capture
        // writes keys and in which OPTIONS and LABELS iterate. There are 25 ids, and apply ignores
        // any JSON key that is not among them.
        opt("sensitivity", "Sensitivity", o -> o.method_42495());
        opt("fov", "FOV", o -> o.method_41808());
        opt("fovEffectScale", "FOV effects", o -> o.method_42454());
        opt("bobView", "View bobbing", o -> o.method_42448());
        opt("gamma", "Brightness", o -> o.method_42473());
        opt("renderDistance", "Render distance", o -> o.method_42503());
        opt("simulationDistance", "Simulation distance", o -> o.method_42510());
        opt("guiScale", "GUI scale", o -> o.method_42474());
        opt("screenEffectScale", "Distortion effects", o -> o.method_42453());
        opt("damageTiltStrength", "Damage tilt", o -> o.method_48974());
        opt("darknessEffectScale", "Darkness pulsing", o -> o.method_42472());
        opt("particles", "Particles", o -> o.method_42475());
        opt("cloudStatus", "Clouds", o -> o.method_42528());
        opt("entityDistanceScaling", "Entity distance", o -> o.method_42517());
        opt("chatVisibility", "Chat", o -> o.method_42539());
        opt("chatOpacity", "Chat opacity", o -> o.method_42542());
        opt("textBackgroundOpacity", "Chat background", o -> o.method_42550());
        opt("chatScale", "Chat size", o -> o.method_42554());
        opt("chatWidth", "Chat width", o -> o.method_42556());
        opt("chatHeightFocused", "Chat height (open)", o -> o.method_41803());
        opt("chatHeightUnfocused", "Chat height (closed)", o -> o.method_41801());
        opt("chatLineSpacing", "Chat line spacing", o -> o.method_42546());
        opt("toggleSprint", "Toggle sprint", o -> o.method_42450());
        opt("toggleCrouch", "Toggle sneak", o -> o.method_42449());
        opt("autoJump", "Auto-jump", o -> o.method_42423());
    }

    /**
     * Putting the same id into both maps keeps OPTIONS and LABELS in step; registering an id twice
     * replaces both entries in place.
     */
    private static void opt(String id, String label, Function<class_315, class_7172<?>> get) {
        OPTIONS.put(id, get);
        LABELS.put(id, label);
    }

    /** Snapshot the current settings into the preset data object. */
    public static JsonObject capture(boolean keybinds) {
        class_315 o = class_310.method_1551().field_1690;
        JsonObject game = new JsonObject();
        for (Map.Entry<String, Function<class_315, class_7172<?>>> e : OPTIONS.entrySet()) {
            // Values are read through the accessor on each call, so a capture always reflects the
            // live settings rather than a cached copy.
            Object v = e.getValue().apply(o).method_41753();
            // Only Boolean, Number and Enum values are written; a value of any other type is
            // dropped from the snapshot without notice. Enums are stored by name(), which is
            // exactly what apply compares when it reads them back.
            if (v instanceof Boolean bo) game.addProperty(e.getKey(), bo);
            else if (v instanceof Number n) game.addProperty(e.getKey(), n);
            else if (v instanceof Enum<?> en) game.addProperty(e.getKey(), en.name());
        }
        JsonObject out = new JsonObject();
        out.add("game", game);
        if (keybinds) {
            JsonObject keys = new JsonObject();
            // Each binding is keyed by its method_1431 string and stores its method_1428 string.
            // apply passes that same string to class_3675.method_15981, so the pair round-trips.
            for (class_304 km : o.field_1839) keys.addProperty(km.method_1431(), km.method_1428());
            out.add("gameKeys", keys);
        }
        return out;
    }

    /** Apply a preset's data to the game settings; returns how many changed. */
    public static int apply(JsonObject data) {
        class_310 mc = class_310.method_1551();
        class_315 o = mc.field_1690;
        int changed = 0;
        int oldScale = o.method_42474().method_41753();
        if (data.has("game") && data.get("game").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("game").entrySet()) {
                Function<class_315, class_7172<?>> f = OPTIONS.get(e.getKey());
                // Unknown ids and non-primitive values such as objects or arrays are skipped, not
                // treated as errors.
                if (f == null || !e.getValue().isJsonPrimitive()) continue;
                class_7172<?> opt = f.apply(o);
                Object cur = opt.method_41753();
                Object val = null;
                try {
                    JsonPrimitive p = e.getValue().getAsJsonPrimitive();
                    // The JSON is parsed to the type of the option's current value. For example,
                    // "chatScale":0.85 becomes a Double, while "fov":90 becomes an Integer. A
                    // primitive that cannot be read as that type throws, and the empty catch
                    // leaves val as null.
                    if (cur instanceof Boolean) val = p.getAsBoolean();
                    else if (cur instanceof Integer) val = p.getAsInt();
                    else if (cur instanceof Double) val = p.getAsDouble();
                    else if (cur instanceof Enum<?> en) {
                        // Enum values are matched by exact constant name. A string such as
                        // "DECREASED" that matches no constant of that enum leaves val null, and
                        // the entry is skipped.
                        for (Object c : en.getDeclaringClass().getEnumConstants())
                            if (((Enum<?>) c).name().equals(p.getAsString())) val = c;
                    }
                } catch (Exception ignored) {
                }
                // Values that could not be parsed, and values equal to the current one, are never
                // set, so they add nothing to the count.
                if (val == null || val.equals(cur)) continue;
                @SuppressWarnings({"unchecked", "rawtypes"})
                class_7172<Object> typed = (class_7172) opt;
                typed.method_41748(val);
                // The count is based on the value read back after setting, not on the value
                // requested. If the option still reports cur, the entry is not counted.
                if (!opt.method_41753().equals(cur)) changed++;
            }
        }
        if (data.has("gameKeys") && data.get("gameKeys").isJsonObject()) {
            JsonObject keys = data.getAsJsonObject("gameKeys");
            // The loop walks the game's own bindings, not the JSON keys, so JSON entries for
            // bindings that do not exist are ignored. A failure on one binding, such as a
            // non-string value, skips only that binding.
            for (class_304 km : o.field_1839) {
                if (!keys.has(km.method_1431())) continue;
                try {
                    String boundName = keys.get(km.method_1431()).getAsString();
                    if (!boundName.equals(km.method_1428())) {
                        km.method_1422(class_3675.method_15981(boundName));
                        changed++;
                    }
                } catch (Exception ignored) {
                }
            }
            // This runs once after the loop, and it runs whenever a "gameKeys" object is present,
            // even if no binding changed.
            class_304.method_1426(); // rebuild the keymap lookup
        }
        // The save happens on every call, including ones where changed is 0 or data has neither
        // section.
        o.method_1640(); // persist options.txt
        if (o.method_42474().method_41753() != oldScale) mc.method_15993(); // GUI rescale applies live
        return changed;
    }

    /** One-line summary of what a preset carries, for the list + tooltip. */
    public static String summary(JsonObject data) {
        // Pieces are joined with " · " only after something is already in the builder. For the
        // "PvP" data this yields "FOV 90 · 8 chunks · no bobbing · 12 settings".
        StringBuilder sb = new StringBuilder();
        if (data.has("game") && data.get("game").isJsonObject()) {
            JsonObject g = data.getAsJsonObject("game");
            // Each highlighted field is optional. For "Low-end laptop" there is no fov, so the
            // result starts "8 chunks · no bobbing · 7 settings".
            if (g.has("fov")) sb.append("FOV ").append(g.get("fov").getAsInt());
            if (g.has("renderDistance")) {
                sb.append(sb.length() > 0 ? " · " : "").append(g.get("renderDistance").getAsInt()).append(" chunks");
            }
            if (g.has("bobView")) {
                sb.append(sb.length() > 0 ? " · " : "").append(g.get("bobView").getAsBoolean() ? "bobbing" : "no bobbing");
            }
            // The settings count is the number of keys in the "game" object, whether or not apply
            // would recognize them.
            sb.append(sb.length() > 0 ? " · " : "").append(g.size()).append(" settings");
        }
        // This is appended with a leading space, so data that carries only "gameKeys" produces " +
        // keybinds".
        if (data.has("gameKeys")) sb.append(" + keybinds");
        return sb.toString();
    }

    /** Preset data for a built-in preset by name; unknown names get the
     *  vanilla-style defaults. */
    public static String builtInJson(String name) {
        // Each preset sets only some of the options, and apply leaves every option a preset omits
        // at its current value. None of these presets contains "gameKeys", so applying one never
        // touches key bindings.
        switch (name) {
            case "PvP":
                return "{\"game\":{\"fov\":90,\"fovEffectScale\":0.0,\"bobView\":false,\"gamma\":1.0,\"renderDistance\":8,"
                        + "\"simulationDistance\":8,\"screenEffectScale\":0.0,\"damageTiltStrength\":0.0,"
                        + "\"darknessEffectScale\":0.0,\"particles\":\"DECREASED\",\"chatScale\":0.85,\"chatOpacity\":0.9}}";
            case "Crystal PvP":
                return "{\"game\":{\"fov\":95,\"fovEffectScale\":0.0,\"bobView\":false,\"gamma\":1.0,\"renderDistance\":8,"
                        + "\"simulationDistance\":6,\"screenEffectScale\":0.0,\"damageTiltStrength\":0.0,"
                        + "\"darknessEffectScale\":0.0,\"particles\":\"MINIMAL\",\"cloudStatus\":\"OFF\",\"entityDistanceScaling\":0.75}}";
            case "Mace PvP":
                return "{\"game\":{\"fov\":90,\"fovEffectScale\":0.0,\"bobView\":false,\"gamma\":1.0,\"renderDistance\":10,"
                        + "\"simulationDistance\":8,\"screenEffectScale\":0.0,\"damageTiltStrength\":0.0,"
                        + "\"darknessEffectScale\":0.0,\"particles\":\"DECREASED\",\"cloudStatus\":\"OFF\"}}";
            case "Sumo":
                return "{\"game\":{\"fov\":85,\"fovEffectScale\":0.0,\"bobView\":false,\"gamma\":1.0,\"renderDistance\":6,"
                        + "\"simulationDistance\":5,\"screenEffectScale\":0.0,\"damageTiltStrength\":0.0,"
                        + "\"particles\":\"MINIMAL\",\"cloudStatus\":\"OFF\",\"autoJump\":false}}";
            case "Competitive":
                return "{\"game\":{\"fov\":90,\"fovEffectScale\":0.0,\"bobView\":false,\"gamma\":1.0,\"renderDistance\":10,"
                        + "\"simulationDistance\":8,\"screenEffectScale\":0.0,\"damageTiltStrength\":0.0,"
                        + "\"darknessEffectScale\":0.0,\"particles\":\"DECREASED\",\"cloudStatus\":\"OFF\","
                        + "\"chatScale\":0.8,\"chatOpacity\":0.8,\"textBackgroundOpacity\":0.3,"
                        + "\"autoJump\":false,\"toggleSprint\":true}}";
            case "Screenshots":
                return "{\"game\":{\"fov\":60,\"fovEffectScale\":1.0,\"bobView\":false,\"gamma\":0.6,\"renderDistance\":24,"
                        + "\"simulationDistance\":12,\"particles\":\"ALL\",\"cloudStatus\":\"FANCY\",\"entityDistanceScaling\":1.5}}";
            case "Low-end laptop":
                return "{\"game\":{\"renderDistance\":8,\"simulationDistance\":6,\"particles\":\"DECREASED\","
                        + "\"cloudStatus\":\"OFF\",\"entityDistanceScaling\":0.75,\"screenEffectScale\":0.3,\"bobView\":false}}";
            case "Bridging":
                return "{\"game\":{\"fov\":80,\"fovEffectScale\":0.0,\"bobView\":false,\"gamma\":1.0,\"renderDistance\":8,"
                        + "\"simulationDistance\":6,\"screenEffectScale\":0.0,\"damageTiltStrength\":0.3,"
                        + "\"autoJump\":false,\"particles\":\"DECREASED\"}}";
            case "Cinematic":
                return "{\"game\":{\"fov\":70,\"fovEffectScale\":1.0,\"bobView\":true,\"gamma\":0.5,\"renderDistance\":16,"
                        + "\"simulationDistance\":10,\"screenEffectScale\":1.0,\"damageTiltStrength\":1.0,"
                        + "\"particles\":\"ALL\",\"cloudStatus\":\"FANCY\",\"entityDistanceScaling\":1.25,\"chatOpacity\":0.6}}";
            case "Survival":
                return "{\"game\":{\"fov\":80,\"fovEffectScale\":0.5,\"bobView\":true,\"gamma\":0.8,\"renderDistance\":12,"
                        + "\"simulationDistance\":10,\"screenEffectScale\":0.6,\"damageTiltStrength\":0.6,"
                        + "\"particles\":\"ALL\",\"cloudStatus\":\"FAST\",\"autoJump\":false,\"toggleSprint\":true}}";
            case "Building":
                return "{\"game\":{\"fov\":85,\"fovEffectScale\":0.0,\"bobView\":false,\"gamma\":1.0,\"renderDistance\":16,"
                        + "\"simulationDistance\":8,\"screenEffectScale\":0.3,\"particles\":\"DECREASED\","
                        + "\"cloudStatus\":\"OFF\",\"entityDistanceScaling\":1.0,\"autoJump\":false}}";
            case "Potato FPS":
                return "{\"game\":{\"renderDistance\":6,\"simulationDistance\":5,\"particles\":\"MINIMAL\","
                        + "\"cloudStatus\":\"OFF\",\"entityDistanceScaling\":0.5,\"screenEffectScale\":0.0,\"bobView\":false}}";
            case "Streaming":
                return "{\"game\":{\"fov\":80,\"fovEffectScale\":0.3,\"bobView\":false,\"gamma\":0.8,\"renderDistance\":12,"
                        + "\"simulationDistance\":8,\"screenEffectScale\":0.2,\"damageTiltStrength\":0.4,"
                        + "\"chatScale\":1.0,\"chatOpacity\":1.0,\"textBackgroundOpacity\":0.6,\"chatWidth\":0.8}}";
            // The fallback lists 24 of the 25 registered ids, leaving out only "sensitivity", so
            // applying it resets everything except sensitivity and key bindings.
            default:
                return "{\"game\":{\"fov\":70,\"fovEffectScale\":1.0,\"bobView\":true,\"gamma\":0.5,\"renderDistance\":12,"
                        + "\"simulationDistance\":12,\"guiScale\":0,\"screenEffectScale\":1.0,\"damageTiltStrength\":1.0,"
                        + "\"darknessEffectScale\":1.0,\"particles\":\"ALL\",\"cloudStatus\":\"FANCY\","
                        + "\"entityDistanceScaling\":1.0,\"chatVisibility\":\"FULL\",\"chatOpacity\":1.0,"
                        + "\"textBackgroundOpacity\":0.5,\"chatScale\":1.0,\"chatWidth\":1.0,"
                        + "\"chatHeightFocused\":1.0,\"chatHeightUnfocused\":0.4375,\"chatLineSpacing\":0.0,"
                        + "\"toggleSprint\":false,\"toggleCrouch\":false,\"autoJump\":false}}";
        }
    }

}
