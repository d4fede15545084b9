/*
 * Draws a modal changelog summary over the parent screen for versions not yet seen, then returns
 * to the parent or opens the full changelog screen. maybeShow decides whether to open it from
 * welcomeDone and lastSeenVersion. Either button, key codes 256 and 257, and closing all call
 * markSeen first, so the same version is not shown again. Init estimates the content height to
 * size the panel; render lays out and clips the entries and records contentH, which the scroll
 * handler clamps against.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.TorlelinClient;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Shown when the mod version changes. Purely informational, unlike the
 * welcome walkthrough: no choices to make, just a summary with a link to the
 * full changelog.
 */
public class WhatsNewPopup extends class_437 {
    /**
     * The screen drawn underneath and returned to; init resizes it and render draws it before the
     * overlay every frame.
     */
    private final class_437 parent;
    private final List<WhatsNewScreen.Entry> entries;
    /**
     * scroll moves toward scrollTarget each frame, and only the wheel handler changes the target.
     */
    private float open = 0f, scroll = 0f, scrollTarget = 0f;
    private long lastFrame = System.nanoTime();
    /**
     * Measured height of the drawn entries, set in render and read by the scroll handler; it is 0
     * before the first frame, which keeps the scroll limit at 0.
     */
    private int contentH;

    public WhatsNewPopup(class_437 parent, List<WhatsNewScreen.Entry> entries) {
        super(class_2561.method_43470("What's new"));
        this.parent = parent;
        this.entries = entries;
    }

    /**
     * Opens the popup once per version. Does nothing until first-run
     * onboarding is done; if there are no entries since the last seen
     * version, it is just marked as seen.
     */
    public static boolean maybeShow(class_310 mc, class_437 menu) {
        ZConfig cfg = ZConfig.get();
        // Before onboarding nothing happens; the wizard's finish() also stores the current
        // version, so the first run does not show this popup.
        if (!cfg.welcomeDone) return false;
        if (TorlelinClient.VERSION.equals(cfg.lastSeenVersion)) return false;
        List<WhatsNewScreen.Entry> unseen = WhatsNewScreen.since(cfg.lastSeenVersion);
        if (unseen.isEmpty()) {
            markSeen();
            return false;
        }
        // The popup's parent is the given menu, so leaving it returns there.
        mc.method_1507(new WhatsNewPopup(menu, unseen));
        return true;
    }

    /**
     * Saves only when the stored version differs, so repeated calls from the exit paths write at
     * most once.
     */
    static void markSeen() {
        ZConfig cfg = ZConfig.get();
        if (!TorlelinClient.VERSION.equals(cfg.lastSeenVersion)) {
            cfg.lastSeenVersion = TorlelinClient.VERSION;
            ZConfig.save();
        }
    }

    private int pw() {
        // Width is at most 300 and keeps a 20-unit margin on each side of a narrower window.
        return Math.min(this.field_22789 - 40, 300);
    }

    private int ph() {
        // Height follows the estimate from init, capped to leave a 20-unit margin; needH is 210
        // until init runs.
        return Math.min(this.field_22790 - 40, needH);
    }

    private int needH = 210;

    @Override
    protected void method_25426() {
        // The parent is resized to this screen's size because render draws it underneath every
        // frame.
        parent.method_25423(this.field_22789, this.field_22790);
        // estimate the real content height from the wrapped lines
        int h = 0;
        for (WhatsNewScreen.Entry e : entries) {
            // Per entry, 18 covers the version line and the trailing gap (12 + 6 in render); each
            // source line adds its wrapped count times 10 plus 2, matching render's spacing and
            // wrap width.
            h += 18;
            for (String line : e.lines())
                h += field_22793.method_1728(class_2561.method_43470(line), pw() - 28).size() * 10 + 2;
        }
        // 66 adds room for the title above the body and the button row below, with a floor of 120;
        // one entry with two single-line notes gives 18 + 12 + 12 = 42, and 42 + 66 = 108 rounds
        // up to 120.
        needH = Math.max(120, h + 66);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        // this is a modal over the parent screen: draw the parent's own background
        parent.method_25420(g, -1, -1, partialTick);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        // The parent gets an off-window mouse position rather than the real cursor.
        parent.method_25394(g, -1, -1, pt);
        long now = System.nanoTime();
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        open = R.approach(open, 1f, 7f, dt);
        scroll = R.approach(scroll, scrollTarget, 16f, dt);
        float ease = R.easeOutCubic(open);
        int acc = R.accent();

        g.method_25294(0, 0, this.field_22789, this.field_22790, R.fade(0xB0000000, ease));

        int pw = pw(), ph = ph();
        // The panel starts 24 units low and settles as ease reaches 1.
        int x = (this.field_22789 - pw) / 2, y = (this.field_22790 - ph) / 2 + Math.round((1 - ease) * 24);
        R.glow(g, x, y, pw, ph, 10, R.fade(acc, ease * 0.35f), 6);
        R.roundRectOutlined(g, x, y, pw, ph, 10, R.fade(R.PANEL, ease), R.fade(acc, ease * 0.8f));

        g.method_51433(field_22793, "\u2726 What's new in Torlelin", x + 12, y + 10, R.fade(R.TEXT, ease), false);
        g.method_25294(x + 12, y + 21, x + 12 + Math.round(40f * ease), y + 22, R.fade(acc, ease));

        // scrollable changelog body
        int bodyTop = y + 28, bodyBottom = y + ph - 32;
        // The body is clipped so that scrolled lines above or below it are not drawn; the clip
        // ends after the entries.
        g.method_44379(x + 4, bodyTop, x + pw - 4, bodyBottom);
        int yy = bodyTop + 2 - Math.round(scroll);
        int idx = 0;
        for (WhatsNewScreen.Entry e : entries) {
            // The index passed to stagger is capped at 6, so the seventh entry and all later ones
            // use the same value.
            float ea = ease * R.easeOutCubic(R.stagger(open, Math.min(idx++, 6), 7));
            // The running version's entry gets a suffix and the accent color.
            boolean cur = e.version().equals(TorlelinClient.VERSION);
            g.method_51433(field_22793, e.version() + (cur ? "  (this version)" : ""), x + 12, yy,
                    R.fade(cur ? acc : R.SUBTEXT, ea), false);
            yy += 12;
            for (String raw : e.lines()) {
                for (class_5481 line : field_22793.method_1728(class_2561.method_43470(raw), pw - 28)) {
                    g.method_51430(field_22793, line, x + 16, yy, R.fade(R.TEXT, ea), false);
                    yy += 10;
                }
                yy += 2;
            }
            yy += 6;
        }
        // Adding scroll back makes contentH the unscrolled height from the body top, whatever the
        // current offset.
        contentH = yy + Math.round(scroll) - bodyTop;
        g.method_44380();

        // buttons
        for (Btn b : buttons()) {
            boolean hov = b.hit(mx, my);
            // Button style and click action both key off the label text, so renaming Got it
            // changes both.
            boolean primary = b.label.equals("Got it");
            R.roundRect(g, b.x, b.y, b.w, 18, 5, R.fade(primary ? acc : (hov ? R.STROKE : R.PANEL_2), ease));
            g.method_51433(field_22793, b.label, b.x + (b.w - field_22793.method_1727(b.label)) / 2, b.y + 5,
                    R.fade(primary ? R.on(acc) : R.TEXT, ease), false);
        }
    }

    private record Btn(int x, int y, int w, String label) {
        boolean hit(double mx, double my) {
            // The hit area is the button's width by a fixed 18 units, the same as the drawn
            // rectangle.
            return mx >= x && mx < x + w && my >= y && my < y + 18;
        }
    }

    private List<Btn> buttons() {
        int pw = pw(), ph = ph();
        // Positions use the centered panel without render's slide-in offset.
        int x = (this.field_22789 - pw) / 2, y = (this.field_22790 - ph) / 2;
        List<Btn> out = new ArrayList<>();
        out.add(new Btn(x + 12, y + ph - 26, 130, "See full changelog"));
        out.add(new Btn(x + pw - 92, y + ph - 26, 80, "Got it"));
        return out;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Clicks are consumed and ignored until open reaches 0.6.
        if (open < 0.6f) return true;
        for (Btn b : buttons()) if (b.hit(event.comp_4798(), event.comp_4799())) {
            markSeen();
            if (b.label.equals("Got it")) field_22787.method_1507(parent);
            else field_22787.method_1507(new WhatsNewScreen(parent));
            return true;
        }
        // Clicks anywhere else are consumed and do nothing.
        return true;
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        // View height matches the body, which runs from 28 below the panel top to 32 above its
        // bottom.
        int viewH = ph() - 60;
        int max = Math.max(0, contentH - viewH);
        // Each wheel step moves 24 units, and positive dy scrolls toward the top; the target is
        // clamped to 0..contentH - viewH.
        scrollTarget = Math.max(0, Math.min(max, scrollTarget - (float) dy * 24));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Key codes 256 and 257 return to the parent after marking the version seen; every other
        // key is consumed and ignored.
        if (event.comp_4795() == 256 || event.comp_4795() == 257) {
            markSeen();
            field_22787.method_1507(parent);
            return true;
        }
        return true;
    }

    @Override
    public void method_25419() {
        // Closing counts as seen, like either button.
        markSeen();
        field_22787.method_1507(parent);
    }
}
