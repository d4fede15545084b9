/*
 * Draws a fixed list of connection tips in a centred panel that fades and slides in, with a live
 * ping and jitter line from PingTracker at the top right and a Back button at the bottom. Each
 * frame measures the wrapped tip text and stores the scroll limit in maxScroll, which the wheel
 * handler then uses to clamp scroll.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.hud.PingTracker;
import dev.torlelin.client.render.R;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class ConnectionTipsScreen extends class_437 {
    private final class_437 parent;
    /**
     * open is the fade-in progress fed to R.approach; last is the previous frame's nanoTime,
     * seeded at construction.
     */
    private float open; private long last = System.nanoTime();
    /**
     * scroll is the text offset in pixels, held in 0..maxScroll; each TIPS row is a title and a
     * body that wrap() breaks into lines.
     */
    private double scroll; private static final String[][] TIPS = {
            {"The honest part", "Ping is the round trip to the server. It mostly depends on how far away the server is and on your internet. No mod can make that faster, and Torlelin doesn't pretend to. It adds no traffic to your game connection."},
            {"Use a cable", "Wi-Fi is the biggest cause of ping spikes (jitter). An ethernet cable, or at least 5 GHz Wi-Fi close to the router, usually helps more than anything else."},
            {"Pick the closest server region", "Many networks have EU / NA / AS addresses. The nearest one can cut your ping in half."},
            {"Stop background downloads", "Game updates, cloud sync (OneDrive, Google Drive), torrents, and streams on other devices fill your upload/download and make ping jump."},
            {"Restart the router", "Routers that run for weeks can get slow. A restart takes two minutes."},
            {"Check jitter, not just ping", "A steady 80 ms feels better than 30 ms that jumps to 200. The graph in the Network tab shows both."},
            {"Low FPS feels like lag", "If your FPS drops, hits and movement feel late even with good ping. The Performance tab and FPS mods help there."},
            {"VPNs", "A VPN usually adds ping. It only helps in the rare case your provider routes badly to that server."}
    }; private int maxScroll;

    public ConnectionTipsScreen(class_437 p) { super(class_2561.method_43470("Connection tips")); this.parent = p; }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        // Frame time is capped at 0.1 s so a long pause between frames can't jump the animation in
        // one step.
        long now = System.nanoTime(); float dt = Math.min(0.1f, (now - last) / 1e9f); last = now;
        open = R.approach(open, 1f, 10f, dt);
        float a = R.easeOutCubic(open);
        // The panel is at most 380 by 300 and keeps 10 px clear on each side, so a 300 px wide
        // window gives w = 280.
        int w = Math.min(380, field_22789 - 20), h = Math.min(300, field_22790 - 20);
        // The eased value a lowers the panel by up to 8 px: a = 0 draws it 8 px down, a = 1
        // exactly centred.
        int x = (field_22789 - w) / 2, y = (field_22790 - h) / 2 + Math.round((1f - a) * 8);
        R.roundRectOutlined(g, x, y, w, h, 10, R.fade(R.BG, a), R.fade(R.STROKE, a));
        g.method_51433(field_22793, "Connection tips", x + 12, y + 10, R.fade(R.TEXT, a), false);
        int lat = PingTracker.latest();
        // A negative latest ping means nothing has been measured yet.
        String status = lat < 0 ? "no ping data (join a server)" : "now " + lat + " ms, jitter " + PingTracker.jitter(30) + " ms: " + PingTracker.quality();
        g.method_51433(field_22793, status, x + w - 12 - field_22793.method_1727(status), y + 10, R.fade(R.accent(), a), false);
        g.method_25294(x + 12, y + 22, x + w - 12, y + 23, R.fade(R.STROKE, a));
        int top = y + 26, bottom = y + h - 24;
        g.method_44379(x, top, x + w, bottom);
        // Text starts 4 px below the clip top, shifted up by scroll, while total sums the content
        // height as it is drawn.
        int ty = y + 30 - (int) scroll; int total = 0;
        for (String[] t : TIPS) {
            // Each tip takes 11 px for its title, 10 px per wrapped body line (indented 10 px
            // more) and a 6 px gap.
            g.method_51433(field_22793, "● " + t[0], x + 12, ty, R.fade(R.TEXT, a), false); ty += 11; total += 11;
            for (String line : wrap(t[1], w - 34)) { g.method_51433(field_22793, line, x + 22, ty, R.fade(R.SUBTEXT, a), false); ty += 10; total += 10; }
            ty += 6; total += 6;
        } g.method_44380();
        // Only content taller than h - 54 can scroll: total 400 with h 300 gives maxScroll 154.
        // Because it is set here, the wheel handler clamps against the last drawn frame.
        maxScroll = Math.max(0, total - (h - 54));
        String back = "Back"; int bx = x + w - 60, by = y + h - 20;
        // This Back rectangle must match the one in the click handler, which leaves out the
        // slide-in offset.
        boolean hov = mx >= bx && mx < bx + 48 && my >= by && my < by + 14;
        R.roundRect(g, bx, by, 48, 14, 5, R.fade(hov ? R.accent() : R.PANEL_2, a));
        g.method_51433(field_22793, back, bx + (48 - field_22793.method_1727(back)) / 2, by + 3, R.fade(hov ? 0xFF0A0A0E : R.TEXT, a), false);
        if (maxScroll > 0) g.method_51433(field_22793, "scroll for more", x + 12, by + 3, R.fade(R.SUBTEXT, a * 0.7f), false);
    }
    /**
     * Greedy wrap on single spaces: a word starts a new line only when adding it would pass w, so
     * a word wider than w stays alone on its line and overflows.
     */
    private List<String> wrap(String text, int w) { List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) { if (cur.length() > 0 && field_22793.method_1727(cur + " " + word) > w) { out.add(cur.toString()); cur.setLength(0); }
            if (cur.length() > 0) cur.append(' '); cur.append(word); } if (cur.length() > 0) out.add(cur.toString()); return out; }
    /**
     * Each wheel step moves 20 px; positive sy scrolls back toward the top.
     */
    @Override public boolean method_25401(double mx, double my, double sx, double sy) { scroll = Math.max(0, Math.min(maxScroll, scroll - sy * 20)); return true; }
    @Override public boolean method_25402(class_11909 event, boolean dbl) {
        int w = Math.min(380, field_22789 - 20), h = Math.min(300, field_22790 - 20), x = (field_22789 - w) / 2, y = (field_22790 - h) / 2;
        int bx = x + w - 60, by = y + h - 20;
        if (event.comp_4798() >= bx && event.comp_4798() < bx + 48 && event.comp_4799() >= by && event.comp_4799() < by + 14) { UiSound.click(); method_25419(); return true; }
        return super.method_25402(event, dbl);
    }
    @Override public boolean method_25404(class_11908 e) { if (e.comp_4795() == 256) { method_25419(); return true; } return super.method_25404(e); }
    @Override public void method_25419() { field_22787.method_1507(parent); } @Override public boolean method_25421() { return false; }
}
