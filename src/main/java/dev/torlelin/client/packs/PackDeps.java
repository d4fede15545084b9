package dev.torlelin.client.packs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/**
 * From the pack's own files, follows every model and texture reference to see what a
 * choice actually ties together.
 *
 * This does not draw the compare images or say which collection a file belongs to. It only
 * answers one question: if I take these files, what goes with them.
 */
public final class PackDeps {
    /**
     * The size is checked before each poll, so the result never holds more than this many ids.
     * Anything past the limit is left out without notice.
     */
    private static final int MAX_FILES = 600;

    private PackDeps() {}

    /** A reference either names a model (model/parent/base) or a texture directly. */
    private interface Ref { void accept(String ref, boolean isTexture); }

    /**
     * The collection's own minecraft files in this pack, plus everything they reference.
     */
    public static Set<class_2960> collect(class_3262 res, PackCollections.Coll coll) {
        Set<class_2960> roots = new LinkedHashSet<>();
        // Every advertised namespace is listed, but only "minecraft" ids become roots. Other
        // namespaces are reached only through references.
        for (String ns : res.method_14406(class_3264.field_14188)) {
            for (String dir : new String[] {"items", "models", "textures"}) {
                try {
                    res.method_14408(class_3264.field_14188, ns, dir, (id, sup) -> {
                        if (!"minecraft".equals(id.method_12836())) return;
                        if (coll.matches(id.method_12832())) roots.add(id);
                    });
                } catch (Throwable ignored) {} // a pack with no such dir is normal, not an error
            }
        }
        return follow(res, roots);
    }

    /**
     * Follow the reference graph from a seed set, until it stops finding anything new
     * or reaches the file limit.
     */
    public static Set<class_2960> follow(class_3262 res, Set<class_2960> start) {
        Set<class_2960> out = new LinkedHashSet<>();
        ArrayDeque<class_2960> todo = new ArrayDeque<>(start);
        while (!todo.isEmpty() && out.size() < MAX_FILES) {
            class_2960 id = todo.poll();
            if (!out.add(id)) continue;
            // Textures and .mcmeta files are kept in the result but have no references to read.
            if (!id.method_12832().endsWith(".json")) continue;
            JsonElement json = readJson(res, id);
            if (json == null) continue;
            boolean model = id.method_12832().startsWith("models/");
            // queue every model and texture this file points at that the pack actually has
            refs(json, model, null, (ref, isTexture) -> {
                // "minecraft:item/bow" as a model becomes models/item/bow.json, and as a texture
                // becomes textures/item/bow.png, with the same namespace.
                class_2960 target = isTexture ? texturePath(ref) : modelPath(ref);
                if (target == null || out.contains(target)) return;
                // A reference to a file this pack does not contain is dropped. The result
                // therefore holds only files this pack can serve.
                if (res.method_14405(class_3264.field_14188, target) == null) return;
                todo.add(target);
                // an animated texture is not just the png, the mcmeta is half of the file
                if (isTexture) {
                    class_2960 meta = class_2960.method_60655(target.method_12836(), target.method_12832() + ".mcmeta");
                    if (res.method_14405(class_3264.field_14188, meta) != null) todo.add(meta);
                }
            });
        }
        return out;
    }

    /**
     * "model", "parent" and "base" name models. "texture" and "sprite", and any string inside
     * a "textures" object, name textures. Other strings are ignored.
     */
    private static void refs(JsonElement e, boolean inModel, String key, Ref out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String k = en.getKey();
                JsonElement v = en.getValue();
                // Only string values are references. Numbers, booleans and nested objects are
                // never taken as paths.
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    String s = v.getAsString();
                    if (k.equals("model") || k.equals("parent") || k.equals("base")) out.accept(s, false);
                    else if (k.equals("texture") || k.equals("sprite") || "textures".equals(key)) out.accept(s, true);
                } else refs(v, inModel, k, out);
            }
        } else if (e.isJsonArray()) {
            // Array elements keep the enclosing key, so a "textures" array is read like a
            // "textures" object.
            for (JsonElement v : e.getAsJsonArray()) refs(v, inModel, key, out);
        }
    }

    private static JsonElement readJson(class_3262 res, class_2960 id) {
        class_7367<InputStream> s = res.method_14405(class_3264.field_14188, id);
        if (s == null) return null;
        try (InputStream in = s.get()) {
            // At most 400000 bytes are read, and a longer file is cut off at that length.
            byte[] b = in.readNBytes(400000);
            return JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
        } catch (Throwable t) {
            return null;
        }
    }

    // Null for tag references, builtin models and anything that is not a valid identifier,
    // so one broken model reference in a pack cannot throw out of whatever called this.
    private static class_2960 parse(String ref) {
        // Texture variables such as "#layer0" go through here and come back null. Model texture
        // slots pointing at other slots are therefore never followed.
        if (ref == null || ref.isEmpty() || ref.startsWith("#") || ref.startsWith("builtin/")) return null;
        try {
            return class_2960.method_60654(ref);
        } catch (Throwable t) {
            return null;
        }
    }

    static class_2960 modelPath(String ref) {
        class_2960 id = parse(ref);
        return id == null ? null : class_2960.method_60655(id.method_12836(), "models/" + id.method_12832() + ".json");
    }

    static class_2960 texturePath(String ref) {
        class_2960 id = parse(ref);
        return id == null ? null : class_2960.method_60655(id.method_12836(), "textures/" + id.method_12832() + ".png");
    }

    /**
     * The texture that draws the item you hold, found through the item definition and its
     * model rather than by matching file names. A direct item texture is preferred.
     *
     * Null means the pack does not give this item a texture the game will draw.
     */
    public static class_2960 itemTexture(class_3262 res, String itemName) {
        // a direct item texture is what most vanilla items have, so prefer it
        class_2960 direct = class_2960.method_60656("textures/item/" + itemName + ".png");
        if (res.method_14405(class_3264.field_14188, direct) != null) return direct;

        class_2960 model = null;
        // 1. the item definition: if it names a model, use that model
        JsonElement def = readJson(res, class_2960.method_60656("items/" + itemName + ".json"));
        if (def != null) {
            String[] found = new String[1];
            // Only the first model reference is kept, in JSON iteration order. A definition that
            // switches between several models is judged by that one.
            refs(def, false, null, (ref, isTex) -> { if (found[0] == null && !isTex) found[0] = ref; });
            if (found[0] != null) model = modelPath(found[0]);
        }
        // 2. otherwise guess the model by the item's name
        if (model == null || res.method_14405(class_3264.field_14188, model) == null)
            model = class_2960.method_60656("models/item/" + itemName + ".json");
        // At most four models are read: the starting model and three parents.
        for (int depth = 0; depth < 4 && model != null; depth++) {
            JsonElement m = readJson(res, model);
            // An unreadable or non-object model ends the search with null rather than trying a
            // parent.
            if (m == null || !m.isJsonObject()) return null;
            JsonObject o = m.getAsJsonObject();
            if (o.has("textures") && o.get("textures").isJsonObject()) {
                JsonObject t = o.getAsJsonObject("textures");
                // order is not arbitrary: layer0 is the held item, all is one face, and
                // a particle texture is the last thing to ever want to show
                for (String k : new String[] {"layer0", "all", "texture", "particle"}) {
                    if (t.has(k) && t.get(k).isJsonPrimitive()) {
                        class_2960 tex = texturePath(t.get(k).getAsString());
                        if (tex != null && res.method_14405(class_3264.field_14188, tex) != null) return tex;
                    }
                }
                // Fallback: the first other texture entry this pack actually has. Variable
                // references such as "#all" are skipped because parse rejects them.
                for (Map.Entry<String, JsonElement> e : t.entrySet()) {
                    if (!e.getValue().isJsonPrimitive()) continue;
                    class_2960 tex = texturePath(e.getValue().getAsString());
                    if (tex != null && res.method_14405(class_3264.field_14188, tex) != null) return tex;
                }
            }
            model = o.has("parent") && o.get("parent").isJsonPrimitive() ? modelPath(o.get("parent").getAsString()) : null;
            // A parent this pack does not ship ends the chain. A model that inherits its texture
            // from such a parent yields null.
            if (model != null && res.method_14405(class_3264.field_14188, model) == null) model = null;
        }
        return null;
    }
}
