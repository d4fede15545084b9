/*
 * Shows a cosmetics picker with a spinnable player preview on the left and tabbed grids of cards
 * on the right, and writes each pick into the shared ZConfig. The render method advances every
 * animation value once per frame by the elapsed time. The mouse and key handlers only set targets,
 * reset counters or change the selection. Panel geometry is recomputed from the screen size on
 * each call, so rendering and hit testing stay in step after a resize. Each pick is saved right
 * away, and the config is saved again when the screen closes.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.render.R;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_897;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Animated cosmetic picker: spinnable 3D model preview on the left,
 * category tabs and a rarity-tinted grid on the right.
 * Everything is free - rarity is purely for fun.
 */
public class WardrobeScreen extends class_437 {
    /**
     * Both arrays are indexed by the 0 to 3 value from rarity(), so they must keep the same length
     * and order.
     */
    private static final String[] RARITY = {"Common", "Rare", "Epic", "Legendary"};
    private static final int[] RARITY_COLOR = {0xFFB8BCC8, 0xFF4DA6FF, 0xFFB57BFF, 0xFFFFB84D};

    /**
     * ids and names are parallel arrays read with the same index. get and set read and write the
     * config field that backs this category.
     */
    private record Category(String name, String[] ids, String[] names,
                            Supplier<String> get, Consumer<String> set) {}

    private final class_437 parent;
    private final Category[] cats;
    private int cat = 0;
    /**
     * Grows from 0 toward 1 while the screen opens and drives the fade and slide-in of the whole
     * panel.
     */
    private float open = 0f;
    private float catAnim = 1f; // 0->1 grid entrance after a category switch
    private long lastFrame = System.nanoTime();

    // 3D preview drag-to-spin
    private float yaw = 0f;
    /**
     * Yaw speed in degrees per second. It drifts toward an idle speed while the preview is not
     * being dragged.
     */
    private float yawVel = 0f;
    private float spinBoost = 0f;        // selection spin burst (degrees/sec)
    private boolean dragging;
    private double lastDragX;
    /**
     * Time of the last click or drag in milliseconds. The idle drift starts 1500 ms after it.
     */
    private long lastInput = 0;

    // selection pop
    private int poppedIndex = -1;
    /**
     * Set to 1 on a pick and falls toward 0. It drives the swell of poppedIndex's card and the
     * extra glow on that card.
     */
    private float pop = 0f;

    // grid scroll
    private float scroll = 0f, scrollTarget = 0f;

    /**
     * Halo is a boolean in the config, so these two fixed ids stand in for false and true.
     */
    private static final String[] HALO_IDS = {"off", "on"};
    private static final String[] HALO_NAMES = {"None", "Halo"};

    public WardrobeScreen(class_437 parent) {
        super(class_2561.method_43470("Wardrobe"));
        this.parent = parent;
        ZConfig c = ZConfig.get();
        // Each lambda captures the same config instance c, so a setter called later from a click
        // writes straight into it.
        this.cats = new Category[]{
                new Category("Capes", Cosmetics.CAPES, Cosmetics.CAPE_NAMES,
                        () -> c.cape, v -> c.cape = v),
                new Category("Wings", Cosmetics.WINGS, Cosmetics.WING_NAMES,
                        () -> c.wings, v -> c.wings = v),
                new Category("Hats", Cosmetics.HATS, Cosmetics.HAT_NAMES,
                        () -> c.hat, v -> c.hat = v),
                new Category("Auras", Cosmetics.AURAS, Cosmetics.AURA_NAMES,
                        () -> c.aura, v -> c.aura = v),
                new Category("Pets", Cosmetics.PETS, Cosmetics.PET_NAMES,
                        () -> c.pet, v -> c.pet = v),
                new Category("Halo", HALO_IDS, HALO_NAMES,
                        () -> c.halo ? "on" : "off", v -> c.halo = v.equals("on")),
        };
    }

    /** Legacy entries get a rarity from their list position; newer ones use their assigned rarity (Rare by default). */
    private static int rarity(String[] ids, int i) {
        // The first entry of every list is always rated 0 and shown with a dash instead of a
        // rarity name.
        if (i == 0) return 0;
        // The array is matched by reference, not by content. A copy of a Cosmetics array, or
        // HALO_IDS, gets no key and falls through to the position-based rating over the whole
        // list.
        String key = ids == Cosmetics.CAPES ? "cape" : ids == Cosmetics.WINGS ? "wings"
                : ids == Cosmetics.AURAS ? "aura" : ids == Cosmetics.HATS ? "hat"
                : ids == Cosmetics.PETS ? "pet" : null;
        Integer legacy = key == null ? null : Cosmetics.LEGACY_SIZE.get(key);
        // Entries at or past the legacy count use their assigned rarity and fall back to 1 (Rare).
        // Because i is at least 1 here, a legacy count of 1 never reaches the division below with
        // n equal to 0.
        if (legacy != null && i >= legacy) {
            return Cosmetics.NEW_RARITY.getOrDefault(ids[i], 1);
        }
        int n = (legacy != null ? legacy : ids.length) - 1;
        float f = i / (float) n;
        // Rarity follows the relative position. With 10 legacy entries n is 9: i=3 gives 0.33,
        // which is Rare; i=6 gives 0.67, which is Epic; i=8 gives 0.89, which is Legendary. For
        // the Halo list, n is 1, so "on" is rated Legendary.
        return f > 0.85f ? 3 : f > 0.60f ? 2 : f > 0.30f ? 1 : 0;
    }

    private int px() { return (this.field_22789 - pw()) / 2; }
    /**
     * The panel is at most 470 wide and keeps an 8-pixel margin on each side of narrow screens.
     */
    private int pw() { return Math.min(this.field_22789 - 16, 470); }
    /**
     * Clamped so the panel never starts above 8 pixels, even when the screen is shorter than the
     * panel.
     */
    private int py() { return Math.max(8, (this.field_22790 - ph()) / 2); }
    private int ph() { return Math.min(this.field_22790 - 16, 300); }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Uses the in-game background when field_1687 is set, and the plain menu background
        // otherwise.
        if (this.field_22787.field_1687 != null) MenuStyle.inGameBackground(g, this.field_22789, this.field_22790);
        else MenuStyle.background(g, this.field_22789, this.field_22790, 1f);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        long now = System.nanoTime();
        // The step is capped at 0.1 s, so a stall or the first frame after a pause cannot jump any
        // animation past its target.
        float dt = Math.min(0.1f, (now - lastFrame) / 1e9f);
        lastFrame = now;
        open = R.approach(open, 1f, 8f, dt);
        catAnim = R.approach(catAnim, 1f, 9f, dt);
        pop = R.approach(pop, 0f, 3f, dt);
        scroll = R.approach(scroll, scrollTarget, 16f, dt);

        float a = R.easeOutCubic(open);
        int px = px(), py = py(), pw = pw(), ph = ph(), acc = R.accent();

        if (!dragging) {
            // gentle idle drift after a short inactivity, plus the decaying burst from a selection
            boolean idle = System.currentTimeMillis() - lastInput > 1500;
            // While nothing is being dragged, the speed eases to 25 degrees per second after 1.5 s
            // idle, or back to 0 when input is recent.
            yawVel = R.approach(yawVel, idle ? 25f : 0f, 2f, dt);
            // spinBoost is added on top of the drift and fades separately, so a pick gives a fast
            // spin that winds down.
            yaw += (yawVel + spinBoost) * dt;
            spinBoost = R.approach(spinBoost, 0f, 2.5f, dt);
        }

        g.method_51448().pushMatrix();
        // The whole panel starts 14 pixels low and rises into place as the open animation eases
        // in.
        g.method_51448().translate(0, (1 - a) * 14);
        R.glow(g, px, py, pw, ph, 10, R.fade(acc, a * 0.30f), 4);
        R.roundRectOutlined(g, px, py, pw, ph, 10, R.fade(R.BG, a), R.fade(R.STROKE, a));
        g.method_51433(this.field_22793, "Wardrobe", px + 12, py + 10, R.fade(R.TEXT, a), false);
        g.method_51433(this.field_22793, "everything is free, rarity is just for fun",
                px + 12 + this.field_22793.method_1727("Wardrobe") + 8, py + 10,
                R.fade(R.SUBTEXT, a * 0.8f), false);

        // ---- 3D preview panel ----
        int sx = px + 10, sy = py + 26, sw = 150, sh = ph - 36;
        R.roundRect(g, sx, sy, sw, sh, 8, R.fade(R.PANEL, a));
        g.method_25296(sx, sy + sh - 40, sx + sw, sy + sh,
                R.withAlpha(acc, 0), R.withAlpha(acc, (int) (40 * a)));
        R.roundRect(g, sx + 25, sy + sh - 22, sw - 50, 6, 3, R.fade(0x50000000, a)); // floor shadow
        // The live model needs field_1724. Without it, a flat image of the equipped cape is shown
        // instead.
        if (this.field_22787.field_1724 != null) {
            renderPlayer(g, sx, sy, sx + sw, sy + sh, Math.min(70, sh / 3));
        } else {
            // out-of-game static preview of the equipped cape
            int cw = 60, ch = 96;
            g.method_25293(class_10799.field_56883, Cosmetics.capeTexture(ZConfig.get().cape),
                    sx + (sw - cw) / 2, sy + 30, 4f, 4f, cw, ch, 40, 64, 256, 128, R.fade(0xFFFFFFFF, a));
            g.method_51433(this.field_22793, "Join a world for", sx + (sw - this.field_22793.method_1727("Join a world for")) / 2,
                    sy + sh - 44, R.fade(R.SUBTEXT, a), false);
            g.method_51433(this.field_22793, "the 3D preview", sx + (sw - this.field_22793.method_1727("the 3D preview")) / 2,
                    sy + sh - 33, R.fade(R.SUBTEXT, a), false);
        }
        if (this.field_22787.field_1724 != null)
            g.method_51433(this.field_22793, "drag to turn", sx + (sw - this.field_22793.method_1727("drag to turn")) / 2,
                    sy + sh - 12, R.fade(R.SUBTEXT, a * 0.7f), false);

        // ---- right panel: category pills + grid ----
        int gx = sx + sw + 10, gw = px + pw - 10 - gx;
        int tx = gx;
        // Each tab is as wide as its label plus 8 pixels, with a 3-pixel gap. The click handler
        // repeats this sum, so both must change together.
        for (int i = 0; i < cats.length; i++) {
            int tw = this.field_22793.method_1727(cats[i].name) + 8;
            boolean sel = i == cat;
            boolean hov = mx >= tx && mx < tx + tw && my >= sy && my < sy + 16;
            R.roundRect(g, tx, sy, tw, 16, 5,
                    R.fade(sel ? acc : (hov ? R.STROKE : R.PANEL_2), a));
            g.method_51433(this.field_22793, cats[i].name, tx + 4, sy + 4,
                    R.fade(sel ? R.on(acc) : R.TEXT, a), false);
            tx += tw + 3;
        }

        Category c = cats[cat];
        // Three columns share the width left after two 6-pixel gaps. Cards are 46 tall, which
        // makes a row pitch of 52.
        int cols = 3, gap = 6, cw = (gw - gap * (cols - 1)) / cols, chh = 46;
        int top = sy + 22, bottom = py + ph - 10;
        // Clips the grid to the area between top and bottom. The matching call after the loop ends
        // the clipping.
        g.method_44379(gx - 2, top, gx + gw + 2, bottom);
        String cur = c.get.get();
        for (int i = 0; i < c.ids.length; i++) {
            int col = i % cols, row = i / cols;
            int cx = gx + col * (cw + gap), cy = top + row * (chh + gap) - Math.round(scroll);
            // Cards wholly outside the visible band are skipped before any drawing.
            if (cy + chh < top || cy > bottom) continue;
            // staggered grid entrance when the category changes
            float ia = a * R.easeOutCubic(Math.min(1f, catAnim * 1.6f - i * 0.04f + 0.04f));
            if (ia <= 0.01f) continue;
            int r = rarity(c.ids, i);
            boolean on = c.ids[i].equals(cur);
            // Hover also requires the pointer to be inside the clipped band, so a card clipped off
            // the edge cannot light up.
            boolean hov = mx >= cx && mx < cx + cw && my >= cy && my < cy + chh
                    && my >= top && my < bottom;
            // popped card swells up to 12% then settles
            float s = 1f + (i == poppedIndex ? 0.12f * (float) Math.sin(Math.min(1f, 1f - pop) * Math.PI) : 0f)
                    + (hov ? 0.02f : 0f);
            g.method_51448().pushMatrix();
            // Scaling happens around the card centre, and the card is then drawn from a local
            // origin at (0,0).
            g.method_51448().translate(cx + cw / 2f, cy + chh / 2f);
            g.method_51448().scale(s, s);
            g.method_51448().translate(-cw / 2f, -chh / 2f);

            int rc = RARITY_COLOR[r];
            if (on) R.glow(g, 0, 0, cw, chh, 6, R.fade(rc, ia * (0.5f + 0.5f * pop)), 3);
            R.roundRectOutlined(g, 0, 0, cw, chh, 6, R.fade(R.PANEL_2, ia),
                    R.fade(on ? rc : (hov ? R.STROKE : R.PANEL), ia));
            // rarity wash along the bottom
            g.method_25296(1, chh - 16, cw - 1, chh - 1,
                    R.withAlpha(rc, 0), R.withAlpha(rc, (int) (55 * ia)));

            // preview: cape texture for capes (index 0 stays a swatch)
            if (cat == 0 && i > 0) {
                g.method_25293(class_10799.field_56883, Cosmetics.capeTexture(c.ids[i]), 6, 6, 4f, 4f, 15, 24, 40, 64, 256, 128, R.fade(0xFFFFFFFF, ia));
            } else {
                R.roundRect(g, 6, 9, 15, 15, 4, R.fade(i == 0 ? R.STROKE : rc, ia * 0.85f));
            }

            g.method_51433(this.field_22793, ZHud.ellipsize(this.field_22793, c.names[i], cw - 30), 26, 8,
                    R.fade(R.TEXT, ia), false);
            g.method_51448().pushMatrix();
            g.method_51448().translate(26, 20);
            g.method_51448().scale(0.75f, 0.75f);
            g.method_51433(this.field_22793, i == 0 ? "-" : RARITY[r], 0, 0, R.fade(rc, ia), false);
            g.method_51448().popMatrix();
            if (on) g.method_51433(this.field_22793, "\u2713 equipped", 6, chh - 12, R.fade(rc, ia), false);
            g.method_51448().popMatrix();
        }
        // Ends the grid clip before the outer slide transform is removed.
        g.method_44380();
        g.method_51448().popMatrix();
    }

    private void renderPlayer(class_332 g, int x0, int y0, int x1, int y1, int scale) {
        class_310 mc = this.field_22787;
        class_897<? super class_746, ?> renderer = mc.method_1561().method_3953(mc.field_1724);
        // A fresh render state is built from the live player each frame. It is then edited so the
        // preview ignores the player's current pose.
        class_10017 state = renderer.method_62425(mc.field_1724, 1f);
        state.field_61820 = 0xF000F0;
        state.field_61823.clear();
        state.field_61821 = 0;
        if (state instanceof class_10042 ls) {
            // The preview angle comes from yaw alone, offset by 180 degrees, and the two fields
            // after it are set to zero.
            ls.field_53446 = 180f + yaw;
            ls.field_53447 = 0f;
            ls.field_53448 = 0f;
            // normalise the bounding box to unit scale
            ls.field_53329 /= ls.field_53453;
            ls.field_53330 /= ls.field_53453;
            ls.field_53453 = 1f;
        }
        Quaternionf rot = new Quaternionf().rotateZ((float) Math.PI); // right side up
        Quaternionf cam = new Quaternionf().rotateX(-8f * (float) (Math.PI / 180.0));
        // The flip about Z is combined with an 8-degree downward tilt about X.
        rot.mul(cam);
        // Lifts the model by half of field_53330 plus 1/16 so it sits centred.
        Vector3f off = new Vector3f(0, state.field_53330 / 2f + 0.0625f, 0);
        // clip the model to the preview panel
        g.method_70856(state, scale, off, rot, cam, x0, y0, x1, y1 - 10);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        int px = px(), py = py(), ph = ph(), pw = pw();
        int sx = px + 10, sy = py + 26, sw = 150, sh = ph - 36;
        // Every click counts as input and postpones the idle drift.
        lastInput = System.currentTimeMillis();
        // spin the model by dragging
        if (mx >= sx && mx < sx + sw && my >= sy && my < sy + sh
                && this.field_22787.field_1724 != null) {
            dragging = true;
            lastDragX = mx;
            // Clearing the speed stops any drift the moment the model is grabbed.
            yawVel = 0f;
            return true;
        }
        // category pills
        int gx = sx + sw + 10, gw = px + pw - 10 - gx;
        int tx = gx;
        for (int i = 0; i < cats.length; i++) {
            int tw = this.field_22793.method_1727(cats[i].name) + 8;
            if (mx >= tx && mx < tx + tw && my >= sy && my < sy + 16) {
                // Clicking the tab that is already open changes nothing but still consumes the
                // click.
                if (cat != i) {
                    cat = i;
                    catAnim = 0f;
                    scrollTarget = 0f;
                    scroll = 0f;
                    poppedIndex = -1;
                }
                return true;
            }
            tx += tw + 3;
        }
        // grid
        Category c = cats[cat];
        // These layout numbers repeat the render method's values and must match them, or clicks
        // will land on the wrong card.
        int cols = 3, gap = 6, cw = (gw - gap * (cols - 1)) / cols;
        int chh = 46, top = sy + 22, bottom = py + ph - 10;
        // Clicks outside the visible band are ignored, so cards scrolled out of view cannot be
        // picked.
        if (my >= top && my < bottom)
            for (int i = 0; i < c.ids.length; i++) {
                int cx = gx + (i % cols) * (cw + gap);
                // Uses the same rounded scroll as rendering, so the hit boxes line up with what is
                // drawn.
                int cy = top + (i / cols) * (chh + gap) - Math.round(scroll);
                if (mx >= cx && mx < cx + cw && my >= cy && my < cy + chh) {
                    c.set.accept(c.ids[i]);
                    // Saves at once, so the pick is kept even if the screen never closes normally.
                    ZConfig.save();
                    poppedIndex = i;
                    pop = 1f;
                    // Adds a 540 degrees per second burst that the render method then lets fade.
                    spinBoost = 540f; // spin celebration
                    return true;
                }
            }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        if (this.dragging) {
            // One pixel of horizontal drag turns the model by 2.2 degrees.
            yaw += (float) (event.comp_4798() - lastDragX) * 2.2f;
            lastDragX = event.comp_4798();
            lastInput = System.currentTimeMillis();
            return true;
        }
        return super.method_25403(event, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // The drag ends on any release, even outside the preview.
        this.dragging = false;
        return super.method_25406(event);
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        Category c = cats[cat];
        // Rounds up to whole rows. For example, 14 items make 5 rows.
        int rows = (c.ids.length + 2) / 3;
        // 52 is the row pitch, and ph-58 is the height of the visible band. With 5 rows and ph
        // 300, the limit is 260-242, which is 18.
        int max = Math.max(0, rows * 52 - (ph() - 58));
        // Each wheel step moves 26 pixels. A positive dy scrolls back toward the top, and the
        // value is clamped to the range 0 to max.
        scrollTarget = Math.max(0, Math.min(max, scrollTarget - (float) dy * 26));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() == 256) {
            method_25419();
            return true;
        }
        // These two codes step to the next or the previous tab.
        if (event.comp_4795() == 262 || event.comp_4795() == 263) {
            // floorMod wraps both ways. Stepping back from tab 0 lands on the last tab, which is
            // 5.
            cat = Math.floorMod(cat + (event.comp_4795() == 262 ? 1 : -1), cats.length);
            catAnim = 0f;
            scrollTarget = 0;
            scroll = 0f;
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        // Saves once more before handing control back to the screen that opened this one.
        ZConfig.save();
        this.field_22787.method_1507(parent);
    }
}
