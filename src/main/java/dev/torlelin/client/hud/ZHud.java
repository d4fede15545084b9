package dev.torlelin.client.hud;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.HudEditorScreen;
import dev.torlelin.client.render.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_370;
import net.minecraft.class_408;
import net.minecraft.class_9779;

/** Shared HUD services: scale and position math, the auto-tidy pass, the fight card and module
 *  rendering. Modules themselves live in {@link HudModules}. */
public final class ZHud {
    /**
     * Static holder only; never instantiated.
     */
    private ZHud() {}

    private static final int MARGIN = 4;

    /** Global HUD scale factor. */
    public static float scale() {
        return ZConfig.get().hudScale / 100f;
    }

    /** Per-module effective scale: global HUD scale multiplied by that module's own size slider. */
    public static float scale(ZConfig.HudPos p) {
        // The module slider is clamped to 0.25..3 before multiplying. For example, hudScale 150
        // with a slider of 5 gives 1.5 * 3 = 4.5.
        return scale() * Math.max(0.25f, Math.min(3f, p.scale));
    }

    /** Top-left screen position of module m's box (unscaled content drawn under a scale matrix). */
    public static int[] place(HudModule m, ZConfig.HudPos p, int sw, int sh) {
        float s = scale(p);
        float w = m.width * s, h = m.height * s;
        // p.x and p.y are fractions 0..1 of the space left after the box and both margins. For
        // example, with sw 400 and a 100px-wide box, free is 400 - 100 - 8 = 292, so p.x 0.5 gives
        // x = 4 + 146 = 150. A box wider than the screen gets a free width of 0 and is pinned at
        // MARGIN.
        int x = Math.round(MARGIN + p.x * Math.max(0, sw - w - MARGIN * 2));
        int y = Math.round(MARGIN + p.y * Math.max(0, sh - h - MARGIN * 2));
        return new int[]{x, y};
    }

    /** Convert an absolute screen position back into p.x/p.y for dragging. */
    public static void setFromScreen(HudModule m, ZConfig.HudPos p, float x, float y, int sw, int sh) {
        float s = scale(p);
        // The floor of 1 avoids dividing by zero when the box fills the screen. Results are
        // clamped to 0..1, so dragging past an edge parks the box on that edge.
        float freeW = Math.max(1, sw - m.width * s - MARGIN * 2);
        float freeH = Math.max(1, sh - m.height * s - MARGIN * 2);
        p.x = Math.max(0f, Math.min(1f, (x - MARGIN) / freeW));
        p.y = Math.max(0f, Math.min(1f, (y - MARGIN) / freeH));
    }

    /** Auto-layout: place enabled modules one by one, each at the nearest free slot below or above its
     *  current spot (flipping to the other edge if needed), so they never overlap. If some module finds
     *  no slot, the global HUD scale is lowered and the layout retried. Returns how many moved. */
    public static int tidy(int sw, int sh) {
        ZConfig c = ZConfig.get();
        // Each failed attempt lowers hudScale by 25, never below 100. Once it reaches 100 the
        // layout is applied even if some module still overlaps. If all six attempts run out above
        // 100, it returns 0 without moving or saving.
        for (int attempt = 0; attempt < 6; attempt++) {
            List<int[]> placed = new ArrayList<>();
            Map<HudModule, int[]> moves = new LinkedHashMap<>();
            boolean allFit = true;
            for (HudModule m : HudModules.ALL) {
                var p = c.hudPos(m.id);
                if (!p.enabled) continue;
                float s = scale(p);
                // Boxes are compared in screen pixels after scaling, the same sizes place() uses.
                int w = Math.round(m.width * s), h = Math.round(m.height * s);
                int[] xy = place(m, p, sw, sh);
                int x = xy[0], y = xy[1];
                boolean fits = false;
                int[][] dirs = {{0, 1}, {0, -1}};
                for (int side = 0; side < 2 && !fits; side++) {
                    // Side 0 keeps the current column. Side 1 jumps to the opposite edge: a box
                    // whose centre is left of the screen centre moves to the right edge, and vice
                    // versa.
                    int bx = side == 0 ? x : (x + w / 2 < sw / 2 ? sw - MARGIN - w : MARGIN);
                    for (int[] d : dirs) {
                        // The scan starts at the current y, so an already free spot is kept. It
                        // then steps 3px down to the bottom margin, and after that 3px up to the
                        // top margin.
                        for (int ty = y; ty >= MARGIN && ty + h <= sh - MARGIN; ty += d[1] * 3) {
                            if (free(placed, bx, ty, w, h)) { x = bx; y = ty; fits = true; break; }
                        }
                        if (fits) break;
                    }
                }
                if (!fits) allFit = false;
                // A module with no free slot is still recorded at its current spot, so later
                // modules avoid it.
                placed.add(new int[]{x, y, w, h});
                if (x != xy[0] || y != xy[1]) moves.put(m, new int[]{x, y});
            }
            // Moves found at the old scale are discarded, because changing the scale changes every
            // box size.
            if (!allFit && c.hudScale > 100) {
                c.hudScale = Math.max(100, c.hudScale - 25);
                continue;
            }
            for (var e : moves.entrySet()) {
                // New pixel spots are stored back as fractions, like every other position.
                setFromScreen(e.getKey(), c.hudPos(e.getKey().id), e.getValue()[0], e.getValue()[1], sw, sh);
            }
            ZConfig.save();
            return moves.size();
        }
        return 0;
    }

    private static boolean free(List<int[]> placed, int x, int y, int w, int h) {
        // Boxes closer than 2px on both axes count as overlapping.
        int gap = 2;
        for (int[] r : placed) {
            if (x < r[0] + r[2] + gap && x + w + gap > r[0]
                    && y < r[1] + r[3] + gap && y + h + gap > r[1]) return false;
        }
        return true;
    }

    /**
     * Counts autoTidy calls made in-world with no screen open.
     */
    private static int tidyTicks = 0;

    /** Auto-place a module the first time it's enabled: keep its own spot if free; otherwise walk down
     *  the left edge, then the right edge, to the first free gap. Never moves an already-placed module. */
    private static java.util.Set<String> enabledSeen;

    /**
     * Other enabled modules are taken at their current spots. The module keeps its own spot if it
     * is free. Otherwise it takes the first free gap on the left edge, top to bottom in 3px steps,
     * then on the right edge. If there is no gap, nothing changes and nothing is saved.
     */
    static void placeFree(HudModule m, int sw, int sh) {
        ZConfig c = ZConfig.get();
        ZConfig.HudPos p = c.hudPos(m.id);
        List<int[]> placed = new ArrayList<>();
        for (HudModule o : HudModules.ALL) {
            if (o == m || !c.hudPos(o.id).enabled) continue;
            float s = scale(c.hudPos(o.id));
            int[] xy = place(o, c.hudPos(o.id), sw, sh);
            placed.add(new int[]{xy[0], xy[1], Math.round(o.width * s), Math.round(o.height * s)});
        }
        float s = scale(p);
        int w = Math.round(m.width * s), h = Math.round(m.height * s);
        int[] xy = place(m, p, sw, sh);
        if (free(placed, xy[0], xy[1], w, h)) return;
        for (int side = 0; side < 2; side++) {
            int x = side == 0 ? MARGIN : sw - MARGIN - w;
            for (int y = MARGIN; y + h <= sh - MARGIN; y += 3) {
                if (free(placed, x, y, w, h)) {
                    setFromScreen(m, p, x, y, sw, sh);
                    ZConfig.save();
                    return;
                }
            }
        }
    }

    /** One-time auto-layout shortly after entering a world, then never again on its own. */
    public static void autoTidy(class_310 mc) {
        ZConfig c = ZConfig.get();
        if (c.hudTidied || mc.field_1724 == null || mc.field_1755 != null) return;
        // The first 59 qualifying calls only count; tidy runs on the 60th.
        if (++tidyTicks < 60) return;
        // Set before tidying, so the pass runs once even when nothing moves.
        c.hudTidied = true;
        int n = tidy(mc.method_22683().method_4486(), mc.method_22683().method_4502());
        // Saved here too, because tidy returns 0 without saving when its attempts run out.
        ZConfig.save();
        // The toast appears only when something moved. It reads "1 module" but "3 modules".
        if (n > 0) class_370.method_27024(
                mc.method_1566(),
                class_370.class_9037.field_47588,
                class_2561.method_43470("Torlelin HUD tidied"),
                class_2561.method_43470(n + " module" + (n == 1 ? "" : "s") + " moved so nothing overlaps"));
    }

    private static long lastFrame = System.nanoTime();

    /** Gameplay HUD pass: skipped when the GUI is hidden or the HUD editor is open; over any other open
     *  screen only chat keeps the HUD. */
    public static void renderInfo(class_332 g, class_9779 tick) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690.field_1842 || mc.field_1755 instanceof HudEditorScreen) return;
        // class_408 is the only screen over which the HUD still draws.
        if (mc.field_1755 != null && !(mc.field_1755 instanceof class_408)) return;
        long now = System.nanoTime();
        // dt is in seconds, capped at 0.1, so after a 2s stall animations advance by 0.1s instead
        // of jumping.
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        renderModules(g, dt, false);
        renderFightCard(g, mc);
    }

    /** Fade/slide fight-recap card, shown for a few seconds after a fight ends. */
    private static void renderFightCard(class_332 g, class_310 mc) {
        Fights.Fight f = Fights.shown;
        if (f == null) return;
        long age = System.currentTimeMillis() - Fights.shownAt;
        // After 7000ms the card is cleared for good.
        if (age > 7000) { Fights.shown = null; return; }
        // The card fades in over the first 250ms and out over the last 400ms. For example, age 100
        // gives in 0.4, and age 6800 gives out 0.5.
        float in = Math.min(1f, age / 250f), out = Math.min(1f, (7000 - age) / 400f);
        float a = R.easeOutCubic(Math.min(in, out));
        int w = 150, h = 74;
        // The card slides in from 40px right of its resting spot as a goes from 0 to 1.
        int x = g.method_51421() - w - 6 + Math.round((1f - a) * 40f);
        int y = g.method_51443() / 2 - h / 2 - 30;   // slightly above the vertical centre
        int acc = R.accent();
        int res = f.result.equals("Won") ? 0xFF5CFF8F : f.result.equals("Lost") ? 0xFFFF5C6A : R.SUBTEXT;
        g.method_71048();
        R.glow(g, x, y, w, h, 7, R.fade(res, a * 0.5f), 3);
        R.roundRectOutlined(g, x, y, w, h, 7, R.fade(R.BG, a), R.fade(R.STROKE, a));
        var font = mc.field_1772;
        g.method_51433(font, f.result + " vs " + ellipsize(font, f.opponent, 80), x + 8, y + 6, R.fade(res, a), false);
        String time = f.seconds() + "s";
        g.method_51433(font, time, x + w - 8 - font.method_1727(time), y + 6, R.fade(R.SUBTEXT, a), false);
        g.method_25294(x + 8, y + 17, x + w - 8, y + 18, R.fade(R.STROKE, a));
        // Damage values are halved for the heart display, so 7 shows as "3.5".
        String[][] rows = {
            {"Hits", f.hitsLanded + " / " + f.hitsTaken},
            {"Damage", String.format("%.1f / %.1f", f.damageDealt / 2f, f.damageTaken / 2f) + "♥"},
            {"Best combo", String.valueOf(f.bestCombo)},
            {"Crits", String.valueOf(f.crits)}};
        for (int i = 0; i < rows.length; i++) {
            // Rows are 12px apart, starting 22px below the top. Four rows fit inside the 74px
            // card.
            int ry = y + 22 + i * 12;
            g.method_51433(font, rows[i][0], x + 8, ry, R.fade(R.SUBTEXT, a), false);
            // Values are right-aligned 8px in from the edge. Only the first row (Hits) uses the
            // accent colour.
            g.method_51433(font, rows[i][1], x + w - 8 - font.method_1727(rows[i][1]), ry,
                    R.fade(i == 0 ? acc : R.TEXT, a), false);
        }
    }



    /** Renders every enabled module at its configured position; preview is passed on to each module. */
    public static void renderModules(class_332 g, float dt, boolean preview) {
        ZConfig c = ZConfig.get();
        int sw = g.method_51421(), sh = g.method_51443();
        // First time a module is enabled: place it in its own spot, taking the nearest free gap.
        for (HudModule m : HudModules.ALL) {
            boolean on = c.hudPos(m.id).enabled;
            // enabledSeen is null on the first call, so modules already enabled at start keep
            // their spots. Only modules that turn on between calls are auto-placed.
            if (on && enabledSeen != null && !enabledSeen.contains(m.id)) placeFree(m, sw, sh);
        }
        if (enabledSeen == null) enabledSeen = new java.util.HashSet<>();
        // Rebuilt every call, so a module that is disabled and re-enabled gets placed again.
        enabledSeen.clear();
        for (HudModule m : HudModules.ALL) if (c.hudPos(m.id).enabled) enabledSeen.add(m.id);
        for (HudModule m : HudModules.ALL) {
            ZConfig.HudPos p = c.hudPos(m.id);
            if (!p.enabled) continue;
            float s = scale(p);
            HudStyle.use(p);   // apply this module's style settings
            int[] xy = place(m, p, sw, sh);
            // The matrix is translated to the box corner and then scaled, so each module draws in
            // unscaled units from 0,0. Each push is matched by a pop.
            g.method_51448().pushMatrix();
            g.method_51448().translate(xy[0], xy[1]);
            g.method_51448().scale(s, s);
            m.render(g, dt, preview);
            g.method_51448().popMatrix();
        }
    }

    /** Trims s with an ellipsis so it fits maxW pixels. */
    public static String ellipsize(class_327 font, String s, int maxW) {
        if (s == null) return "";
        if (font.method_1727(s) <= maxW) return s;
        String dots = "...";
        // The text is trimmed to maxW minus the width of "...", so the result including the dots
        // fits maxW.
        return font.method_27523(s, maxW - font.method_1727(dots)) + dots;
    }

    // Keep the vanilla crosshair in spectator; use the minimal one otherwise. Returns true when the
    // vanilla crosshair should be suppressed.
    public static boolean renderCrosshair(class_332 g) {
        ZConfig c = ZConfig.get();
        if (!c.customCrosshair) return false;
        class_310 mc = class_310.method_1551();
        // When this check fails, the vanilla crosshair is suppressed and nothing is drawn in its
        // place.
        if (!mc.field_1690.method_31044().method_31034()) return true;            // only cancel the vanilla one outside first person
        // For this game mode the vanilla crosshair is kept.
        if (mc.field_1761 != null && mc.field_1761.method_2920() == class_1934.field_9219) return false;
        Crosshair.draw(g, g.method_51421() / 2, g.method_51443() / 2);
        return true;
    }

}
