package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.mixin.AbstractWidgetAccessor;
import dev.torlelin.client.render.R;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_5676;

/**
 * Shared styling for the redesigned menus and overlays: the animated backdrop, the logo, and
 * the look of buttons / sliders / checkboxes / edit boxes / tabs / selections, plus their
 * entrance animations.
 * <p>
 * Animation primitives live in {@link R}; this class composes them into screen styling and
 * keeps the per-widget eased state (hover, fill, selection).
 */
public final class MenuStyle {
    private MenuStyle() {
    }

    /**
     * Per-widget animation state (float[hover 0..1, fill/selection 0..1]), garbage-collected with
     * the widget. Cleared by {@link #entrance()} whenever the screen changes.
     */
    private static final Map<class_339, float[]> HOVER = new WeakHashMap<>();

    private static class_437 lastScreen;
    private static long screenOpened = System.nanoTime();
    private static long lastFrame = System.nanoTime();

    /**
     * Whether the styled menu look is active for the current screen: the setting is on, a
     * screen is open, it isn't a container screen, and a pause screen actually shows its menu.
     */
    public static boolean styleButtons() {
        if (!ZConfig.get().customMenus) return false;
        class_437 s = class_310.method_1551().field_1755;
        if (s == null) return false;
        if (s instanceof class_465) return false; // container screens keep vanilla rendering
        // A pause screen is styled only when method_53558 returns true. Every other non-container
        // screen is styled whenever the setting is on.
        return !(s instanceof class_433 p) || p.method_53558();
    }

    /**
     * Entrance progress (0..1) of the current screen, scaled by the transition speed. Resets the
     * per-widget state when the screen changes. Returns 1 when animations are off so everything
     * snaps in at full alpha.
     */
    private static float entrance() {
        class_437 s = class_310.method_1551().field_1755;
        // Screens are compared by identity. Any new screen instance restarts the entrance timer
        // and drops all per-widget state, so its widgets ease in from scratch.
        if (s != lastScreen) {
            lastScreen = s;
            screenOpened = System.nanoTime();
            HOVER.clear();
        }
        if (!ZConfig.get().animations) return 1f;
        float speed = R.transitionSpeed();
        // Progress grows by 1.6 × speed per second, so at speed 1 the entrance finishes after
        // 0.625 s.
        return R.clamp01((System.nanoTime() - screenOpened) / 1_000_000_000f * 1.6f * speed);
    }

    // ---- background & logo --------------------------------------------------

    /**
     * Animated backdrop: a deep gradient, then either a chosen background scene, or 3 slow
     * swaying aurora bands (tinted accent) with ~70 drifting twinkling stars or a seasonal scene,
     * and a bottom vignette so the widgets read against it.
     */
    public static void background(class_332 g, int w, int h, float alpha) {
        int accent = R.accent();
        // Solid deep base.
        g.method_25296(0, 0, w, h, 0xFF07070B, 0xFF020203);
        // Performance mode draws nothing more than the flat dark gradient.
        if (ZConfig.get().performanceMode) return;
        float t = R.time();
        // A choice of background: one of the styled scenes, or the default aurora.
        int bg = ZConfig.get().menuBg;
        // The last background index means "none" and index 0 is the aurora. Every other index is a
        // scene.
        if (bg == MenuBackgrounds.NAMES.length - 1) return; // None — the flat base stands alone.
        if (bg > 0) {
            MenuBackgrounds.draw(g, bg, w, h, t, accent);
            // The scene branch returns early and skips the vignette at the end, so it draws its
            // own.
            g.method_25296(0, h - h / 4, w, h, 0x00000000, 0xA0000000);
            return;
        }
        // 3 aurora bands, tinted accent, swaying slowly up and down the screen.
        for (int i = 0; i < 3; i++) {
            float phase = t * (0.08f + i * 0.03f) + i * 2.1f;
            // The band centers sway between 0.1·h and 0.6·h.
            int cy = (int) (h * (0.35f + 0.25 * Math.sin(phase)));
            int band = h / 3;
            // Peak alphas are 22, 18 and 14, so later bands are fainter.
            int a = 22 - i * 4;
            // Two gradients meet at cy, so each band is brightest at its center and fades to 0
            // both above and below.
            g.method_25296(0, cy - band, w, cy, R.withAlpha(accent, 0), R.withAlpha(accent, a));
            g.method_25296(0, cy, w, cy + band, R.withAlpha(accent, a), R.withAlpha(accent, 0));
        }
        // Seasonal backdrop, drawn in place of the stars, followed by its ground.
        if (Seasons.draw(g, w, h, t)) {
            // This branch returns before the final vignette, so it draws its own before the
            // ground.
            g.method_25296(0, h - h / 4, w, h, 0x00000000, 0xA0000000);
            Seasons.ground(g, w, h, t);
            return;
        }
        // 70 drifting/twinkling stars (a fifth accent-tinted), wrapping off the edges.
        for (int i = 0; i < 70; i++) {
            float seed = i * 12.9898f;
            // Java's % keeps the sign of the dividend, so a negative sine gives a negative
            // remainder. Adding 1 and taking % 1 again keeps the value in [0,1). The value depends
            // only on i, so each star keeps its base position from frame to frame.
            float fx = (float) (Math.sin(seed) * 43758.5453 % 1.0 + 1.0) % 1.0f;
            float fy = (float) (Math.sin(seed * 1.7) * 24634.6345 % 1.0 + 1.0) % 1.0f;
            float speed = 0.006f + (i % 7) * 0.003f;
            float x = (fx * w + (float) Math.sin(t * 0.3f + i) * 12f) % w;
            // fy - t*speed keeps falling, so the same double wrap keeps y in [0,1) before scaling.
            // Stars drift up and re-enter at the bottom.
            float y = ((fy - t * speed) % 1f + 1f) % 1f * h;
            float tw = 0.5f + 0.5f * (float) Math.sin(t * 1.5f + i * 0.7f);
            int col = i % 5 == 0 ? R.withAlpha(accent, (int) (90 * tw)) : R.withAlpha(0xFFFFFF, (int) (40 * tw));
            // Every ninth star is 2 px; the rest are 1 px.
            int s = i % 9 == 0 ? 2 : 1;
            g.method_25294((int) x, (int) y, (int) x + s, (int) y + s, col);
        }
        // Bottom vignette — darkens the lower edge behind the widgets.
        g.method_25296(0, h - h / 4, w, h, 0x00000000, 0xA0000000);
    }

    /**
     * In-game / paused backdrop: a translucent dark gradient plus a faint accent tint at the top,
     * both faded in with the screen entrance, so the world still shows through.
     */
    public static void inGameBackground(class_332 g, int w, int h) {
        float e = R.easeOutCubic(entrance());
        g.method_25296(0, 0, w, h, R.fade(0xC0050508, e), R.fade(0xE0000000, e)); // soft vignette
        int accent = R.accent();
        g.method_25296(0, 0, w, h / 3, R.withAlpha(accent, (int) (34 * e)), 0x00000000); // faint top glow
    }

    /**
     * TorleLin logo: sweeps the accent across the letters, floats/pops in with the entrance, and
     * has an accent aura behind it. {@code subtitle} adds the small "client" line under it;
     * {@code y} is the title's top, {@code alpha} the screen fade.
     */
    public static void logo(class_332 g, int screenW, int y, float alpha, boolean subtitle) {
        class_327 font = class_310.method_1551().field_1772;
        float e = R.easeOutBack(entrance());
        float scale = 3.0f * (0.85f + 0.15f * e);
        String text = "TORLELIN";
        int tw = font.method_1727(text);
        int accent = R.accent();
        // The alpha doubles the entrance, so the logo is fully opaque halfway through the entrance
        // while the scale and float keep easing.
        float a = R.clamp01(alpha) * R.clamp01(entrance() * 2f);
        // This must stay paired with popMatrix below. The rule and subtitle are drawn after the
        // pop, in unscaled screen coordinates.
        g.method_51448().pushMatrix();
        // The logo starts 10 px lower and rises into place as e reaches 1.
        g.method_51448().translate(screenW / 2f, y + 12 - (1f - e) * 10f);
        g.method_51448().scale(scale, scale);
        // Aura: the text drawn offset by 1px and tinted to the accent behind the letters.
        g.method_51433(font, text, -tw / 2 + 1, -3, R.fade(R.withAlpha(accent, 0x90), a), false);
        int x = -tw / 2;
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            // Dividing by length-1 puts the first letter at 0 and the last at 1 in the sweep.
            float hl = R.sweep((float) i / (text.length() - 1), 4f);
            int col = R.lerpColor(R.TEXT, accent | 0xFF000000, hl * 0.8f);
            g.method_51433(font, c, x, -4, R.fade(col, a), false);
            x += font.method_1727(c);
        }
        g.method_51448().popMatrix();
        // Thin accent rule under the logo — grows and fades with the entrance.
        int lineW = (int) (tw * scale * 0.35f * e);
        int ly = y + 28;
        g.method_25294(screenW / 2 - lineW / 2, ly, screenW / 2 + lineW / 2, ly + 1, R.fade(accent, a));
        String sub = "client";
        if (subtitle) g.method_51433(font, sub, screenW / 2 - font.method_1727(sub) / 2, ly + 4,
                R.fade(R.SUBTEXT, a), false);
    }

    // ---- widget styling -----------------------------------------------------

    /** Whether {@code w} is a button or cycling button that {@link #buttonBox} can style. */
    public static boolean styles(class_339 w) {
        return styleButtons() && (w instanceof class_4185.class_12231 || w instanceof class_5676);
    }

    private static float[] state(class_339 w) {
        // NaN in slot 1 means the widget has no value yet. sliderTrack, checkbox and tab snap to
        // the current value on first use, sliderHandle reads it as 0, and tabUnderline reads it as
        // 1.
        return HOVER.computeIfAbsent(w, k -> new float[]{0f, Float.NaN}); // [hover, fillSmoothed]
    }

    private static float frameDt() {
        long now = System.nanoTime();
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        // Calls that come less than 0.5 ms after the last advance leave lastFrame in place. This
        // keeps several widgets drawn in one frame from resetting the clock for each other.
        if (dt > 0.0005f) lastFrame = now;
        // The result is held to 0.004 s..0.1 s, so easing never stalls at zero and never jumps
        // after a pause. For example, a 250 ms gap counts as 0.1 s.
        return Math.max(dt, 0.004f);
    }

    /**
     * Per-frame values for {@code w}: {@code [0]} = entrance 0→1 with a top-down stagger by
     * screen position (pair with {@link #offset}), {@code [1]} = eased hover 0→1 (only while
     * active). The same hover value is what {@link #buttonBox} reads.
     */
    public static float[] animate(class_339 w) {
        float dt = frameDt();
        float[] st = state(w);
        // Hover only counts while field_22763 is true, so inactive widgets ease back to 0.
        boolean hov = w.field_22763 && w.method_25367();
        st[0] = R.approach(st[0], hov ? 1f : 0f, 14f, dt);

        class_437 s = class_310.method_1551().field_1755;
        int sh = s == null ? 1 : Math.max(1, s.field_22790);
        // The stagger slot comes from the widget's height on screen, clamped to 0..7. For example,
        // y=120 with a screen height of 240 gives slot 4. The height is held to at least 1, which
        // avoids dividing by zero when no screen is open.
        int order = Math.max(0, Math.min(7, (int) (8f * w.method_46427() / sh)));
        float in = R.easeOutCubic(R.stagger(entrance(), order, 8));
        return new float[]{in, st[0]};
    }

    /** Vertical entrance offset (rides {@code in}) plus a tiny hover lift (rides {@code hv}). */
    public static float offset(float[] anim) {
        // For example, {0,0} gives 8 px lower and {1,1} gives 1.5 px higher.
        return (1f - anim[0]) * 8f - anim[1] * 1.5f;
    }

    /**
     * The accent button box: a translucent rounded body whose border eases to the accent on
     * hover, a soft accent glow on hover, a slim accent bar left of the label, and a shine sweep
     * on hover (off in performance mode). Nothing is drawn while the widget is nearly invisible.
     */
    public static void buttonBox(class_332 g, class_339 w) {
        // Hover value eased by animate() for this widget.
        float hv = state(w)[0];
        float a = R.clamp01(((AbstractWidgetAccessor) (Object) w).torlelin$getAlpha());
        // Below 1% alpha nothing would be visible, so all drawing is skipped.
        if (a <= 0.01f) return;
        int accent = R.accent();
        int x = w.method_46426(), y = w.method_46427(), width = w.method_25368(), height = w.method_25364();
        if (hv > 0.02f) R.glow(g, x, y, width, height, 6, R.fade(accent, a * hv * 0.9f), 4);
        // Inactive widgets get a fixed, dimmer fill; active ones brighten with hover.
        int fill = w.field_22763 ? R.lerpColor(0xE6101016, 0xF01C1C26, hv) : 0xC0101014;
        R.roundRectOutlined(g, x, y, width, height, Math.min(6, height / 3), R.fade(fill, a),
                R.fade(R.lerpColor(R.STROKE, accent | 0xFF000000, hv), a));
        // Accent bar just inside the left edge, vertically centered on the label, growing taller
        // and brighter on hover — only on buttons tall and wide enough to leave room for it.
        if (height >= 14 && class_310.method_1551().field_1772.method_27525(w.method_25369()) + 20 < width) {
            // The bar is 2 px at rest and grows with hover. For example, height 20 at full hover
            // gives 12 px.
            int edge = Math.round(2f + (height - 10) * hv);
            R.roundRect(g, x + 3, y + height / 2 - edge / 2, 2, edge, 1, R.fade(accent, a * (0.5f + 0.5f * hv)));
        }
        if (hv > 0.3f && !ZConfig.get().performanceMode) { // shine sweep — hover only, off in performance mode
            // sw cycles from -0.3 to 1.3 every ~1.78 s. The band starts left of the box and leaves
            // past its right edge.
            float sw = ((R.time() * 0.9f) % 1.6f) - 0.3f;
            int sx = x + (int) (sw * width);
            int bw = Math.max(6, width / 8);
            // The band is clipped to the inside of the 1 px border. It is drawn only while part of
            // it overlaps the box.
            int l = Math.max(x + 1, sx), r = Math.min(x + width - 1, sx + bw);
            if (r > l) g.method_25294(l, y + 1, r, y + height - 1, R.withAlpha(0xFFFFFF, (int) (14 * hv * a)));
        }
    }

    /**
     * Slider track fill, eased toward {@code value} across frames, in the accent. The knob is
     * drawn separately by {@link #sliderHandle}.
     */
    public static void sliderTrack(class_332 g, class_339 s, double value) {
        float[] st = state(s);
        float dt = frameDt();
        // Without this snap the fill would sweep up from NaN/0 on the slider's first frame.
        if (Float.isNaN(st[1])) st[1] = (float) value; // snap on first use
        st[1] = R.approach(st[1], (float) value, 18f, dt);
        boolean hov = s.field_22763 && s.method_25367();
        st[0] = R.approach(st[0], hov ? 1f : 0f, 14f, dt);
        float hv = st[0];
        float a = R.clamp01(((AbstractWidgetAccessor) (Object) s).torlelin$getAlpha());
        int accent = R.accent();
        int x = s.method_46426(), y = s.method_46427(), w = s.method_25368(), h = s.method_25364();
        if (hv > 0.02f) R.glow(g, x, y, w, h, 6, R.fade(accent, a * hv * 0.6f), 3);
        // Translucent track with a translucent accent fill.
        R.roundRectOutlined(g, x, y, w, h, Math.min(6, h / 3), R.fade(0xE6101016, a),
                R.fade(R.lerpColor(R.STROKE, accent | 0xFF000000, hv), a));
        // The fill ends near the middle of the 8 px handle, which starts at x + v*(w-8). For
        // example, w=100 and v=0.5 give 46+4 = 50. The width is capped at w-2 so it stays inside
        // the border.
        int fillW = (int) ((w - 8) * st[1]) + 4;
        if (fillW > 2)
            R.roundRect(g, x + 1, y + 1, Math.min(fillW, w - 2), h - 2, Math.min(5, h / 3),
                    R.fade(R.withAlpha(accent, 0x40 + (int) (0x20 * hv)), a));
    }

    /** The slider's handle — a rounded accent bar that brightens toward white on hover, in a glow. */
    public static void sliderHandle(class_332 g, class_339 s) {
        float[] st = state(s);
        // The handle may be drawn before the track has stored a value, so NaN falls back to 0.
        float v = Float.isNaN(st[1]) ? 0f : st[1];
        float a = R.clamp01(((AbstractWidgetAccessor) (Object) s).torlelin$getAlpha());
        int accent = R.accent();
        int hx = s.method_46426() + (int) (v * (s.method_25368() - 8));
        int y = s.method_46427(), h = s.method_25364();
        R.glow(g, hx, y + 2, 8, h - 4, 3, R.fade(accent, a * (0.4f + 0.5f * st[0])), 3);
        R.roundRect(g, hx + 1, y + 2, 6, h - 4, 3,
                R.fade(R.lerpColor(accent | 0xFF000000, 0xFFFFFFFF, 0.25f + 0.35f * st[0]), a));
    }

    /** Checkbox as a rounded box with an accent fill + check that scale in and glow with `selected`. */
    public static void checkbox(class_332 g, class_339 c, int x, int y, int size, boolean selected) {
        float[] st = state(c);
        float dt = frameDt();
        if (Float.isNaN(st[1])) st[1] = selected ? 1f : 0f;
        st[1] = R.approach(st[1], selected ? 1f : 0f, 16f, dt);
        st[0] = R.approach(st[0], c.method_25367() ? 1f : 0f, 14f, dt);
        float a = R.clamp01(((AbstractWidgetAccessor) (Object) c).torlelin$getAlpha());
        int accent = R.accent();
        if (st[0] > 0.02f) R.glow(g, x, y, size, size, 4, R.fade(accent, a * st[0] * 0.7f), 3);
        // Translucent accent-outlined box, matching the slider look.
        R.roundRectOutlined(g, x, y, size, size, 4, R.fade(0xE6101016, a),
                R.fade(R.lerpColor(R.STROKE, accent | 0xFF000000, Math.max(st[0], st[1])), a));
        float f = st[1];
        if (f > 0.02f) {
            // The inset runs from size/2 when f=0, where the fill has collapsed to the center,
            // down to 2 when f=1. For example, size 12 gives 6 → 2.
            int inset = 2 + Math.round((1f - f) * (size / 2f - 2f)); // fill eases in from center
            R.roundRect(g, x + inset, y + inset, size - inset * 2, size - inset * 2, 3, R.fade(accent, a * f));
            // Pop a check glint once mostly in.
            if (f > 0.6f) {
                class_327 font = class_310.method_1551().field_1772;
                // The glint's alpha rises from 0 at f=0.6 to 1 at f=1.
                g.method_51433(font, "\u2714", x + size / 2 - font.method_1727("\u2714") / 2, y + (size - 8) / 2,
                        R.fade(0xFFFFFFFF, a * (f - 0.6f) / 0.4f), false);
            }
        }
    }

    /** EditBox: a rounded field whose border eases to the accent on focus (soft glow) + a dim hover edge. */
    public static void editBox(class_332 g, class_339 e, int x, int y, int w, int h) {
        float[] st = state(e);
        // Focus targets 1 and hover alone targets 0.4, so the focus border always outshines the
        // hover border.
        st[0] = R.approach(st[0], e.method_25370() ? 1f : (e.method_49606() ? 0.4f : 0f), 14f, frameDt());
        int accent = R.accent();
        // Focus and hover are signalled by a soft accent glow.
        if (st[0] > 0.02f) R.glow(g, x, y, w, h, 5, R.fade(accent, st[0] * 0.6f), 3);
        // Near-opaque fill (so text reads, dimmer when inactive), with the border easing to the
        // accent on hover/focus.
        R.roundRectOutlined(g, x, y, w, h, Math.min(5, h / 3), e.field_22763 ? 0xF00A0A0F : 0xC00A0A0F,
                R.lerpColor(R.STROKE, accent | 0xFF000000, st[0]));
    }

    /**
     * Tab segment: hover eases the fill and border lighter, selection eases the fill and border
     * to the accent and lights a glow halo behind the pill.
     */
    public static void tab(class_332 g, class_339 t, boolean selected) {
        float[] st = state(t);
        float dt = frameDt();
        // Hover eases toward 1 under the cursor.
        st[0] = R.approach(st[0], t.method_25367() ? 1f : 0f, 14f, dt);
        // Selection spring: starts at the current state, then eases on every change.
        if (Float.isNaN(st[1])) st[1] = selected ? 1f : 0f;
        st[1] = R.approach(st[1], selected ? 1f : 0f, 12f, dt);
        float hv = st[0], sel = st[1];
        int accent = R.accent();
        // Unselected tabs sit 2px lower; the offset closes as selection eases in.
        int x = t.method_46426() + 1;
        // The bottom edge stays at y + height whatever the selection is. Unselected tabs start at
        // +4 and are 4 px shorter, selected ones start at +2 and are 2 px shorter.
        int y = t.method_46427() + 2 + Math.round((1f - sel) * 2f);
        int w = t.method_25368() - 2, h = t.method_25364() - 2 - Math.round((1f - sel) * 2f);
        if (sel > 0.02f) R.glow(g, x, y, w, h, 5, R.fade(accent, 0.45f * sel), 3);
        // Unselected: translucent base, lighter on hover. Selected: denser fill + solid accent
        // border, both easing in over the spring.
        int fill = R.lerpColor(R.lerpColor(0xB0101016, 0xD0181820, hv), 0xF0141420, sel);
        int border = R.lerpColor(R.lerpColor(R.STROKE, 0xFF4A4A5A, hv), accent | 0xFF000000, sel);
        R.roundRectOutlined(g, x, y, w, h, 5, fill, border);
    }

    /**
     * Accent underline under a tab segment over {@code x0..x1} / {@code y0..y1}, growing out from
     * the center as the tab's selection (eased in {@link #tab}) rises. Full width when the tab
     * has no state yet.
     */
    public static void tabUnderline(class_332 g, class_339 t, int x0, int y0, int x1, int y1) {
        float[] st = state(t);
        // Before tab() has stored a selection, the underline is drawn full width.
        float sel = Float.isNaN(st[1]) ? 1f : st[1];
        int cx = (x0 + x1) / 2;
        int half = Math.round((x1 - x0) / 2f * R.easeOutCubic(R.clamp01(sel)));
        g.method_25294(cx - half, y0, cx + half, y1, R.accent() | 0xFF000000);
    }

    /** An accent rule (horizontal line) — for under tab rows and section dividers. */
    public static void accentLine(class_332 g, int x, int y, int w) {
        g.method_25294(x, y - 1, x + w, y, R.withAlpha(R.accent(), 0x90));
    }

    /**
     * The submenu background for settings/context panels: with {@code inWorld}, a translucent
     * dark gradient plus a faint accent top tint so the world stays visible; otherwise a light
     * translucent dim.
     */
    public static void menuVeil(class_332 g, int x, int y, int w, int h, boolean inWorld) {
        if (inWorld) {
            g.method_25296(x, y, x + w, y + h, 0xC0050508, 0xE0000000);
            g.method_25296(x, y, x + w, y + h / 3, R.withAlpha(R.accent(), 34), 0x00000000);
        } else {
            g.method_25294(x, y, x + w, y + h, 0x30000000);
        }
    }

    /** The content list's panel background. */
    public static void listBackground(class_332 g, int x, int y, int w, int h) {
        g.method_25294(x, y, x + w, y + h, 0x70000000);
    }

    /** Top/bottom divider lines for a list viewport: a center-out fading accent rule. */
    public static void listSeparators(class_332 g, int x, int top, int bottom, int w) {
        int accent = R.accent();
        int half = w / 2;
        // Two rules are drawn: one just above the top and one on the bottom row.
        for (int[] row : new int[][]{{top - 1}, {bottom}}) {
            int yy = row[0];
            fillHGradient(g, x, yy, x + half, yy + 1, R.withAlpha(accent, 0), R.withAlpha(accent, 0xB0));
            fillHGradient(g, x + half, yy, x + w, yy + 1, R.withAlpha(accent, 0xB0), R.withAlpha(accent, 0));
        }
    }

    /**
     * The selection/focus box around a list row (or a focused switcher button): a translucent
     * rounded fill with an accent outline that glows and pulses when {@code focused}.
     */
    public static void selection(class_332 g, int x0, int y0, int x1, int y1, boolean focused) {
        int accent = R.accent();
        int w = x1 - x0, h = y1 - y0;
        // Animated focus pulse — the accent glow + border breathe gently while a row has focus.
        float pulse = ZConfig.get().animations ? 0.75f + 0.25f * (float) Math.sin(R.time() * 3.0f) : 1f;
        if (focused) R.glow(g, x0, y0, w, h, 4, R.fade(accent, 0.5f * pulse), 3);
        R.roundRectOutlined(g, x0, y0, w, h, 4, 0xC0101016, R.fade(accent | 0xFF000000, focused ? pulse : 0.5f));
    }

    /** A horizontal gradient fill — a band from {@code left} to {@code right} over {@code [x0,x1)}. */
    private static void fillHGradient(class_332 g, int x0, int y0, int x1, int y1, int left, int right) {
        // One band is used per 4 px, from 1 to 32 bands. For example, a 100 px half gives 25
        // bands.
        int steps = Math.max(1, Math.min(32, (x1 - x0) / 4));
        for (int i = 0; i < steps; i++) {
            // Multiplying before dividing makes each band end where the next begins, with no gaps
            // or overlaps.
            int a = x0 + (x1 - x0) * i / steps;
            int b = x0 + (x1 - x0) * (i + 1) / steps;
            // Each band's color is sampled at its center.
            g.method_25294(a, y0, b, y1, R.lerpColor(left, right, (i + 0.5f) / steps));
        }
    }
}
