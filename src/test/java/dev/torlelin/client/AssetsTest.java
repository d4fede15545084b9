/*
 * Loads resources from the test class path and checks that they agree with the ids the code
 * builds. Cape textures must have the expected PNG size, and the badge font must point at an
 * existing bitmap. The changelog must yield one entry for a fresh install. Every colour-grade and
 * motion-blur post chain must resolve through the game client and reference shaders, targets and
 * uniform blocks that exist. Helpers turn an id into an assets resource path and fail the test
 * when the resource is missing.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.gui.WhatsNewScreen;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9960;

import org.junit.jupiter.api.Test;

/** Every asset id the jobs can ask for is on the class path and reads as the game reads it. */
class AssetsTest {
    /**
     * assertNotNull fails the test for a missing path, so callers can use read on its own as an
     * existence check.
     */
    private static byte[] read(String path) throws IOException {
        try (InputStream in = AssetsTest.class.getClassLoader().getResourceAsStream(path)) {
            assertNotNull(in, "missing resource " + path);
            return in.readAllBytes();
        }
    }

    private static JsonObject json(String path) throws IOException {
        return JsonParser.parseString(new String(read(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The path is "assets/", the id's method_12836 part, "/", then dir, the id's method_12832 part
     * and ext; cape textures pass an empty dir and ext, so their id must already hold the full
     * file path.
     */
    private static String asset(class_2960 id, String dir, String ext) {
        return "assets/" + id.method_12836() + "/" + dir + id.method_12832() + ext;
    }

    @Test
    void capesBadgeFontAndChangelogResolve() throws IOException {
        for (String cape : Cosmetics.CAPES) {
            if (cape.equals("none")) continue;
            // ByteBuffer reads big-endian by default, which matches how PNG stores these fields.
            byte[] png = read(asset(Cosmetics.capeTexture(cape), "", ""));
            // IHDR width and height, as the cape UVs (256x128) expect.
            assertEquals(256, ByteBuffer.wrap(png, 16, 4).getInt(), cape);
            assertEquals(128, ByteBuffer.wrap(png, 20, 4).getInt(), cape);
        }

        // Badges styles U+E000 with the font torlelin:badge.
        JsonObject provider = json("assets/torlelin/font/badge.json").getAsJsonArray("providers").get(0).getAsJsonObject();
        assertEquals("bitmap", provider.get("type").getAsString());
        assertTrue(provider.getAsJsonArray("chars").get(0).getAsString().contains("\uE000"));
        // The result is ignored; read alone asserts that the font's bitmap file exists under
        // textures/.
        read(asset(class_2960.method_60654(provider.get("file").getAsString()), "textures/", ""));

        // A fresh install is shown the current version's section.
        List<WhatsNewScreen.Entry> fresh = WhatsNewScreen.since("");
        assertEquals(1, fresh.size(), WhatsNewScreen.CHANGELOG.toString());
        assertEquals(TorlelinClient.VERSION, fresh.get(0).version());
        assertTrue(!fresh.get(0).lines().isEmpty());
    }

    @Test
    void everyPostChainLoadsAndNamesShadersTargetsAndBlocksThatExist() throws IOException {
        // Each chain is resolved through this client's method_62887 lookup, not just read from
        // disk.
        class_310 mc = TestHost.mc();
        // The ids as VisualFx builds them: saturation 0-20, contrast and brightness 5-15, all-neutral never asked.
        Map<class_2960, float[]> grades = new java.util.LinkedHashMap<>();
        // Example: 21 saturation values times 11 contrast values gives 231, and dropping the
        // neutral sc_10_10 leaves 230; the 10 brightness ids bring it to 240 grades, and the blur
        // makes 241 chains.
        for (int s = 0; s <= 20; s++)
            for (int c = 5; c <= 15; c++)
                if (s != 10 || c != 10) grades.put(class_2960.method_60655("torlelin", "grade/sc_" + s + "_" + c), new float[] {s, c, 10});
        for (int b = 5; b <= 15; b++)
            if (b != 10) grades.put(class_2960.method_60655("torlelin", "grade/b_" + b), new float[] {10, 10, b});
        List<class_2960> ids = new ArrayList<>(grades.keySet());
        class_2960 blur = class_2960.method_60655("torlelin", "motion_blur");
        ids.add(blur);

        for (class_2960 id : ids) {
            assertNotNull(mc.method_62887().method_62941(id, class_9960.field_53902), id.toString());
            JsonObject chain = json(asset(id, "post_effect/", ".json"));
            // A chain without a targets object may only read and write minecraft:main.
            JsonObject targets = chain.has("targets") ? chain.getAsJsonObject("targets") : new JsonObject();
            for (JsonElement e : chain.getAsJsonArray("passes")) {
                JsonObject pass = e.getAsJsonObject();
                read(asset(class_2960.method_60654(pass.get("vertex_shader").getAsString()), "shaders/", ".vsh"));
                String fsh = new String(read(asset(class_2960.method_60654(pass.get("fragment_shader").getAsString()), "shaders/", ".fsh")),
                        StandardCharsets.UTF_8);
                for (JsonElement in : pass.getAsJsonArray("inputs")) {
                    String t = in.getAsJsonObject().get("target").getAsString();
                    assertTrue(t.equals("minecraft:main") || targets.has(t), id + " reads unknown target " + t);
                    // The sampler named in the JSON must be declared in the fragment shader with a
                    // Sampler suffix: a sampler_name of In needs "uniform sampler2D InSampler;".
                    assertTrue(fsh.contains("uniform sampler2D " + in.getAsJsonObject().get("sampler_name").getAsString() + "Sampler;"), id.toString());
                }
                String out = pass.get("output").getAsString();
                assertTrue(out.equals("minecraft:main") || targets.has(out), id + " writes unknown target " + out);
                // Each uniform block listed for the pass must appear as a block declaration in the
                // fragment shader text.
                if (pass.has("uniforms"))
                    for (String block : pass.getAsJsonObject("uniforms").keySet())
                        assertTrue(fsh.contains("uniform " + block + " {"), id + " block " + block);
            }
            // The chain's last pass puts its result back on the main target.
            var passes = chain.getAsJsonArray("passes");
            assertEquals("minecraft:main", passes.get(passes.size() - 1).getAsJsonObject().get("output").getAsString(), id.toString());

            float[] want = grades.get(id);
            // Only grade ids have an entry; the blur id gets null and skips the value check.
            if (want != null) {
                var vals = passes.get(0).getAsJsonObject().getAsJsonObject("uniforms").getAsJsonArray("GradeConfig");
                for (int i = 0; i < 3; i++)
                    assertEquals(want[i] / 10f, vals.get(i).getAsJsonObject().get("value").getAsFloat(), 1e-6, id.toString());
            }
        }

        // MotionBlur swaps its own 16-byte std140 buffer into pass 0 as MotionBlurConfig (float, float, vec2)
        // and blends with the previous frame, which must outlive the frame.
        JsonObject chain = json(asset(blur, "post_effect/", ".json"));
        JsonObject first = chain.getAsJsonArray("passes").get(0).getAsJsonObject();
        var block = first.getAsJsonObject("uniforms").getAsJsonArray("MotionBlurConfig");
        assertEquals(List.of("float", "float", "vec2"),
                block.asList().stream().map(u -> u.getAsJsonObject().get("type").getAsString()).toList());
        // At least one of pass 0's inputs must name a target declared with persistent set to true.
        boolean readsKept = false;
        for (JsonElement in : first.getAsJsonArray("inputs")) {
            // An input naming a target absent from targets, such as minecraft:main, gives null
            // here and counts as not persistent.
            JsonObject t = chain.getAsJsonObject("targets").getAsJsonObject(in.getAsJsonObject().get("target").getAsString());
            readsKept |= t != null && t.has("persistent") && t.get("persistent").getAsBoolean();
        }
        assertTrue(readsKept, "motion blur pass 0 reads no persistent target");
    }
}
