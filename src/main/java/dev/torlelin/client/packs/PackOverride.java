package dev.torlelin.client.packs;

import dev.torlelin.client.config.ZConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_7367;
import net.minecraft.class_7677;
import net.minecraft.class_9224;

/**
 * Resource packs merge, with the later one winning each file. This layer does not touch
 * anyone's pack list: it is appended after the normal packs and serves each picked
 * collection's files from the pack chosen for it, plus recoloured glints. Everything else
 * is left to the real packs below.
 */
public final class PackOverride implements class_3262 {
    private static final String[] GLINTS = {
        "textures/misc/enchanted_glint_item.png",
        "textures/misc/enchanted_glint_armor.png",
    };

    private static final class_9224 INFO =
        new class_9224("torlelin_picks", class_2561.method_43470("Torlelin picks"), class_5352.field_25348, Optional.empty());

    /**
     * Keyed by collection id. Every key has already passed the byId check in apply().
     */
    private final Map<String, class_3262> byCollection = new HashMap<>();
    /** Files reached by following a picked collection's references, with the pack each comes from. */
    private final Map<class_2960, class_3262> extras = new HashMap<>();
    /** Namespaces served entirely from one picked pack (sky mods). */
    private final Map<String, class_3262> wholeNamespaces = new HashMap<>();

    /** Sky mod pack namespaces that count as the sky, when the player kept them. */
    private static final String[] SKY_NAMESPACES = {"fabricskyboxes", "nuit"};
    /**
     * Only packs opened here are closed in close(). Packs from the list passed in are never closed
     * by this layer.
     */
    private final List<class_3262> owned = new ArrayList<>();
    /**
     * Keyed by path without namespace. These are served only under "minecraft".
     */
    private final Map<String, byte[]> generated = new HashMap<>();

    private PackOverride() {}

    /**
     * Layers the picks over the given packs, or returns them untouched when there is nothing
     * to change or building the layer fails.
     */
    public static List<class_3262> apply(List<class_3262> packs) {
        ZConfig c = ZConfig.get();
        // A null or empty value counts as no pick.
        boolean anyPick = c.packPicks.values().stream().anyMatch(v -> v != null && !v.isEmpty());
        // With nothing to do, the same list instance is returned.
        if (!anyPick && !c.glintColorEnabled) return packs;
        PackOverride o = new PackOverride();
        try {
            Map<String, class_3262> opened = new LinkedHashMap<>();
            // Picks name packs by this id. A later pack with the same id replaces the earlier one
            // in this map.
            for (class_3262 p : packs) opened.put(p.method_14409(), p);

            for (Map.Entry<String, String> e : c.packPicks.entrySet()) {
                if (e.getValue() == null || e.getValue().isEmpty()) continue;
                // a pick for a collection that no longer exists does nothing
                if (PackCollections.byId(e.getKey()) == null) continue;
                class_3262 res = opened.get(e.getValue());
                if (res == null) {
                    // not in the pack list, so open it from the pack manager by id
                    class_3288 pack = class_310.method_1551().method_1520().method_14449(e.getValue());
                    if (pack == null) continue;
                    res = pack.method_14458();
                    opened.put(e.getValue(), res);
                    // opened here, so closed here
                    o.owned.add(res);
                }
                o.byCollection.put(e.getKey(), res);
                // the files the collection's models and textures pull in come from the same pack
                try {
                    Set<class_2960> closure = PackDeps.collect(res, PackCollections.byId(e.getKey()));
                    // putIfAbsent means that when two picked collections reach the same file, the
                    // collection handled first keeps it.
                    for (class_2960 id : closure) o.extras.putIfAbsent(id, res);
                } catch (Throwable t) {
                    // A failed follow is only logged. The pick still serves its matching files
                    // through byCollection.
                    System.err.println("[Torlelin] Pack picker: could not follow the files of "
                        + e.getValue() + ": " + t);
                }
                // a chosen sky pack holds its sky in a namespace this class never looks in otherwise
                if (e.getKey().equals("sky"))
                    for (String ns : SKY_NAMESPACES)
                        if (res.method_14406(class_3264.field_14188).contains(ns))
                            o.wholeNamespaces.put(ns, res);
            }

            // This runs after the picks, because sourceFor reads byCollection to choose the
            // glint's source.
            if (c.glintColorEnabled) o.tintGlints(packs, c.glintColor);
        } catch (Throwable t) {
            System.err.println("[Torlelin] Pack picker layer failed, using your normal packs: " + t);
            // Packs opened for this attempt are released before falling back.
            o.close();
            return packs;
        }
        List<class_3262> out = new ArrayList<>(packs);
        out.add(o);   // applied after the normal packs, so it overrides them
        return out;
    }

    /**
     * The enchantment glint is one texture shared by everything. Take it from the picked pack,
     * or else the topmost pack that has it, recolour it to the given colour keeping its
     * brightness and alpha, and serve that version instead.
     */
    private void tintGlints(List<class_3262> packs, int color) {
        for (String path : GLINTS) {
            class_2960 id = class_2960.method_60656(path);
            class_7367<InputStream> src = null;
            class_3262 picked = sourceFor(path);
            if (picked != null) src = picked.method_14405(class_3264.field_14188, id);
            // The last pack in the list is the topmost, so the search runs backwards. It only runs
            // when no pick supplied the file.
            for (int i = packs.size() - 1; i >= 0 && src == null; i--)
                src = packs.get(i).method_14405(class_3264.field_14188, id);
            if (src == null) continue;
            try (var in = src.get()) {
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(in);
                if (img == null) continue;
                // The colour is read as 0xRRGGBB, and any bits above those are ignored.
                int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
                java.awt.image.BufferedImage out =
                    new java.awt.image.BufferedImage(img.getWidth(), img.getHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
                for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) {
                    int p = img.getRGB(x, y);
                    // Brightness is the largest channel. With colour 0xFF0000 and pixel
                    // 0x80C08040, lum is 192 and the result is 0x80C00000. Each product divided by
                    // 255 stays within 0..255, and the shift applies after the division.
                    int lum = Math.max((p >> 16) & 0xff, Math.max((p >> 8) & 0xff, p & 0xff));
                    out.setRGB(x, y, (p & 0xff000000) | (r * lum / 255 << 16) | (g * lum / 255 << 8) | (b * lum / 255));
                }
                var bytes = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(out, "png", bytes);
                generated.put(path, bytes.toByteArray());
            } catch (Exception ignored) {}
        }
    }

    /** The pack picked for the collection that claims this path, if any. */
    private class_3262 sourceFor(String path) {
        PackCollections.Coll coll = PackCollections.of(path);
        return coll == null ? null : byCollection.get(coll.id());
    }

    @Override
    public class_7367<InputStream> method_14410(String... strings) {
        return null;   // no root resources of ours
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        // Only this resource type is served. Every other type answers null.
        if (type != class_3264.field_14188) return null;
        // a sky mod's namespace comes whole from the picked pack
        class_3262 whole = wholeNamespaces.get(id.method_12836());
        // Precedence runs as follows: whole namespaces, then followed files, then generated
        // glints, then the pick for the collection claiming the path.
        if (whole != null) return whole.method_14405(type, id);
        // a file a picked collection references comes from the pack it was followed in
        class_3262 extra = extras.get(id);
        if (extra != null) return extra.method_14405(type, id);
        // anything not placed here is left to the real packs below
        if (!"minecraft".equals(id.method_12836())) return null;
        byte[] gen = generated.get(id.method_12832());
        if (gen != null) return () -> new ByteArrayInputStream(gen);
        class_3262 src = sourceFor(id.method_12832());
        return src == null ? null : src.method_14405(type, id);
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String path, class_3262.class_7664 output) {
        if (type != class_3264.field_14188) return;
        // a sky mod namespace is listed entirely from its pack
        class_3262 whole = wholeNamespaces.get(namespace);
        if (whole != null) { whole.method_14408(type, namespace, path, output); return; }
        // claim each id once
        Set<class_2960> sent = new HashSet<>();
        // followed files first, from the pack that owns each one
        for (Map.Entry<class_2960, class_3262> e : extras.entrySet()) {
            class_2960 id = e.getKey();
            // The "/" keeps "textures" from matching "textures2/…". Only ids under the requested
            // directory are offered.
            if (!id.method_12836().equals(namespace) || !id.method_12832().startsWith(path + "/")) continue;
            class_7367<InputStream> sup = e.getValue().method_14405(type, id);
            if (sup != null && sent.add(id)) output.accept(id, sup);
        }
        if (!"minecraft".equals(namespace)) return;
        // then each picked pack's files that belong to the collection it was picked for
        for (Map.Entry<String, class_3262> e : byCollection.entrySet()) {
            PackCollections.Coll coll = PackCollections.byId(e.getKey());
            // The picked pack's whole directory is listed, then narrowed to the collection's own
            // files.
            e.getValue().method_14408(type, namespace, path, (id, sup) -> {
                if (coll != null && coll.matches(id.method_12832()) && sent.add(id)) output.accept(id, sup);
            });
        }
        // Generated glints are offered only for "minecraft", because the return above ends listing
        // for any other namespace.
        for (Map.Entry<String, byte[]> e : generated.entrySet())
            if (e.getKey().startsWith(path + "/"))
                output.accept(class_2960.method_60656(e.getKey()), () -> new ByteArrayInputStream(e.getValue()));
    }

    @Override
    public Set<String> method_14406(class_3264 type) {
        if (type != class_3264.field_14188) return Set.of();
        Set<String> ns = new HashSet<>();
        // "minecraft" is always advertised, even when only glints are generated.
        ns.add("minecraft");
        // followed files may live in other namespaces
        for (class_2960 id : extras.keySet()) ns.add(id.method_12836());
        // the game reads only the namespaces a pack advertises, so the sky namespaces must be listed
        ns.addAll(wholeNamespaces.keySet());
        return ns;
    }

    @Override
    public <T> T method_14407(class_7677<T> type) {
        return null;
    }

    @Override
    public class_9224 method_56926() {
        return INFO;
    }

    @Override
    public void close() {
        // A failing close is ignored so the rest still close. Clearing the list makes a second
        // close do nothing.
        for (class_3262 p : owned) try { p.close(); } catch (Exception e) {}
        owned.clear();
    }
}
