/*
 * For each entry in FeaturedServers.LIST this screen keeps a class_642 in data, pings every entry
 * on its own daemon thread through one shared class_644, and draws a card per entry from those
 * fields each frame. field_3758 acts as the card state: -1 while pending, -2 for unreachable, 0 or
 * more for a measured ping in ms. Ticks and removal are passed on to the pinger. Click handling
 * repeats the drawing geometry through cardY, so both must change together. The Profile button
 * edits ZConfig.serverProfiles, keyed by server ip, and saves at once.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.extras.FeaturedServers;
import dev.torlelin.client.extras.ServerProfiles;
import dev.torlelin.client.presets.Presets;
import dev.torlelin.client.render.R;

import java.util.List;
import java.util.Map;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_12239;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_644;

/**
 * Featured servers with live pings. Each one can be joined directly, the list can be
 * put in the normal multiplayer list, and each server can be bound to a preset that
 * applies only on that server.
 */
public class FeaturedServersScreen extends class_437 {
    private final class_437 parent;
    /**
     * data and pinged run parallel to FeaturedServers.LIST, index for index.
     */
    private final class_642[] data = new class_642[FeaturedServers.LIST.length];
    private final boolean[] pinged = new boolean[FeaturedServers.LIST.length];
    private final class_644 pinger = new class_644();
    private float open; private long last = System.nanoTime();
    /**
     * Card height; with the 58 px step in cardY this leaves a 6 px gap between cards.
     */
    private static final int CARD = 52;

    public FeaturedServersScreen(class_437 parent) {
        super(class_2561.method_43470("Featured servers"));
        this.parent = parent;
        for (int i = 0; i < data.length; i++) {
            var s = FeaturedServers.LIST[i];
            data[i] = new class_642(s.name(), s.ip(), class_642.class_8678.field_45611);
        }
    }

    @Override
    protected void method_25426() {
        // Each call restarts the ping for every entry, resetting its shown state first.
        for (int i = 0; i < data.length; i++) ping(i);
    }

    private void ping(int i) {
        class_642 sd = data[i];
        sd.field_3757 = class_2561.method_43470("Pinging...");
        // Resets the entry to pending (-1) with no player data, so the card shows "..." until a
        // callback runs.
        sd.field_3758 = -1L; sd.field_41861 = null; pinged[i] = false;
        // Each ping runs off the render thread; as a daemon thread it does not keep the JVM alive
        // on exit.
        Thread t = new Thread(() -> {
            try {
                pinger.method_3003(sd,
                        () -> {},
                        () -> { if (sd.field_41861 == null && sd.field_3758 < 0) sd.field_3758 = -2; pinged[i] = true; },
                        class_12239.method_75867(false));
            } catch (Exception e) { sd.field_3757 = class_2561.method_43470("Can't reach the server"); sd.field_3758 = -2; pinged[i] = true; }
        }, "Torlelin featured ping");
        t.setDaemon(true); t.start();
    }

    @Override public void method_25393() { pinger.method_3000(); }
    @Override public void method_25432() { pinger.method_3004(); }

    /**
     * Panel is at most 420 by 300 and centred with a 10 px margin on each side.
     */
    private int pw() { return Math.min(420, field_22789 - 20); }
    private int ph() { return Math.min(300, field_22790 - 20); }
    private int px() { return (field_22789 - pw()) / 2; }
    private int py() { return (field_22790 - ph()) / 2; }
    /**
     * The first card sits 28 px below the panel top and each later one 58 px lower, so card 2
     * starts at py + 144.
     */
    private int cardY(int i) { return py() + 28 + i * 58; }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        long now = System.nanoTime(); float dt = Math.min(0.1f, (now - last) / 1e9f); last = now;
        open = R.approach(open, 1f, 10f, dt); float a = R.easeOutCubic(open);
        int x = px(), y = py(), w = pw(), h = ph();
        R.roundRectOutlined(g, x, y, w, h, 10, R.fade(R.BG, a), R.fade(R.STROKE, a));
        g.method_51433(field_22793, "★ Featured servers", x + 12, y + 10, R.fade(R.TEXT, a), false);
        String sub = "Good places to start playing";
        g.method_51433(field_22793, sub, x + w - 12 - field_22793.method_1727(sub), y + 10, R.fade(R.SUBTEXT, a), false);
        g.method_25294(x + 12, y + 22, x + w - 12, y + 23, R.fade(R.STROKE, a));

        for (int i = 0; i < data.length; i++) {
            var e = FeaturedServers.LIST[i];
            class_642 sd = data[i];
            int cy = cardY(i), cx = x + 12, cw = w - 24;
            R.roundRectOutlined(g, cx, cy, cw, CARD, 7, R.fade(R.PANEL_2, a), R.fade(R.STROKE, a));
            g.method_51433(field_22793, e.name(), cx + 8, cy + 6, R.fade(R.TEXT, a), false);
            g.method_51433(field_22793, e.ip(), cx + 12 + field_22793.method_1727(e.name()), cy + 6, R.fade(R.accent(), a), false);
            // live status
            String right; int rightColor;
            // Ping of 80 ms or less, 81 to 160, and above 160 each get their own colour; 120 ms
            // takes the middle one.
            if (sd.field_3758 >= 0) { right = sd.field_3758 + " ms";
                rightColor = sd.field_3758 <= 80 ? 0xFF5CFF8F : sd.field_3758 <= 160 ? 0xFFFFD45C : 0xFFFF5C6C; }
            else if (sd.field_3758 == -2) { right = "offline"; rightColor = 0xFFFF5C6C; }
            else { right = "..."; rightColor = R.SUBTEXT; }
            // When player data is present the online count is put in front of the ping text.
            if (sd.field_41861 != null) right = sd.field_41861.comp_1280() + " online  ·  " + right;
            g.method_51433(field_22793, right, cx + cw - 8 - field_22793.method_1727(right), cy + 6, R.fade(rightColor, a), false);
            g.method_51433(field_22793, field_22793.method_27523(e.blurb(), cw - 90), cx + 8, cy + 19, R.fade(R.SUBTEXT, a), false);
            // The MOTD is flattened to one line by turning newlines and whitespace runs into
            // single spaces.
            String motd = sd.field_3757 == null ? "" : sd.field_3757.getString().replace('\n', ' ').replaceAll("\\s+", " ").trim();
            g.method_51433(field_22793, field_22793.method_27523(motd, cw - 90), cx + 8, cy + 32, R.fade(0xFFB8B8C8, a), false);
            // buttons
            button(g, mx, my, cx + cw - 70, cy + 18, 62, 14, "Join", true, a);
            String prof = ZConfig.get().serverProfiles.get(e.ip());
            // The bound preset name is trimmed to 56 px to fit the 62 px button.
            button(g, mx, my, cx + cw - 70, cy + 34, 62, 13, prof == null ? "Profile: off" : field_22793.method_27523(prof, 56), false, a);
        }
        // footer
        int by = y + h - 22;
        boolean on = ZConfig.get().featuredServers;
        // The check mark and accent fill show while the list is added to the multiplayer list.
        button(g, mx, my, x + 12, by, 170, 14, (on ? "✓ " : "") + "In my multiplayer list", on, a);
        button(g, mx, my, x + w - 60, by, 48, 14, "Back", false, a);
        String hint = "Profile: click to pick a preset used only on that server (right click goes back)";
        g.method_51433(field_22793, field_22793.method_27523(hint, w - 24), x + 12, by - 14, R.fade(R.SUBTEXT, a * 0.8f), false);
    }

    private void button(class_332 g, int mx, int my, int bx, int by, int bw, int bh, String label, boolean accent, float a) {
        boolean hov = mx >= bx && mx < bx + bw && my >= by && my < by + bh;
        // Hover takes precedence, then the accent flag, then the plain panel colour.
        int bg = hov ? R.accent() : accent ? R.fade(R.accent(), 0.35f) : R.PANEL;
        R.roundRect(g, bx, by, bw, bh, 5, R.fade(bg, a));
        // Labels are centred vertically assuming 8 px tall text: (bh - 8) / 2.
        g.method_51433(field_22793, label, bx + (bw - field_22793.method_1727(label)) / 2, by + (bh - 8) / 2, R.fade(hov ? 0xFF0A0A0E : R.TEXT, a), false);
    }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean dbl) {
        double mx = event.comp_4798(), my = event.comp_4799();
        int x = px(), w = pw();
        for (int i = 0; i < data.length; i++) {
            int cy = cardY(i), cx = x + 12, cw = w - 24;
            // These rectangles must equal the Join and Profile buttons drawn in the render pass.
            if (in(mx, my, cx + cw - 70, cy + 18, 62, 14)) { UiSound.click(); join(i); return true; }
            if (in(mx, my, cx + cw - 70, cy + 34, 62, 13)) {
                // Mouse button 1 steps backward through the choices, any other button forward.
                UiSound.click(); cycleProfile(FeaturedServers.LIST[i].ip(), event.method_74245() == 1 ? -1 : 1); return true;
            }
        }
        int by = py() + ph() - 22;
        // Toggles the featuredServers setting through FeaturedServers.setEnabled, passing the
        // client.
        if (in(mx, my, x + 12, by, 170, 14)) { UiSound.click(); FeaturedServers.setEnabled(field_22787, !ZConfig.get().featuredServers); return true; }
        if (in(mx, my, x + w - 60, by, 48, 14)) { UiSound.click(); method_25419(); return true; }
        return super.method_25402(event, dbl);
    }

    /** Cycle this server's profile assignment through: off > each preset > off. */
    private void cycleProfile(String ip, int dir) {
        List<Presets.Preset> all = ServerProfiles.choices();
        Map<String, String> map = ZConfig.get().serverProfiles;
        // idx stays -1 when there is no binding or its name matches no current preset, so both
        // count as off; with duplicate names the last match wins.
        String cur = map.get(ip); int idx = -1;
        for (int i = 0; i < all.size(); i++) if (all.get(i).name.equals(cur)) idx = i;
        int n = all.size() + 1; // +1 for "off"
        // With 3 presets n = 4: off (-1) going forward gives floorMod(1, 4) - 1 = 0, the first
        // preset; the last (2) going forward gives floorMod(4, 4) - 1 = -1, off; off going
        // backward gives floorMod(-1, 4) - 1 = 2. With no presets the result is always off.
        int next = Math.floorMod(idx + 1 + dir, n) - 1; // -1 means off
        if (next < 0) map.remove(ip); else map.put(ip, all.get(next).name);
        ZConfig.save();
    }

    private void join(int i) {
        // A new entry is built from LIST, so the ping results held in data[i] are not passed to
        // the connect call.
        class_642 sd = new class_642(FeaturedServers.LIST[i].name(), FeaturedServers.LIST[i].ip(), class_642.class_8678.field_45611);
        class_412.method_36877(
                this, field_22787, class_639.method_2950(sd.field_3761), sd, false, null);
    }

    @Override
    public boolean method_25404(class_11908 e) { if (e.comp_4795() == 256) { method_25419(); return true; } return super.method_25404(e); }
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
