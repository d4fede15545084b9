/*
 * Runs a four-page setup wizard as a screen: build() rebuilds the widget list for the current
 * page, and render draws the panel frame, the step header and dots, and then every widget. Clicks
 * and keys move between pages through go() or end the wizard through finish(). Each card's click
 * applies its choice at once (theme, preset, FPS level or music source) and stores its label in
 * picked. The cards read picked back to draw their selected outline, and render shows it as a
 * check line beside the nav row. The skip button, the last Next, key code 256 and closing all go
 * through finish(), which marks the walkthrough done, stores the current version and returns to
 * the parent screen.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.TorlelinClient;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.fx.FpsTweaks;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.presets.Presets;
import dev.torlelin.client.render.R;
import dev.torlelin.client.render.Themes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * First-run walkthrough. A paged in-game setup wizard: pick a theme, pick a
 * HUD layout (built-in presets), choose an FPS-tweak level, pick a music HUD
 * mode. Skippable at every step.
 */
public class WelcomeScreen extends class_437 {
    /**
     * Fixed panel size; px() and py() center it, so on a window smaller than 360 by 230 the
     * offsets go negative and the panel overhangs both edges equally.
     */
    private static final int PW = 360, PH = 230;
    /**
     * Step titles; the array length sets the page count, the header's counter, the number of dots,
     * and which page turns Next into Done.
     */
    private static final String[] STEPS = {"Pick a theme", "Pick a HUD", "FPS mode", "Music"};

    private final class_437 parent;
    private final List<ZWidgets.W> widgets = new ArrayList<>();
    /**
     * Current page index, from 0 to STEPS.length - 1; only go() changes it, and go() rebuilds the
     * widgets after each change.
     */
    private int step = 0;
    /**
     * open drives the panel's fade and slide for the life of this screen, while go() resets
     * stepAnim to 0 so each new page gets its own fade and sideways slide.
     */
    private float open = 0, stepAnim = 0;
    private long lastFrame = System.nanoTime();
    /**
     * Label of the choice clicked on this page, or null; build() clears it, so a page never shows
     * the previous page's pick.
     */
    private String picked = null;

    public WelcomeScreen(class_437 parent) {
        super(class_2561.method_43470("Welcome to Torlelin"));
        this.parent = parent;
    }

    private int px() {
        return (this.field_22789 - PW) / 2;
    }

    private int py() {
        return (this.field_22790 - PH) / 2;
    }

    @Override
    protected void method_25426() {
        // Every run of this hook rebuilds the widgets for the current step and also clears picked.
        build();
    }

    private void build() {
        widgets.clear();
        picked = null;
        // Content starts 54 below the panel top, under the title, the step line and the divider
        // drawn in render, and is inset 16 on each side, giving w = 328.
        int x = px() + 16, y = py() + 54, w = PW - 32;
        ZConfig cfg = ZConfig.get();

        switch (step) {
            case 0 -> {
                // theme swatches, four per row
                int cols = 4, cw = (w - (cols - 1) * 5) / cols;
                for (int i = 0; i < Themes.ALL.length; i++) {
                    Themes.Theme th = Themes.ALL[i];
                    int cx = x + (i % cols) * (cw + 5), cy = y + (i / cols) * 40;
                    widgets.add(new ZWidgets.Box(cx, cy, cw, 36, (g, bx, by, bw, bh, a) -> {
                        // Selected only when both the theme id and the accent match; setting the
                        // top byte of the stored accent before comparing lets a stored value
                        // without alpha bits still match.
                        boolean sel = cfg.theme.equals(th.id()) && (cfg.accentColor | 0xFF000000) == th.accent();
                        if (sel) R.glow(g, bx, by, bw, bh, 5, R.fade(th.accent(), a * 0.7f), 3);
                        R.roundRectOutlined(g, bx, by, bw, bh, 5, R.fade(th.panel(), a), R.fade(sel ? th.accent() : th.stroke(), a));
                        R.roundRect(g, bx + 4, by + 4, bw - 8, 10, 3, R.fade(th.panel2(), a));
                        R.roundRect(g, bx + 6, by + 7, 16, 4, 2, R.fade(th.accent(), a));
                        g.method_51433(field_22793, th.name(), bx + 5, by + 21, R.fade(th.text(), a), false);
                    }).onClick(() -> {
                        // The theme is applied immediately; skipping or going back later does not
                        // revert it here.
                        Themes.choose(th);
                        picked = th.name();
                    }));
                }
            }
            case 1 -> {
                List<Presets.Preset> hud = new ArrayList<>();
                // Only built-in presets of kind HUD are offered, in the order builtIns() returns
                // them.
                for (Presets.Preset p : Presets.builtIns()) if (p.kind() == Presets.Kind.HUD) hud.add(p);
                // two columns
                int bw = (w - 6) / 2;
                for (int i = 0; i < hud.size(); i++) {
                    Presets.Preset p = hud.get(i);
                    int bx = x + (i % 2) * (bw + 6), by = y + (i / 2) * 42;
                    widgets.add(new ZWidgets.Box(bx, by, bw, 38, (g, ex, ey, ew, eh, a) -> {
                        // Unlike the theme step, selection comes only from picked, so no card is
                        // outlined until one is clicked on this visit.
                        boolean sel = p.name.equals(picked);
                        // The preview dot uses the preset's own accentColor, with its top byte
                        // set, when the data has one, and otherwise the current accent.
                        int acc = p.data.has("accentColor") ? p.data.get("accentColor").getAsInt() | 0xFF000000 : R.accent();
                        R.roundRectOutlined(g, ex, ey, ew, eh, 5, R.fade(R.PANEL_2, a), R.fade(sel ? acc : R.STROKE, a));
                        R.roundRect(g, ex + 6, ey + 7, 6, 6, 3, R.fade(acc, a));
                        g.method_51433(field_22793, p.name, ex + 16, ey + 6, R.fade(R.TEXT, a), false);
                        g.method_51448().pushMatrix();
                        g.method_51448().translate(ex + 6, ey + 22);
                        // The summary is drawn at 0.75 scale, so the ellipsize width is divided by
                        // 0.75 to fill the card's width minus 12 once scaled.
                        g.method_51448().scale(0.75f, 0.75f);
                        g.method_51433(field_22793, ZHud.ellipsize(field_22793, Presets.summary(p), (int) ((ew - 12) / 0.75f)),
                                0, 0, R.fade(R.SUBTEXT, a), false);
                        g.method_51448().popMatrix();
                    }).onClick(() -> {
                        Presets.apply(p);
                        picked = p.name;
                    }));
                }
                // The label sits below the last card row; with 5 presets, (5 + 1) / 2 = 3 rows
                // place it at y + 128.
                widgets.add(new ZWidgets.Label(x, y + ((hud.size() + 1) / 2) * 42 + 2, w,
                        () -> "Or skip this to keep your current HUD. You can move things later in Editor.",
                        R.SUBTEXT, 0.75f));
            }
            case 2 -> {
                String[] names = {"Keep my settings", "Balanced", "Max FPS", "FPS Max (ultra)"};
                String[] desc = {"Changes nothing.", "VSync off, fewer particles, fast clouds.",
                        "Render distance 8, minimal particles.", "Render distance 6, lowest everything."};
                // Index i doubles as the FPS level: 0 keeps the current settings, and 1 to 3 are
                // passed to FpsTweaks.apply.
                for (int i = 0; i < 4; i++) {
                    int level = i;
                    widgets.add(new ZWidgets.Box(x, y + i * 30, w, 26, (g, ex, ey, ew, eh, a) -> {
                        // Before any click, the card matching the saved fpsPreset is outlined;
                        // after a click, only the clicked label is.
                        boolean sel = names[level].equals(picked) || (picked == null && cfg.fpsPreset == level);
                        R.roundRectOutlined(g, ex, ey, ew, eh, 5, R.fade(R.PANEL_2, a), R.fade(sel ? R.accent() : R.STROKE, a));
                        g.method_51433(field_22793, names[level], ex + 8, ey + 4, R.fade(R.TEXT, a), false);
                        g.method_51448().pushMatrix();
                        g.method_51448().translate(ex + 8, ey + 15);
                        g.method_51448().scale(0.75f, 0.75f);
                        g.method_51433(field_22793, desc[level], 0, 0, R.fade(R.SUBTEXT, a), false);
                        g.method_51448().popMatrix();
                    }).onClick(() -> {
                        // Level 0 calls restore only when a preset is currently recorded; if
                        // fpsPreset is already 0, nothing changes.
                        if (level > 0) FpsTweaks.apply(level);
                        else if (cfg.fpsPreset != 0) FpsTweaks.restore();
                        picked = names[level];
                    }));
                }
                // The fixed offset of 122 clears the fourth row, which ends at 3 * 30 + 26 = 116.
                widgets.add(new ZWidgets.Label(x, y + 122, w,
                        () -> "Your old video settings are saved, Performance > Restore puts them back.",
                        R.SUBTEXT, 0.75f));
            }
            case 3 -> {
                String[] names = {"Windows media (no login)", "Spotify account", "No music HUD"};
                String[] desc = {"Reads what's playing in Spotify, YouTube, etc. Free Spotify works.",
                        "Needs your own Spotify app ID (Spotify tab).", "Hides the now playing module."};
                // Indexes 0 and 1 are stored as spotifySource; index 2 only disables the spotify
                // module and leaves spotifySource as it was.
                for (int i = 0; i < 3; i++) {
                    int choice = i;
                    widgets.add(new ZWidgets.Box(x, y + i * 30, w, 26, (g, ex, ey, ew, eh, a) -> {
                        boolean sel = names[choice].equals(picked);
                        R.roundRectOutlined(g, ex, ey, ew, eh, 5, R.fade(R.PANEL_2, a), R.fade(sel ? R.accent() : R.STROKE, a));
                        g.method_51433(field_22793, names[choice], ex + 8, ey + 4, R.fade(R.TEXT, a), false);
                        g.method_51448().pushMatrix();
                        g.method_51448().translate(ex + 8, ey + 15);
                        g.method_51448().scale(0.75f, 0.75f);
                        g.method_51433(field_22793, desc[choice], 0, 0, R.fade(R.SUBTEXT, a), false);
                        g.method_51448().popMatrix();
                    }).onClick(() -> {
                        if (choice == 2) cfg.hudPos("spotify").enabled = false;
                        else {
                            cfg.spotifySource = choice;
                            cfg.hudPos("spotify").enabled = true;
                        }
                        ZConfig.save();
                        picked = names[choice];
                    }));
                }
            }
            default -> {
            }
        }

        // nav row
        int by = py() + PH - 28;
        widgets.add(new ZWidgets.Button(px() + 16, by, 70, () -> "Skip all", false, this::finish));
        // Back appears only after the first page: it spans 194 to 264 from the panel's left edge,
        // 6 short of Next at 270.
        if (step > 0)
            widgets.add(new ZWidgets.Button(px() + PW - 16 - 150, by, 70, () -> "Back", false, () -> go(step - 1)));
        // The same button ends the wizard on the last page, matching the key handling below.
        widgets.add(new ZWidgets.Button(px() + PW - 16 - 74, by, 74,
                () -> step == STEPS.length - 1 ? "Done" : "Next", true, () -> {
                    if (step == STEPS.length - 1) finish();
                    else go(step + 1);
                }));
    }

    /**
     * Changing step any other way would leave the old page's widgets in the list.
     */
    private void go(int next) {
        step = next;
        stepAnim = 0;
        build();
    }

    private void finish() {
        ZConfig cfg = ZConfig.get();
        // Recording the version as seen means WhatsNewPopup.maybeShow finds nothing new for this
        // version after the wizard ends.
        cfg.welcomeDone = true;
        cfg.lastSeenVersion = TorlelinClient.VERSION;
        ZConfig.save();
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        MenuStyle.background(g, this.field_22789, this.field_22790, 1f);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        long now = System.nanoTime();
        // Frame time in seconds, capped at 0.1, so a single long frame counts as at most a tenth
        // of a second.
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        open = R.approach(open, 1f, 8f, dt);
        stepAnim = R.approach(stepAnim, 1f, 10f, dt);
        float ease = R.easeOutCubic(open);
        int x = px(), y = py(), acc = R.accent();
        g.method_51448().pushMatrix();
        // The whole panel starts 14 units low and rises as ease grows; this matrix is popped at
        // the very end, after the picked line.
        g.method_51448().translate(0f, (1 - ease) * 14);
        R.glow(g, x, y, PW, PH, 10, R.fade(acc, ease * 0.35f), 4);
        R.roundRectOutlined(g, x, y, PW, PH, 10, R.fade(R.BG, ease), R.fade(R.STROKE, ease));

        g.method_51433(field_22793, "Welcome to Torlelin \u2726", x + 16, y + 12, R.fade(R.TEXT, ease), false);
        // On the second page, the header reads 2/4  Pick a HUD.
        g.method_51433(field_22793, (step + 1) + "/" + STEPS.length + "  " + STEPS[step],
                x + 16, y + 26, R.fade(acc, ease), false);
        // step dots
        for (int i = 0; i < STEPS.length; i++) {
            // Dots are right-aligned 14 apart, so with 4 steps the first sits 56 left of the right
            // inset; the current dot is drawn wider, and the current and earlier steps use the
            // accent.
            int dx = x + PW - 16 - (STEPS.length - i) * 14;
            R.roundRect(g, dx, y + 14, i == step ? 10 : 6, 6, 3,
                    R.fade(i <= step ? acc : R.STROKE, ease));
        }
        g.method_25294(x + 16, y + 40, x + PW - 16, y + 41, R.fade(R.STROKE, ease));

        // Page widgets get the panel fade times the per-page fade, while nav buttons get only the
        // panel fade, so they stay visible during a page change.
        float sa = ease * R.easeOutCubic(stepAnim);
        g.method_51448().pushMatrix();
        g.method_51448().translate((1 - R.easeOutCubic(stepAnim)) * 16, 0f);
        for (ZWidgets.W wi : widgets) wi.render(g, mx, my, dt, wi instanceof ZWidgets.Button ? ease : sa);
        g.method_51448().popMatrix();

        // The check line starts at x + 92, just right of the 70-wide Skip all button.
        if (picked != null)
            g.method_51433(field_22793, "\u2713 " + picked, x + 92, y + PH - 23, R.fade(0xFF5CFF8F, sa), false);
        g.method_51448().popMatrix();
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Iterates over a copy because a click can call go(), which makes build() clear and refill
        // the list mid-loop. Last drawn is hit first: the HUD step's cards reach under the nav row.
        List<ZWidgets.W> copy = new ArrayList<>(widgets);
        for (int i = copy.size() - 1; i >= 0; i--)
            if (copy.get(i).click(event.comp_4798(), event.comp_4799(), event.method_74245())) return true;
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Key code 256 ends the wizard like Skip all; 257 and 262 advance or finish on the last
        // page; 263 goes back except on the first page.
        if (event.comp_4795() == 256) {
            finish();
            return true;
        }
        if (event.comp_4795() == 257 || event.comp_4795() == 262) {
            if (step == STEPS.length - 1) finish();
            else go(step + 1);
            return true;
        }
        if (event.comp_4795() == 263 && step > 0) {
            go(step - 1);
            return true;
        }
        // Any other key falls through to the default screen handling.
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        // Closing takes the same path as Skip all, so welcomeDone and the version are saved.
        finish();
    }
}
