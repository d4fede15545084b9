/*
 * Shows the conversation with one friend as chat bubbles stacked upward from the bottom of a
 * panel, with a text box, a Send button and a row of Block/Unblock, Report and Back buttons. Setup
 * names this friend in ZSync.dmOpen and marks the thread read; removal clears dmOpen again.
 * Buttons are rebuilt by buttons() both when drawing and when handling a click, and the click
 * handler picks the action by matching the label text, so the two must agree. Reporting takes two
 * clicks within 4 seconds.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.render.R;
import dev.torlelin.client.sync.ZSync;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/** One-to-one chat with a single friend. */
public class DmScreen extends class_437 {
    private final class_437 parent;
    private final String friend;
    private class_342 box;
    private float open = 0; private long lastFrame = System.nanoTime();
    /**
     * Millis of the first Report click; 0 means not armed.
     */
    private long reportArmed;

    public DmScreen(class_437 parent, String friend) {
        super(class_2561.method_43470("Messages with " + friend));
        this.parent = parent; this.friend = friend;
    }

    /**
     * Panel width is at most 360 and keeps 10 px clear on each side.
     */
    private int pw() { return Math.min(field_22789 - 20, 360); }

    @Override protected void method_25426() {
        int pw = pw(); int px = (field_22789 - pw) / 2;
        // The box is pw - 54 wide so the 50 px Send button fits to its right with a 4 px gap on
        // the same row.
        box = new class_342(field_22793, px, field_22790 - 50, pw - 54, 18, class_2561.method_43470("Message"));
        box.method_1880(200);
        // The placeholder reflects friendDms only when the screen is set up, so it is not
        // refreshed if the setting changes while open.
        box.method_47404(class_2561.method_43470(ZConfig.get().friendDms ? "Say something to " + friend : "Turn on Friend messages first"));
        method_37063(box); method_48265(box);
        ZSync.dmOpen = friend; ZSync.markRead(friend);   // we're looking at it now
    }

    @Override public void method_25420(class_332 g, int mx, int my, float delta) {
        if (field_22787.field_1687 != null) MenuStyle.inGameBackground(g, field_22789, field_22790);
        else MenuStyle.background(g, field_22789, field_22790, 1f);
    }

    /**
     * Every button is 18 px tall; hit uses half-open edges, so the right and bottom pixels are
     * outside.
     */
    private record Btn(int x, int y, int w, String label) {
        boolean hit(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + 18; }
    }
    /**
     * Labels double as action keys in the click handler, so changing a label here changes which
     * case runs.
     */
    private List<Btn> buttons() {
        int pw = pw(); int px = (field_22789 - pw) / 2, by = field_22790 - 26;
        boolean blocked = ZSync.isBlocked(friend);
        List<Btn> b = new ArrayList<>();
        b.add(new Btn(px + pw - 50, field_22790 - 50, 50, "Send"));
        b.add(new Btn(px, by, 70, blocked ? "Unblock" : "Block"));
        // The label is recomputed on every call, so after a Report click it reads "Click to
        // confirm" for 4000 ms and then reverts without any timer.
        b.add(new Btn(px + 74, by, 96, System.currentTimeMillis() - reportArmed < 4000 ? "Click to confirm" : "Report"));
        b.add(new Btn(px + pw - 70, by, 70, "Back"));
        return b;
    }

    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        super.method_25394(g, mx, my, delta);
        long now = System.nanoTime(); float dt = Math.min(0.1f, (now - lastFrame) / 1e9f); lastFrame = now;
        open = R.approach(open, 1f, 8f, dt); float a = R.easeOutCubic(open);
        int pw = pw(); int px = (field_22789 - pw) / 2; int top = 40, bottom = field_22790 - 56; int acc = R.accent();

        // header
        g.method_51433(field_22793, "✉ " + friend, px, 14, R.fade(R.TEXT, a), false);
        g.method_25294(px, 25, px + 30, 26, R.fade(acc, a));
        // Priority is: messages off, then blocked, then the default note.
        String note = !ZConfig.get().friendDms ? "Friend messages are off (Friends tab)."
                : ZSync.isBlocked(friend) ? "You blocked " + friend + "."
                : "Live only, never stored. You both need messages on.";
        g.method_51433(field_22793, ZHudEllipsize(note, pw), px, 29, R.fade(R.SUBTEXT, a), false);

        MenuLook.panel(g, px, top, pw, bottom - top, Math.max(2, ZConfig.get().uiRadius), a);
        List<ZSync.DmLine> lines = ZSync.dms(friend);
        // y is the bottom edge of the next bubble and moves upward; bubbles are clipped to the
        // panel interior.
        int y = bottom - 8; g.method_44379(px, top + 2, px + pw, bottom - 2);
        if (lines.isEmpty()) {
            String h = "No messages yet";
            g.method_51433(field_22793, h, px + (pw - field_22793.method_1727(h)) / 2, top + (bottom - top) / 2 - 10, R.fade(R.TEXT, a * 0.8f), false);
            String s = "Say hi: they see it live if they're online with Torlelin.";
            g.method_51433(field_22793, ZHudEllipsize(s, pw - 16), px + (pw - Math.min(pw - 16, field_22793.method_1727(s))) / 2,
                    top + (bottom - top) / 2 + 2, R.fade(R.SUBTEXT, a), false);
        }
        // Bubbles take at most 72% of the panel: pw 360 gives 259, and text wraps at 245 to leave
        // 7 px padding per side.
        int maxBubble = (int) (pw * 0.72f);
        // Walks from newest to oldest and stops once y passes the panel top, so older messages
        // that would not fit are never laid out.
        for (int i = lines.size() - 1; i >= 0 && y > top; i--) {
            ZSync.DmLine line = lines.get(i);
            List<class_5481> wrapped = field_22793.method_1728(class_2561.method_43470(line.text()), maxBubble - 14);
            int bw = 0; for (var w2 : wrapped) bw = Math.max(bw, field_22793.method_30880(w2)); bw += 14;
            // Height is 10 px per wrapped line plus 7, so a two-line message gives a 27 px bubble.
            int bh = wrapped.size() * 10 + 7;
            y -= bh;
            // Error lines are centred, own lines right-aligned 8 px from the edge, the friend's
            // lines left-aligned 8 px in.
            int bx = line.err() ? px + (pw - bw) / 2
                    : line.mine() ? px + pw - 8 - bw : px + 8;
            int fill = line.err() ? 0x40FF5C6C : line.mine() ? R.withAlpha(acc, 0xD0) : 0xFF26262F;
            int text = line.err() ? 0xFFFF9AA4 : line.mine() ? R.on(acc) : R.TEXT;
            R.roundRect(g, bx, y, bw, bh, 7, R.fade(fill, a));
            for (int k = 0; k < wrapped.size(); k++)
                g.method_51430(field_22793, wrapped.get(k), bx + 7, y + 4 + k * 10, R.fade(text, a), false);
            // A time label goes above the oldest message and above any message sent more than
            // 300000 ms after the one before it; 10:00 then 10:06 shows 10:06.
            boolean showTime = i == 0 || line.time() - lines.get(i - 1).time() > 300_000L;
            y -= 3;
            if (showTime) {
                String ts = DateTimeFormatter.ofPattern("HH:mm").format(
                        LocalTime.ofInstant(Instant.ofEpochMilli(line.time()), ZoneId.systemDefault()));
                // Text is drawn at 0.75 scale around the panel's centre line, and the negative
                // half-width offset centres it in that scaled space.
                g.method_51448().pushMatrix(); g.method_51448().translate(px + pw / 2f, y - 7); g.method_51448().scale(0.75f, 0.75f);
                g.method_51433(field_22793, ts, -field_22793.method_1727(ts) / 2, 0, R.fade(R.SUBTEXT, a * 0.8f), false);
                g.method_51448().popMatrix(); y -= 10;
            }
        }
        g.method_44380();

        for (Btn b : buttons()) {
            // Send always uses the accent fill; only the other buttons change on hover.
            boolean h = b.hit(mx, my); boolean primary = b.label.equals("Send");
            R.roundRect(g, b.x, b.y, b.w, 18, 5, R.fade(primary ? acc : h ? R.STROKE : R.PANEL_2, a));
            g.method_51433(field_22793, b.label, b.x + (b.w - field_22793.method_1727(b.label)) / 2, b.y + 5,
                    R.fade(primary ? R.on(acc) : R.TEXT, a), false);
        }
    }

    private String ZHudEllipsize(String s, int w) { return ZHud.ellipsize(field_22793, s, w); }

    private void send() {
        // Text is trimmed, and empty or whitespace-only input is dropped.
        String t = box.method_1882().trim(); if (t.isEmpty()) return;
        if (!ZConfig.get().friendDms) return;
        // The box is cleared only when sendDm reports success, so a failed send keeps the text for
        // another try.
        if (ZSync.sendDm(friend, t)) box.method_1852("");
    }

    @Override public boolean method_25402(class_11909 event, boolean dbl) {
        for (Btn b : buttons()) {
            if (!b.hit(event.comp_4798(), event.comp_4799())) continue;
            switch (b.label) {
                case "Send" -> send();
                case "Block" -> ZSync.setBlocked(friend, true);
                case "Unblock" -> ZSync.setBlocked(friend, false);
                case "Report" -> reportArmed = System.currentTimeMillis();
                // Confirming disarms first, so another report needs a fresh pair of clicks.
                case "Click to confirm" -> { reportArmed = 0; ZSync.report(friend); }
                // Only "Back" reaches this branch.
                default -> method_25419();
            }
            // The first button hit consumes the click, since the rectangles don't overlap.
            return true;
        }
        return super.method_25402(event, dbl);
    }

    @Override public boolean method_25404(class_11908 e) {
        // Keys 257 and 335 send the message and key 256 goes back.
        if (e.comp_4795() == 257 || e.comp_4795() == 335) { send(); return true; }
        if (e.comp_4795() == 256) { method_25419(); return true; }
        return super.method_25404(e);
    }

    /**
     * dmOpen is cleared only if it still names this friend, leaving alone a value another
     * conversation has set.
     */
    @Override public void method_25432() { if (friend.equals(ZSync.dmOpen)) ZSync.dmOpen = null; }
    @Override public void method_25419() { field_22787.method_1507(parent); }
}
