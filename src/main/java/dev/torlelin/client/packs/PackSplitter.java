package dev.torlelin.client.packs;

import dev.torlelin.client.config.ZConfig;

import java.io.InputStream;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/**
 * Resource Pack Splitter: classifies pack files into category folders. A pack
 * is a directory or a zip, so files are not moved on disk; instead every
 * loaded pack is passed through {@link #wrap}, which hides the paths in the
 * pack's disabled categories from resolution and listing.
 * Because this wraps the {@link net.minecraft.class_3262} instances themselves,
 * it covers zips and folders alike, and the file is never moved or renamed.
 */
public final class PackSplitter {
    private PackSplitter() {
    }

    /** Folder order shown in the tree. */
    public static final String[] CATEGORIES = {"Blocks", "Items", "Entities", "Armor", "GUI", "Particles",
            "Sky", "Fonts", "Sounds", "Shaders", "Other"};

    /** Classifies an asset path (under {@code assets/<ns>/}) into a category. */
    public static String categoryOf(String path) {
        // The first matching prefix wins, so order matters. "textures/entity/equipment/" must be
        // tested before the plain "textures/entity/" rule, or armor layers land in Entities.
        // Example: "textures/entity/equipment/humanoid/x.png" gives Armor, while
        // "textures/entity/pig.png" gives Entities.
        if (path.startsWith("textures/block/") || path.startsWith("models/block/")
                || path.startsWith("blockstates/") || path.startsWith("textures/colormap/")) return "Blocks";
        if (path.startsWith("textures/entity/equipment/") || path.startsWith("textures/trims/")
                || path.startsWith("equipment/") || path.startsWith("textures/models/armor/")) return "Armor";
        if (path.startsWith("textures/item/") || path.startsWith("models/item/")
                || path.startsWith("items/")) return "Items";
        if (path.startsWith("textures/entity/")) return "Entities";
        if (path.startsWith("textures/gui/") || path.startsWith("textures/mob_effect/")
                || path.startsWith("textures/map/")) return "GUI";
        if (path.startsWith("textures/particle/") || path.startsWith("particles/")) return "Particles";
        if (path.startsWith("textures/environment/") || path.startsWith("textures/misc/")) return "Sky";
        if (path.startsWith("font/") || path.startsWith("textures/font/")) return "Fonts";
        // "sounds.json" is matched exactly. Any path with no known prefix falls through to Other.
        if (path.startsWith("sounds/") || path.equals("sounds.json")) return "Sounds";
        if (path.startsWith("shaders/") || path.startsWith("post_effect/")) return "Shaders";
        return "Other";
    }

    /** Wraps [pack] so files in its disabled categories disappear. */
    public static class_3262 wrap(class_3262 pack) {
        // Disabled categories are keyed by the pack's method_14409 value, which Filtered passes
        // through unchanged.
        java.util.List<String> off = ZConfig.get().packDisabled.get(pack.method_14409());
        if (off == null || off.isEmpty()) return pack; // nothing disabled → no wrapper at all
        // This is an unmodifiable snapshot, so later edits to the config list do not reach this
        // wrapper and only take effect on a fresh wrap.
        return new Filtered(pack, java.util.List.copyOf(off));
    }

    /**
     * The result has the same size and order as the input, one entry per pack.
     */
    public static java.util.List<class_3262> wrapAll(java.util.List<class_3262> packs) {
        java.util.List<class_3262> out = new java.util.ArrayList<>(packs.size());
        for (class_3262 p : packs) {
            try {
                out.add(wrap(p));
            } catch (Throwable t) {
                // Any throw from the config lookup or the wrap itself leaves this one pack
                // unwrapped rather than failing the whole list.
                out.add(p); // never break loading over a wrap failure
            }
        }
        return out;
    }

    /**
     * Only method_14405 and method_14408 are filtered; every other call goes straight to the inner
     * pack.
     */
    static final class Filtered implements class_3262 {
        private final class_3262 inner;
        private final java.util.List<String> off;

        Filtered(class_3262 inner, java.util.List<String> off) {
            this.inner = inner;
            this.off = off;
        }

        /** Only client resources are filtered. A .mcmeta sidecar is classified
         *  by the file it belongs to, so both are hidden together. */
        private boolean hidden(class_3264 type, class_2960 id) {
            if (type != class_3264.field_14188) return false;
            // Example: "textures/block/stone.png.mcmeta" is classified as
            // "textures/block/stone.png", which is Blocks.
            return off.contains(categoryOf(stripMeta(id.method_12832())));
        }

        private static String stripMeta(String path) {
            return path.endsWith(".mcmeta") ? path.substring(0, path.length() - ".mcmeta".length()) : path;
        }

        @Override public class_7367<InputStream> method_14410(String... strings) { return inner.method_14410(strings); }
        @Override public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
            // A hidden resource reads as absent from this pack.
            if (hidden(type, id)) return null;
            return inner.method_14405(type, id);
        }
        @Override public void method_14408(class_3264 type, String namespace, String path, class_3262.class_7664 output) {
            inner.method_14408(type, namespace, path, (id, supplier) -> {
                if (hidden(type, id)) return; // hidden files are left out of listings too
                output.accept(id, supplier);
            });
        }
        @Override public java.util.Set<String> method_14406(class_3264 type) { return inner.method_14406(type); }
        @Override public <T> T method_14407(net.minecraft.class_7677<T> metadata) throws java.io.IOException {
            return inner.method_14407(metadata);
        }
        @Override public net.minecraft.class_9224 method_56926() { return inner.method_56926(); }
        @Override public String method_14409() { return inner.method_14409(); }
        @Override public java.util.Optional<net.minecraft.class_9226> method_56929() { return inner.method_56929(); }
        /**
         * The wrapper holds nothing of its own, so closing it just closes the inner pack.
         */
        @Override public void close() { inner.close(); }
    }
}
