// Stand-in for the game's post chain (PostChain): read from assets/<ns>/post_effect/<path>.json on the class path; running it does nothing.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Implements the mod's accessor interface, as the accessor mixin makes the real class do at load.
public class class_279 implements dev.torlelin.client.mixin.PostChainAccessor {
    private final List<class_283> field_1497;

    private class_279(List<class_283> passes) {
        this.field_1497 = passes;
    }

    @Override public List<class_283> torlelin$passes() { return field_1497; }

    /** Runs the passes over the target; nothing is drawn. */
    public void method_1258(class_276 target, class_9920 pool) {
    }

    /** Reads the chain's JSON; null when there is none. Each uniform block gets a 16-byte slot per entry. */
    static class_279 load(class_2960 id) throws IOException {
        String path = "assets/" + id.method_12836() + "/post_effect/" + id.method_12832() + ".json";
        InputStream in = class_279.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return null;
        JsonObject root;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        List<class_283> passes = new ArrayList<>();
        JsonArray arr = root.has("passes") ? root.getAsJsonArray("passes") : new JsonArray();
        for (JsonElement e : arr) {
            JsonObject p = e.getAsJsonObject();
            Map<String, GpuBuffer> uniforms = new HashMap<>();
            if (p.has("uniforms")) {
                for (Map.Entry<String, JsonElement> u : p.getAsJsonObject("uniforms").entrySet()) {
                    String block = u.getKey();
                    long size = 16L * Math.max(1, u.getValue().getAsJsonArray().size());
                    uniforms.put(block, RenderSystem.getDevice().createBuffer(() -> block, 128, size));
                }
            }
            String name = p.has("fragment_shader") ? p.get("fragment_shader").getAsString() : "pass" + passes.size();
            passes.add(new class_283(name, uniforms));
        }
        return new class_279(passes);
    }
}
