/*
 * Shows a scrollable gallery of presets and drives the actions on them: applying, saving,
 * importing from a code, copying a code, sharing, liking, reporting and deleting. The Saved tab
 * builds its cards at once from Presets.saved() followed by Presets.builtIns(). The Public tab
 * builds a query string and fetches cards through ZSync.api on a daemon thread, passes the results
 * back through field_22787.execute, and drops them if gen has moved on. Drawing and click handling
 * each work out the same layout from the screen size and scroll, so any position changed in
 * method_25394 or drawCard must be changed in method_25402 too. Outcomes show as a timed toast,
 * and Delete and Report need a second click within a confirm window.
 */
package dev.torlelin.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.presets.Presets;
import dev.torlelin.client.render.R;
import dev.torlelin.client.sync.ZSync;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

/**
 * The preset gallery. Top: Saved / Public tabs and filter chips (All / HUD / Packs / Full /
 * Theme / Game). Middle: a card grid of saved presets, the shipped built-ins, or the published
 * presets of the presets server. Bottom: save-current, import, and paste-a-code.
 *
 * <p>Local presets load instantly; public ones are fetched on a background thread.
 */
public class PresetsScreen extends class_437 {
    /**
     * Fixed card height in pixels; cardPos, maxScroll, actionRect and the hover test all build on
     * it, so changing it moves the action row, which sits 17 px above the card's bottom edge.
     */
    private static final int CARD_H = 64;
    private static final int GAP = 6;
    /**
     * Values sent as the sort= query parameter, indexed by sort; the sort button cycles through
     * this array with a modulo, so adding an entry adds a sort step without other changes.
     */
    private static final String[] SORTS = {"popular", "new"};

    private final class_437 parent;
    private boolean publicTab;
    private Presets.Kind filter;     // null = all
    /**
     * Index into SORTS, only used while publicTab is true.
     */
    private int sort;                // public sort
    private boolean mineOnly;
    /**
     * scroll is the offset actually drawn and is stepped toward scrollTarget each frame; only
     * scrollTarget is set by the wheel, so the grid catches up over a few frames.
     */
    private float scroll, scrollTarget;
    private long lastFrame = System.nanoTime();
    /**
     * Opening progress from 0 toward 1, stepped each frame and used to fade in the header and
     * stagger the cards.
     */
    private float open;

    private class_342 nameBox, codeBox, searchBox;
    private String toast;
    private int toastColor = R.TEXT;
    /**
     * Wall-clock millisecond deadline after which the toast stops drawing; say sets it 3200 ms
     * ahead.
     */
    private long toastUntil;
    private String lastSearch = "";
    /**
     * Millisecond time of the last search-text change, or 0 when no refetch is pending;
     * method_25394 uses it to debounce.
     */
    private long searchChanged;

    /** One card in the grid — either a local {@link Presets.Preset} or a remote one. */
    private static final class Card {
        /**
         * Local cards get this straight from Presets; remote cards get it from Presets.fromServer
         * on the list entry, which is used for drawing until Apply fetches the full preset.
         */
        Presets.Preset preset;       // the parsed data (always present)
        String id;                   // server id, or null = local (saved or built-in)
        JsonObject preview;          // server-supplied summary (accent, counts)
        int likes, downloads;
        boolean liked, mine;
        float hover;
        /**
         * Deadline for a pending Delete or Report; confirmWhat holds which label is pending, and
         * while both match, drawCard shows "Sure?" on that button.
         */
        long confirmUntil;
        String confirmWhat = "";
    }

    /**
     * Grid contents in display order; card index decides grid position through cardPos.
     */
    private final List<Card> cards = new ArrayList<>();
    /**
     * Volatile because the fetch thread's lambda reads and writes it as well as the render path;
     * it picks the "Loading..." message while the grid is empty.
     */
    private volatile boolean loading;
    private String loadError;
    private int gen;                 // bumped on every rebuild; older fetch results are dropped

    /**
     * A null filter means the All chip is selected.
     */
    public PresetsScreen(class_437 parent, Presets.Kind filter) {
        super(class_2561.method_43470("Torlelin presets"));
        this.parent = parent;
        this.filter = filter;
    }

    @Override
    protected void method_25426() {
        // The bottom row sits 24 px above the lower edge, shared with the Save, Import and Paste
        // buttons drawn in method_25394.
        int by = this.field_22790 - 24;
        nameBox = new class_342(this.field_22793, 10, by, 96, 16, class_2561.method_43470("Name"));
        nameBox.method_47404(class_2561.method_43470("Preset name..."));
        nameBox.method_1880(32);
        method_37063(nameBox);

        int cx = this.field_22789 / 2 + 10;
        // The width leaves 136 px for the Import and Paste buttons on the right, with a 60 px
        // minimum. For a 500 px wide screen cx is 260 and the box is 104 px wide, ending at 364
        // just before Import at 384.
        codeBox = new class_342(this.field_22793, cx, by, Math.max(60, this.field_22789 - cx - 136), 16,
                class_2561.method_43470("Code"));
        codeBox.method_47404(class_2561.method_43470("ZEPH- code"));
        codeBox.method_1880(20000);
        method_37063(codeBox);

        searchBox = new class_342(this.field_22793, this.field_22789 - 108, 24, 98, 14, class_2561.method_43470("Search"));
        searchBox.method_47404(class_2561.method_43470("Search..."));
        searchBox.method_1880(32);
        // field_22764 follows publicTab here and again in rebuild, since switching tabs goes
        // through rebuild and not through this method.
        searchBox.field_22764 = publicTab;
        method_37063(searchBox);

        rebuild();
    }

    /**
     * bad picks the red color, otherwise green; a new message replaces any toast still showing.
     */
    private void say(String s, boolean bad) {
        toast = s;
        toastColor = bad ? 0xFFFF6B6B : 0xFF7CFFB2;
        toastUntil = System.currentTimeMillis() + 3200L;
    }

    // ---------------------- data ----------------------

    private void rebuild() {
        // Capturing the new gen lets both the success and error paths ignore a fetch that was
        // overtaken by a later rebuild, for example a second filter click before the first reply
        // arrives.
        int myGen = ++gen;
        cards.clear();
        scrollTarget = 0f;
        scroll = 0f;
        loadError = null;
        loading = false;
        searchBox.field_22764 = publicTab;
        if (!publicTab) {
            // Saved presets come first, then built-ins, so a preset inserted at index 0 of the
            // saved list shows as the first card.
            List<Presets.Preset> all = new ArrayList<>(Presets.saved());
            all.addAll(Presets.builtIns());
            for (Presets.Preset p : all) {
                if (filter != null && p.kind() != filter) continue;
                Card c = new Card();
                c.preset = p;
                cards.add(c);
            }
            return;
        }
        loading = true;
        // Example: sort 0, HUD filter and search text "dark hud" give
        // "/presets?sort=popular&kind=" plus the HUD id, then "&q=dark+hud" after URL encoding;
        // the parts are built on the render side before the thread starts.
        StringBuilder q = new StringBuilder("/presets?sort=").append(SORTS[sort]);
        if (filter != null) q.append("&kind=").append(filter.id);
        if (!searchBox.method_1882().isBlank())
            q.append("&q=").append(URLEncoder.encode(searchBox.method_1882().trim(), StandardCharsets.UTF_8));
        if (mineOnly) q.append("&mine=1");
        // Authenticated when "Mine" is on or a token exists; if that request throws, it is retried
        // once without auth, and a second failure reaches the error callback.
        boolean auth = mineOnly || ZSync.hasToken();
        async(() -> {
            HttpResponse<String> r;
            try { r = ZSync.api("GET", q.toString(), null, auth); }
            catch (Exception first) { r = ZSync.api("GET", q.toString(), null, false); }
            // Any status other than 200 becomes an exception so it flows into the same error
            // message as network failures.
            if (r.statusCode() != 200) throw new IllegalStateException("server said " + r.statusCode());
            JsonArray arr = JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonArray("presets");
            List<Card> got = new ArrayList<>();
            for (JsonElement e : arr) {
                JsonObject o = e.getAsJsonObject();
                Card card = new Card();
                card.preset = Presets.fromServer(o);
                // id, likes and downloads are read without checks, so an entry missing one throws
                // and the whole listing fails; liked and mine default to false when absent.
                card.id = o.get("id").getAsString();
                card.preview = o.has("preview") && o.get("preview").isJsonObject()
                        ? o.getAsJsonObject("preview") : new JsonObject();
                card.likes = o.get("likes").getAsInt();
                card.downloads = o.get("downloads").getAsInt();
                card.liked = o.has("liked") && o.get("liked").getAsBoolean();
                card.mine = o.has("mine") && o.get("mine").getAsBoolean();
                got.add(card);
            }
            // The cards list is only replaced inside this callback, after the gen check, so a
            // slower reply to an older query cannot overwrite a newer one.
            field_22787.execute(() -> { if (myGen != gen) return; cards.clear(); cards.addAll(got); loading = false; });
        }, err -> {
            // Only the error text is set; the message drawn comes from loadError while cards stays
            // empty.
            if (myGen != gen) return;
            loading = false;
            loadError = "Could not reach the presets server (" + err + ")";
        });
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, which async turns into a message
     * string.
     */
    private interface Job { void run() throws Exception; }

    /**
     * Runs job on a new daemon thread, so a pending request never blocks shutdown. An exception's
     * message, or its simple class name when the message is null, goes to onError through
     * field_22787.execute.
     */
    private void async(Job job, Consumer<String> onError) {
        Thread t = new Thread(() -> {
            try { job.run(); } catch (Exception e) {
                String msg = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                field_22787.execute(() -> onError.accept(msg));
            }
        }, "Torlelin-Presets");
        t.setDaemon(true);
        t.start();
    }

    // ---------------------- actions ----------------------

    private void applyPreset(Presets.Preset p) {
        // Presets.apply returns the count of settings changed, shown in the toast;
        // field_22787.method_1521 is only called when Presets.touchesPacks says the preset
        // involves packs.
        int n = Presets.apply(p);
        if (Presets.touchesPacks(p)) field_22787.method_1521();
        say("Applied \"" + p.name + "\" (" + n + " settings)", false);
    }

    private void applyCard(Card c) {
        // Local cards (null id) apply at once; remote ones first fetch the full preset by id.
        if (c.id == null) { applyPreset(c.preset); return; }
        say("Downloading...", false);
        async(() -> {
            // The download is unauthenticated, while the following /use call is sent with auth and
            // its failure is swallowed, so a use count miss never blocks applying.
            HttpResponse<String> r = ZSync.api("GET", "/presets/" + c.id, null, false);
            if (r.statusCode() != 200) throw new IllegalStateException("server said " + r.statusCode());
            Presets.Preset p = Presets.fromServer(JsonParser.parseString(r.body()).getAsJsonObject());
            // The displayed download count is bumped locally by one rather than refetched.
            field_22787.execute(() -> { applyPreset(p); c.downloads++; });
            try { ZSync.api("POST", "/presets/" + c.id + "/use", null, true); } catch (Exception ignored) {}
        }, err -> say("Could not download: " + err, true));
    }

    /**
     * The request body is built on the calling thread from the card's preset, then only the POST
     * runs in the background.
     */
    private void share(Card c) {
        say("Sharing...", false);
        Presets.Preset p = c.preset;
        JsonObject body = new JsonObject();
        body.addProperty("name", p.name);
        body.addProperty("kind", p.kind);
        // Only keys that Presets.allowed accepts for the preset's kind go into the shared data;
        // others are dropped from the upload.
        JsonObject clean = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.data.entrySet())
            if (Presets.allowed(p.kind(), e.getKey())) clean.add(e.getKey(), e.getValue());
        body.add("data", clean);
        body.add("preview", Presets.preview(p));
        async(() -> {
            HttpResponse<String> r = ZSync.api("POST", "/presets", body.toString(), true);
            String err = r.statusCode() == 200 ? null : errorOf(r);
            field_22787.execute(() -> {
                if (err == null) say("Shared! Find it under Public presets.", false);
                else say("Could not share: " + err, true);
            });
        }, err -> say("Could not share: " + err, true));
    }

    /**
     * Prefers the server's JSON "error" field; if the body is not such JSON, falls back to "HTTP "
     * plus the status, e.g. "HTTP 500".
     */
    private static String errorOf(HttpResponse<String> r) {
        try { return JsonParser.parseString(r.body()).getAsJsonObject().get("error").getAsString(); }
        catch (Exception e) { return "HTTP " + r.statusCode(); }
    }

    /**
     * action is appended to the path as is, except "delete", which uses the DELETE method on the
     * preset itself; all three calls send auth.
     */
    private void publicAction(Card c, String action) {
        async(() -> {
            HttpResponse<String> r = action.equals("delete")
                    ? ZSync.api("DELETE", "/presets/" + c.id, null, true)
                    : ZSync.api("POST", "/presets/" + c.id + "/" + action, null, true);
            String err = r.statusCode() == 200 ? null : errorOf(r);
            field_22787.execute(() -> {
                if (err != null) { say(err, true); return; }
                switch (action) {
                    case "delete" -> { cards.remove(c); say("Deleted", false); }
                    case "report" -> say("Reported. Thanks!", false);
                    // The like state and count are toggled locally on a 200 reply: a liked card
                    // with 5 likes becomes unliked with 4.
                    case "like" -> { c.liked = !c.liked; c.likes += c.liked ? 1 : -1; }
                    default -> {}
                }
            });
        }, err -> say(err, true));
    }

    // ---------------------- layout helpers ----------------------

    private int cols() { return Math.max(1, (this.field_22789 - 20 + GAP) / 156); }
    /**
     * cols fits 156 px columns in the width less the 10 px margins; cardW shares the remaining
     * space. Width 500 gives (500-20+6)/156 = 3 columns, each (480-12)/3 = 156 px wide.
     */
    private int cardW() { int cols = cols(); return (this.field_22789 - 20 - GAP * (cols - 1)) / cols; }
    private int gridTop() { return 44; }
    private int gridBottom() { return this.field_22790 - 30; }

    /**
     * Returns {x, y} for card index i. With 3 columns, index 4 is column 1, row 1: x = 10 + 162 =
     * 172, y = 44 + 70 - scroll.
     */
    private int[] cardPos(int i) {
        int cols = cols(), w = cardW();
        int col = i % cols, row = i / cols;
        return new int[]{10 + col * (w + GAP), gridTop() + row * (CARD_H + GAP) - Math.round(scroll)};
    }

    /**
     * Content height minus visible grid height, never negative. Seven cards in 3 columns make 3
     * rows = 210 px; with a 240 px high screen the grid is 166 px, so maxScroll is 44.
     */
    private int maxScroll() {
        int rows = (cards.size() + cols() - 1) / cols();
        return Math.max(0, rows * (CARD_H + GAP) - (gridBottom() - gridTop()));
    }

    /** The action buttons a card shows, in order (the first is the primary Apply). */
    private List<String> actions(Card c) {
        // Apply is always index 0, which drawCard styles as primary; local cards get Code, and
        // Share and Delete unless built in; remote cards get a like button showing the count, then
        // Delete for your own or Report otherwise.
        List<String> a = new ArrayList<>();
        a.add("Apply");
        if (c.id == null) {
            a.add("Code");
            if (!c.preset.builtIn) { a.add("Share"); a.add("Delete"); }
        } else {
            a.add((c.liked ? "\u2665 " : "\u2661 ") + c.likes);
            a.add(c.mine ? "Delete" : "Report");
        }
        return a;
    }

    /**
     * Splits the card width minus 4 px padding per side and 3 px gaps evenly. For w = 156 and 3
     * actions, bw = 142/3 = 47, at offsets 4, 54 and 104, 17 px above the card bottom.
     */
    private int[] actionRect(int cx, int cy, int w, List<String> acts, int i) {
        int bw = (w - 8 - (acts.size() - 1) * 3) / acts.size();
        return new int[]{cx + 4 + i * (bw + 3), cy + CARD_H - 17, bw, 13};
    }

    // ---------------------- render ----------------------

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        g.method_25296(0, 0, this.field_22789, this.field_22790, 0xE00A0A10, 0xF0050508);
        R.glow(g, -40, -40, this.field_22789 / 2, 80, 40, R.withAlpha(R.accent(), 24), 4);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        long now = System.nanoTime();
        // Frame time in seconds, capped at 0.1 so a frame after a long stall passes at most 0.1 to
        // R.approach.
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        open = R.approach(open, 1f, 8f, dt);
        scroll = R.approach(scroll, scrollTarget, 16f, dt);
        // Text changes are only tracked on the Public tab, so typing there with the Saved tab
        // showing never triggers a refetch.
        if (publicTab && !searchBox.method_1882().equals(lastSearch)) {
            lastSearch = searchBox.method_1882();
            searchChanged = System.currentTimeMillis();
        }
        // Search is debounced: refetch once typing pauses.
        if (searchChanged != 0 && System.currentTimeMillis() - searchChanged > 450) {
            // Reset to 0 first so rebuild runs once per pause; it fires once the text has not
            // changed for more than 450 ms.
            searchChanged = 0;
            rebuild();
        }
        float a = R.easeOutCubic(open);
        int accent = R.accent();

        // Header + tabs.
        g.method_51433(this.field_22793, "Presets", 10, 9, R.fade(R.TEXT, a), true);
        g.method_25294(10, 19, 10 + this.field_22793.method_1727("Presets"), 20, R.fade(accent, a));
        String[] tabs = {"Saved", "Public"};
        // Tab rectangles are 60 px wide at width/2 - 62 and width/2 + 2; method_25402 tests the
        // same rectangles.
        for (int i = 0; i < 2; i++) {
            int tx = this.field_22789 / 2 - 62 + i * 64;
            boolean sel = publicTab == (i == 1);
            boolean hov = inside(mouseX, mouseY, tx, 5, 60, 16);
            R.roundRect(g, tx, 5, 60, 16, 6, R.fade(sel ? accent | 0xFF000000 : hov ? 0xFF22222C : 0xFF16161D, a));
            g.method_25300(this.field_22793, tabs[i], tx + 30, 9, R.fade(sel ? 0xFF0A0A0E : R.TEXT, a));
        }
        button(g, this.field_22789 - 58, 5, 48, 16, "Done", true, mouseX, mouseY, a);

        // Filter chips.
        String[] chips = {"All", "HUD", "Packs", "Full", "Theme", "Game"};
        int chx = 10;
        for (int i = 0; i < chips.length; i++) {
            int cw = this.field_22793.method_1727(chips[i]) + 12;
            // Chip i > 0 maps to Presets.Kind.values()[i - 1], so the chip labels must stay in the
            // enum's declaration order; the click handler relies on the same mapping.
            boolean sel = (i == 0 && filter == null) || (i > 0 && filter == Presets.Kind.values()[i - 1]);
            R.roundRectOutlined(g, chx, 24, cw, 14, 7,
                    R.fade(sel ? R.withAlpha(accent, 64) : 0xFF121218, a), R.fade(sel ? accent : R.STROKE, a));
            g.method_51433(this.field_22793, chips[i], chx + 6, 27, R.fade(sel ? R.TEXT : R.SUBTEXT, a), false);
            chx += cw + 4;
        }
        // Sort and Mine buttons start 8 px after the last chip, so their x depends on the chip
        // text widths and is recomputed identically on click.
        if (publicTab) {
            int sx = chx + 8;
            button(g, sx, 24, 64, 14, sort == 0 ? "Popular" : "Newest", false, mouseX, mouseY, a);
            button(g, sx + 68, 24, 50, 14, mineOnly ? "Mine \u2713" : "Mine", mineOnly, mouseX, mouseY, a);
        }

        // Card grid.
        g.method_44379(0, gridTop() - 2, this.field_22789, gridBottom());
        int w = cardW();
        for (int i = 0; i < cards.size(); i++) {
            int[] p = cardPos(i);
            // Cards wholly above or below the grid band are skipped; partly visible ones still
            // draw.
            if (p[1] + CARD_H < gridTop() || p[1] > gridBottom()) continue;
            // The alpha is staggered by index: card 10 reaches full opacity only once open passes
            // (1 + 0.4) / 1.5, about 0.93.
            drawCard(g, cards.get(i), p[0], p[1], w, mouseX, mouseY, dt, a * R.clamp01(open * 1.5f - i * 0.04f));
        }
        g.method_44380();

        // Loading wins over an error, and an error over the tab-specific empty hint.
        if (cards.isEmpty()) {
            String msg = loading ? "Loading..." : loadError != null ? loadError
                    : publicTab ? "No presets here yet. Share one from the Saved tab!"
                    : "No presets yet: save your current setup below.";
            g.method_25300(this.field_22793, msg, this.field_22789 / 2, gridTop() + 30,
                    R.fade(loadError != null ? 0xFFFF6B6B : R.SUBTEXT, a));
        }

        if (maxScroll() > 0) {
            int track = gridBottom() - gridTop();
            // Thumb length is track squared over track plus maxScroll, at least 16. With track 166
            // and maxScroll 44, th = 27556 / 210 = 131, leaving 35 px of travel.
            int th = Math.max(16, track * track / (track + maxScroll()));
            int ty = gridTop() + Math.round((track - th) * (scroll / maxScroll()));
            R.roundRect(g, this.field_22789 - 5, ty, 3, th, 1, R.fade(R.withAlpha(accent, 144), a));
        }

        // Bottom action bar.
        Presets.Kind saveKind = filter == null ? Presets.Kind.FULL : filter;
        // With no filter the save uses Kind.FULL and the label reads "Save setup"; otherwise it
        // names the filter's label.
        button(g, 110, this.field_22790 - 24, 84, 16, "Save " + (saveKind == Presets.Kind.FULL ? "setup" : saveKind.label), true, mouseX, mouseY, a);
        button(g, this.field_22789 - 116, this.field_22790 - 24, 50, 16, "Import", false, mouseX, mouseY, a);
        button(g, this.field_22789 - 62, this.field_22790 - 24, 52, 16, "Paste", false, mouseX, mouseY, a);

        super.method_25394(g, mouseX, mouseY, partialTick);

        if (toast != null && System.currentTimeMillis() < toastUntil) {
            int tw = this.field_22793.method_1727(toast) + 16;
            int ty = this.field_22790 - 46;
            R.roundRectOutlined(g, (this.field_22789 - tw) / 2, ty, tw, 16, 6, 0xF014141A, toastColor);
            g.method_25300(this.field_22793, toast, this.field_22789 / 2, ty + 4, toastColor);
        }
    }

    /**
     * primary picks the accent fill with dark text; hovering lightens it and adds R.glow. The
     * label is cut to w - 4 by ZHudFit.fit.
     */
    private void button(class_332 g, int x, int y, int w, int h, String label, boolean primary, int mx, int my, float a) {
        boolean hov = inside(mx, my, x, y, w, h);
        int accent = R.accent() | 0xFF000000;
        int fill = primary ? (hov ? R.lerpColor(accent, 0xFFFFFFFF, 0.15f) : accent)
                : (hov ? 0xFF25252F : 0xFF17171E);
        if (primary && hov) R.glow(g, x, y, w, h, 5, R.fade(accent, a * 0.6f), 2);
        R.roundRect(g, x, y, w, h, 5, R.fade(fill, a));
        g.method_25300(this.field_22793, ZHudFit.fit(this.field_22793, label, w - 4), x + w / 2, y + (h - 8) / 2,
                R.fade(primary ? 0xFF0A0A0E : R.TEXT, a));
    }

    /**
     * Thin wrapper that passes the font, text and width limit on to ZHud.ellipsize.
     */
    private static final class ZHudFit {
        static String fit(class_327 f, String s, int w) {
            return ZHud.ellipsize(f, s, w);
        }
    }

    private void drawCard(class_332 g, Card c, int x, int y, int w, int mx, int my, float dt, float a) {
        // Cards still near zero alpha during the staggered fade-in are not drawn at all.
        if (a <= 0.01f) return;
        // Hover also requires the mouse inside the grid band, so a card scrolled under the header
        // does not react.
        boolean hov = inside(mx, my, x, y, w, CARD_H) && my >= gridTop() && my < gridBottom();
        c.hover = R.approach(c.hover, hov ? 1f : 0f, 12f, dt);
        int accent = R.accent();
        // A fully hovered card is drawn 2 px higher; its action buttons move with it, but click
        // tests use the unlifted position.
        int lift = Math.round(c.hover * 2f);
        y -= lift;
        if (c.hover > 0.02f) R.glow(g, x, y, w, CARD_H, 8, R.fade(accent, a * c.hover * 0.5f), 3);
        R.roundRectOutlined(g, x, y, w, CARD_H, 8, R.fade(0xF0121218, a),
                R.fade(R.lerpColor(R.STROKE, accent, c.hover), a));

        // Miniature preview: an abstract screen with module dots.
        Presets.Preset p = c.preset;
        // The thumbnail color comes from the server preview's accent, else the preset's
        // accentColor, else the screen accent, with the top byte forced to 0xFF.
        int pAccent = 0xFF000000 | (c.preview != null && c.preview.has("accent")
                ? c.preview.get("accent").getAsInt()
                : p.data.has("accentColor") ? p.data.get("accentColor").getAsInt() : accent);
        int tx = x + 5, ty = y + 5, tw = 50, th = 30;
        R.roundRect(g, tx, ty, tw, th, 3, R.fade(0xFF1D2433, a));
        g.method_25296(tx + 1, ty + 1, tx + tw - 1, ty + th / 2, R.fade(0xFF3A5A8C, a * 0.5f), R.fade(0xFF1D2433, a * 0.5f));
        g.method_25294(tx + 1, ty + th - 8, tx + tw - 1, ty + th - 1, R.fade(0xFF2F4A2A, a));
        // Module dots (from local parse or the server preview).
        List<float[]> mods = moduleSpots(c);
        for (float[] m : mods) {
            // Positions in 0..1 map into the thumbnail less 2 px padding and the 7×3 dot size, so
            // x = 1 lands at tx + 41.
            int dotX = tx + 2 + Math.round(m[0] * (tw - 11)), dotY = ty + 2 + Math.round(m[1] * (th - 7));
            g.method_25294(dotX, dotY, dotX + 7, dotY + 3, R.fade(pAccent, a));
        }
        if (mods.isEmpty()) {
            // With no dots to draw, PACKS presets show a pick count from the preview or
            // Presets.packsUsed; other kinds show "-".
            int packs = c.preview != null && c.preview.has("packs")
                    ? c.preview.get("packs").getAsInt() : Presets.packsUsed(p).size();
            String icon = p.kind() == Presets.Kind.PACKS ? packs + " picks" : "-";
            g.method_51448().pushMatrix();
            g.method_51448().translate(tx + tw / 2f, ty + th / 2f - 3f);
            g.method_51448().scale(0.75f, 0.75f);
            g.method_25300(this.field_22793, icon, 0, 0, R.fade(R.TEXT, a));
            g.method_51448().popMatrix();
        }

        // Text column (right of the thumbnail).
        int textX = tx + tw + 6;
        int textW = x + w - textX - 5;
        g.method_51433(this.field_22793, ZHudFit.fit(this.field_22793, p.name, textW), textX, y + 6, R.fade(R.TEXT, a), false);
        // Author line: built-ins say "Built in", an empty author means the local user, otherwise
        // "by" and the name.
        String by = p.builtIn ? "Built in" : p.author.isEmpty() ? "You" : "by " + p.author;
        // The limit is divided by 0.75 because small draws at three-quarter scale: textW 90 allows
        // 120 unscaled px, which end up 90 px wide.
        small(g, ZHudFit.fit(this.field_22793, by, (int) (textW / 0.75f)), textX, y + 17, R.fade(R.SUBTEXT, a));
        String kind = p.kind().label;
        // Chip width is the label width scaled by 0.75, rounded, plus 4 px padding each side.
        int kw = Math.round(this.field_22793.method_1727(kind) * 0.75f) + 8;
        R.roundRect(g, textX, y + 25, kw, 9, 4, R.fade(R.withAlpha(pAccent, 80), a));
        small(g, kind, textX + 4, y + 26, R.fade(R.TEXT, a));
        if (c.id != null) small(g, "\u2B07 " + c.downloads, textX + kw + 4, y + 26, R.fade(R.SUBTEXT, a));
        String sum = c.preview != null && c.preview.has("summary")
                ? c.preview.get("summary").getAsString() : Presets.summary(p);
        small(g, ZHudFit.fit(this.field_22793, sum, (int) (textW / 0.75f)), textX, y + 36, R.fade(R.SUBTEXT, a));

        // Action buttons.
        List<String> acts = actions(c);
        for (int i = 0; i < acts.size(); i++) {
            int[] r = actionRect(x, y, w, acts, i);
            String label = acts.get(i);
            // Only the button whose label matches confirmWhat turns red and reads "Sure?", and
            // only until confirmUntil passes.
            boolean confirming = System.currentTimeMillis() < c.confirmUntil && c.confirmWhat.equals(label);
            if (confirming) label = "Sure?";
            boolean bh = inside(mx, my, r[0], r[1], r[2], r[3]);
            boolean prim = i == 0;
            int fill = confirming ? 0xFFB3263A : prim ? (accent | 0xFF000000)
                    : (bh ? 0xFF2A2A35 : 0xFF1C1C24);
            if (prim && bh) fill = R.lerpColor(accent | 0xFF000000, 0xFFFFFFFF, 0.2f);
            // A liked heart gets a reddish fill; the check runs on the label, which starts with
            // the filled heart only when liked.
            if (!prim && label.startsWith("\u2665")) fill = bh ? 0xFF4A2030 : 0xFF3A1828;
            R.roundRect(g, r[0], r[1], r[2], r[3], 4, R.fade(fill, a));
            g.method_51448().pushMatrix();
            g.method_51448().translate(r[0] + r[2] / 2f, r[1] + 3.5f);
            g.method_51448().scale(0.8f, 0.8f);
            g.method_25300(this.field_22793, label, 0, 0, R.fade(prim && !confirming ? 0xFF0A0A0E : R.TEXT, a));
            g.method_51448().popMatrix();
        }
    }

    /**
     * Draws text at 0.75 scale with its top left at x, y; the matrix push and pop keep the scale
     * from leaking into later draws.
     */
    private void small(class_332 g, String s, int x, int y, int color) {
        g.method_51448().pushMatrix();
        g.method_51448().translate(x, y);
        g.method_51448().scale(0.75f, 0.75f);
        g.method_51433(this.field_22793, s, 0, 0, color, false);
        g.method_51448().popMatrix();
    }

    /** Module dot positions (nx, ny in 0..1) from a HUD preset, or an even spread from a preview. */
    private static List<float[]> moduleSpots(Card c) {
        // Uses the preset's own "hud" object when present; only entries that are objects with
        // enabled true become dots, and missing x or y read as 0.
        List<float[]> out = new ArrayList<>();
        JsonObject hud = c.preset.data.has("hud") && c.preset.data.get("hud").isJsonObject()
                ? c.preset.data.getAsJsonObject("hud") : null;
        if (hud != null) {
            for (Map.Entry<String, JsonElement> e : hud.entrySet()) {
                if (!e.getValue().isJsonObject()) continue;
                JsonObject m = e.getValue().getAsJsonObject();
                if (!m.has("enabled") || !m.get("enabled").getAsBoolean()) continue;
                float x = m.has("x") ? m.get("x").getAsFloat() : 0;
                float y = m.has("y") ? m.get("y").getAsFloat() : 0;
                out.add(new float[]{R.clamp01(x), R.clamp01(y)});
            }
        } else if (c.preview != null && c.preview.has("mods")) {
            // Without HUD data, the preview's mods count is spread in two columns. For 5 mods:
            // (0,0), (1,0), (0,0.5), (1,0.5), (0,1); a single mod divides by 1 and sits at (0,0).
            JsonArray mods = c.preview.getAsJsonArray("mods");
            for (int i = 0; i < mods.size(); i++)
                out.add(new float[]{(i % 2 == 0 ? 0f : 1f), (i / 2) / Math.max(1f, (mods.size() - 1) / 2f)});
        }
        return out;
    }

    /**
     * Half-open bounds: the right and bottom edges are outside, so adjacent rectangles never both
     * match.
     */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ---------------------- input ----------------------

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        // super.method_25402 gets the click first; if it reports handling, none of the hit tests
        // below run.
        if (super.method_25402(event, doubleClick)) return true;
        // Only events whose method_74245 is 0 reach the screen's own buttons.
        if (event.method_74245() != 0) return false;

        // Tabs.
        for (int i = 0; i < 2; i++) {
            // Clicking the tab already shown is consumed without a rebuild.
            if (inside(mx, my, this.field_22789 / 2 - 62 + i * 64, 5, 60, 16)) {
                if (publicTab != (i == 1)) { publicTab = i == 1; rebuild(); }
                return true;
            }
        }
        // The Done button closes through method_25419, the same path as key code 256 below.
        if (inside(mx, my, this.field_22789 - 58, 5, 48, 16)) { method_25419(); return true; }
        // Filter chips.
        String[] chips = {"All", "HUD", "Packs", "Full", "Theme", "Game"};
        int chx = 10;
        for (int i = 0; i < chips.length; i++) {
            int cw = this.field_22793.method_1727(chips[i]) + 12;
            if (inside(mx, my, chx, 24, cw, 14)) {
                // Any chip click rebuilds, even reselecting the current filter, which also resets
                // scroll to the top.
                filter = i == 0 ? null : Presets.Kind.values()[i - 1];
                rebuild();
                return true;
            }
            chx += cw + 4;
        }
        if (publicTab) {
            int sx = chx + 8;
            // Sort and Mine only exist on the Public tab, so their hit tests are skipped
            // elsewhere.
            if (inside(mx, my, sx, 24, 64, 14)) { sort = (sort + 1) % SORTS.length; rebuild(); return true; }
            if (inside(mx, my, sx + 68, 24, 50, 14)) { mineOnly = !mineOnly; rebuild(); return true; }
        }
        // Save / import / paste.
        if (inside(mx, my, 110, this.field_22790 - 24, 84, 16)) {
            // The kind saved matches the selected filter, defaulting to FULL, as the button label
            // shows; an empty name box is passed through as is.
            Presets.Kind k = filter == null ? Presets.Kind.FULL : filter;
            Presets.Preset p = Presets.saveCurrent(nameBox.method_1882(), k);
            nameBox.method_1852("");
            say("Saved \"" + p.name + "\"", false);
            // After saving, the Saved tab is shown so the new preset is visible in the rebuilt
            // grid.
            if (publicTab) { publicTab = false; }
            rebuild();
            return true;
        }
        if (inside(mx, my, this.field_22789 - 116, this.field_22790 - 24, 50, 16)) {
            importCode(codeBox.method_1882());
            return true;
        }
        if (inside(mx, my, this.field_22789 - 62, this.field_22790 - 24, 52, 16)) {
            // A null clipboard becomes empty text, which importCode then rejects with its paste
            // hint.
            String clip = field_22787.field_1774.method_1460();
            codeBox.method_1852(clip == null ? "" : clip.trim());
            importCode(codeBox.method_1882());
            return true;
        }
        // Card action buttons.
        if (my < gridTop() || my >= gridBottom()) return false;
        // Clicks outside the grid band were already rejected, so a hidden card's buttons cannot be
        // hit; the loop tests every card's action rectangles at their current scrolled positions.
        int w = cardW();
        for (int i = 0; i < cards.size(); i++) {
            int[] p = cardPos(i);
            Card c = cards.get(i);
            List<String> acts = actions(c);
            for (int j = 0; j < acts.size(); j++) {
                int[] r = actionRect(p[0], p[1], w, acts, j);
                if (inside(mx, my, r[0], r[1], r[2], r[3])) { cardAction(c, acts.get(j)); return true; }
            }
        }
        return false;
    }

    /**
     * Routes a clicked label to its action. The like button is recognized by its heart prefix
     * because its label carries the changing count.
     */
    private void cardAction(Card c, String act) {
        if (act.equals("Apply")) applyCard(c);
        else if (act.equals("Code")) {
            field_22787.field_1774.method_1455(Presets.toCode(c.preset));
            say("Share code copied to clipboard", false);
        } else if (act.equals("Share")) share(c);
        else if (act.startsWith("\u2665") || act.startsWith("\u2661")) publicAction(c, "like");
        else if (act.equals("Delete") || act.equals("Report")) {
            // Destructive actions need a second click within the confirm window.
            if (System.currentTimeMillis() < c.confirmUntil && c.confirmWhat.equals(act)) {
                // Clearing the deadline means a third click starts a fresh confirm rather than
                // acting again.
                c.confirmUntil = 0;
                if (c.id == null) {
                    Presets.saved().remove(c.preset);
                    Presets.save();
                    cards.remove(c);
                    say("Deleted", false);
                } else publicAction(c, act.equals("Delete") ? "delete" : "report");
            } else {
                // The first click only arms the confirm for 2500 ms; clicking the other
                // destructive label replaces the pending one.
                c.confirmWhat = act;
                c.confirmUntil = System.currentTimeMillis() + 2500;
            }
        }
    }

    /**
     * Rejects null or blank input with a hint; any exception from Presets.fromCode becomes one
     * generic error toast without details.
     */
    private void importCode(String code) {
        if (code == null || code.isBlank()) { say("Paste a ZEPH- code first", true); return; }
        try {
            Presets.Preset p = Presets.fromCode(code);
            // Inserted at the front and saved at once, so the import is persisted even if the
            // screen is closed before applying.
            Presets.saved().add(0, p);
            Presets.save();
            codeBox.method_1852("");
            // Switches to the Saved tab with All selected so the imported preset is the first card
            // after rebuild.
            publicTab = false;
            filter = null;
            rebuild();
            say("Imported \"" + p.name + "\" - click Apply to use it", false);
        } catch (Exception e) {
            say("That code doesn't look right", true);
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // Each wheel step of 1 moves the target 28 px, clamped to [0, maxScroll]; the event is
        // always reported as handled.
        scrollTarget = Math.max(0, Math.min(maxScroll(), scrollTarget - (float) sy * 28f));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Key code 256 closes the screen through method_25419; other keys go to super.
        if (event.comp_4795() == 256) { method_25419(); return true; }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        // ZConfig.save runs before passing the stored parent to field_22787.method_1507, so both
        // Done and key 256 persist the config on closing.
        ZConfig.save();
        field_22787.method_1507(parent);
    }
}
