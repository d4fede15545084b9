package dev.torlelin.client.emotes;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** The emote picker, paged: emotes are organised into named pages (Favorites first, then one or
 *  more pages per category) with a row of page dots to switch. Scroll or A/D turns the page, 1–8
 *  quick-picks a slot, clicking a page dot jumps there, left-click plays the hovered emote and
 *  closes, and right-clicking an emote toggles it as a Favorite (⭐), which then appears as page 1. */
public class EmoteWheelScreen extends class_437 {
    /** Emotes per page. ≤ 8 so selection rides the wheel's 8 main axes and every slot can take a 1–8 hotkey. */
    private static final int PER_PAGE = 8;

    /** Icon stacks cached once per emote (building an ItemStack allocates — don't do it per frame). */
    private static final class_1799[] iconStacks = new class_1799[Emotes.IDS.length];
    /** Remembered page across opens (static, so it survives closing the wheel). */
    private static int lastPage = 0;

    /**
     * Key code checked in method_16803: when it matches and an emote is hovered, that emote is
     * picked.
     */
    private final int key;
    private int hovered = -1;     // index within the current page's slots
    private float open = 0f;      // 0 → 1 eased open animation
    private float pageAnim = 1f;  // 0 → 1 eased page-swap animation (1 = settled)
    private int page;
    private int pageDir = 1;      // ±1 swoosh direction for the page-swap animation
    private long last = System.nanoTime();
    private final float[] hover = new float[PER_PAGE];
    /** page index → the slot entries on it (indices into {@link Emotes}). */
    private final List<int[]> pages = new ArrayList<>();
    /** human page names, parallel to {@link #pages}. */
    private final List<String> pageNames = new ArrayList<>();

    public EmoteWheelScreen(int key) {
        super(class_2561.method_43470("Emotes"));
        this.key = key;
        buildPages();
        // Clamps the remembered page because the page count can shrink, for example when favorites
        // are removed. This relies on at least one page existing; with none, page would be -1.
        page = Math.min(lastPage, pages.size() - 1);
    }

    /** (Re)build the page list from the current config favorites + the emote categories. */
    private void buildPages() {
        pages.clear();
        pageNames.clear();
        List<Integer> favs = new ArrayList<>();
        for (String id : ZConfig.get().emoteFavorites) {
            int i = Emotes.index(id);
            // Unknown ids (index < 0) and duplicates are skipped, and the cap keeps Favorites to a
            // single page of at most 8.
            if (i >= 0 && !favs.contains(i) && favs.size() < PER_PAGE) favs.add(i);
        }
        if (!favs.isEmpty()) {
            pages.add(favs.stream().mapToInt(Integer::intValue).toArray());
            pageNames.add("★ Favorites");
        }
        for (int cat = 0; cat < Emotes.CATEGORY_NAMES.length; cat++) {
            List<Integer> in = new ArrayList<>();
            for (int i = 0; i < Emotes.IDS.length; i++) if (Emotes.CATEGORY[i] == cat) in.add(i);
            // Ceiling division: 19 emotes gives (19+7)/8 = 3 pages of 8, 8 and 3. An empty
            // category adds no page.
            int pagesInCat = (in.size() + PER_PAGE - 1) / PER_PAGE;
            for (int p = 0; p < pagesInCat; p++) {
                int from = p * PER_PAGE;
                int to = Math.min(in.size(), from + PER_PAGE);
                pages.add(in.subList(from, to).stream().mapToInt(Integer::intValue).toArray());
                // The "p/n" suffix appears only when a category spans more than one page, e.g.
                // "Dance  2/3".
                pageNames.add(Emotes.CATEGORY_NAMES[cat] + (pagesInCat > 1 ? "  " + (p + 1) + "/" + pagesInCat : ""));
            }
        }
    }

    @Override public boolean method_25421() { return false; } // don't pause single-player while picking

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float d) {
        float a = R.easeOutCubic(open);
        g.method_25294(0, 0, field_22789, field_22790, R.fade(0x90000000, a));
        int cx = field_22789 / 2, cy = field_22790 / 2;
        R.glow(g, cx - 90, cy - 70, 180, 140, 70, R.fade(R.withAlpha(R.accent(), 48), a), 4);
    }

    private boolean isFav(int emote) { return ZConfig.get().emoteFavorites.contains(Emotes.IDS[emote]); }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        long now = System.nanoTime();
        // dt is capped at 0.1 s so a stalled frame doesn't jump the animations to their end.
        float dt = Math.min(0.1f, (now - last) / 1e9f);
        last = now;
        open = R.approach(open, 1f, 14f, dt);
        pageAnim = R.approach(pageAnim, 1f, 12f, dt);
        float e = R.easeOutBack(open);

        int[] slots = pages.get(page);
        int cx = field_22789 / 2, cy = field_22790 / 2;
        int n = PER_PAGE;
        double dx = mouseX - cx, dy = mouseY - cy;
        // n ≤ 8, so the wheel selects on its 8 main axes.
        int slot = Math.hypot(dx, dy) < 20 ? -1
                : Math.floorMod(Math.round(Math.atan2(dy, dx) / (Math.PI * 2) * n + n / 4.0), n);
        // Slots past a short page's length can't be hovered.
        hovered = (slot >= 0 && slot < slots.length) ? slot : -1;

        int radius = Math.round(74 * e);
        int accent = R.accent();
        float pa = R.easeOutCubic(pageAnim); // 0→1 page-swap progress
        // Page-swap swoosh: the ring spins very subtly into place on each page change + scales up from the centre.
        float spin = (1f - pa) * 0.6f * pageDir;

        R.glow(g, cx - 22, cy - 22, 44, 44, 22, R.withAlpha(accent, 80), 3);
        R.roundRectOutlined(g, cx - 22, cy - 22, 44, 44, 22, 0xF0101016, accent | 0xFF000000);
        String title = hovered < 0 ? "Emotes" : Emotes.NAMES[slots[hovered]];
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, cy - 3);
        // Shrinks the title to fit 40 px. Math.max(1, …) avoids dividing by zero on an empty
        // width.
        float ts = Math.min(1.0f, 40f / Math.max(1, field_22793.method_1727(title)));
        g.method_51448().scale(ts, ts);
        g.method_25300(field_22793, title, 0, 0, 0xFFFFFFFF);
        g.method_51448().popMatrix();

        for (int i = 0; i < n; i++) {
            // Easing runs for all 8 slots before the empty-slot skip, so a hover fade finishes
            // even on a gap.
            hover[i] = R.approach(hover[i], i == hovered ? 1f : 0f, 16f, dt);
            if (i >= slots.length) continue; // empty slot (short page) — leave a gap
            int emote = slots[i];
            double ang = (i / (double) n) * (Math.PI * 2) - Math.PI / 2 + spin;
            float r = radius * (0.85f + 0.15f * pa) + hover[i] * 6f;
            // The horizontal radius is 1.35× the vertical, so the ring is wider than it is tall.
            int x = cx + (int) Math.round(Math.cos(ang) * r * 1.35);
            int y = cy + (int) Math.round(Math.sin(ang) * r);
            int w = 64 + Math.round(hover[i] * 8f), h = 26 + Math.round(hover[i] * 4f);
            float alpha = R.clamp01(open * 1.5f) * pa;

            if (hover[i] > 0.02f) R.glow(g, x - w / 2, y - h / 2, w, h, 9, R.fade(accent, hover[i] * 0.85f * alpha), 4);
            R.roundRectOutlined(g, x - w / 2, y - h / 2, w, h, 9,
                    R.fade(R.lerpColor(0xE6101016, 0xF0201A30, hover[i]), alpha),
                    R.fade(R.lerpColor(R.STROKE, accent | 0xFF000000, hover[i]), alpha));
            g.method_51448().pushMatrix();
            float is = 0.75f + hover[i] * 0.2f;
            g.method_51448().translate(x - w / 2f + 5f, y - 8f * is);
            g.method_51448().scale(is, is);
            // Created lazily once per emote index and shared by every wheel instance.
            if (iconStacks[emote] == null) iconStacks[emote] = new class_1799(Emotes.ICONS[emote]);
            g.method_51427(iconStacks[emote], 0, 0);
            g.method_51448().popMatrix();
            String name = Emotes.NAMES[emote];
            int tx = x - w / 2 + 20, tw = w - 24;
            g.method_51448().pushMatrix();
            float ns = Math.min(1.0f, (float) tw / Math.max(1, field_22793.method_1727(name)));
            g.method_51448().translate(tx, y - 4f * ns);
            g.method_51448().scale(ns, ns);
            g.method_51433(field_22793, name, 0, 0, R.fade(0xFFFFFFFF, alpha), false);
            g.method_51448().popMatrix();
            if (isFav(emote))
                g.method_51433(field_22793, "★", x + w / 2 - 9, y - h / 2 + 2, R.fade(0xFFFFD45C, alpha), false);
        }

        // Page-switcher pill row at the bottom (click a dot to jump there).
        int dotsW = pages.size() * 12;
        for (int i = 0; i < pages.size(); i++) {
            int dxp = cx - dotsW / 2 + i * 12 + 2;
            boolean sel = i == page;
            R.roundRect(g, dxp, cy + radius + 26, sel ? 8 : 6, 6, 3, sel ? accent | 0xFF000000 : 0xFF3A3A46);
        }
        g.method_25300(field_22793, pageNames.get(page), cx, cy - radius - 34, R.fade(0xFFFFFFFF, R.easeOutCubic(open)));
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, cy + radius + 38);
        g.method_51448().scale(0.75f, 0.75f);
        g.method_25300(field_22793, Emotes.IDS.length + " emotes  -  Scroll or A/D for more  -  Right-click to favorite  -  F5 to see yourself",
                0, 0, 0xFF8A8A9A);
        g.method_51448().popMatrix();
    }

    private void turn(int d) {
        // floorMod wraps both ways: page 0 turned by -1 with 5 pages gives page 4.
        if (pages.size() <= 1) return;
        page = Math.floorMod(page + d, pages.size());
        pageDir = d;
        pageAnim = 0f;                 // restart the swoosh (ring spins into place)
        lastPage = page;
    }

    private void pick() {
        int[] slots = pages.get(page);
        if (hovered >= 0) Emotes.playLocal(slots[hovered]);
        method_25419();
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        int cx = field_22789 / 2, cy = field_22790 / 2;
        int radius = 74;
        int dotsW = pages.size() * 12;
        // Click a page dot to jump to that page.
        if (event.comp_4799() >= cy + radius + 24 && event.comp_4799() < cy + radius + 34) {
            // Each dot takes 12 px starting at cx - dotsW/2. With 3 pages, dotsW is 36, so a click
            // at x = cx gives 18/12 = 1, the middle dot. The y band assumes the settled radius of
            // 74.
            int i = (int) ((event.comp_4798() - (cx - dotsW / 2.0)) / 12);
            if (i >= 0 && i < pages.size()) {
                pageDir = i > page ? 1 : -1; page = i; lastPage = i; pageAnim = 0f; return true;
            }
        }
        if (event.method_74245() == 1 && hovered >= 0) {          // right-click = toggle favorite (⭐)
            String id = Emotes.IDS[pages.get(page)[hovered]];
            List<String> favs = ZConfig.get().emoteFavorites;
            // remove() returning true means the emote was a favorite and is now toggled off.
            // Otherwise it is added, and the oldest favorite is evicted once there are already 8.
            if (!favs.remove(id)) {
                if (favs.size() >= PER_PAGE) favs.remove(0); // keep ≤ a single page
                favs.add(id);
            }
            ZConfig.save();
            int keep = page;
            boolean hadFavPage = pageNames.get(0).startsWith("★");
            buildPages();
            boolean hasFavPage = pageNames.get(0).startsWith("★");
            // Stays on the same category page. A newly created Favorites page shifts indices by
            // +1, and a removed one by -1. For example, page 3 becomes 4 when the first favorite
            // is added.
            page = Math.max(0, Math.min(pages.size() - 1, keep + (hasFavPage ? 1 : 0) - (hadFavPage ? 1 : 0)));
            // While viewing Favorites, stay there as long as that page still exists.
            if (hadFavPage && keep == 0 && hasFavPage) page = 0;
            return true;
        }
        if (event.method_74245() == 0) pick();
        return true;
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // Scrolling down (sy < 0) turns forward, and scrolling up turns back.
        if (sy != 0) turn(sy < 0 ? 1 : -1);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        int k = event.comp_4795();
        if (k == GLFW.GLFW_KEY_RIGHT || k == GLFW.GLFW_KEY_D) { turn(1); return true; }
        if (k == GLFW.GLFW_KEY_LEFT || k == GLFW.GLFW_KEY_A) { turn(-1); return true; }
        // Keys 1–8 map to slots 0–7. A key past a short page's length plays nothing but is still
        // consumed.
        if (k >= GLFW.GLFW_KEY_1 && k <= GLFW.GLFW_KEY_8) {  // quick-pick slot 1-8 on the current page
            int[] slots = pages.get(page);
            int s = k - GLFW.GLFW_KEY_1;
            if (s < slots.length) { Emotes.playLocal(slots[s]); method_25419(); }
            return true;
        }
        return super.method_25404(event);
    }

    @Override public boolean method_16803(class_11908 event) {
        if (event.comp_4795() == key && hovered >= 0) { pick(); return true; }
        return super.method_16803(event);
    }
}
