/*
 * Draws a scrollable list of fight summaries from Fights.history(), one 30-pixel card per fight,
 * with a title, a Back box and a fade-in driven by open. Each draw pass measures the elapsed time
 * and moves open and scroll toward their targets. It also records contentH, which the scroll
 * handler later uses to clamp scrollTarget. The Back box geometry is computed separately in the
 * draw pass and in the press handler. Both the Back box and the Escape key end in method_25419,
 * which hands control back to parent.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.hud.Fights;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.render.R;

import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** Browsable history of this session's fights. */
public class FightsScreen extends class_437 {

    private final class_437 parent;
    /**
     * open runs from 0 toward 1 and scales both the overall fade and the staggered per-row fade.
     */
    private float open = 0.0F;
    private float scroll = 0.0F;
    /**
     * scroll chases scrollTarget each frame; input only ever sets scrollTarget.
     */
    private float scrollTarget = 0.0F;
    private long lastFrame = System.nanoTime();
    /**
     * Total list height measured in the last draw pass; it is zero until the first draw, which
     * keeps scrollTarget at 0 before then.
     */
    private int contentH;

    public FightsScreen(class_437 parent) {
        super(class_2561.method_43470("Fight history"));
        this.parent = parent;
    }

    /**
     * Card width is the screen width minus a 10-pixel margin on each side, capped at 420; e.g. 300
     * gives 280 and 600 gives 420.
     */
    private int pw() {
        return Math.min(this.field_22789 - 20, 420);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        if (this.field_22787.field_1687 != null) MenuStyle.inGameBackground(graphics, this.field_22789, this.field_22790);
        else MenuStyle.background(graphics, this.field_22789, this.field_22790, 1.0F);
    }

    @Override
    public void method_25394(class_332 graphics, int mx, int my, float partialTick) {
        super.method_25394(graphics, mx, my, partialTick);
        long now = System.nanoTime();
        // Frame time in seconds, clamped to 0.1 so that after a long stall (e.g. 2 s) the
        // animations advance by only a 0.1 s step.
        float dt = Math.min(0.1F, (now - this.lastFrame) / 1.0e9F);
        this.lastFrame = now;
        this.open = R.approach(this.open, 1.0F, 8.0F, dt);
        this.scroll = R.approach(this.scroll, this.scrollTarget, 16.0F, dt);
        float alpha = R.easeOutCubic(this.open);
        int pw = pw();
        int px = (this.field_22789 - pw) / 2;
        int top = 44;
        int bottom = this.field_22790 - 34;
        int acc = R.accent();

        graphics.method_51433(this.field_22793, "Fight history", px, 14, R.fade(R.TEXT, alpha), false);
        graphics.method_25294(px, 25, px + 30, 26, R.fade(acc, alpha));
        graphics.method_51433(this.field_22793, "This session, newest first. Hits = landed / taken, damage in hearts.", px, 30, R.fade(R.SUBTEXT, alpha), false);

        List<Fights.Fight> list = Fights.history();
        // The list is drawn between this call and method_44380 over the band from top to bottom,
        // so the Back button drawn after the loop lies outside that band.
        graphics.method_44379(px - 4, top, px + pw + 4, bottom);
        if (list.isEmpty()) {
            graphics.method_51433(this.field_22793, "No fights yet. Hit a player and a summary appears when it ends.", px, top + 8, R.fade(R.SUBTEXT, alpha), false);
        }
        int y = top - Math.round(this.scroll);
        int i = 0;
        for (Fights.Fight f : list) {
            // The row index is capped at 8, so every row from the ninth on shares the last stagger
            // step.
            float ea = alpha * R.easeOutCubic(R.stagger(this.open, Math.min(i++, 8), 9));
            // Marker colour by result: "Won" is green, "Lost" is red, and any other text uses the
            // subtext colour.
            int res = f.result.equals("Won") ? 0xFF5CFF8F : f.result.equals("Lost") ? 0xFFFF5C6A : R.SUBTEXT;
            R.roundRectOutlined(graphics, px, y, pw, 30, 6, R.fade(R.PANEL, ea), R.fade(R.STROKE, ea));
            R.roundRect(graphics, px + 4, y + 4, 3, 22, 1, R.fade(res, ea));
            graphics.method_51433(this.field_22793, f.result + " vs " + f.opponent, px + 12, y + 5, R.fade(R.TEXT, ea), false);
            // Damage values are halved to show hearts; e.g. damageDealt 7 shows as 3.5.
            String sub = "hits " + f.hitsLanded + "/" + f.hitsTaken
                + "   dmg " + String.format("%.1f/%.1f", f.damageDealt / 2.0F, f.damageTaken / 2.0F) + "\u2665"
                + "   combo " + f.bestCombo + "   crits " + f.crits + "   " + f.seconds() + "s";
            graphics.method_51433(this.field_22793, ZHud.ellipsize(this.field_22793, sub, pw - 20), px + 12, y + 17, R.fade(R.SUBTEXT, ea), false);
            y += 34;
        }
        // Adding the scroll back cancels the offset and leaves 34 per fight, so 5 fights give
        // contentH 170.
        this.contentH = (y + Math.round(this.scroll)) - top;
        graphics.method_44380();

        // These bounds must match the hit box in the press handler.
        int bx = px + pw - 80;
        int by = this.field_22790 - 26;
        boolean hov = mx >= bx && mx < bx + 80 && my >= by && my < by + 18;
        R.roundRect(graphics, bx, by, 80, 18, 5, R.fade(hov ? R.STROKE : R.PANEL_2, alpha));
        graphics.method_51433(this.field_22793, "Back", bx + (80 - this.field_22793.method_1727("Back")) / 2, by + 5, R.fade(R.TEXT, alpha), false);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        int pw = pw(); int px = (this.field_22789 - pw) / 2;
        int bx = px + pw - 80, by = this.field_22790 - 26;
        if (event.comp_4798() >= bx && event.comp_4798() < bx + 80 && event.comp_4799() >= by && event.comp_4799() < by + 18) { this.method_25419(); return true; }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        // Visible list height: the 44 pixels above top plus the 34 below bottom are excluded.
        int viewport = this.field_22790 - 78;
        // Each wheel step moves 30 pixels, and a positive dy moves toward 0. The upper bound is
        // contentH minus viewport; e.g. height 250 gives viewport 172, and 10 fights (340) allow
        // at most 168.
        this.scrollTarget = Math.max(0.0F, Math.min(Math.max(0, this.contentH - viewport), this.scrollTarget - (float) dy * 30.0F));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) { this.method_25419(); return true; }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }
}
