/*
 * Shows a two-tab panel for texture packs. Browse fetches listings from the Torlelin server on a
 * background thread and draws them as scrollable rows with icons decoded from base64. Share lets
 * the player pick one of their own packs, whose id starts with file/, enter a description and an
 * https link, and post that metadata. Drawing and clicking both come from buttons(), which
 * rebuilds every button's position and string id from the current state, so hit tests match what
 * was drawn. Network work runs on daemon threads that report back only through the volatile list,
 * loading and status fields, or by scheduling refresh through execute. Decoded icon textures are
 * cached per pack id and released in method_25419.
 */
package dev.torlelin.client.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.render.R;
import dev.torlelin.client.sync.ZSync;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3288;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_407;
import net.minecraft.class_437;

/**
 * In-game texture-pack sharing: browse what other Torlelin players shared, or share one of
 * your own. Pack FILES are never uploaded here: sharing stores metadata + the download LINK.
 * Get opens that link in the player's browser after a confirmation.
 * The icon is the pack's own pack.png.
 */
public class PackShareScreen extends class_437 {

    /**
     * Size limit of 50 MiB (52,428,800 bytes), checked against both the local file size and the
     * Content-Length the link reports.
     */
    private static final long MAX = 50L * 1024 * 1024;

    private final class_437 parent;
    private boolean sharing = false;
    /**
     * Opening animation progress from 0 to 1, advanced each frame from the time elapsed since
     * lastFrame.
     */
    private float open = 0f;
    private long lastFrame = System.nanoTime();

    // browse
    private volatile List<JsonObject> list = List.of();
    private volatile boolean loading = false;
    private volatile String status;
    private volatile long statusUntil;
    private boolean sortNew = false;
    /**
     * refresh increments this and each fetch thread keeps its own copy. A thread publishes its
     * list, and clears loading, only while its copy still equals gen, so the newest fetch wins.
     */
    private volatile int gen;        // bumped on every refresh; older fetch results are dropped
    private int scroll = 0;
    /**
     * Null values are stored on purpose, so a pack whose icon is missing or fails to decode is not
     * decoded again every frame.
     */
    private final Map<String, class_2960> icons = new HashMap<>(); // packId -> dynamic texture (null = none/failed)

    // share
    private List<class_3288> mine = List.of();
    /**
     * Index into mine. Prev and next change it without bounds, and it is wrapped with floorMod
     * wherever it is read.
     */
    private int pick = 0;
    private boolean owner = false;
    private class_342 desc, linkBox;

    /**
     * Height in pixels of one browse row. Scroll counts whole rows, so the list moves by 40 px per
     * wheel step.
     */
    private static final int ROW = 40;

    public PackShareScreen(class_437 parent) {
        super(class_2561.method_43470("Packs"));
        this.parent = parent;
    }

    /**
     * Panel geometry is recomputed on each call, so it follows window resizes. For example, a 300
     * px wide window gives pw = min(284, 470) = 284 and px = (300 − 284) / 2 = 8.
     */
    private int pw() { return Math.min(field_22789 - 16, 470); }
    private int ph() { return Math.min(field_22790 - 16, 300); }
    private int px() { return (field_22789 - pw()) / 2; }
    /**
     * Clamped to at least 8 so the panel never starts above the top margin on short windows.
     */
    private int py() { return Math.max(8, (field_22790 - ph()) / 2); }

    /**
     * Messages expire six seconds after they are set. Background threads call this too, so status
     * and statusUntil are volatile.
     */
    private void say(String s) { status = s; statusUntil = System.currentTimeMillis() + 6000; }

    @Override
    protected void method_25426() {
        // Rebuilt on each call to method_25426, keeping only entries whose id starts with file/.
        // fileOf depends on that prefix to find the pack on disk.
        mine = new ArrayList<>();
        for (class_3288 p : field_22787.method_1520().method_14441()) if (p.method_14463().startsWith("file/")) mine.add(p);
        int px = px(), py = py(), pw = pw();
        desc = new class_342(field_22793, px + 12, py + 104, pw - 24, 18, class_2561.method_43470("Description"));
        desc.method_1880(300); desc.method_47404(class_2561.method_43470("Description (what it changes, style, PvP...)"));
        linkBox = new class_342(field_22793, px + 12, py + 138, pw - 24, 18, class_2561.method_43470("Link"));
        linkBox.method_1880(400);
        linkBox.method_47404(class_2561.method_43470("https://... where people can download it"));
        // The visibility flag of both text fields mirrors sharing, as setSharing keeps it, so they
        // only show on the share tab.
        desc.field_22764 = linkBox.field_22764 = sharing;
        method_37063(desc); method_37063(linkBox);
        // Fetches only when there is nothing to show yet and no fetch is running, so reopening the
        // screen keeps the earlier results.
        if (list.isEmpty() && !loading) refresh();
    }

    private void setSharing(boolean s) { sharing = s; linkBox.field_22764 = s; desc.field_22764 = s; }

    private void refresh() {
        // Captured before the thread starts. Pressing sort or refresh again makes this thread's
        // results stale, and they are then dropped at the gen check.
        int myGen = ++gen;
        loading = true;
        Thread t = new Thread(() -> {
            try {
                HttpResponse<String> r = ZSync.api("GET", "/packs?sort=" + (sortNew ? "new" : "popular"), null, ZSync.hasToken());
                JsonObject o = JsonParser.parseString(r.body()).getAsJsonObject();
                List<JsonObject> out = new ArrayList<>();
                // A body without a packs array leaves out empty, and the browse tab then shows its
                // empty-list message.
                if (o.has("packs")) for (JsonElement e : o.getAsJsonArray("packs")) out.add(e.getAsJsonObject());
                if (myGen != gen) return;
                list = out;
                if (r.statusCode() != 200) say("Couldn't load packs (HTTP " + r.statusCode() + ")");
            } catch (Exception e) { say("Couldn't reach the Torlelin server"); }
            finally { if (myGen == gen) loading = false; }
        }, "Torlelin-Packs");
        // Daemon, so a fetch still in flight does not keep the JVM alive on exit.
        t.setDaemon(true); t.start();
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        // Chooses one of two backgrounds depending on whether field_22787.field_1687 is null.
        if (field_22787.field_1687 != null) MenuStyle.inGameBackground(g, field_22789, field_22790);
        else MenuStyle.background(g, field_22789, field_22790, 1f);
    }

    // ---- layout ----

    private record Btn(int x, int y, int w, String label, String id, boolean primary) {
        /**
         * Every button is 16 px tall. Left and top edges count as inside, right and bottom edges
         * do not.
         */
        boolean hit(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + 16; }
    }

    private int listTop() { return py() + 46; }
    /**
     * The list area spans from 46 px below the panel top to 26 px above its bottom, leaving the
     * bottom strip for Back and the status line.
     */
    private int listBottom() { return py() + ph() - 26; }

    /**
     * Called by both drawing and mouse handling, so the id strings here (tab:, sort, get:i,
     * like:i, del:i, report:i and so on) are the contract that method_25402 parses.
     */
    private List<Btn> buttons() {
        int px = px(), py = py(), pw = pw(), ph = ph(); List<Btn> b = new ArrayList<>();
        b.add(new Btn(px + 12, py + 24, 70, "Browse", "tab:browse", !sharing));
        b.add(new Btn(px + 86, py + 24, 70, "Share yours", "tab:share", sharing));
        b.add(new Btn(px + pw - 62, py + ph - 22, 50, "Back", "back", false));
        if (!sharing) {
            b.add(new Btn(px + pw - 150, py + 24, 66, sortNew ? "Newest" : "Popular", "sort", false));
            b.add(new Btn(px + pw - 80, py + 24, 68, loading ? "..." : "Refresh", "refresh", false));
            List<JsonObject> l = list;
            int y = listTop() - scroll * ROW;
            for (int i = 0; i < l.size(); i++, y += ROW) {
                // Rows that fall partly outside the list area get no buttons. The same test is
                // used when drawing, so hidden rows can't be clicked. With py = 8 and ph = 300,
                // rows start at 54, 94, 134, 174 and 214, while a row at 254 would end at 294,
                // past 282 + 2.
                if (y < listTop() || y + ROW > listBottom() + 2) continue;
                JsonObject p = l.get(i);
                // Buttons are laid out right to left from 12 px inside the panel edge: 46 + 40 +
                // 48 = 134 px in total, which fits the 140 px that the row text leaves free.
                int bx = px + pw - 12, by = y + 4;
                boolean m = p.has("mine") && p.get("mine").getAsBoolean();
                bx -= 46; b.add(new Btn(bx, by, 44, "Get", "get:" + i, true));
                bx -= 40; b.add(new Btn(bx, by, 38, (p.has("liked") && p.get("liked").getAsBoolean() ? "♥ " : "♡ ") + p.get("likes").getAsInt(), "like:" + i, false));
                // Rows the server marks as mine get Remove (del) in place of Report.
                bx -= 48; b.add(new Btn(bx, by, 46, m ? "Remove" : "Report", (m ? "del:" : "report:") + i, false));
            }
        } else {
            b.add(new Btn(px + 12, py + 66, 22, "<", "prev", false));
            b.add(new Btn(px + pw - 34, py + 66, 22, ">", "next", false));
            b.add(new Btn(px + 12, py + 166, pw - 24, (owner ? "☑ " : "☐ ") + "I made this pack or have permission to share it", "owner", false));
            b.add(new Btn(px + 12, py + 188, 120, "Share pack", "submit", true));
        }
        return b;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        // The frame time is capped at 0.1 s, so after a stall the opening animation eases in
        // instead of jumping to the end.
        long now = System.nanoTime(); float dt = Math.min(0.1f, (now - lastFrame) / 1e9f); lastFrame = now;
        open = R.approach(open, 1f, 8f, dt); float a = R.easeOutCubic(open);
        int px = px(), py = py(), pw = pw(), ph = ph(), acc = R.accent(), rad = Math.max(2, ZConfig.get().uiRadius);
        R.glow(g, px, py, pw, ph, rad, R.fade(acc, a * 0.30f), 4);
        MenuLook.panel(g, px, py, pw, ph, rad, a);
        g.method_51433(field_22793, "▦ Texture packs", px + 12, py + 10, R.fade(R.TEXT, a), false);
        String sub = "shared by Torlelin players · links only, max 50 MB";
        // Width left for the subtitle after the title and a 10 px gap. It is divided by 0.75
        // because the text is drawn at three-quarter scale.
        int subRoom = pw - 24 - field_22793.method_1727("▦ Texture packs") - 10;
        g.method_51448().pushMatrix(); g.method_51448().translate(px + pw - 12, py + 11); g.method_51448().scale(0.75f, 0.75f);
        String ss = ZHud.ellipsize(field_22793, sub, (int) (subRoom / 0.75f));
        // A negative x equal to the text width right-aligns the subtitle against the translated
        // right edge of the panel.
        g.method_51433(field_22793, ss, -field_22793.method_1727(ss), 0, R.fade(R.SUBTEXT, a * 0.8f), false);
        g.method_51448().popMatrix();

        if (!sharing) {
            List<JsonObject> l = list; int top = listTop(), bottom = listBottom();
            if (l.isEmpty()) g.method_51433(field_22793,
                    loading ? "Loading..." : "No packs shared yet. Be the first: Share yours.",
                    px + 14, top + 6, R.fade(R.SUBTEXT, a), false);
            // Draws the same rows, using the same visibility test, as buttons(), so each row's
            // buttons land on its card.
            for (int i = 0, y = top - scroll * ROW; i < l.size(); i++, y += ROW) {
                if (y < top || y + ROW > bottom + 2) continue;
                JsonObject p = l.get(i);
                R.roundRect(g, px + 10, y, pw - 20, 36, 6, R.fade(R.PANEL_2, a));
                class_2960 icon = icon(p);
                int ix = px + 14, iy = y + 2;
                if (icon != null) g.method_25291(class_10799.field_56883, icon, ix, iy, 0, 0, 32, 32, 32, 32, R.fade(0xFFFFFFFF, a));
                else R.roundRect(g, ix, iy, 32, 32, 5, R.fade(R.withAlpha(acc, 96), a));
                // Text starts 38 px right of the icon. Its width leaves room for the 12 px margin
                // and the 140 px button block.
                int tx = ix + 38, maxW = pw - (tx - px) - 12 - 140;
                g.method_51433(field_22793, ZHud.ellipsize(field_22793, p.get("name").getAsString(), maxW), tx, y + 4, R.fade(R.TEXT, a), false);
                long size = p.get("size").getAsLong();
                String meta = "by " + p.get("author").getAsString()
                        + (size > 0 ? " · " + String.format(Locale.ROOT, "%.1f MB", size / 1048576.0) : "")
                        + " · ⇩ " + p.get("downloads").getAsInt();
                g.method_51448().pushMatrix(); g.method_51448().translate(tx, y + 15); g.method_51448().scale(0.75f, 0.75f);
                g.method_51433(field_22793, ZHud.ellipsize(field_22793, meta, (int) (maxW / 0.75f)), 0, 0, R.fade(R.SUBTEXT, a), false);
                g.method_51433(field_22793, ZHud.ellipsize(field_22793, p.get("description").getAsString(), (int) (maxW / 0.75f)), 0, 11, R.fade(R.SUBTEXT, a * 0.85f), false);
                g.method_51448().popMatrix();
            }
        } else {
            if (mine.isEmpty()) g.method_51433(field_22793, "No resource packs found in your resourcepacks folder.", px + 14, py + 70, R.fade(R.SUBTEXT, a), false);
            else {
                // Wraps the index freely moved by prev and next into range. With three packs, pick
                // = −1 becomes 2 and pick = 3 becomes 0.
                pick = Math.floorMod(pick, mine.size());
                class_3288 p = mine.get(pick);
                g.method_51433(field_22793, ZHud.ellipsize(field_22793, p.method_14457().getString(), pw - 90), px + 40, py + 66, R.fade(R.TEXT, a), false);
                long size = sizeOf(p);
                String info = (size > 0 ? String.format(Locale.ROOT, "%.1f MB", size / 1048576.0) : "size unknown");
                // sizeOf returns 0 on errors, so an unreadable pack reads "size unknown" and never
                // shows the too-big warning.
                if (size > MAX) info += "  (too big: max 50 MB)";
                g.method_51433(field_22793, info, px + 40, py + 78, R.fade(size > MAX ? 0xFFFF7A85 : R.SUBTEXT, a), false);
            }
            g.method_51433(field_22793, "Description", px + 12, py + 94, R.fade(R.SUBTEXT, a), false);
            g.method_51433(field_22793, "Download link (where you host the pack)", px + 12, py + 128, R.fade(R.SUBTEXT, a), false);
            g.method_51448().pushMatrix(); g.method_51448().translate(px + 12, py + 212); g.method_51448().scale(0.75f, 0.75f);
            g.method_51433(field_22793, "Only share packs you made or have the rights to share. Torlelin stores the name, description,", 0, 0, R.fade(R.SUBTEXT, a), false);
            g.method_51433(field_22793, "icon and link (never the pack). Anyone can report a listing; reported packs are hidden.", 0, 11, R.fade(R.SUBTEXT, a), false);
            g.method_51448().popMatrix();
        }

        for (Btn b : buttons()) {
            boolean hov = b.hit(mx, my);
            R.roundRect(g, b.x, b.y, b.w, 16, 5, R.fade(b.primary ? acc : (hov ? R.STROKE : R.PANEL), a));
            String l = ZHud.ellipsize(field_22793, b.label, b.w - 6);
            g.method_51433(field_22793, l, b.x + (b.w - field_22793.method_1727(l)) / 2, b.y + 4, R.fade(b.primary ? R.on(acc) : R.TEXT, a), false);
        }
        // The message shows only until statusUntil, without any timer, because this check runs
        // each frame.
        String s = status != null && System.currentTimeMillis() < statusUntil ? status : null;
        if (s != null) {
            g.method_51433(field_22793, ZHud.ellipsize(field_22793, s, pw - 90), px + 12, py + ph - 18, R.fade(R.TEXT, a), false);
        }
    }

    // ---- icons: load the pack's own pack.png, decode for display ----

    /** Thumbnail for a browse entry, decoded from the base64 icon in the server json. */
    private class_2960 icon(JsonObject p) {
        String id = p.get("id").getAsString();
        // containsKey is used rather than a null check, so cached nulls for packs without an icon
        // count as already tried.
        if (icons.containsKey(id)) return icons.get(id);
        class_2960 tex = null; String b64 = p.has("icon") ? p.get("icon").getAsString() : "";
        if (!b64.isEmpty()) try {
            class_1011 img = class_1011.method_4309(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
            // Each icon is registered under its own torlelin:packshare/<id> name. method_25419
            // releases every id recorded here.
            tex = class_2960.method_60655("torlelin", "packshare/" + id);
            field_22787.method_1531().method_4616(tex, new class_1043(() -> "Torlelin pack icon", img));
        } catch (Exception ignored) { tex = null; }
        icons.put(id, tex); return tex;
    }

    private java.nio.file.Path fileOf(class_3288 p) {
        // Strips the file/ prefix and resolves the rest under the folder that
        // field_22787.method_1479 returns. Only entries kept in mine have that prefix.
        return field_22787.method_1479().resolve(p.method_14463().substring("file/".length()));
    }
    private final Map<String, Long> sizes = new HashMap<>();
    private long sizeOf(class_3288 p) {
        // Cached per pack id for the screen's lifetime, since the share tab asks for the size
        // every frame. A directory pack is summed over all its regular files, and any error caches
        // 0.
        return sizes.computeIfAbsent(p.method_14463(), k -> {
            try {
                Path f = fileOf(p);
                if (Files.isDirectory(f)) try (var s = Files.walk(f)) { return s.filter(Files::isRegularFile).mapToLong(x -> x.toFile().length()).sum(); }
                return Files.size(f);
            } catch (Exception e) { return 0L; }
        });
    }

    private static byte[] iconOf(Path f) {
        try {
            // Reads pack.png from a folder pack or from the archive root of a file pack, skipping
            // any recorded as 90,000 bytes or more so the base64 icon stays small.
            if (Files.isDirectory(f)) { Path png = f.resolve("pack.png"); return Files.exists(png) && Files.size(png) < 90_000 ? Files.readAllBytes(png) : null; }
            try (ZipFile z = new ZipFile(f.toFile())) {
                ZipEntry e = z.getEntry("pack.png");
                if (e == null || e.getSize() > 90_000) return null;
                try (InputStream in = z.getInputStream(e)) { return in.readAllBytes(); }
            }
        } catch (Exception e) { return null; }
    }

    // ---- share ----

    private void submit() {
        // Checks run in order: owner box, https prefix, local size. Each failure reports through
        // say and stops before any network call.
        if (mine.isEmpty()) return;
        if (!owner) { say("Tick the box: only share packs you made or may share"); return; }
        class_3288 p = mine.get(Math.floorMod(pick, mine.size()));
        String url = linkBox.method_1882().trim();
        if (!url.startsWith("https://")) { say("The link must start with https://"); return; }
        long size = sizeOf(p);
        if (size > MAX) { say("Packs over 50 MB can't be shared"); return; }
        // Values are read here on the calling thread, so the worker thread never touches the text
        // fields or the pack entry.
        Path f = fileOf(p); String name = p.method_14457().getString(); String description = desc.method_1882().trim();
        say("Checking the link...");
        Thread t = new Thread(() -> {
            try {
                // verify the link before advertising it; some hosts refuse HEAD (403/405),
                // so only other error codes reject.
                long remote = -1;
                try {
                    HttpResponse<Void> head = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL)
                            .connectTimeout(Duration.ofSeconds(8)).build()
                            .send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10))
                                    .method("HEAD", HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.discarding());
                    // Only 4xx and 5xx codes other than 403 and 405 reject. Redirects are followed
                    // first, so a link that redirects to a working file passes.
                    if (head.statusCode() >= 400 && head.statusCode() != 405 && head.statusCode() != 403) {
                        say("That link doesn't work (HTTP " + head.statusCode() + ")"); return; }
                    String cl = head.headers().firstValue("content-length").orElse("");
                    String ct = head.headers().firstValue("content-type").orElse("");
                    // Content-Length is trusted only when the content type mentions zip or
                    // octet-stream, so an HTML landing page's length is not taken as the pack
                    // size.
                    if (!cl.isEmpty() && (ct.contains("zip") || ct.contains("octet-stream"))) remote = Long.parseLong(cl);
                } catch (IllegalArgumentException bad) { say("That isn't a valid link"); return; }
                catch (Exception ignored) { /* unverifiable right now: accept */ }
                if (remote > MAX) { say("The file at that link is over 50 MB"); return; }

                JsonObject b = new JsonObject();
                // Pack names longer than 40 characters are cut to their first 40.
                b.addProperty("name", name.length() > 40 ? name.substring(0, 40) : name);
                b.addProperty("description", description);
                // Prefers the size reported by the link. When that is unknown (−1) the local size
                // from sizeOf is sent.
                b.addProperty("url", url); b.addProperty("size", remote > 0 ? remote : size);
                b.addProperty("mc", "1.21.11");
                b.addProperty("owner", true); // ownership confirmed by the checkbox
                byte[] icon = iconOf(f);
                if (icon != null) b.addProperty("icon", Base64.getEncoder().encodeToString(icon));
                HttpResponse<String> r = ZSync.api("POST", "/packs", b.toString(), true);
                if (r.statusCode() == 200) {
                    say("Shared! It's in Browse now.");
                    // Runs on the client thread through execute: switches to Browse, sorts by
                    // newest and fetches, so the new listing appears near the top.
                    field_22787.execute(() -> { setSharing(false); sortNew = true; refresh(); });
                    return;
                }
                // On failure the body is read as JSON for an error message. A body that isn't JSON
                // throws and ends in the catch below.
                JsonObject o = JsonParser.parseString(r.body()).getAsJsonObject();
                say(o.has("error") ? o.get("error").getAsString() : "Share failed (HTTP " + r.statusCode() + ")");
            } catch (Exception e) { say(ZSync.authError != null ? "Sync login: " + ZSync.authError : "Couldn't reach the Torlelin server"); }
        }, "Torlelin-PackShare");
        t.setDaemon(true); t.start();
    }

    private void action(String what, JsonObject p) { // "like" | "report" | "use" | "del"
        String id = p.get("id").getAsString();
        Thread t = new Thread(() -> {
            try {
                HttpResponse<String> r = switch (what) {
                    // The switch sends a POST to a per-pack sub-path for like, report and use, and
                    // a DELETE for del. Any other value falls to use.
                    case "like" -> ZSync.api("POST", "/packs/" + id + "/like", "{}", true);
                    case "report" -> ZSync.api("POST", "/packs/" + id + "/report", "{}", true);
                    case "del" -> ZSync.api("DELETE", "/packs/" + id, null, true);
                    default -> ZSync.api("POST", "/packs/" + id + "/use", "{}", true);
                };
                if (r.statusCode() != 200) say("Didn't work (HTTP " + r.statusCode() + ")");
                else if (what.equals("report")) say("Reported. Thanks for keeping it clean.");
                else if (what.equals("del")) say("Removed");
                // Every action except use re-fetches the list, so likes, reports and removals show
                // up. Use only reports the download and changes nothing shown.
                if (!what.equals("use")) field_22787.execute(this::refresh);
            } catch (Exception e) { say(ZSync.authError != null ? "Sync login: " + ZSync.authError : "Couldn't reach the Torlelin server"); }
        }, "Torlelin-Packs");
        t.setDaemon(true); t.start();
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Hit tests use a fresh buttons() list, so the ids match the layout that was last drawn.
        double mx = event.comp_4798(), my = event.comp_4799();
        for (Btn b : buttons()) if (b.hit(mx, my)) {
            UiSound.click(); String id = b.id;
            if (id.equals("tab:browse")) setSharing(false);
            else if (id.equals("tab:share")) setSharing(true);
            else if (id.equals("back")) method_25419();
            else if (id.equals("sort")) { sortNew = !sortNew; refresh(); }
            else if (id.equals("refresh")) refresh();
            else if (id.equals("prev")) pick--;
            else if (id.equals("next")) pick++;
            else if (id.equals("owner")) owner = !owner;
            else if (id.equals("submit")) submit();
            else {
                // Row ids look like "like:3". Split on the colon they give the action "like" and
                // the index 3 into the current list.
                String[] parts = id.split(":"); List<JsonObject> l = list; int i = Integer.parseInt(parts[1]);
                // The list is read again and may have been replaced by a fetch, so an index past
                // its end is ignored.
                if (i >= l.size()) return true; JsonObject p = l.get(i);
                if (parts[0].equals("get")) {
                    // Get opens the pack's link in the player's own browser after a confirmation.
                    String url = p.get("url").getAsString(); action("use", p);
                    // The link opens only if the player accepts the confirmation. Either way, the
                    // callback returns to this screen.
                    field_22787.method_1507(new class_407(ok -> {
                        if (ok) class_156.method_668().method_673(URI.create(url));
                        field_22787.method_1507(this);
                    }, url, false));
                }
                else action(parts[0], p);
            }
            return true;
        }
        return super.method_25402(event, doubleClick);
    }

    @Override public boolean method_25401(double mx, double my, double sx, double sy) {
        // Each wheel step moves one row, against the sign of sy. The value is kept between 0 and
        // list size − 3, so with 10 packs scroll stays within 0 to 7.
        if (!sharing) scroll = Math.max(0, Math.min(Math.max(0, list.size() - 3), scroll - (int) Math.signum(sy)));
        return true;
    }

    @Override
    public void method_25419() {
        // Releases every registered icon texture, skipping cached nulls, before going back to the
        // parent screen.
        for (class_2960 id : icons.values()) if (id != null) field_22787.method_1531().method_4615(id);
        field_22787.method_1507(parent);
    }
}
