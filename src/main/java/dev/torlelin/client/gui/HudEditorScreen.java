/*
 * Lets the user arrange and style HUD modules by editing ZConfig's per-module HudPos entries
 * directly. Each draw pass moves dragged modules under the cursor, with optional snapping, then
 * draws the modules through ZHud.renderModules, an outline per enabled module, a module list, a
 * tools row and a style panel of ZWidgets bound to the first selected module. The selection,
 * grabOffsets and dragging are shared state: a press on a module fills the offsets, the draw pass
 * applies them, and method_25406 clears dragging. pushUndo snapshots the hud map before most
 * edits. ZConfig.save runs in method_25406, after a panel click that reports a change, and on
 * leaving.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.HudModule;
import dev.torlelin.client.hud.HudModules;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.presets.Presets;
import dev.torlelin.client.render.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** HUD editor: multi-select modules (shift-click), drag to move, arrow keys to nudge,
 *  live style panel (scale, opacity, radius, backdrop, shadow, accent, style variant,
 *  per-module color), presets, undo, snapping to the center, edges and a grid. */
public class HudEditorScreen extends class_437 {

    private static final int LIST_W = 120;
    private static final int PANEL_W = 176;
    /**
     * Static, so the snap setting carries over to the next HudEditorScreen created while the game
     * runs.
     */
    private static boolean snap = true;

    private final class_437 parent;
    /**
     * Insertion order matters: the first element is the module the style panel is built for.
     */
    private final Set<HudModule> selected = new LinkedHashSet<>();
    /**
     * Per selected module, the cursor position minus the module's top-left at press time, so a
     * group keeps its spacing while dragged.
     */
    private final Map<HudModule, float[]> grabOffsets = new LinkedHashMap<>();
    private boolean dragging;
    /**
     * Stack of hud-map copies, newest at the head, capped at 50 entries.
     */
    private final Deque<Map<String, ZConfig.HudPos>> undo = new ArrayDeque<>();

    private final List<ZWidgets.W> panel = new ArrayList<>();
    /**
     * The module the current panel widgets were built for; the draw pass compares it with the
     * focus to decide on a rebuild.
     */
    private HudModule panelFor;

    private long lastFrame = System.nanoTime();
    private float open = 0.0F;
    /**
     * One hover fade per entry of HudModules.ALL, indexed the same way as the list rows.
     */
    private final float[] listHover = new float[HudModules.ALL.size()];
    private String toast;
    private long toastUntil;
    /**
     * Set by widget callbacks whose change alters the panel's layout; the next draw pass rebuilds
     * the panel.
     */
    private boolean rebuild;

    public HudEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Torlelin HUD editor"));
        this.parent = parent;
    }

    /** Don't pause single player while editing. */
    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The message stays visible for 2.5 s, checked against currentTimeMillis in the draw pass.
     */
    private void toast(String s) {
        this.toast = s;
        this.toastUntil = System.currentTimeMillis() + 2500L;
    }

    private void pushUndo() {
        Map<String, ZConfig.HudPos> snapshot = new LinkedHashMap<>();
        // Each non-null entry is copied, so later edits to the live HudPos objects leave the
        // snapshot unchanged.
        for (Map.Entry<String, ZConfig.HudPos> e : ZConfig.get().hud.entrySet()) if (e.getValue() != null) snapshot.put(e.getKey(), e.getValue().copy());
        this.undo.push(snapshot);
        while (this.undo.size() > 50) this.undo.removeLast();
    }

    private void doUndo() {
        // The whole hud map is replaced by the popped snapshot. Clearing panelFor forces the next
        // draw pass to rebuild the panel, whose widgets read and write the HudPos objects they
        // captured at build time.
        if (this.undo.isEmpty()) { toast("Nothing to undo"); return; }
        ZConfig.get().hud.clear();
        ZConfig.get().hud.putAll(this.undo.pop());
        this.panelFor = null;
        toast("Undone");
    }

    /** Style variants some modules offer. */
    private static String[] stylesFor(String id) {
        // A null result means the panel shows no Style row for that module.
        return switch (id) {
            case "keystrokes" -> new String[] { "Glass", "Neon", "Minimal" };
            case "armor" -> new String[] { "Vertical", "Horizontal" };
            case "clock" -> new String[] { "12 hour", "24 hour" };
            case "inventory" -> new String[] { "Inventory", "Inventory + hotbar" };
            case "itemcount" -> new String[] { "Vertical", "Horizontal" };
            default -> null;
        };
    }

    private int panelX() {
        // Right-aligned with an 8-pixel margin; e.g. width 400 gives 216.
        return this.field_22789 - PANEL_W - 8;
    }

    private void buildPanel(HudModule m) {
        this.panel.clear();
        this.panelFor = m;
        this.rebuild = false;
        // With no module the panel stays empty, and the draw pass shows the help line instead.
        if (m == null) return;
        ZConfig.HudPos p = ZConfig.get().hudPos(m.id);
        // hw splits the row into two columns with an 8-pixel gap; w 160 gives hw 76.
        int x = panelX() + 8, y = 32, w = PANEL_W - 16, hw = (w - 8) / 2;

        // Getters read only the focus module's p, while setters go through each() to the whole
        // selection, so the shown values are the focus module's.
        panel.add(new ZWidgets.Label(x, y, w, () -> m.name + (selected.size() > 1 ? "  (+" + (selected.size() - 1) + " more)" : ""), R.TEXT, 1.0F));
        y += 12;
        // The slider works in percent: 150 sets scale to 1.5, within the range 25 to 300.
        panel.add(new ZWidgets.Slider(x, y, w, "Size", 25, 300, () -> Math.round(p.scale * 100), v -> each(q -> q.scale = v / 100.0F), v -> v + "%"));
        y += 22;
        panel.add(new ZWidgets.Slider(x, y, w, "Background opacity", 0, 100, () -> p.bgAlpha, v -> each(q -> q.bgAlpha = v), v -> v + "%"));
        y += 22;
        panel.add(new ZWidgets.Slider(x, y, w, "Rounded corners", 0, 10, () -> p.radius, v -> each(q -> q.radius = v), v -> String.valueOf(v)));
        y += 23;
        panel.add(new ZWidgets.Toggle(x, y, hw, "Backdrop", () -> p.background, v -> each(q -> q.background = v)));
        panel.add(new ZWidgets.Toggle(x + hw + 8, y, hw, "Shadow", () -> p.shadow, v -> each(q -> q.shadow = v)));
        y += 18;
        panel.add(new ZWidgets.Toggle(x, y, hw, m.id.equals("keystrokes") ? "CPS graph" : "Accent bar", () -> p.accentBar, v -> each(q -> q.accentBar = v)));
        // color 0 means follow the theme accent; switching it off copies the current accent with
        // full alpha. rebuild is needed because the color picker exists only while color is
        // non-zero.
        panel.add(new ZWidgets.Toggle(x + hw + 8, y, hw, "Theme col", () -> p.color == 0, v -> { each(q -> q.color = v ? 0 : (R.accent() | 0xFF000000)); rebuild = true; }));
        y += 19;

        if (stylesFor(m.id) != null) {
            panel.add(new ZWidgets.Cycle(x, y, w, "Style", stylesFor(m.id), () -> p.style, v -> each(q -> q.style = v)));
            y += 19;
        }

        int bw = (w - 4) / 2;
        panel.add(new ZWidgets.Button(x, y, bw, () -> "Reset look", false, () -> { each(ZConfig.HudPos::resetLook); rebuild = true; }));
        panel.add(new ZWidgets.Button(x + bw + 4, y, w - bw - 4, () -> "Hide", false, () -> { each(q -> q.enabled = false); selected.clear(); rebuild = true; }));
        y += 22;

        if (p.color != 0) {
            // Alpha is forced to 0xFF whatever value the picker returns.
            panel.add(new ZWidgets.ColorPicker(x, y, w, 18, () -> p.color, v -> each(q -> q.color = (v & 0xFFFFFF) | 0xFF000000)));
        }
    }

    private int panelBottom() {
        // Precondition: panel must be non-empty, and both callers check that first.
        ZWidgets.W last = this.panel.get(this.panel.size() - 1);
        return last.y + last.h + 6;
    }

    /** Apply a style edit to the current selection (or the focused module). */
    private interface PosEdit { void apply(ZConfig.HudPos p); }

    private void each(PosEdit e) {
        for (HudModule m : selected) e.apply(ZConfig.get().hudPos(m.id));
        // The fallback to panelFor applies only while nothing is selected.
        if (selected.isEmpty() && this.panelFor != null) e.apply(ZConfig.get().hudPos(this.panelFor.id));
    }

    // --- Tools row --------------------------------------------------------

    private record Tool(String label, Runnable action) { }

    /**
     * The list is rebuilt on each call, so the snap label reflects the current state. The order
     * sets the button positions, and the last entry is drawn as the primary button.
     */
    private List<Tool> tools() {
        return List.of(
            new Tool(snap ? "Snap: on" : "Snap: off", () -> snap = !snap),
            new Tool("Undo", this::doUndo),
            new Tool("Reset all", () -> { pushUndo(); ZConfig.get().resetHud(); selected.clear(); buildPanel(null); toast("HUD reset (Ctrl+Z to undo)"); }),
            new Tool("Presets", () -> this.field_22787.method_1507(new PresetsScreen(this, Presets.Kind.HUD))),
            new Tool("Done", this::method_25419)
        );
    }

    private int toolX(int i) {
        int tw = 64;
        // Five 64-pixel buttons with 4-pixel gaps span 336; at width 800 the first starts at 232.
        int total = tools().size() * (tw + 4) - 4;
        return this.field_22789 / 2 - total / 2 + i * (tw + 4);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25296(0, 0, this.field_22789, this.field_22790, 0x60000000, 0x90000000);
        // The 10-pixel grid while snapping matches the rounding in snapV.
        int step = snap ? 10 : 20;
        int col = snap ? 0x10FFFFFF : 0x0AFFFFFF;
        for (int x = 0; x < this.field_22789; x += step) graphics.method_25294(x, 0, x + 1, this.field_22790, col);
        for (int y = 0; y < this.field_22790; y += step) graphics.method_25294(0, y, this.field_22789, y + 1, col);
        graphics.method_25294(this.field_22789 / 2, 0, this.field_22789 / 2 + 1, this.field_22790, 0x30FFFFFF);
        graphics.method_25294(0, this.field_22790 / 2, this.field_22789, this.field_22790 / 2 + 1, 0x30FFFFFF);
    }

    /** Snap a computed top-left so centering and edge margins are easy to hit. */
    private float snapV(float v, float size, int screen) {
        // The checks run in order: the centre, then a 4-pixel margin at the start, then a 4-pixel
        // margin at the end, else the nearest multiple of 10. For screen 400 and size 100: v 153
        // becomes 150, v 7 becomes 4, v 293 becomes 296, and v 123 becomes 120.
        if (!snap) return v;
        float center = screen / 2.0F - size / 2.0F;
        if (Math.abs(v - center) < 5) return center;
        if (Math.abs(v - 4) < 5) return 4;
        if (Math.abs(v + size - (screen - 4)) < 5) return screen - 4 - size;
        return Math.round(v / 10.0F) * 10.0F;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        long now = System.nanoTime();
        float dt = Math.min(0.1F, (now - this.lastFrame) / 1.0e9F);
        this.lastFrame = now;
        this.open = R.approach(this.open, 1.0F, 10.0F, dt);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        ZConfig c = ZConfig.get();
        float alpha = R.easeOutCubic(this.open);
        int accent = R.accent();

        // Dragged modules follow the cursor.
        if (this.dragging) {
            for (Map.Entry<HudModule, float[]> e : this.grabOffsets.entrySet()) {
                HudModule m = e.getKey();
                ZConfig.HudPos p = c.hudPos(m.id);
                float s = ZHud.scale(p);
                // Sizes are multiplied by the module's scale so that snapping uses the drawn size.
                float nx = snapV(mouseX - e.getValue()[0], m.width * s, this.field_22789);
                float ny = snapV(mouseY - e.getValue()[1], m.height * s, this.field_22790);
                ZHud.setFromScreen(m, p, nx, ny, this.field_22789, this.field_22790);
            }
        }

        ZHud.renderModules(graphics, dt, true);

        // Overlay for every enabled module.
        for (HudModule m : HudModules.ALL) {
            ZConfig.HudPos p = c.hudPos(m.id);
            if (!p.enabled) continue;
            float s = ZHud.scale(p);
            int[] xy = ZHud.place(m, p, this.field_22789, this.field_22790);
            int w = Math.round(m.width * s), h = Math.round(m.height * s);
            boolean sel = selected.contains(m);
            // Hover highlighting is suppressed while dragging.
            boolean hov = !this.dragging && inside(mouseX, mouseY, xy[0], xy[1], w, h);
            int col = sel ? (accent | 0xFF000000) : (hov ? R.withAlpha(accent, 0xC0) : R.withAlpha(accent, 0x55));
            R.outline(graphics, xy[0] - 2, xy[1] - 2, w + 4, h + 4, col);
            if (sel) R.outline(graphics, xy[0] - 3, xy[1] - 3, w + 6, h + 6, R.withAlpha(accent, 0x40));
            if (hov || sel) {
                // The name sits 11 pixels above the box, clamped so that it never goes above y 0.
                graphics.method_51433(this.field_22793, m.name, xy[0], Math.max(0, xy[1] - 11), R.TEXT, true);
            }
        }

        // Module list.
        int lx = 8, ly = 30, lh = HudModules.ALL.size() * 13 + 25;
        R.glow(graphics, lx, ly, LIST_W, lh, 8, R.fade(accent, alpha * 0.35F), 3);
        R.roundRectOutlined(graphics, lx, ly, LIST_W, lh, 8, R.fade(R.BG, alpha), R.fade(R.STROKE, alpha));
        graphics.method_51433(this.field_22793, "Modules", lx + 8, ly + 6, R.fade(R.TEXT, alpha), false);
        graphics.method_25294(lx + 8, ly + 16, lx + 26, ly + 17, R.fade(accent, alpha));
        for (int i = 0; i < HudModules.ALL.size(); i++) {
            HudModule m = HudModules.ALL.get(i);
            // The press handler repeats this row geometry: rows 13 apart, 12 high, starting 21
            // below ly.
            int ry = ly + 21 + i * 13;
            boolean on = c.hudPos(m.id).enabled;
            boolean hov = inside(mouseX, mouseY, lx + 4, ry, LIST_W - 8, 12);
            this.listHover[i] = R.approach(this.listHover[i], hov ? 1.0F : 0.0F, 14.0F, dt);
            if (this.listHover[i] > 0.01F) R.roundRect(graphics, lx + 4, ry, LIST_W - 8, 12, 4, R.fade(0xFF1C1C25, alpha * this.listHover[i]));
            R.roundRect(graphics, lx + 9, ry + 2, 7, 7, 3, R.fade(on ? accent : 0xFF3A3A46, alpha));
            graphics.method_51433(this.field_22793, ZHud.ellipsize(this.field_22793, m.name, LIST_W - 30), lx + 21, ry + 2, R.fade(on ? R.TEXT : R.SUBTEXT, alpha), false);
        }

        // Tools.
        List<Tool> ts = tools();
        for (int i = 0; i < ts.size(); i++) {
            int tx = toolX(i);
            boolean hov = inside(mouseX, mouseY, tx, 8, 64, 16);
            boolean prim = i == ts.size() - 1;
            R.roundRectOutlined(graphics, tx, 8, 64, 16, 5,
                R.fade(prim ? (accent | 0xFF000000) : (hov ? 0xF0202028 : 0xE0101016), alpha),
                R.fade(prim ? (accent | 0xFF000000) : R.STROKE, alpha));
            graphics.method_25300(this.field_22793, ts.get(i).label, tx + 32, 12, R.fade(prim ? 0xFF0A0A0E : R.TEXT, alpha));
        }

        // Style panel follows the focused module.
        HudModule focus = selected.isEmpty() ? null : selected.iterator().next();
        // The panel is rebuilt lazily here, not at the point of selection.
        if (focus != this.panelFor || this.rebuild) buildPanel(focus);
        if (!this.panel.isEmpty()) {
            int px = panelX(), ph = panelBottom() - 26;
            R.glow(graphics, px, 26, PANEL_W, ph, 8, R.fade(accent, alpha * 0.35F), 3);
            R.roundRectOutlined(graphics, px, 26, PANEL_W, ph, 8, R.fade(R.BG, alpha), R.fade(R.STROKE, alpha));
            for (ZWidgets.W wd : this.panel) wd.render(graphics, mouseX, mouseY, dt, alpha);
        } else {
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(this.field_22789 / 2.0F, this.field_22790 - 14);
            graphics.method_51448().scale(0.75F, 0.75F);
            String help = "Click a module to style it  -  Shift-click to select more  -  Ctrl+Z undo  -  Right-click hides";
            // Drawn at half the text width to the left in the scaled space, which centres the line
            // on the screen.
            graphics.method_51433(this.field_22793, help, -this.field_22793.method_1727(help) / 2, 0, R.fade(R.SUBTEXT, alpha), true);
            graphics.method_51448().popMatrix();
        }

        if (this.toast != null && System.currentTimeMillis() < this.toastUntil) {
            int tw = this.field_22793.method_1727(this.toast) + 16;
            R.roundRect(graphics, (this.field_22789 - tw) / 2, 30, tw, 16, 5, 0xF01A1A22);
            graphics.method_25300(this.field_22793, this.toast, this.field_22789 / 2, 34, R.TEXT);
        }
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        ZConfig c = ZConfig.get();

        // Hit-test order: tools, then the panel, then the module list, then the modules; the first
        // match consumes the press.
        for (int i = 0; i < tools().size(); i++) {
            if (inside(mx, my, toolX(i), 8, 64, 16)) { tools().get(i).action.run(); return true; }
        }

        if (!this.panel.isEmpty() && mx >= panelX()) {
            for (ZWidgets.W wd : new ArrayList<>(this.panel)) {
                if (!wd.inside(mx, my)) continue;
                // An undo entry is pushed before the widget acts and popped again when click
                // reports no change.
                pushUndo();
                if (wd.click(mx, my, event.method_74245())) { ZConfig.save(); return true; }
                this.undo.pop();
            }
            // Presses in the panel column above its bottom are consumed, so they neither deselect
            // nor reach modules underneath.
            if (my < panelBottom()) return true;
        }

        int ly = 30;
        for (int i = 0; i < HudModules.ALL.size(); i++) {
            int ry = ly + 21 + i * 13;
            if (inside(mx, my, 8 + 4, ry, LIST_W - 8, 12)) {
                pushUndo();
                ZConfig.HudPos p = c.hudPos(HudModules.ALL.get(i).id);
                p.enabled = !p.enabled;
                // Enabling a module makes it the only selection; disabling leaves the selection as
                // it is.
                if (p.enabled) { selected.clear(); selected.add(HudModules.ALL.get(i)); }
                return true;
            }
        }

        boolean shift = (event.comp_4797() & GLFW.GLFW_MOD_SHIFT) != 0;
        // The search runs from the end of HudModules.ALL backward, so where boxes overlap the
        // later module wins. The hit box has the same 2-pixel padding as the outline.
        for (int i = HudModules.ALL.size() - 1; i >= 0; i--) {
            HudModule m = HudModules.ALL.get(i);
            ZConfig.HudPos p = c.hudPos(m.id);
            if (!p.enabled) continue;
            float s = ZHud.scale(p);
            int[] xy = ZHud.place(m, p, this.field_22789, this.field_22790);
            if (inside(mx, my, xy[0] - 2, xy[1] - 2, Math.round(m.width * s) + 4, Math.round(m.height * s) + 4)) {
                pushUndo();
                // Button 1 hides the module instead of selecting it.
                if (event.method_74245() == 1) { p.enabled = false; selected.remove(m); return true; }
                if (shift) {
                    if (!selected.remove(m)) selected.add(m);
                } else if (!selected.contains(m)) {
                    selected.clear(); selected.add(m);
                }
                this.grabOffsets.clear();
                for (HudModule sm : this.selected) {
                    int[] sxy = ZHud.place(sm, c.hudPos(sm.id), this.field_22789, this.field_22790);
                    this.grabOffsets.put(sm, new float[] { (float) (mx - sxy[0]), (float) (my - sxy[1]) });
                }
                // A shift-press that removes the last selected module leaves dragging off.
                this.dragging = !this.selected.isEmpty();
                return true;
            }
        }
        if (!shift) this.selected.clear();
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        // Only panel widgets receive drags; modules move in the draw pass through grabOffsets.
        for (ZWidgets.W wd : this.panel) wd.drag(event.comp_4798(), event.comp_4799());
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        this.dragging = false;
        for (ZWidgets.W wd : this.panel) wd.release();
        // Saves after every release, whether or not anything changed.
        ZConfig.save();
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        int key = event.comp_4795();
        boolean ctrl = (event.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0;
        if (key == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        if (ctrl && key == GLFW.GLFW_KEY_Z) { doUndo(); return true; }
        if (ctrl && key == GLFW.GLFW_KEY_A) {
            this.selected.clear();
            for (HudModule m : HudModules.ALL) if (ZConfig.get().hudPos(m.id).enabled) this.selected.add(m);
            return true;
        }
        if (key == GLFW.GLFW_KEY_DELETE && !this.selected.isEmpty()) {
            pushUndo();
            each(q -> q.enabled = false);
            this.selected.clear();
            return true;
        }
        int nx = key == GLFW.GLFW_KEY_LEFT ? -1 : (key == GLFW.GLFW_KEY_RIGHT ? 1 : 0);
        int ny = key == GLFW.GLFW_KEY_UP ? -1 : (key == GLFW.GLFW_KEY_DOWN ? 1 : 0);
        // Arrow keys move each selected module by one pixel through place and setFromScreen,
        // without snapping and without an undo entry.
        if ((nx != 0 || ny != 0) && !this.selected.isEmpty()) {
            for (HudModule m : this.selected) {
                ZConfig.HudPos p = ZConfig.get().hudPos(m.id);
                int[] xy = ZHud.place(m, p, this.field_22789, this.field_22790);
                ZHud.setFromScreen(m, p, xy[0] + nx, xy[1] + ny, this.field_22789, this.field_22790);
            }
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        ZConfig.save();
        this.field_22787.method_1507(this.parent);
    }
}
