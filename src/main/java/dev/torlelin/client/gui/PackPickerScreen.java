/*
 * Lets the user choose, per collection, which resource pack supplies it, keep favorites and
 * presets, and switch packs on and off and reorder them. Opening reads the current selection into
 * enabled and requiredBottom and sorts all packs into packOrder. A daemon thread then fills packs
 * and the default maps while rendering draws whatever has arrived, so every lookup must tolerate a
 * missing PackInfo. Picks, favorites and presets live in ZConfig and are saved as they change,
 * while enable and order edits stay local until apply rebuilds the repository selection. Rendering
 * lays out a left view list, a middle panel (pack rows or a card grid) and an inspector, and the
 * mouse handler recomputes the same geometry to hit-test clicks, so any layout change has to be
 * made in both places.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.packs.PackCollections;
import dev.torlelin.client.packs.PackDeps;
import dev.torlelin.client.packs.SoundPreview;
import dev.torlelin.client.render.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7367;

/**
 * Picks which resource pack supplies each collection, keeps favorites and presets, and manages
 * which packs are enabled and in what order.
 *
 * Scanning runs on one background thread, results land in a concurrent map, and the screen
 * repaints as it fills.
 */
public class PackPickerScreen extends class_437 {
    /**
     * Sentinel pack id meaning no pick: picked() returns it when a collection has no entry in
     * packPicks, and the Default card carries it as its packId, so the equipped test matches that
     * card exactly when nothing is picked.
     */
    private static final String DEFAULT = "";

    // View indexes. The last view and sort are remembered across openings.
    private static final int V_PACKS = 0, V_FAV = 1, V_PRESETS = 2, V_COLL0 = 3;
    /**
     * Each new screen reads these into view and sort through the field initializers below; a click
     * on a left row or on the sort button writes them back.
     */
    private static int lastView = V_PACKS;
    private static int lastSort = 0;

    // Panel widths are recomputed from the screen width; the middle column takes the rest.
    private int LEFT = 112, RIGHT = 132;
    /**
     * CARD_H is always CARD_W + 22 once method_25426 has run; these starting values hold only
     * until then.
     */
    private int CARD_W = 72, CARD_H = 96;
    /**
     * Rows are spaced 33 apart in packRowY and in the scroll math, so a 30-pixel row leaves a
     * 3-pixel gap.
     */
    private static final int ROW_H = 30;
    /**
     * Index 0 keeps enabled packs on top in priority order, 1 sorts every row by title, and 2
     * sorts only the disabled rows by part count; a click cycles through them with modulo length.
     */
    private static final String[] SORTS = {"Enabled first", "A to Z", "Most parts"};

    private final class_437 parent;
    /**
     * Keyed by pack id and written by the scan thread, so a read while rendering may return null
     * until that pack is done; the concurrent map lets the UI thread read while the scan writes.
     */
    private final Map<String, PackInfo> packs = new ConcurrentHashMap<>();
    /**
     * Pack ids sorted by cleaned title, filled once on the UI thread before the scan thread
     * starts; its emptiness is also what method_25426 tests to decide whether to read the
     * selection and scan.
     */
    private final List<String> packOrder = new ArrayList<>();
    // Default (vanilla under your packs) per collection: icon bytes, per-subtexture bytes, and which pack
    private final Map<String, byte[]> defaultIcons = new ConcurrentHashMap<>();
    /**
     * Each scanDefaults run replaces a collection's list, and apply starts such a run again after
     * the pack stack changes.
     */
    private final Map<String, List<byte[]>> defaultSubs = new ConcurrentHashMap<>();
    /**
     * Display name of the pack the default icon resolved from, shown as "Now:" in the compare view
     * and as "from" in the zoom preview.
     */
    private final Map<String, String> defaultSource = new ConcurrentHashMap<>();
    /**
     * The card key under the cursor and when it became that key; the zoom preview waits until the
     * same key has been hovered for more than 350 ms.
     */
    private String hoverKey; private long hoverSince;
    /**
     * listAnim climbs from 0 to 1 to cascade rows in; lastFilter holds the view and search (and
     * sort in the pack view) so any change restarts the cascade.
     */
    private float listAnim = 0; private String lastFilter = "";
    // Deferred draws (tooltips, zoom previews) so the card grid can clip itself without
    // cutting its own previews: cards draw inside a clipped scissor, extras draw after it.
    private Runnable deferred;
    /**
     * Rebuilt each frame by inspectCard as {x, y, width, height, sound index}, and read by the
     * mouse handler, so clicks match what was last drawn.
     */
    private final List<int[]> soundButtons = new ArrayList<>();
    /**
     * The card shown in the inspector on the last frame, or null; sound button indexes resolve
     * against its sounds.
     */
    private Card inspected;

    /**
     * Cache from draw key to registered texture id; a key stored with null records a failed decode
     * so it is not retried every frame.
     */
    private final Map<String, class_2960> textures = new HashMap<>();
    /**
     * Cropped width and height for each cached key, which drawIcon uses to fit the image into its
     * box.
     */
    private final Map<String, int[]> texSize = new HashMap<>();

    /**
     * Written by the scan thread and read while rendering; volatile so the progress text and
     * empty-state messages see the latest values.
     */
    private volatile boolean scanning = true;
    /**
     * total is set before the thread starts and scanned counts finished packs; together they drive
     * the "Reading packs n / m" text.
     */
    private volatile int scanned = 0, total = 0;

    // My-packs view: enabled (top to bottom = priority), plus required packs kept at the bottom.
    private final List<String> enabled = new ArrayList<>();
    /**
     * Snapshot of enabled from the last read or apply; orderDirty is set exactly when enabled
     * differs from it, so switching a pack off and back on clears the pending flag.
     */
    private List<String> enabledAtOpen = List.of();
    /**
     * Ids of selected packs for which method_14464 or method_14465 holds, in selection order; they
     * never enter enabled and are put back unchanged at the start of the list apply builds.
     */
    private final List<String> requiredBottom = new ArrayList<>();
    private boolean orderDirty = false;
    // Drag-to-reorder, Minecraft-pack-screen style: hold a row, drop it between others.
    private String dragId = null; private boolean dragging = false; private double dragStartY, dragMouseY;
    /**
     * packScroll eases toward packScrollTarget every frame; renderPacks clamps the target to the
     * list height.
     */
    private float packScroll = 0, packScrollTarget = 0;

    /**
     * Left row i selects view i; indexes from V_COLL0 up map to PackCollections.ALL at index view
     * - V_COLL0.
     */
    private int view = lastView;
    private int sort = lastSort;
    /**
     * Holds "pack:" plus a pack id in the pack view, or a card key in the other views; switching
     * views resets it to null.
     */
    private String selected = null;
    private String search = "";
    private boolean searchFocus = false;
    private float scroll = 0, scrollTarget = 0;
    private float leftScroll = 0, leftTarget = 0;
    /**
     * Set when picks change; apply only reloads resources for it when the order change did not
     * already change the pack list.
     */
    private boolean dirty = false;
    /**
     * The toast disappears once toastUntil passes and fades out over its last 300 ms.
     */
    private String toast = null; private long toastUntil = 0;
    /**
     * Timestamp of the previous frame, used to compute dt.
     */
    private long last = System.nanoTime();
    /**
     * Opening animation from 0 to 1; its eased value scales the alpha of everything drawn.
     */
    private float open = 0;
    /**
     * Per-element hover animation values, keyed by a prefix letter plus an id: L for left rows, P
     * and S for pack rows and their switches, C for cards, B for buttons.
     */
    private final Map<String, Float> hover = new HashMap<>();

    public PackPickerScreen(class_437 parent) {
        super(class_2561.method_43470("Pack picker"));
        // The screen handed back to field_22787 when method_25419 closes this one.
        this.parent = parent;
    }

    // ===== names =====
    public static String clean(String s) {
        // A null name becomes an empty string.
        if (s == null) return "";
        // Removes each section sign together with the character after it, a trailing .zip in any
        // case, turns underscores into spaces and collapses whitespace runs; "§a!!Cool_Pack.zip"
        // becomes "!!Cool Pack".
        String t = s.replaceAll("§.", "").replaceAll("(?i)\\.zip$", "").replace('_', ' ').replaceAll("\\s{2,}", " ").trim();
        // Drops leading '!', '#', '.', '-' and whitespace, so "!!Cool Pack" becomes "Cool Pack".
        String u = t.replaceAll("^[!#.\\-\\s]+", "").trim();
        // If nothing but those characters was left, the unstripped form is kept instead of an
        // empty title, so "!!!" stays "!!!".
        return u.isEmpty() ? t : u;
    }

    protected void method_25426() {
        // LEFT is 22% of the width clamped to 96..132, and RIGHT is 30% clamped to 132..196; at a
        // width of 854 the raw values 188 and 256 clamp to 132 and 196.
        LEFT = Math.max(96, Math.min(132, Math.round(field_22789 * 0.22f)));
        RIGHT = Math.max(132, Math.min(196, Math.round(field_22789 * 0.30f)));
        // Same value as midW(); at width 854 it is 854 - 132 - 196 - 32 = 494, which is at least
        // 190, so cards are 92 wide and 114 tall.
        int mid = field_22789 - LEFT - RIGHT - 32;
        CARD_W = mid >= 190 ? 92 : 76;
        CARD_H = CARD_W + 22;
        // packOrder is empty only before the first scan starts, so later calls redo the layout
        // without re-reading the selection or starting another scan.
        if (packOrder.isEmpty()) {
            readSelection();
            startScan();
        }
    }

    private void readSelection() {
        enabled.clear(); requiredBottom.clear();
        // Works on a copy of the repository's selected list (method_14444), so the loops below see
        // a stable list.
        List<class_3288> sel = new ArrayList<>(field_22787.method_1520().method_14444());
        // Required packs stay at the bottom, out of the order the user edits; apply puts them back first.
        for (class_3288 p : sel) if (p.method_14464() || p.method_14465()) requiredBottom.add(p.method_14463());
        // Filling enabled from the end stores the selection reversed; apply reverses it again when
        // it rebuilds the list, so a round trip keeps the order, and index 0 here is the row
        // numbered 1.
        for (int i = sel.size() - 1; i >= 0; i--) {
            class_3288 p = sel.get(i);
            if (p.method_14464() || p.method_14465()) continue;
            enabled.add(p.method_14463());
        }
        // An immutable snapshot that togglePack, movePack and drop compare against to set
        // orderDirty.
        enabledAtOpen = List.copyOf(enabled);
    }

    private void startScan() {
        List<class_3288> list = new ArrayList<>();
        // Lists every available pack (method_14441) but skips the same kind of packs
        // requiredBottom holds, so they never appear as rows or cards.
        for (class_3288 p : field_22787.method_1520().method_14441()) {
            if (p.method_14464() || p.method_14465()) continue;
            list.add(p);
        }
        // Sorting by cleaned title fixes the order of pack rows, of pack cards after the Default
        // card, and of presetPack's first-match search.
        list.sort((a, b) -> clean(a.method_14457().getString()).compareToIgnoreCase(clean(b.method_14457().getString())));
        for (class_3288 p : list) packOrder.add(p.method_14463());
        total = list.size();
        // A single daemon thread reads the defaults first, then each pack in sorted order,
        // publishing every result into packs as soon as it is ready, so the screen fills in while
        // it runs.
        Thread t = new Thread(() -> {
            scanDefaults();
            for (class_3288 p : list) {
                try {
                    packs.put(p.method_14463(), scanPack(p));
                } catch (Throwable e) {
                    packs.put(p.method_14463(), new PackInfo(p.method_14463(), clean(p.method_14457().getString()),
                            "Could not read this pack", null, false, false, Map.of(), Map.of(), Map.of()));
                }
                scanned++;
            }
            // Cleared only after the loop, so the progress text and the "Loading..." messages last
            // until every pack is in.
            scanning = false;
        }, "Torlelin-PackScan");
        // Daemon, so an unfinished scan never keeps the JVM running.
        t.setDaemon(true);
        t.start();
    }

    private static byte[] read(class_7367<InputStream> s, int max) {
        // Reads at most max bytes; a null supplier or any exception gives null, so callers treat
        // absent and unreadable alike, and a larger file is cut at max bytes.
        if (s == null) return null;
        try (InputStream in = s.get()) { return in.readNBytes(max); }
        catch (Exception e) { return null; }
    }

    private PackInfo scanPack(class_3288 p) {
        Map<String, byte[]> icons = new LinkedHashMap<>();
        Map<String, List<byte[]>> subs = new LinkedHashMap<>();
        Map<String, List<String>> sounds = new LinkedHashMap<>();
        byte[] packIcon = null;
        // Any id not ending in .zip, case ignored, counts as a folder pack.
        boolean folder = !p.method_14463().toLowerCase(Locale.ROOT).endsWith(".zip");
        // Item textures go through itemBytes, which falls back to PackDeps when the exact path is missing.
        try (class_3262 res = p.method_14458()) {
            // The pack's own icon, capped at 1,000,000 bytes.
            packIcon = read(res.method_14410("pack.png"), 1_000_000);
            for (PackCollections.Coll c : PackCollections.ALL) {
                List<byte[]> found = new ArrayList<>();
                List<String> snd = new ArrayList<>();
                // Each collection's sub paths split by extension: .ogg paths only need to exist
                // and are kept as paths for playback, the rest are read as image bytes.
                for (String sub : PackCollections.subs(c.id())) {
                    if (sub.endsWith(".ogg")) {
                        if (res.method_14405(class_3264.field_14188, class_2960.method_60656(sub)) != null) snd.add(sub);
                    } else {
                        byte[] b = itemBytes(res, sub);
                        if (b != null) found.add(b);
                    }
                }
                // Only non-empty lists are stored, so containsKey on subs or sounds means the pack
                // has at least one entry.
                if (!found.isEmpty()) subs.put(c.id(), found);
                if (!snd.isEmpty()) sounds.put(c.id(), snd);
                byte[] icon = null; boolean has = false;
                // Icon paths are tried in order: a .png path must read as bytes, while any other
                // path only has to exist and marks the collection present with an empty byte
                // array, which drawIcon shows as a note glyph.
                for (String path : c.icons()) {
                    if (path.endsWith(".png")) {
                        icon = itemBytes(res, path);
                        if (icon != null) { has = true; break; }
                    } else if (res.method_14405(class_3264.field_14188, class_2960.method_60656(path)) != null) {
                        has = true; icon = new byte[0]; break;
                    }
                }
                // For the sky collection an image from a known skybox folder replaces whatever
                // icon path matched.
                if (c.id().equals("sky")) { byte[] box = skyboxImage(res); if (box != null) { icon = box; has = true; } }
                // With no icon match, the first sub-texture stands in, so a pack with any
                // recognized sub-texture still lists the collection.
                if (!has && !found.isEmpty()) { icon = found.get(0); has = true; }
                // icons gets an entry only for collections the pack supplies, which makes its key
                // set the pack's part list for parts(), equipWholePack, countFor and the inspector
                // grid.
                if (has) icons.put(c.id(), icon != null ? icon : new byte[0]);
            }
        } catch (Throwable ignored) {}
        // The description is cleaned and flattened to one line for the row's second line and for
        // search matching.
        String desc = clean(p.method_14459().getString()).replace('\n', ' ');
        return new PackInfo(p.method_14463(), clean(p.method_14457().getString()), desc, packIcon,
                p.method_14460().method_14437(), folder, icons, subs, sounds);
    }

    // An item PNG: exact path first, else the item-name leaf resolved through the whole pack.
    private static byte[] itemBytes(class_3262 res, String path) {
        // The exact path first, capped at 2,000,000 bytes.
        byte[] b = read(res.method_14405(class_3264.field_14188, class_2960.method_60656(path)), 2_000_000);
        if (b != null) return b;
        // Only item textures get the fallback: "textures/item/apple.png" yields the name "apple",
        // which PackDeps.itemTexture turns into a texture id looked up in the same pack.
        if (path.startsWith("textures/item/") && path.endsWith(".png")) {
            String name = path.substring("textures/item/".length(), path.length() - 4);
            class_2960 tex = PackDeps.itemTexture(res, name);
            if (tex != null) return read(res.method_14405(class_3264.field_14188, tex), 2_000_000);
        }
        return null;
    }

    // The first PNG found in one of the known skybox folders, or null.
    private static byte[] skyboxImage(class_3262 res) {
        // A one-element array lets the listing callback set the result, since the lambda cannot
        // assign a captured local.
        byte[][] found = new byte[1][];
        // Folders are tried in this order as namespace and path; once one yields a PNG, the later
        // folders are skipped.
        for (String[] a : new String[][]{{"fabricskyboxes", "sky"}, {"minecraft", "optifine/sky"}, {"nuit", "sky"}}) {
            if (found[0] != null) break;
            try { res.method_14408(class_3264.field_14188, a[0], a[1], (id, sup) -> {
                // Within a folder only the first listed .png is read, capped at 4,000,000 bytes.
                if (found[0] == null && id.method_12832().endsWith(".png")) found[0] = read(sup, 4_000_000);
            }); } catch (Throwable ignored) {}
        }
        return found[0];
    }

    private void scanDefaults() {
        for (PackCollections.Coll c : PackCollections.ALL) {
            for (String icon : c.icons()) {
                // Unlike scanPack, looks each path up through field_22787.method_1478() rather
                // than one pack, and stops at the first icon path that resolves.
                Optional<class_3298> r = field_22787.method_1478().method_14486(class_2960.method_60656(icon));
                if (r.isEmpty()) continue;
                try (InputStream in = r.get().method_14482()) { defaultIcons.put(c.id(), in.readNBytes(2_000_000)); }
                catch (Exception ignored) {}
                // Sits outside the try, so the source name is recorded even when reading the bytes
                // failed.
                defaultSource.put(c.id(), sourceName(r.get().method_14480()));
                break;
            }
            List<byte[]> found = new ArrayList<>();
            for (String sub : PackCollections.subs(c.id())) {
                // Sound paths are skipped here; the Default sounds card lists every sound sub path
                // directly in cards().
                if (sub.endsWith(".ogg")) continue;
                Optional<class_3298> r = field_22787.method_1478().method_14486(class_2960.method_60656(sub));
                if (r.isEmpty()) continue;
                try (InputStream in = r.get().method_14482()) { found.add(in.readNBytes(1_000_000)); }
                catch (Exception ignored) {}
            }
            // Always replaces the collection's list, possibly with an empty one, so a later run
            // drops old sub-textures.
            defaultSubs.put(c.id(), found);
        }
    }

    private String sourceName(String packId) {
        // Maps a resource's source pack id to a display name: null and "vanilla" give Minecraft,
        // "torlelin_picks" gives "your picks", a known pack gives its cleaned title.
        if (packId == null || packId.equals("vanilla")) return "Minecraft";
        if (packId.equals("torlelin_picks")) return "your picks";
        class_3288 p = field_22787.method_1520().method_14449(packId);
        // An id the repository does not know loses a leading "file/" and is cleaned, so
        // "file/My_Pack.zip" becomes "My Pack".
        return p == null ? clean(packId.replaceFirst("^file/", "")) : clean(p.method_14457().getString());
    }

    // ===== textures =====
    private class_2960 texture(String key, byte[] png) {
        // Null or empty bytes are never cached, so every call for them returns null straight away.
        if (png == null || png.length == 0) return null;
        class_2960 id = textures.get(key);
        // containsKey catches keys stored as null after a failed decode, so a broken image is
        // decoded once rather than on every frame.
        if (id != null || textures.containsKey(key)) return id;
        // Decodes the PNG and copies a region into a new image; the try-with-resources closes the
        // decoded source afterwards.
        try (class_1011 src = class_1011.method_49277(png)) {
            int sw = src.method_4307(), sh = src.method_4323();
            int x0 = 0, y0 = 0, w = sw, h = sh;
            // A sky image 1.5 times as wide as tall keeps only its lower half, so 384x256 becomes
            // 384x128 from y 128; otherwise an image at least twice as tall as wide whose height
            // is a multiple of its width keeps its top square, so 16x64 becomes 16x16.
            if (key.endsWith("#sky") && sw * 2 == sh * 3) { y0 = sh / 2; h = sh / 2; } // bottom cube face
            else if (sh >= sw * 2 && sh % sw == 0) h = sw; // animated strip: first frame
            class_1011 img = new class_1011(w, h, true);
            src.method_47594(img, x0, y0, 0, 0, w, h, false, false);
            // The id joins the key's hash in hex with the current cache size.
            id = class_2960.method_60655("torlelin", "pick/" + Integer.toHexString(key.hashCode()) + "_" + textures.size());
            // Registers the cropped image with field_22787.method_1531(); method_25432 and apply
            // release these ids through method_4615.
            field_22787.method_1531().method_4616(id, new class_1043(() -> "torlelin pack card", img));
            texSize.put(key, new int[]{w, h});
        } catch (Exception e) { id = null; }
        // Stored even when null, so a failed decode is remembered.
        textures.put(key, id);
        return id;
    }

    public void method_25432() {
        // Stops any preview sound, then releases every registered texture and empties both caches,
        // so a later texture() call registers afresh.
        SoundPreview.stop();
        for (class_2960 id : textures.values()) if (id != null) field_22787.method_1531().method_4615(id);
        textures.clear();
        texSize.clear();
    }

    private void drawIcon(class_332 g, String key, byte[] png, int x, int y, int size, float a) {
        drawIcon(g, key, png, x, y, size, size, a);
    }

    // Non-square bounds too, fitted, not stretched.
    private void drawIcon(class_332 g, String key, byte[] png, int x, int y, int bw, int bh, float a) {
        // Null bytes draw "?", while empty or undecodable bytes draw a note glyph centered in the
        // box.
        class_2960 id = texture(key, png);
        if (id == null) {
            String s = png == null ? "?" : "♫";
            g.method_25300(field_22793, s, x + bw / 2, y + bh / 2 - 4, R.fade(R.SUBTEXT, a));
            return;
        }
        int[] sz = texSize.get(key);
        // Scales by the smaller fit ratio, floored when at least 1: a 16x16 image in a 44 box
        // gives 2.75, floored to 2, so it draws 32x32 with 6 pixels of margin each side.
        float k = Math.min((float) bw / sz[0], (float) bh / sz[1]);
        if (k >= 1) k = (float) Math.floor(k); // integers only above 1:1, so pixel art stays crisp
        // Below 1:1 the fractional scale is kept, and each side is at least one pixel.
        int dw = Math.max(1, Math.round(sz[0] * k));
        int dh = Math.max(1, Math.round(sz[1] * k));
        // Draws the whole cached image into the dw by dh box, centered within the bounds and
        // tinted by alpha.
        g.method_25293(class_10799.field_56883, id, x + (bw - dw) / 2, y + (bh - dh) / 2,
                0, 0, dw, dh, sz[0], sz[1], sz[0], sz[1], R.fade(0xFFFFFFFF, a));
    }

    // ===== data =====
    private PackCollections.Coll coll() { return view >= V_COLL0 ? PackCollections.ALL.get(view - V_COLL0) : null; }

    private int countFor(PackCollections.Coll c) {
        // Counts scanned packs offering the collection; it grows while the scan runs and ignores
        // the search text.
        int n = 0;
        for (PackInfo p : packs.values()) if (p.icons.containsKey(c.id())) n++;
        return n;
    }

    private String picked(String coll) {
        // A collection without an entry in packPicks reports DEFAULT.
        String p = ZConfig.get().packPicks.get(coll);
        return p == null ? DEFAULT : p;
    }

    /**
     * key identifies a card for selection, hover animation, favorites and the texture cache:
     * "packId|collId" for a pack part, "|collId" for Default, "preset:" or "saved:" plus a name
     * for presets. collId is null only on preset cards, which is how primary and inspectCard tell
     * them apart.
     */
    private record Card(String key, String packId, String collId, String title, byte[] icon, List<byte[]> subs, List<String> sounds) {
        /**
         * Preset cards use this form, with no sub-textures or sounds.
         */
        Card(String key, String packId, String collId, String title, byte[] icon) { this(key, packId, collId, title, icon, List.of(), List.of()); }
    }

    private List<Card> cards() {
        List<Card> out = new ArrayList<>();
        // The search is lowercased once and matched as a plain substring.
        String q = search.toLowerCase(Locale.ROOT);
        if (view == V_PRESETS) {
            // Built-in presets come first as [name, pattern] pairs; one whose pattern matches no
            // scanned pack gets a null packId, which the grid marks MISSING.
            for (String[] pr : PackCollections.PRESETS) {
                if (!q.isEmpty() && !pr[0].toLowerCase(Locale.ROOT).contains(q)) continue;
                PackInfo match = presetPack(pr[1]);
                out.add(new Card("preset:" + pr[0], match == null ? null : match.id, null, pr[0],
                        match == null ? null : firstIcon(match)));
            }
            // Saved presets follow in the config map's order and carry no pack or icon, so they
            // draw "?".
            for (String name : ZConfig.get().packPresets.keySet()) {
                if (!q.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(q)) continue;
                out.add(new Card("saved:" + name, null, null, name, null));
            }
            return out;
        }
        if (view == V_FAV) {
            // Favorites are stored as "packId|collId"; entries without a bar, for packs not
            // scanned yet, or for parts the pack lacks are skipped here, not removed.
            for (String fav : ZConfig.get().packFavorites) {
                String[] parts = fav.split("\\|", 2);
                if (parts.length < 2) continue;
                PackInfo p = packs.get(parts[0]);
                if (p == null || !p.icons.containsKey(parts[1])) continue;
                if (!q.isEmpty() && !p.title.toLowerCase(Locale.ROOT).contains(q)) continue;
                out.add(new Card(fav, p.id, parts[1], p.title, p.icons.get(parts[1]),
                        p.subs.getOrDefault(parts[1], List.of()),
                        p.sounds.getOrDefault(parts[1], List.of())));
            }
            return out;
        }
        PackCollections.Coll c = coll();
        if (c == null) return out;
        // The Default card shows only when the search is empty or a substring of "default": "def"
        // keeps it, "xyz" hides it; for the sounds collection it lists every sound sub path.
        if (q.isEmpty() || "default".contains(q))
            out.add(new Card("|" + c.id(), DEFAULT, c.id(), "Default (your packs)", defaultIcons.get(c.id()),
                    defaultSubs.getOrDefault(c.id(), List.of()),
                    c.id().equals("sounds") ? List.of(PackCollections.subs("sounds")) : List.of()));
        // Pack cards follow packOrder, that is sorted titles, not the enabled priority order.
        for (String id : packOrder) {
            PackInfo p = packs.get(id);
            if (p == null || !p.icons.containsKey(c.id())) continue;
            if (!q.isEmpty() && !p.title.toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(new Card(id + "|" + c.id(), id, c.id(), p.title, p.icons.get(c.id()),
                    p.subs.getOrDefault(c.id(), List.of()), p.sounds.getOrDefault(c.id(), List.of())));
        }
        return out;
    }

    // Pack-manager rows: enabled packs first (in priority order), the rest after; "A to Z" sorts them all by title
    private List<String> packRows() {
        String q = search.toLowerCase(Locale.ROOT);
        List<String> on = new ArrayList<>(), off = new ArrayList<>();
        // Enabled rows keep priority order, and the disabled rows keep packOrder's title order.
        for (String id : enabled) if (matches(id, q)) on.add(id);
        for (String id : packOrder) if (!enabled.contains(id) && matches(id, q)) off.add(id);
        // Most parts sorts only the disabled rows, largest part count first; List.sort is stable,
        // so ties keep title order, and enabled rows stay above.
        if (sort == 2) off.sort((a, b) -> Integer.compare(parts(b), parts(a)));
        List<String> out = new ArrayList<>();
        // A to Z merges both groups before sorting, so enabled packs no longer stay on top; mouse
        // down does not arm a drag in this mode.
        if (sort == 1) { out.addAll(on); out.addAll(off); out.sort((a, b) -> title(a).compareToIgnoreCase(title(b))); }
        else { out.addAll(on); out.addAll(off); }
        return out;
    }

    private boolean matches(String id, String q) {
        // An empty query matches every pack; otherwise the title or, once scanned, the description
        // must contain it.
        if (q.isEmpty()) return true;
        PackInfo p = packs.get(id);
        return title(id).toLowerCase(Locale.ROOT).contains(q) ||
                (p != null && p.desc.toLowerCase(Locale.ROOT).contains(q));
    }

    /**
     * Part count of a scanned pack, 0 while it is still unread.
     */
    private int parts(String id) { PackInfo p = packs.get(id); return p == null ? 0 : p.icons.size(); }

    private String title(String id) {
        // Prefers the scanned title, then the repository's title for the pack, then the id with a
        // leading "file/" removed, each cleaned, so a row has a name before its scan finishes.
        PackInfo p = packs.get(id);
        if (p != null) return p.title;
        class_3288 pk = field_22787.method_1520().method_14449(id);
        return pk == null ? clean(id.replaceFirst("^file/", "")) : clean(pk.method_14457().getString());
    }

    private static byte[] firstIcon(PackInfo p) {
        // The pack's own icon wins; otherwise the first non-empty icon among totem, sword, gapple
        // and pearl, then any non-empty icon, else null. Empty arrays are never chosen.
        if (p.packIcon != null) return p.packIcon;
        for (String k : new String[]{"totem", "sword", "gapple", "pearl"}) {
            if (p.icons.containsKey(k) && p.icons.get(k).length > 0) return p.icons.get(k);
        }
        for (byte[] b : p.icons.values()) if (b.length > 0) return b;
        return null;
    }

    /**
     * Alternatives split on "|" are tried in order, and an earlier alternative wins over a later
     * one regardless of pack order. Matching ignores case. Both the title and the id are tested.
     */
    private PackInfo presetPack(String regex) {
        // For "foo|bar", every pack in packOrder is tested against "foo" before any is tested
        // against "bar"; find() matches anywhere, so "bar" also matches a title such as "Crowbar
        // Pack".
        for (String alt : regex.split("\\|")) {
            Pattern pat = Pattern.compile(alt, Pattern.CASE_INSENSITIVE);
            for (String id : packOrder) {
                PackInfo p = packs.get(id);
                if (p == null) continue;
                if (pat.matcher(p.title).find() || pat.matcher(id).find()) return p;
            }
        }
        return null;
    }

    // ===== actions =====
    private void equip(String collId, String packId) {
        ZConfig c = ZConfig.get();
        // A null or empty id removes the pick instead of storing it.
        if (packId == null || packId.isEmpty()) c.packPicks.remove(collId);
        else c.packPicks.put(collId, packId);
        dirty = true; ZConfig.save();
    }

    private void equipWholePack(PackInfo p) {
        ZConfig c = ZConfig.get();
        // Clears every pick first, so collections the pack lacks fall back to default rather than
        // keeping an earlier pick.
        c.packPicks.clear();
        for (String coll : p.icons.keySet()) c.packPicks.put(coll, p.id);
        dirty = true; ZConfig.save();
        toast(p.title + ": " + p.icons.size() + " parts equipped. Press Apply.");
    }

    private void applyPreset(Card card) {
        ZConfig c = ZConfig.get();
        if (card.key.startsWith("saved:")) {
            // Saved presets are keyed by name, which is the card's title.
            Map<String, String> m = c.packPresets.get(card.title);
            if (m == null) return;
            int missing = 0;
            c.packPicks.clear();
            for (Map.Entry<String, String> e : m.entrySet()) {
                // Entries naming a pack that is not scanned are counted and skipped; an empty
                // value is stored as it is.
                if (!e.getValue().isEmpty() && !packs.containsKey(e.getValue())) { missing++; continue; }
                c.packPicks.put(e.getKey(), e.getValue());
            }
            toast("Preset \"" + card.title + "\" equipped" + (missing > 0 ? " (" + missing + " packs missing)" : ""));
            dirty = true; ZConfig.save();
        } else {
            // A built-in preset equips the whole matched pack; with no match only a toast is shown
            // and the picks are untouched.
            if (card.packId == null) { toast(card.title + " isn't in your resourcepacks folder"); return; }
            equipWholePack(packs.get(card.packId));
        }
    }

    /**
     * Each toast replaces the previous one and lasts 3.2 seconds.
     */
    private void toast(String s) { toast = s; toastUntil = System.currentTimeMillis() + 3200; }

    // ===== pack-order helpers =====
    private void togglePack(String id) {
        // remove returns false when the pack was off, so it is inserted at index 0 and becomes
        // priority 1; when it was on it is simply removed.
        if (!enabled.remove(id)) enabled.add(0, id);
        orderDirty = !enabled.equals(enabledAtOpen);
        toast(enabled.contains(id) ? title(id) + " on. Press Apply." : title(id) + " off. Press Apply.");
    }

    /**
     * delta -1 moves toward priority 1; the target is clamped, so index 0 with delta -1 gives j =
     * 0 and nothing changes.
     */
    private void movePack(String id, int delta) {
        int i = enabled.indexOf(id);
        if (i < 0) return;
        int j = Math.max(0, Math.min(enabled.size() - 1, i + delta));
        if (i == j) return;
        enabled.remove(i); enabled.add(j, id);
        orderDirty = !enabled.equals(enabledAtOpen);
    }

    private void apply() {
        // Writes the config before any pack changes, so picks are stored even when only the order
        // changed.
        ZConfig.save();
        boolean reloaded = false;
        if (orderDirty) {
            class_3283 repo = field_22787.method_1520();
            // Builds the new selection as the required packs followed by enabled reversed,
            // dropping ids method_29207 rejects; enabled [A, B] with required [V] gives [V, B, A].
            List<String> sel = new ArrayList<>(requiredBottom);
            for (int i = enabled.size() - 1; i >= 0; i--) if (repo.method_29207(enabled.get(i))) sel.add(enabled.get(i));
            // Compares field_1690.field_1887 before and after writing the selection; reloaded is
            // true only when that list changed.
            List<String> before = new ArrayList<>(field_22787.field_1690.field_1887);
            repo.method_14447(sel);
            field_22787.field_1690.method_49598(repo);
            reloaded = !before.equals(field_22787.field_1690.field_1887);
            enabledAtOpen = List.copyOf(enabled);
            orderDirty = false;
        }
        // dirty is cleared either way, so a second apply with no new change does nothing.
        if (dirty && !reloaded) field_22787.method_1521(); // pick changes need their own reload when the order didn't trigger one
        dirty = false;
        // default thumbnails change with the picks; drop them so they are rebuilt
        field_22787.execute(() -> textures.entrySet().removeIf(e -> {
            if (!e.getKey().startsWith("|")) return false;
            if (e.getValue() != null) field_22787.method_1531().method_4615(e.getValue());
            return true;
        }));
        // Re-read the defaults under the new pack stack
        Thread t = new Thread(this::scanDefaults, "Torlelin-PackDefaults");
        t.setDaemon(true); t.start(); // bytes are read off-thread; textures are uploaded lazily while rendering
    }

    // ===== layout =====
    private int top() { return 30; }
    /**
     * top() and bottom() leave 30 pixels above for the title bar and 30 below for the buttons.
     */
    private int bottom() { return field_22790 - 30; }
    private int midX() { return LEFT + 16; }
    private int midW() { return field_22789 - LEFT - RIGHT - 32; }
    /**
     * Columns that fit with 6-pixel gaps, at least 1: with midW 494 and CARD_W 92 that is 500 / 98
     * = 5.
     */
    private int cols() { return Math.max(1, (midW() + 6) / (CARD_W + 6)); }
    private int leftRows() { return PackCollections.ALL.size() + V_COLL0; }
    /**
     * Rows are 13 apart from top() + 4, and collection rows start 17 lower to fit the COLLECTIONS
     * heading under the Presets row; row 3 sits at 30 + 4 + 39 + 17 = 90 before scrolling.
     */
    private int leftRowY(int i) { return top() + 4 + i * 13 + (i >= V_COLL0 ? 17 : 0) - Math.round(leftScroll); }
    private boolean in(double mx, double my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    /**
     * Eases the stored value toward 1 while on and toward 0 otherwise and stores it back, so each
     * key animates on its own across frames.
     */
    private float hov(String key, boolean on, float dt) {
        float v = R.approach(hover.getOrDefault(key, 0f), on ? 1 : 0, 16, dt);
        hover.put(key, v); return v;
    }
    /**
     * The sort button sits 98 pixels left of the search box, which starts at width - 166.
     */
    private int sortX() { return field_22789 - 166 - 98; }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float pt) {
        float a = R.easeOutCubic(open);
        // A null field_1687 draws MenuStyle's background; otherwise a semi-transparent gradient is
        // filled over the whole screen.
        if (field_22787.field_1687 == null) MenuStyle.background(g, field_22789, field_22790, a);
        else g.method_25296(0, 0, field_22789, field_22790, R.fade(0xD0000000, a), R.fade(0xF0050508, a));
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float pt) {
        super.method_25394(g, mouseX, mouseY, pt);
        long now = System.nanoTime();
        // Frame time in seconds, capped at 0.1, so a 500 ms gap advances every animation by only
        // 0.1 seconds.
        float dt = Math.min(0.1f, (now - last) / 1_000_000_000f);
        last = now;
        open = R.approach(open, 1, 10, dt);
        scroll = R.approach(scroll, scrollTarget, 18, dt);
        packScroll = R.approach(packScroll, packScrollTarget, 18, dt);
        float a = R.easeOutCubic(open);
        int accent = R.accent();
        String title = "PACK PICKER";
        ZConfig c = ZConfig.get();

        // ---- top bar ----
        g.method_51433(field_22793, title, 16, 11, R.fade(R.TEXT, a), false);
        g.method_25294(16, 21, 16 + field_22793.method_1727(title), 22, R.fade(accent, a));
        // Shows progress while scanning, then the pack count and how many are enabled.
        String info = scanning ? "Reading packs " + scanned + " / " + total + "..." : packs.size() + " packs, " + enabled.size() + " on";
        g.method_51433(field_22793, info, 24 + field_22793.method_1727(title), 11, R.fade(R.SUBTEXT, a), false);

        // The sort button is drawn only in the pack view, and the mouse handler tests the same box
        // only there.
        if (view == V_PACKS) {
            int sx = sortX();
            boolean sh = in(mouseX, mouseY, sx, 7, 92, 16);
            R.roundRectOutlined(g, sx, 7, 92, 16, 5, R.fade(sh ? R.PANEL_2 : R.PANEL, a), R.fade(R.STROKE, a));
            g.method_25300(field_22793, ZHud.ellipsize(field_22793, SORTS[sort], 86), sx + 46, 11, R.fade(R.TEXT, a));
        }
        // The search box runs from width - 166 for 150 pixels, the same box the mouse handler
        // tests for focus.
        int sw = 150, sx = field_22789 - sw - 16, sy = 7;
        R.roundRectOutlined(g, sx, sy, sw, 16, 5, R.fade(R.PANEL, a), R.fade(searchFocus ? accent | 0xFF000000 : R.STROKE, a));
        // The placeholder shows only while empty and unfocused; a focused box shows a caret that
        // blinks every 500 ms.
        String st = search.isEmpty() && !searchFocus ? "Search packs..." : search + (searchFocus && System.currentTimeMillis() / 500 % 2 == 0 ? "_" : "");
        g.method_51433(field_22793, ZHud.ellipsize(field_22793, st, sw - 12), sx + 6, sy + 4,
                R.fade(search.isEmpty() && !searchFocus ? R.SUBTEXT : R.TEXT, a), false);

        // ---- left list (scrollable: views plus collections) ----
        int lx = 10, ly = top();
        R.roundRectOutlined(g, lx, ly, LEFT, bottom() - ly, 8, R.fade(R.BG, a), R.fade(R.STROKE, a));
        int rowH = 13;
        leftScroll = R.approach(leftScroll, leftTarget, 18, dt);
        // Total left row height plus 29 minus the panel height, zero when every row fits.
        int leftMax = Math.max(0, leftRows() * rowH + 29 - (bottom() - ly));
        leftTarget = Math.max(0, Math.min(leftMax, leftTarget));
        // Clips the left list to its panel so scrolled rows do not spill past it; method_44380
        // below ends the clip.
        g.method_44379(lx + 1, ly + 1, lx + LEFT - 1, bottom() - 1);
        for (int i = 0; i < leftRows(); i++) {
            int ry = leftRowY(i);
            boolean sel = view == i;
            // Hover also needs the cursor within the panel's vertical span, so rows scrolled under
            // an edge cannot light up.
            boolean h = in(mouseX, mouseY, lx + 3, ry, LEFT - 6, rowH) && mouseY > ly && mouseY < bottom();
            float hv = hov("L" + i, h || sel, dt);
            if (hv > 0.01f) R.roundRect(g, lx + 3, ry, LEFT - 6, rowH - 1, 4, R.fade(sel ? R.withAlpha(accent, 0x40) : 0xFF1C1C25, a * hv));
            if (sel) g.method_25294(lx + 4, ry + 2, lx + 5, ry + rowH - 3, R.fade(accent, a));
            String name, count;
            if (i == V_PACKS) { name = "▦ My packs"; count = String.valueOf(packOrder.size()); }
            else if (i == V_FAV) { name = "★ Favorites"; count = String.valueOf(c.packFavorites.size()); }
            else if (i == V_PRESETS) { name = "✦ Presets"; count = String.valueOf(PackCollections.PRESETS.length + c.packPresets.size()); }
            else { PackCollections.Coll cl = PackCollections.ALL.get(i - V_COLL0);
                // A dot marks collections with a saved pick; the count is how many scanned packs
                // offer the collection.
                name = (picked(cl.id()).isEmpty() ? "" : "● ") + cl.name(); count = String.valueOf(countFor(cl)); }
            int ty = ry + (rowH - 8) / 2;
            // The name is shortened to leave room for the right-aligned count.
            g.method_51433(field_22793, ZHud.ellipsize(field_22793, name, LEFT - 18 - field_22793.method_1727(count)), lx + 9, ty,
                    R.fade(sel ? R.TEXT : R.lerpColor(R.SUBTEXT, R.TEXT, hv), a), false);
            g.method_51433(field_22793, count, lx + LEFT - 8 - field_22793.method_1727(count), ty, R.fade(0xFF5A5A6A, a), false);
            // The divider and heading fill the 17-pixel gap leftRowY adds after the Presets row.
            if (i == V_PRESETS) {
                g.method_25294(lx + 8, ry + rowH + 2, lx + LEFT - 8, ry + rowH + 3, R.fade(R.STROKE, a));
                g.method_51433(field_22793, "COLLECTIONS", lx + 9, ry + rowH + 6, R.fade(0xFF5A5A6A, a), false);
            }
        }
        g.method_44380();

        // ---- middle ----
        int mx0 = midX(), my0 = top(), mw = midW(), mh = bottom() - top();
        R.roundRectOutlined(g, mx0 - 6, my0, mw + 12, mh, 8, R.fade(R.BG, a), R.fade(R.STROKE, a));

        // Reset every frame; renderCards or inspectPack may set it, and it runs after everything
        // else.
        deferred = null;
        // Built once per frame and shared by the grid and the inspector.
        List<Card> cards = view == V_PACKS ? List.of() : cards();
        if (view == V_PACKS) renderPacks(g, mouseX, mouseY, dt, a, mx0, my0, mw, mh);
        else renderCards(g, cards, mouseX, mouseY, dt, a, mx0, my0, mw, mh);

        // ---- inspector ----
        int rx = field_22789 - RIGHT - 10;
        int ry = top(), rh = bottom() - top();
        R.roundRectOutlined(g, rx, ry, RIGHT, rh, 8, R.fade(R.BG, a), R.fade(R.STROKE, a));
        // Cleared before the inspector draws, so clicks only match buttons from this frame.
        soundButtons.clear();
        inspected = null;
        if (view == V_PACKS) {
            if (selected != null && selected.startsWith("pack:")) inspectPack(g, selected.substring(5), mouseX, mouseY, dt, a, rx, ry, rh);
            else wrapCentered(g, "Select a pack to see everything in it. Drag enabled packs to change their order.", rx + RIGHT / 2, ry + rh / 2 - 10, RIGHT - 16, R.SUBTEXT, a);
        } else {
            Card sel = null;
            // The selected card is found by key in the current list, so a card hidden by the
            // search shows "Select a card".
            for (Card cd : cards) if (cd.key.equals(selected)) sel = cd;
            inspected = sel;
            if (sel == null) g.method_25300(field_22793, "Select a card", rx + RIGHT / 2, ry + rh / 2 - 4, R.fade(R.SUBTEXT, a));
            else inspectCard(g, sel, mouseX, mouseY, dt, a, rx, ry, rh);
        }

        // ---- apply / done ----
        int bw = 92, bx = field_22789 / 2 - (bw * 4 + 18) / 2, by = field_22790 - 24;
        boolean pending = dirty || orderDirty;
        button(g, bx, by, bw, pending ? "Apply (reload)" : "Apply", pending, mouseX, mouseY, dt, a);
        button(g, bx + bw + 6, by, bw, "Save preset", false, mouseX, mouseY, dt, a);
        button(g, bx + (bw + 6) * 2, by, bw, "Reset picks", false, mouseX, mouseY, dt, a);
        button(g, bx + (bw + 6) * 3, by, bw, "Done", false, mouseX, mouseY, dt, a);

        if (toast != null) {
            long left = toastUntil - System.currentTimeMillis();
            if (left <= 0) toast = null;
            else {
                // The toast fades over its final 300 ms.
                float ta = a * R.clamp01(left / 300f);
                String s = ZHud.ellipsize(field_22793, toast, field_22789 - 40);
                int tw = field_22793.method_1727(s) + 16, tx = (field_22789 - tw) / 2, tyy = by - 22;
                R.roundRect(g, tx, tyy, tw, 16, 5, R.fade(0xF01A1A22, ta));
                g.method_25294(tx, tyy + 15, tx + tw, tyy + 16, R.fade(accent, ta));
                g.method_51433(field_22793, s, tx + 8, tyy + 4, R.fade(R.TEXT, ta), false);
            }
        }
        if (deferred != null) deferred.run(); // foreground: tooltips + zoom above everything
    }

    /**
     * Rows are 33 apart starting 6 below top(), minus scroll; the mouse handler uses the same
     * function to hit-test.
     */
    private int packRowY(int i) { return top() + 6 + i * 33 - Math.round(packScroll); }

    // ---- the pack manager: full list, numbered order, drag to reorder ----
    private void renderPacks(class_332 g, int mouseX, int mouseY, float dt, float a, int mx0, int my0, int mw, int mh) {
        int accent = R.accent();
        List<String> rows = packRows();
        // Scroll range is content height minus panel height: 20 rows in a 400-pixel panel give 20
        // * 33 + 12 - 400 = 272.
        int max = Math.max(0, rows.size() * 33 + 12 - mh);
        packScrollTarget = Math.max(0, Math.min(max, packScrollTarget));
        // Sort is part of the key here, so changing it also restarts the cascade.
        String filterNow = view + "|" + search + "|" + sort;
        if (!filterNow.equals(lastFilter)) { lastFilter = filterNow; listAnim = 0; }
        listAnim = R.approach(listAnim, 1, 3, dt);
        // Drop indicator: where the dragged row would land = number of enabled rows above the cursor
        int dropAt = dragging ? dropIndex(rows) : -1;
        g.method_44379(mx0 - 5, my0 + 1, mx0 + mw + 5, my0 + mh - 1);
        int shown = 0;
        for (int i = 0; i < rows.size(); i++) {
            String id = rows.get(i);
            // Skipping the carried row leaves its slot empty; it is drawn last, after the clip
            // ends.
            if (dragging && id.equals(dragId)) continue; // the carried row draws on top of the list
            int y = packRowY(i);
            // Rows entirely outside the panel are skipped and not counted as shown.
            if (y + ROW_H < my0 || y > my0 + mh) continue;
            shown++;
            // Row i fades in once listAnim * 4 passes i * 0.1, capped at row 12, so later rows
            // trail by at most 1.2.
            float ra = a * R.easeOutCubic(R.clamp01(listAnim * 4f - Math.min(i, 12) * 0.1f));
            drawPackRow(g, id, mx0, y, mw, ra, mouseX, mouseY, dt, false);
            // The drop line is drawn above the enabled row whose index equals dropAt.
            if (dropAt == enabled.indexOf(id) && dropAt >= 0) g.method_25294(mx0, y - 2, mx0 + mw, y - 1, R.fade(accent, a));
        }
        // dropAt equal to enabled.size() means below every enabled pack, so the line goes under
        // the last enabled row instead.
        if (dragging && dropAt == enabled.size() && !enabled.isEmpty()) {
            // after the last enabled row
            int last = rows.indexOf(enabled.get(enabled.size() - 1));
            if (last >= 0) { int y = packRowY(last) + ROW_H + 1; g.method_25294(mx0, y, mx0 + mw, y + 1, R.fade(accent, a)); }
        }
        g.method_44380();
        if (dragging && dragId != null) {
            // The carried row is centered on the cursor and drawn outside the clip, so it can
            // overhang the panel.
            int y = (int) Math.round(dragMouseY - ROW_H / 2.0);
            R.glow(g, mx0, y, mw, ROW_H, 6, R.fade(accent, a * 0.6f), 3);
            drawPackRow(g, dragId, mx0, y, mw, a, mouseX, mouseY, dt, true);
        }
        // The empty message shows when there are no rows, or none is visible and nothing is being
        // dragged.
        if (rows.isEmpty() || (shown == 0 && !dragging)) {
            String s = scanning && packs.isEmpty() ? "Reading your packs..."
                    : search.isEmpty() ? "No resource packs in your resourcepacks folder"
                    : "No pack matches \"" + search + "\"";
            g.method_25300(field_22793, s, mx0 + mw / 2, my0 + mh / 2 - 4, R.fade(R.SUBTEXT, a));
        }
    }

    private void drawPackRow(class_332 g, String id, int x, int y, int w, float a, int mouseX, int mouseY, float dt, boolean lifted) {
        int accent = R.accent();
        PackInfo p = packs.get(id);
        boolean on = enabled.contains(id), sel = ("pack:" + id).equals(selected);
        // Hover is off during a drag, so rows do not light up under the carried one.
        boolean h = !dragging && in(mouseX, mouseY, x, y, w, ROW_H) && mouseY > top() && mouseY < bottom();
        float hv = hov("P" + id, h || sel || lifted, dt);
        R.roundRectOutlined(g, x, y, w, ROW_H, 6, R.fade(R.lerpColor(R.PANEL, R.PANEL_2, hv), a),
                R.fade(sel ? accent | 0xFF000000 : R.lerpColor(R.STROKE, 0xFF3A3A48, hv), a));
        int tx = x + 6;
        if (on) {
            // Enabled rows show their 1-based priority number and shift the icon right by 13
            // pixels.
            String num = String.valueOf(enabled.indexOf(id) + 1);
            g.method_51433(field_22793, num, tx + (10 - field_22793.method_1727(num)) / 2, y + 11, R.fade(accent | 0xFF000000, a), false);
            tx += 13;
        } else tx += 2;
        R.roundRect(g, tx, y + 3, 24, 24, 4, R.fade(0xFF15151B, a));
        byte[] icon = p == null ? null : firstIcon(p);
        if (icon != null) drawIcon(g, "packicon:" + id, icon, tx, y + 3, 24, a);
        else g.method_25300(field_22793, "▦", tx + 12, y + 11, R.fade(R.SUBTEXT, a));
        tx += 30;
        // The switch sits 30 pixels from the right edge, inside the 32-pixel strip the mouse
        // handler treats as the toggle.
        int swX = x + w - 30, swY = y + 9;
        // The knob slides up to 10 pixels as this animation approaches 1.
        float sv = hov("S" + id, on, dt);
        R.roundRect(g, swX, swY, 22, 12, 6, R.fade(R.lerpColor(0xFF2A2A34, accent | 0xFF000000, sv), a));
        R.roundRect(g, swX + 2 + Math.round(sv * 10), swY + 2, 8, 8, 4, R.fade(0xFFF4F4F8, a));
        int textW = swX - tx - 6;
        String title = p == null ? title(id) : p.title;
        g.method_51433(field_22793, ZHud.ellipsize(field_22793, title, textW), tx, y + 5, R.fade(R.TEXT, a), false);
        String second;
        // An unscanned row shows "Reading..." while the scan runs and nothing after it.
        if (p == null) second = scanning ? "Reading..." : "";
        else {
            String partTxt = p.icons.isEmpty() ? "" : p.icons.size() + (p.icons.size() == 1 ? " part" : " parts");
            String warn = p.compatible ? "" : "made for another version";
            // Joins the version warning, part count and description with dots, leaving out empty
            // pieces: "3 parts  ·  Nice pack".
            second = String.join("  ·  ", Stream.of(warn, partTxt, p.desc).filter(s -> !s.isEmpty()).toList());
        }
        // The second line turns yellow for packs whose compatibility check failed.
        g.method_51433(field_22793, ZHud.ellipsize(field_22793, second, textW), tx, y + 17, R.fade(p != null && !p.compatible ? 0xFFFFC94D : R.SUBTEXT, a), false);
    }

    private int dropIndex(List<String> rows) {
        // how many ENABLED packs sit above the cursor = the index the dragged pack takes
        int idx = 0;
        for (String id : enabled) {
            if (id.equals(dragId)) continue;
            // Enabled packs missing from rows, for example hidden by the search, are ignored.
            int r = rows.indexOf(id); if (r < 0) continue;
            int mid = packRowY(r) + ROW_H / 2;
            // Each enabled row whose midpoint lies above the cursor sets the index just past it;
            // rows come in priority order, so the lowest such row wins.
            if (dragMouseY > mid) idx = enabled.indexOf(id) + 1;
        }
        // The dragged pack is still in enabled; moving it down shifts past its own slot
        int from = enabled.indexOf(dragId);
        // With enabled [A, B, C] and A dragged below B's midpoint, idx is 2, minus 1 for A's own
        // slot gives 1, so A lands between B and C.
        if (from >= 0 && idx > from) idx--;
        return Math.max(0, Math.min(enabled.size(), idx));
    }

    private void inspectPack(class_332 g, String id, int mouseX, int mouseY, float dt, float a, int rx, int ry, int rh) {
        PackInfo p = packs.get(id);
        boolean on = enabled.contains(id);
        // The large icon is at most 64 pixels, and smaller when the inspector is narrow.
        int y = ry + 8, big = Math.min(64, RIGHT - 40);
        R.roundRect(g, rx + (RIGHT - big) / 2 - 3, y - 3, big + 6, big + 6, 6, R.fade(R.PANEL_2, a));
        byte[] bigIcon = p == null ? null : firstIcon(p);
        if (bigIcon != null) drawIcon(g, "packicon:" + id, bigIcon, rx + (RIGHT - big) / 2, y, big, a);
        else g.method_25300(field_22793, "▦", rx + RIGHT / 2, y + big / 2 - 4, R.fade(R.SUBTEXT, a));
        y += big + 8;
        // The title gets up to three wrapped lines.
        for (String line : wrap(p == null ? title(id) : p.title, RIGHT - 12, 3)) {
            g.method_25300(field_22793, line, rx + RIGHT / 2, y, R.fade(R.TEXT, a)); y += 10;
        }
        if (on) {
            String pos = "On \u00b7 #" + (enabled.indexOf(id) + 1) + " of " + enabled.size();
            g.method_25300(field_22793, pos, rx + RIGHT / 2, y, R.fade(0xFF5CFF8F, a)); y += 11;
        }
        // btnTop reserves room for the extra Up and Down row when the pack is on.
        int btnTop = ry + rh - (on ? 64 : 44);
        if (p != null && !p.desc.isEmpty()) {
            // The description gets 1 to 4 lines, depending on the space left above btnTop after 40
            // pixels for the part grid.
            int maxLines = Math.max(1, Math.min(4, (btnTop - y - 40) / 10));
            for (String line : wrap(p.desc, RIGHT - 12, maxLines)) {
                g.method_25300(field_22793, line, rx + RIGHT / 2, y, R.fade(R.SUBTEXT, a)); y += 10;
            }
        }
        if (p != null && !p.icons.isEmpty()) {
            y += 3;
            g.method_51433(field_22793, "Contains", rx + 6, y, R.fade(R.TEXT, a), false); y += 11;
            // Icons per 20-pixel column; RIGHT 196 gives (196 - 12) / 20 = 9, and the rows shown
            // are limited by the space down to btnTop.
            int per = Math.max(1, (RIGHT - 12) / 20);
            int rows = Math.max(0, Math.min((p.icons.size() + per - 1) / per, (btnTop - y - 4) / 20));
            int n = 0;
            String hoverName = null;
            for (Map.Entry<String, byte[]> e : p.icons.entrySet()) {
                if (n >= per * rows) break;
                int px = rx + 6 + (n % per) * 20 + (RIGHT - 12 - per * 20) / 2, py = y + (n / per) * 20;
                R.roundRect(g, px, py, 18, 18, 3, R.fade(0xFF1A1A22, a));
                // Sky parts get the "#sky" suffix so texture() crops them to one face.
                drawIcon(g, id + "|" + e.getKey() + (e.getKey().equals("sky") ? "#sky" : ""), e.getValue(), px + 1, py + 1, 16, a);
                // The hovered part's collection name is shown as a deferred tooltip, drawn above
                // everything else.
                if (in(mouseX, mouseY, px, py, 18, 18)) hoverName = PackCollections.byId(e.getKey()).name();
                n++;
            }
            if (hoverName != null) { String hn = hoverName; deferred = () -> tooltip(g, hn, mouseX, mouseY, a); }
        }
        // These positions must match the mouse handler's, which computes top() + rh minus 62 or
        // 42.
        int by = ry + rh - (on ? 62 : 42);
        button(g, rx + 8, by, RIGHT - 16, on ? "Turn off" : "Turn on", !on, mouseX, mouseY, dt, a);
        if (on) {
            int hw = (RIGHT - 20) / 2;
            button(g, rx + 8, by + 20, hw, "▲ Up", false, mouseX, mouseY, dt, a);
            button(g, rx + 12 + hw, by + 20, hw, "▼ Down", false, mouseX, mouseY, dt, a);
        }
        button(g, rx + 8, ry + rh - 22, RIGHT - 16, "Use all its parts", false, mouseX, mouseY, dt, a);
    }

    private void tooltip(class_332 g, String s, int mx, int my, float a) {
        // The tooltip sits right of the cursor, pulled left so it never crosses the screen's right
        // edge.
        int w = field_22793.method_1727(s) + 10, x = Math.min(field_22789 - w - 4, mx + 8), y = my - 16;
        R.roundRectOutlined(g, x, y, w, 14, 4, R.fade(0xF80C0C12, a), R.fade(R.STROKE, a));
        g.method_51433(field_22793, s, x + 5, y + 3, R.fade(R.TEXT, a), false);
    }

    // ---- the card grid (collections / favorites / presets) ----
    private void renderCards(class_332 g, List<Card> cards, int mouseX, int mouseY, float dt, float a,
                             int mx0, int my0, int mw, int mh) {
        int accent = R.accent();
        ZConfig c = ZConfig.get();
        int cols = cols(), gap = 6;
        int rows = (cards.size() + cols - 1) / cols;
        // Scroll range is the grid height plus 8 minus the panel height, zero when every row fits.
        int maxScroll = Math.max(0, rows * (CARD_H + gap) + 8 - mh);
        scrollTarget = Math.max(0, Math.min(maxScroll, scrollTarget));

        // Cards CLIP to the panel: scrolling is continuous, so the row that catches the top edge
        // must not bleed over the search box above. Previews (tooltip, zoom) are deferred until
        // after the clip so they can still overhang freely.
        g.method_44379(mx0 - 5, my0 + 1, mx0 + mw + 5, my0 + mh - 1);
        // The grid is centered: its total width is cols cards plus the gaps between them.
        int gx0 = mx0 + (mw - (cols * (CARD_W + gap) - gap)) / 2;
        String filterNow = view + "|" + search;
        if (!filterNow.equals(lastFilter)) { lastFilter = filterNow; listAnim = 0; } // fresh filter -> cascade in
        listAnim = R.approach(listAnim, 1, 3, dt);
        Card hovered = null; int hoverX = 0, hoverY = 0;
        int iconSize = CARD_W - 28;
        for (int i = 0; i < cards.size(); i++) {
            Card cd = cards.get(i);
            // Staggered cascade: cards ease in one after another
            float ca = a * R.easeOutCubic(R.clamp01(listAnim * 4f - Math.min(i, 16) * 0.12f));
            // slide is 8 pixels while the card's own fade is 0 and shrinks to 0 as it reaches the
            // screen alpha a.
            int slide = Math.round((1f - ca / Math.max(0.001f, a)) * 8);
            int cx = gx0 + (i % cols) * (CARD_W + gap);
            int cy = my0 + 6 + (i / cols) * (CARD_H + gap) - Math.round(scroll) + slide;
            if (cy + CARD_H < my0 || cy > my0 + mh) continue;
            boolean h = in(mouseX, mouseY, cx, cy, CARD_W, CARD_H) && mouseY > my0 && mouseY < my0 + mh;
            if (h) { hovered = cd; hoverX = cx; hoverY = cy; }
            boolean sel = cd.key.equals(selected);
            // A card is equipped when its pack is the one picked for its collection; preset cards
            // have no collection and never are.
            boolean equipped = cd.collId != null && picked(cd.collId).equals(cd.packId);
            float hv = hov("C" + cd.key, h || sel, dt);
            // Hovered or selected cards rise by up to 2 pixels.
            int lift = Math.round(hv * 2);
            if (equipped || sel) R.glow(g, cx, cy - lift, CARD_W, CARD_H, 6, R.fade(accent, ca * (sel ? 0.8f : 0.45f)), 3);
            R.roundRectOutlined(g, cx, cy - lift, CARD_W, CARD_H, 6,
                    R.fade(R.lerpColor(R.PANEL, R.PANEL_2, hv), ca),
                    R.fade(equipped ? accent | 0xFF000000 : R.lerpColor(R.STROKE, 0xFF3A3A48, hv), ca));
            checker(g, cx + 14, cy + 6 - lift, iconSize, iconSize, ca); // transparency always shows as transparency
            drawIcon(g, iconKey(cd), cd.icon, cx + 14, cy + 6 - lift, iconSize, ca);
            // sub-texture strip under the main icon, or a music-note badge for sound-only cards
            int stripY = cy + 8 + iconSize - lift;
            // The strip only appears with at least two sub-textures, in as many 14-pixel slots as
            // fit: CARD_W 92 fits 84 / 14 = 6.
            int ns = cd.subs.size() <= 1 ? 0 : Math.min(cd.subs.size(), (CARD_W - 8) / 14);
            int sx0 = cx + (CARD_W - ns * 14 + 2) / 2;
            for (int s = 0; s < ns; s++) drawIcon(g, cd.key + "#s" + s, cd.subs.get(s), sx0 + s * 14, stripY, 12, ca);
            // Cards with sounds but no strip show a note and the sound count instead.
            if (!cd.sounds.isEmpty() && ns == 0) {
                String snd = "♫ " + cd.sounds.size();
                g.method_25300(field_22793, snd, cx + CARD_W / 2, stripY + 2, R.fade(R.SUBTEXT, ca));
            }
            g.method_25300(field_22793, ZHud.ellipsize(field_22793, cd.title, CARD_W - 8), cx + CARD_W / 2,
                    cy + CARD_H - 25 - lift, R.fade(R.TEXT, ca));
            // Only one badge per card: MISSING for unmatched built-in presets first, then
            // EQUIPPED, then a star for favorites.
            if (cd.key.startsWith("preset:") && cd.packId == null)
                badge(g, cx, cy + CARD_H - 14 - lift, "MISSING", 0xFFFF5C6C, ca);
            else if (equipped) badge(g, cx, cy + CARD_H - 14 - lift, "EQUIPPED", accent, ca);
            else if (c.packFavorites.contains(cd.key)) badge(g, cx, cy + CARD_H - 14 - lift, "★", 0xFFFFD45C, ca);
        }
        g.method_44380();

        // Hover zoom preview, deferred to the foreground and freed of the clip
        String hk = hovered == null ? null : hovered.key;
        // A new key, including none, restarts the hover timer.
        if (!Objects.equals(hk, hoverKey)) { hoverKey = hk; hoverSince = System.currentTimeMillis(); }
        final Card zoomCard = hovered; final int zx = hoverX, zy = hoverY;
        // No zoom until the same card has been hovered for more than 350 ms, and never for cards
        // with no image bytes.
        if (zoomCard == null || System.currentTimeMillis() - hoverSince <= 350 || zoomCard.icon == null || zoomCard.icon.length == 0) deferred = null;
        else deferred = () -> zoom(g, zoomCard, zx, zy, a);

        if (cards.isEmpty()) {
            // The message depends on whether the scan is still running and whether this is the
            // favorites view.
            String s = scanning ? "Loading..." : view == V_FAV ? "No favorites yet: select a card and press ★" : "No packs have this collection";
            g.method_25300(field_22793, s, mx0 + mw / 2, my0 + mh / 2 - 4, R.fade(R.SUBTEXT, a));
        }
    }
    // Sky cards get a "#sky" key so texture() crops them to one cube face
    private static String iconKey(Card cd) { return "sky".equals(cd.collId) ? cd.key + "#sky" : cd.key; }

    private void inspectCard(class_332 g, Card sel, int mouseX, int mouseY, float dt, float a, int rx, int ry, int rh) {
        int accent = R.accent();
        ZConfig c = ZConfig.get();
        // The Now-and-New compare layout applies to pack part cards; preset cards, whose collId is
        // null, get the single large preview.
        boolean compare = sel.collId != null && !sel.packId.isEmpty();
        int perR = Math.max(1, (RIGHT - 12) / 20);
        // reserved predicts up to two sub-texture rows and up to three rows of sound buttons, so
        // the preview shrinks to leave room: 3 sounds reserve ((3 + 1) / 2) * 15 + 2 = 32.
        int reserved = (sel.subs.isEmpty() ? 0 : Math.min(2, (sel.subs.size() + perR - 1) / perR) * 20 + 2)
                     + (sel.sounds.isEmpty() ? 0 : ((Math.min(6, sel.sounds.size()) + 1) / 2) * 15 + 2);
        int ty;
        if (compare) {
            // Each compare preview is at most half the inspector width minus 15, and at least 28
            // high.
            int ps = Math.min((RIGHT - 30) / 2, Math.max(28, rh - 132 - reserved));
            int bx0 = rx + (RIGHT - (ps * 2 + 14)) / 2;
            R.roundRect(g, bx0 - 3, ry + 18, ps + 6, ps + 6, 5, R.fade(R.PANEL_2, a));
            checker(g, bx0, ry + 21, ps, ps, a);
            // The Now image uses the Default card's key and bytes, so it shares that card's cache
            // entry and is rebuilt with it after apply.
            drawIcon(g, "|" + sel.collId + ("sky".equals(sel.collId) ? "#sky" : ""), defaultIcons.get(sel.collId), bx0, ry + 21, ps, a);
            int bx1 = bx0 + ps + 14;
            R.glow(g, bx1 - 3, ry + 18, ps + 6, ps + 6, 5, R.fade(accent, a * 0.5f), 2);
            R.roundRect(g, bx1 - 3, ry + 18, ps + 6, ps + 6, 5, R.fade(R.PANEL_2, a));
            checker(g, bx1, ry + 21, ps, ps, a);
            drawIcon(g, iconKey(sel), sel.icon, bx1, ry + 21, ps, a);
            g.method_25300(field_22793, "Now", bx0 + ps / 2, ry + 7, R.fade(R.SUBTEXT, a));
            g.method_25300(field_22793, "New", bx1 + ps / 2, ry + 7, R.fade(accent | 0xFF000000, a));
            g.method_25300(field_22793, "→", bx0 + ps + 7, ry + 18 + ps / 2, R.fade(R.SUBTEXT, a));
            ty = ry + ps + 30;
            g.method_25300(field_22793, ZHud.ellipsize(field_22793, "Now: " + defaultSource.getOrDefault(sel.collId, "Minecraft"), RIGHT - 10),
                    rx + RIGHT / 2, ty - 4, R.fade(R.SUBTEXT, a));
            ty += 8;
        } else {
            // The single preview is at least 24 pixels and at most the inspector width minus 24.
            int ps = Math.max(24, Math.min(RIGHT - 24, rh - 112 - reserved));
            R.roundRect(g, rx + (RIGHT - ps) / 2 - 4, ry + 8, ps + 8, ps + 8, 6, R.fade(R.PANEL_2, a));
            checker(g, rx + (RIGHT - ps) / 2, ry + 12, ps, ps, a);
            drawIcon(g, iconKey(sel), sel.icon, rx + (RIGHT - ps) / 2, ry + 12, ps, a);
            ty = ry + ps + 22;
        }
        if (!sel.subs.isEmpty()) {
            int per = Math.max(1, (RIGHT - 12) / 20);
            int subRows = Math.min(2, (sel.subs.size() + per - 1) / per);
            // At most two rows of sub-textures are shown.
            for (int s = 0; s < Math.min(sel.subs.size(), per * subRows); s++) {
                int px = rx + 6 + (s % per) * 20 + (RIGHT - 12 - per * 20) / 2, py = ty + (s / per) * 20;
                R.roundRect(g, px, py, 18, 18, 3, R.fade(0xFF1A1A22, a));
                drawIcon(g, sel.key + "#s" + s, sel.subs.get(s), px + 1, py + 1, 16, a);
            }
            ty += subRows * 20 + 2;
        }
        if (!sel.sounds.isEmpty()) {
            int sbx = rx + 6, sbw = (RIGHT - 16) / 2;
            // At most six sound buttons in two columns; each records its bounds and index in
            // soundButtons for the click handler.
            for (int s = 0; s < Math.min(6, sel.sounds.size()); s++) {
                String path = sel.sounds.get(s);
                // A path such as "sounds/mob/step1.ogg" shows as "step1".
                String nm = path.substring(path.lastIndexOf('/') + 1).replace(".ogg", "");
                int bx = sbx + (s % 2) * (sbw + 4), by = ty + (s / 2) * 15;
                boolean bh = in(mouseX, mouseY, bx, by, sbw, 13);
                R.roundRect(g, bx, by, sbw, 13, 4, R.fade(bh ? R.withAlpha(accent, 112) : 0xFF1C1C25, a));
                g.method_51433(field_22793, ZHud.ellipsize(field_22793, "▶ " + nm, sbw - 6), bx + 3, by + 3, R.fade(R.TEXT, a), false);
                soundButtons.add(new int[]{bx, by, sbw, 13, s});
            }
            ty += ((Math.min(6, sel.sounds.size()) + 1) / 2) * 15 + 2;
        }
        for (String line : wrap(sel.title, RIGHT - 12, 2)) {
            g.method_25300(field_22793, line, rx + RIGHT / 2, ty, R.fade(R.TEXT, a)); ty += 10;
        }
        boolean preset = sel.collId == null;
        boolean equipped = !preset && picked(sel.collId).equals(sel.packId);
        String sub = preset
                ? (sel.key.startsWith("saved:") ? "Your saved preset" : sel.packId == null ? "Pack not found" : "Uses: " + packs.get(sel.packId).title)
                : PackCollections.byId(sel.collId).name();
        g.method_25300(field_22793, ZHud.ellipsize(field_22793, sub, RIGHT - 10), rx + RIGHT / 2, ty, R.fade(R.SUBTEXT, a)); ty += 12;
        if (equipped) badge(g, rx + (RIGHT - CARD_W) / 2, ty, "ACTIVE", 0xFF5CFF8F, a);
        // Same vertical position as the mouse handler's bottom() - 42.
        int by = ry + rh - 42;
        button(g, rx + 8, by, RIGHT - 16, preset ? "Equip preset" : (equipped ? "Unequip" : "Equip"), true, mouseX, mouseY, dt, a);
        // The second button favorites pack part cards or deletes a saved preset; built-in presets
        // and the Default card get none.
        if (!preset && !sel.packId.isEmpty())
            button(g, rx + 8, by + 20, RIGHT - 16, c.packFavorites.contains(sel.key) ? "★ Unfavorite" : "☆ Favorite", false, mouseX, mouseY, dt, a);
        else if (sel.key.startsWith("saved:"))
            button(g, rx + 8, by + 20, RIGHT - 16, "Delete preset", false, mouseX, mouseY, dt, a);
    }

    // A small gray checkerboard behind icons, so transparent pixels read as transparent.
    private void checker(class_332 g, int x, int y, int w, int h, float a) {
        // Cells are an eighth of the width, at least 4 pixels: a 64-wide box gets 8-pixel cells.
        int cell = Math.max(4, w / 8);
        for (int yy = 0; yy < h; yy += cell)
            for (int xx = 0; xx < w; xx += cell) {
                boolean dark = ((xx / cell) + (yy / cell)) % 2 == 0;
                // The last row and column of cells are trimmed to the box edges.
                g.method_25294(x + xx, y + yy, x + Math.min(w, xx + cell), y + Math.min(h, yy + cell),
                        R.fade(dark ? 0xFF15151B : 0xFF1B1B23, a));
            }
    }

    // Large preview near a hovered card, flipped to stay on screen
    private void zoom(class_332 g, Card cd, int cardX, int cardY, float a) {
        // Preview size is 128 or half the shorter screen side, whichever is smaller.
        int size = Math.min(128, Math.min(field_22789, field_22790) / 2);
        int w = size + 16, h = size + 36 + (cd.subs.isEmpty() ? 0 : 20);
        int x = cardX + CARD_W + 8;
        // Vertical position is clamped so the whole panel stays on screen.
        int y = Math.max(4, Math.min(field_22790 - h - 4, cardY - 10));
        // When the panel would pass the right edge, it moves to the left of the card.
        if (x + w > field_22789 - 4) x = cardX - w - 8;
        int accent = R.accent();
        R.glow(g, x, y, w, h, 8, R.fade(accent, a * 0.6f), 3);
        R.roundRectOutlined(g, x, y, w, h, 8, R.fade(0xF80C0C12, a), R.fade(accent | 0xFF000000, a));
        checker(g, x + 8, y + 8, size, size, a);
        drawIcon(g, iconKey(cd), cd.icon, x + 8, y + 8, size, a);
        int ty = y + size + 12;
        if (!cd.subs.isEmpty()) {
            int n = Math.min(cd.subs.size(), size / 18), sx = x + 8 + (size - n * 18) / 2;
            for (int s = 0; s < n; s++) drawIcon(g, cd.key + "#s" + s, cd.subs.get(s), sx + s * 18, ty, 16, a);
            ty += 20;
        }
        g.method_25300(field_22793, ZHud.ellipsize(field_22793, cd.title, w - 8), x + w / 2, ty, R.fade(R.TEXT, a));
        // Names the card's pack, else the default source for its collection, else "your packs" for
        // presets without a pack.
        String from = cd.packId != null && !cd.packId.isEmpty()
                ? "from " + (packs.containsKey(cd.packId) ? packs.get(cd.packId).title : cd.title)
                : "from " + (cd.collId == null ? "your packs" : defaultSource.getOrDefault(cd.collId, "Minecraft"));
        g.method_25300(field_22793, ZHud.ellipsize(field_22793, from, w - 8), x + w / 2, ty + 11, R.fade(R.SUBTEXT, a));
    }

    private List<String> wrap(String s, int w, int maxLines) {
        List<String> out = new ArrayList<>();
        // Greedy wrap: each line is trimmed back until it fits, then cut at the last space before
        // that point.
        String rest = s == null ? "" : s.trim();
        while (!rest.isEmpty() && out.size() < maxLines) {
            // When the rest fits, or only one line is left, the whole rest goes in, ellipsized to
            // the width.
            if (field_22793.method_1727(rest) <= w || out.size() == maxLines - 1) { out.add(ZHud.ellipsize(field_22793, rest, w)); break; }
            int cut = rest.length();
            while (cut > 1 && field_22793.method_1727(rest.substring(0, cut)) > w) cut--;
            int sp = rest.lastIndexOf(' ', cut);
            // With no space before cut, a word wider than w is split mid-word.
            if (sp > 0) cut = sp;
            out.add(rest.substring(0, cut).trim());
            rest = rest.substring(cut).trim();
        }
        return out;
    }

    private void wrapCentered(class_332 g, String s, int cx, int y, int w, int color, float a) {
        // Up to six lines, each 10 pixels below the previous.
        for (String line : wrap(s, w, 6)) { g.method_25300(field_22793, line, cx, y, R.fade(color, a)); y += 10; }
    }

    private void badge(class_332 g, int cardX, int y, String text, int color, float a) {
        // Badges center on CARD_W from the given x, even in the inspector.
        int bw = field_22793.method_1727(text) + 8, x = cardX + (CARD_W - bw) / 2;
        R.roundRect(g, x, y, bw, 11, 3, R.fade(R.withAlpha(color, 80), a));
        g.method_51433(field_22793, text, x + 4, y + 2, R.fade(color | 0xFF000000, a), false);
    }

    private void button(class_332 g, int x, int y, int w, String label, boolean primary, int mx, int my, float dt, float a) {
        // The hover key includes label and position, so identical labels in different places
        // animate apart, and a changed label starts a fresh value.
        float hv = hov("B" + label + x + y, in(mx, my, x, y, w, 16), dt);
        int accent = R.accent();
        if (primary) R.glow(g, x, y, w, 16, 5, R.fade(accent, a * (0.3f + 0.4f * hv)), 3);
        R.roundRectOutlined(g, x, y - Math.round(hv), w, 16, 5,
                R.fade(primary ? R.lerpColor(R.withAlpha(accent, 0xB0), accent | 0xFF000000, hv)
                        : R.lerpColor(R.PANEL_2, 0xFF242430, hv), a),
                R.fade(primary ? accent | 0xFF000000 : R.STROKE, a));
        g.method_25300(field_22793, ZHud.ellipsize(field_22793, label, w - 6), x + w / 2, y + 4 - Math.round(hv), R.fade(R.TEXT, a));
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        ZConfig c = ZConfig.get();

        // Every click sets focus from whether it hit the search box, so clicking elsewhere
        // unfocuses it.
        searchFocus = in(mx, my, field_22789 - 166, 7, 150, 16);
        if (searchFocus) return true;
        // Cycles the sort and remembers it for the next screen.
        if (view == V_PACKS && in(mx, my, sortX(), 7, 92, 16)) { sort = (sort + 1) % SORTS.length; lastSort = sort; return true; }

        int ly = top();
        for (int i = 0; i < leftRows(); i++) {
            int ry = leftRowY(i);
            // Left rows are hit-tested from x 13 with height 13, and only inside the panel's
            // vertical span.
            if (my >= ly && my < bottom() && in(mx, my, 13, ry, LEFT - 6, 13)) {
                // A new view resets the grid scroll and selection and is remembered in lastView.
                if (view != i) { lastView = i; view = i; scrollTarget = 0; scroll = 0; selected = null; }
                return true;
            }
        }

        int mx0 = midX(), mw = midW(), my0 = top(), mh = bottom() - top();
        int rx = field_22789 - RIGHT - 10, rh = bottom() - top();

        if (view == V_PACKS) {
            if (in(mx, my, mx0 - 6, my0, mw + 12, mh)) {
                List<String> rows = packRows();
                for (int i = 0; i < rows.size(); i++) {
                    String id = rows.get(i);
                    int y = packRowY(i);
                    if (!in(mx, my, mx0, y, mw, ROW_H)) continue;
                    // The rightmost 32 pixels of a row act as the switch.
                    if (in(mx, my, mx0 + mw - 32, y, 32, ROW_H)) togglePack(id); // the switch
                    else {
                        // A double-click on the row that is already selected also toggles it.
                        if (doubleClick && ("pack:" + id).equals(selected)) togglePack(id);
                        selected = "pack:" + id;
                        // Mouse down on an enabled row arms a drag; A to Z is excluded because its
                        // rows are not in priority order.
                        if (enabled.contains(id) && sort != 1) { dragId = id; dragStartY = my; dragMouseY = my; dragging = false; }
                    }
                    return true;
                }
                // Clicks anywhere in the middle panel are consumed, even between rows.
                return true;
            }
            if (selected != null && selected.startsWith("pack:")) {
                String id = selected.substring(5);
                boolean on = enabled.contains(id);
                // These boxes mirror the button positions drawn by inspectPack.
                int by = top() + rh - (on ? 62 : 42);
                if (in(mx, my, rx + 8, by, RIGHT - 16, 16)) { togglePack(id); return true; }
                if (on) {
                    int hw = (RIGHT - 20) / 2;
                    if (in(mx, my, rx + 8, by + 20, hw, 16)) { movePack(id, -1); return true; }
                    if (in(mx, my, rx + 12 + hw, by + 20, hw, 16)) { movePack(id, 1); return true; }
                }
                if (in(mx, my, rx + 8, top() + rh - 22, RIGHT - 16, 16)) {
                    PackInfo p = packs.get(id);
                    // Packs with no recognized parts get a toast instead of clearing every pick.
                    if (p != null && !p.icons.isEmpty()) equipWholePack(p);
                    else toast("This pack has no parts the picker knows (sky, items, GUI...)");
                    return true;
                }
            }
        } else {
            // Rebuilt here so hit-testing uses the same list and grid math as the last draw.
            List<Card> cards = cards();
            int cols = cols(), gap = 6;
            int gx0 = mx0 + (mw - (cols * (CARD_W + gap) - gap)) / 2;
            if (in(mx, my, mx0 - 6, my0, mw + 12, mh)) {
                for (int i = 0; i < cards.size(); i++) {
                    Card cd = cards.get(i);
                    int cx = gx0 + (i % cols) * (CARD_W + gap);
                    int cy = my0 + 6 + (i / cols) * (CARD_H + gap) - Math.round(scroll);
                    if (in(mx, my, cx, cy, CARD_W, CARD_H)) {
                        // A double-click on the card that is already selected runs its primary
                        // action.
                        if (doubleClick && cd.key.equals(selected)) primary(cd);
                        selected = cd.key; return true;
                    }
                }
                return true;
            }
            // inspector clicks
            if (inspected != null) {
                // Buttons come from the last frame; the index check keeps them within the
                // inspected card's sounds.
                for (int[] b : soundButtons) if (in(mx, my, b[0], b[1], b[2], b[3]) && b[4] < inspected.sounds.size()) {
                    SoundPreview.play(inspected.packId, inspected.sounds.get(b[4]));
                    return true;
                }
            }
            Card sel = null;
            for (Card cd : cards) if (cd.key.equals(selected)) sel = cd;
            int by = bottom() - 42;
            if (sel != null && in(mx, my, rx + 8, by, RIGHT - 16, 16)) { primary(sel); return true; }
            // The second inspector button toggles a favorite on pack part cards, or deletes a
            // saved preset and clears the selection.
            if (sel != null && in(mx, my, rx + 8, by + 20, RIGHT - 16, 16)) {
                if (sel.collId != null && !sel.packId.isEmpty()) { if (!c.packFavorites.remove(sel.key)) c.packFavorites.add(sel.key); ZConfig.save(); }
                else if (sel.key.startsWith("saved:")) { c.packPresets.remove(sel.title); selected = null; ZConfig.save(); }
                return true;
            }
        }

        int bw = 92, bx = field_22789 / 2 - (bw * 4 + 18) / 2, byy = field_22790 - 24;
        if (in(mx, my, bx, byy, bw, 16)) {
            // Apply does nothing but a toast when neither picks nor order changed.
            if (!dirty && !orderDirty) toast("Nothing to apply"); else apply(); return true;
        }
        if (in(mx, my, bx + bw + 6, byy, bw, 16)) {
            // Names count up from size + 1 until unused: with "My preset 1" and "My preset 2"
            // saved, n starts at 3.
            if (c.packPicks.isEmpty()) toast("Equip something first, then save it as a preset");
            else { int n = c.packPresets.size() + 1;
                while (c.packPresets.containsKey("My preset " + n)) n++;
                String name = "My preset " + n;
                // A copy of the picks in a LinkedHashMap, so later picks do not change the saved
                // preset.
                c.packPresets.put(name, new LinkedHashMap<>(c.packPicks)); ZConfig.save(); toast("Saved as \"" + name + "\" (in Presets)"); }
            return true;
        }
        if (in(mx, my, bx + (bw + 6) * 2, byy, bw, 16)) {
            // Clears every pick; the change only takes effect on Apply.
            c.packPicks.clear(); dirty = true; ZConfig.save();
            toast("Picks cleared: your normal pack order is used. Press Apply."); return true;
        }
        // Done goes through method_25419, which applies pending changes before leaving.
        if (in(mx, my, bx + (bw + 6) * 3, byy, bw, 16)) { method_25419(); return true; }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        if (dragId != null) {
            dragMouseY = event.comp_4799();
            // The drag only starts after moving more than 4 pixels from where the button went
            // down.
            if (!dragging && Math.abs(event.comp_4799() - dragStartY) > 4) dragging = true;
            if (dragging) {
                // Near the top or bottom 14 pixels, each drag event scrolls the list 4 pixels.
                if (event.comp_4799() < top() + 14) packScrollTarget -= 4;
                else if (event.comp_4799() > bottom() - 14) packScrollTarget += 4;
            }
            return true;
        }
        return super.method_25403(event, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        if (dragId != null) {
            if (dragging) {
                // The drop index is recomputed from the current rows, matching the last indicator.
                int to = dropIndex(packRows());
                int from = enabled.indexOf(dragId);
                if (from >= 0 && to != from) {
                    // dropIndex already allowed for the dragged pack's own slot; the min keeps the
                    // insert in range.
                    enabled.remove(from); enabled.add(Math.min(to, enabled.size()), dragId);
                    orderDirty = !enabled.equals(enabledAtOpen);
                    toast(title(dragId) + " moved to #" + (enabled.indexOf(dragId) + 1) + ". Press Apply.");
                }
            }
            // Every release clears the drag state, whether or not it moved.
            dragId = null; dragging = false;
            return true;
        }
        return super.method_25406(event);
    }

    private void primary(Card cd) {
        // Preset cards apply the preset; pack cards toggle between their own pack and DEFAULT.
        if (cd.collId == null) { applyPreset(cd); return; }
        boolean equipped = picked(cd.collId).equals(cd.packId);
        equip(cd.collId, equipped ? DEFAULT : cd.packId);
        toast(equipped ? PackCollections.byId(cd.collId).name() + " back to default"
                       : PackCollections.byId(cd.collId).name() + " from " + cd.title + ". Press Apply.");
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // Scrolling routes by x: the left panel scrolls 26 per step, the pack list 33 (one row)
        // and the grid 30.
        if (mx < LEFT + 10) leftTarget -= (float) sy * 26;
        else if (view == V_PACKS) packScrollTarget -= (float) sy * 33;
        else scrollTarget -= (float) sy * 30;
        return true;
    }

    @Override
    public boolean method_25400(class_11905 event) {
        // Characters are only taken while the box is focused, method_74227 holds and the search is
        // under 40 characters; typing resets both scroll targets.
        if (searchFocus && event.method_74227() && search.length() < 40) {
            search += event.method_74226(); scrollTarget = 0; packScrollTarget = 0; return true;
        }
        return super.method_25400(event);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (searchFocus) {
            // Key code 259 drops the last search character.
            if (event.comp_4795() == 259 && !search.isEmpty()) { search = search.substring(0, search.length() - 1); return true; }
            // Key codes 256 and 257 end search focus.
            if (event.comp_4795() == 256 || event.comp_4795() == 257) { searchFocus = false; return true; }
            // Any other key is swallowed while the box is focused.
            return true;
        }
        // Modifier bit 2 with key code 70 focuses the search box.
        if ((event.comp_4797() & 2) != 0 && event.comp_4795() == 70) { searchFocus = true; return true; }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        // Pending picks or order changes are applied before returning to parent.
        if (dirty || orderDirty) apply();
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * icons keys follow PackCollections.ALL order, and an empty byte array marks a part that
     * exists without an image; compatible comes from method_14460().method_14437().
     */
    private record PackInfo(String id, String title, String desc, byte[] packIcon, boolean compatible, boolean folder,
                            Map<String, byte[]> icons, Map<String, List<byte[]>> subs, Map<String, List<String>> sounds) {}
}
