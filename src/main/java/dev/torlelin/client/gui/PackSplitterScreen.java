/*
 * Lists the enabled resource packs, topmost first, and draws one row per pack with a chip for each
 * entry of PackSplitter.CATEGORIES. Clicking a chip adds that category to, or removes it from, the
 * pack's disabled list in ZConfig and marks the screen dirty. Rendering and click handling each
 * compute the same row and chip layout, so any change to spacing, wrap width or chip size must be
 * made in both. Apply saves the config and triggers a pack reload only when something was toggled,
 * and leaving the screen goes through the same save.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.packs.PackSplitter;
import dev.torlelin.client.render.R;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_3288;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The resource pack splitter. Each enabled pack gets a row of category chips;
 * clicking a chip toggles whether THAT pack supplies that element. The next pack
 * (or vanilla) fills the gap.
 */
public class PackSplitterScreen extends class_437 {
    /**
     * Rows sit on a stride of ROW_H + 4 = 50 px, and chips start 22 px into a row, so a first line
     * of 14 px chips ends 36 px down the row.
     */
    private static final int ROW_H = 46;
    private static final int CHIP_H = 14;

    private final class_437 parent;
    private final List<class_3288> packs = new ArrayList<>();
    private float scroll, scrollTarget;
    private float open = 0;
    private long lastFrame = System.nanoTime();
    /**
     * Set by any chip toggle and cleared by apply; it decides whether apply reloads packs and
     * which label the apply button shows.
     */
    private boolean dirty = false;
    /** per-chip open-ness, animated toward 1 (on) / 0 (off), display only */
    private final float[][] chipAnim = new float[64][PackSplitter.CATEGORIES.length];

    public PackSplitterScreen(class_437 parent) {
        super(class_2561.method_43470("Resource pack splitter"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Rebuilt on every init so the rows track the current selection; the copied list is walked
        // from its end, so row 0 is the last selected entry.
        packs.clear();
        // topmost first: bottom-to-top of the selected list is bottom-to-top priority
        List<class_3288> selected = new ArrayList<>(field_22787.method_1520().method_14444());
        for (int i = selected.size() - 1; i >= 0; i--) {
            class_3288 p = selected.get(i);
            if (p.method_14464()) continue;
            packs.add(p);
        }
        // Seeds the animation from the saved config so chips open in their final state; only the
        // first 64 packs have slots.
        for (int r = 0; r < packs.size() && r < chipAnim.length; r++) {
            List<String> off = ZConfig.get().disabledFor(packs.get(r).method_14463());
            for (int c = 0; c < PackSplitter.CATEGORIES.length; c++)
                chipAnim[r][c] = off.contains(PackSplitter.CATEGORIES[c]) ? 0f : 1f;
        }
    }

    /**
     * At most 460 px wide, with 10 px margins on narrower screens; panelX centres it.
     */
    private int panelW() { return Math.min(this.field_22789 - 20, 460); }
    private int panelX() { return (this.field_22789 - panelW()) / 2; }
    private int listTop() { return 46; }
    /**
     * The list ends 40 px above the bottom, which leaves room for the button strip at height - 30.
     */
    private int listBottom() { return this.field_22790 - 40; }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        MenuStyle.background(g, this.field_22789, this.field_22790, 1f);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        long now = System.nanoTime();
        // Frame time in seconds, capped at 0.1 so a stall cannot make the animations jump in one
        // step.
        float dt = Math.min(0.1f, (now - lastFrame) / 1e9f);
        lastFrame = now;
        open = R.approach(open, 1f, 9f, dt);
        scroll = R.approach(scroll, scrollTarget, 16f, dt);
        float alpha = R.easeOutCubic(open);
        int accent = R.accent();
        int pw = panelW(), px = panelX();

        g.method_51448().pushMatrix();
        // Slides everything up by as much as 12 px while alpha rises from 0 to 1; the popMatrix at
        // the end undoes it.
        g.method_51448().translate(0.0F, (1f - alpha) * 12f);

        g.method_51433(this.field_22793, "Resource pack splitter", px, 14, R.fade(R.TEXT, alpha), false);
        g.method_25294(px, 25, px + 30, 26, R.fade(accent, alpha));
        g.method_51433(this.field_22793, "Lit = used from that pack. Dark = skipped, the next pack below (or vanilla) is used.",
                px, 30, R.fade(R.SUBTEXT, alpha), false);

        int top = listTop(), bottom = listBottom();
        // Clips rows to the list area, 4 px wider than the panel on each side; the matching call
        // after the loop ends the clip.
        g.method_44379(px - 4, top, px + pw + 4, bottom);
        if (packs.isEmpty()) {
            g.method_51433(this.field_22793, "No resource packs are enabled. Turn some on in Options > Resource Packs first.",
                    px, top + 10, R.fade(R.SUBTEXT, alpha), false);
        }
        for (int r = 0; r < packs.size(); r++) {
            // Row top on screen: with scroll 0, row r = 2 starts at 46 + 2 * 50 = 146. Rows wholly
            // outside the list are skipped.
            int y = top + r * (ROW_H + 4) - Math.round(scroll);
            if (y + ROW_H < top || y > bottom) continue;
            // Rows from the tenth on pass index 9, so they share the last stagger slot.
            float rowIn = alpha * R.easeOutCubic(R.stagger(open, Math.min(r, 9), 10));
            class_3288 pack = packs.get(r);
            R.roundRectOutlined(g, px, y, pw, ROW_H, 7, R.fade(R.BG, rowIn), R.fade(R.STROKE, rowIn));
            String title = ZHud.ellipsize(this.field_22793, pack.method_14457().getString(), pw - 20);
            g.method_51433(this.field_22793, title, px + 8, y + 6, R.fade(R.TEXT, rowIn), false);

            List<String> off = ZConfig.get().disabledFor(pack.method_14463());
            int cx = px + 8, cy = y + 22;
            for (int c = 0; c < PackSplitter.CATEGORIES.length; c++) {
                String cat = PackSplitter.CATEGORIES[c];
                int cw = this.field_22793.method_1727(cat) + 10;
                if (cx + cw > px + pw - 8) { cx = px + 8; cy += CHIP_H + 2; }
                boolean on = !off.contains(cat);
                // Rows past the 64 animation slots snap straight to 1 or 0.
                if (r < chipAnim.length) chipAnim[r][c] = R.approach(chipAnim[r][c], on ? 1f : 0f, 16f, dt);
                float t = r < chipAnim.length ? chipAnim[r][c] : (on ? 1f : 0f);
                // Hover also needs the pointer inside the list area, so a chip clipped out of view
                // never highlights.
                boolean hov = mouseX >= cx && mouseX < cx + cw && mouseY >= cy && mouseY < cy + CHIP_H
                        && mouseY >= top && mouseY < bottom;
                // At t = 0 the chip fill is the dark base and at 1 the opaque accent; the label
                // moves from SUBTEXT to near-black over the same range.
                int fill = R.lerpColor(0xFF1A1A22, accent | 0xFF000000, t);
                if (hov) fill = R.lerpColor(fill, 0xFFFFFFFF, 0.12f);
                R.roundRect(g, cx, cy, cw, CHIP_H, 4, R.fade(fill, rowIn));
                g.method_51433(this.field_22793, cat, cx + 5, cy + 3,
                        R.fade(R.lerpColor(R.SUBTEXT, 0xFF0A0A0E, t), rowIn), false);
                cx += cw + 3;
            }
        }
        g.method_44380();

        int by = this.field_22790 - 30;
        // The 140 and 90 px widths must match the hit tests in the click handler.
        drawButton(g, px, by, 140, dirty ? "Apply + reload packs" : "Apply", true, mouseX, mouseY, alpha);
        drawButton(g, px + pw - 90, by, 90, "Back", false, mouseX, mouseY, alpha);

        g.method_51448().popMatrix();
    }

    private void drawButton(class_332 g, int x, int y, int w, String label, boolean primary, int mx, int my, float a) {
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + 18;
        int accent = R.accent();
        if (hov) R.glow(g, x, y, w, 18, 5, R.fade(accent, a * 0.8f), 3);
        int col = primary ? (accent | 0xFF000000) : (hov ? 0xFF25252F : R.PANEL_2);
        R.roundRect(g, x, y, w, 18, 5, R.fade(col, a));
        g.method_51433(this.field_22793, label, x + (w - this.field_22793.method_1727(label)) / 2, y + 5,
                R.fade(primary ? 0xFF0A0A0E : R.TEXT, a), false);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        int pw = panelW(), px = panelX(), by = this.field_22790 - 30;
        // The buttons are tested before the list-area check because the strip at height - 30 lies
        // below listBottom.
        if (my >= by && my < by + 18) {
            if (mx >= px && mx < px + 140) { apply(); return true; }
            if (mx >= px + pw - 90 && mx < px + pw) { method_25419(); return true; }
        }
        int top = listTop(), bottom = listBottom();
        // Clicks outside the list area fall through to the superclass, so chips hidden by the clip
        // cannot be toggled.
        if (my < top || my >= bottom) return super.method_25402(event, doubleClick);
        for (int r = 0; r < packs.size(); r++) {
            int y = top + r * (ROW_H + 4) - Math.round(scroll);
            int cx = px + 8, cy = y + 22;
            List<String> off = ZConfig.get().disabledFor(packs.get(r).method_14463());
            for (String cat : PackSplitter.CATEGORIES) {
                int cw = this.field_22793.method_1727(cat) + 10;
                if (cx + cw > px + pw - 8) { cx = px + 8; cy += CHIP_H + 2; }
                if (mx >= cx && mx < cx + cw && my >= cy && my < cy + CHIP_H) {
                    // List.remove returns false when the category was absent, so one call toggles
                    // it. The returned list is edited in place and not passed back; apply then
                    // saves ZConfig.
                    if (!off.remove(cat)) off.add(cat);
                    dirty = true;
                    return true;
                }
                cx += cw + 3;
            }
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        // Content height minus list height, never negative: 5 packs on a 240 px screen give 5 * 50
        // - 154 = 96.
        int max = Math.max(0, packs.size() * (ROW_H + 4) - (listBottom() - listTop()));
        // Each wheel unit moves the target by 30 px, clamped to 0..max; render eases scroll toward
        // it.
        scrollTarget = Math.max(0, Math.min(max, scrollTarget - (float) dy * 30f));
        return true;
    }

    private void apply() {
        ZConfig.save();
        // Dirty is cleared before the reload, so a second apply only saves.
        if (dirty) {
            dirty = false;
            field_22787.method_1521();
        }
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Closes through the same path as Back, so changes are saved on the way out.
        if (event.comp_4795() == 256) { method_25419(); return true; }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        // Both branches save the config, and only toggled changes add the reload before the parent
        // screen returns.
        if (dirty) apply(); else ZConfig.save();
        field_22787.method_1507(parent);
    }
}
