/*
 * Shows a scrolling list of conversations from ZSync, each row with an online dot, a last-message
 * preview and an unread badge, above a name field and three buttons. Drawing and click handling
 * share one geometry: px, pw, top, bottom and ROW are recomputed from the screen size on every
 * call, and buttons() rebuilds the same Btn list, so hit tests match what was drawn. The wheel
 * changes the scroll offset, which is clamped only while rendering. Adding a name writes
 * ZConfig.friends, saves it and asks ZSync to refresh; clicking a row opens a DmScreen for that
 * name with this screen as its parent.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.render.R;
import dev.torlelin.client.sync.ZSync;

import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/** The Messages app: your friend list, each with their DM history (open one to chat). */
public class MessagesScreen extends class_437 {

    private final class_437 parent;
    private class_342 add;
    /**
     * open moves toward 1 each frame and its eased value is the fade factor for everything drawn;
     * scroll is a pixel offset into the row list.
     */
    private float open = 0, scroll = 0;
    private long lastFrame = System.nanoTime();
    /**
     * Status text set by say() and shown until the millisecond time in noteUntil.
     */
    private String note;
    private long noteUntil;

    public MessagesScreen(class_437 parent) {
        super(class_2561.method_43470("Messages"));
        this.parent = parent;
    }

    /**
     * Panel width is the screen width minus 20, capped at 380, and px centres it: at width 300, pw
     * is 280 and px is 10; at width 854, pw is 380 and px is 237.
     */
    private int pw() { return Math.min(field_22789 - 20, 380); }
    private int px() { return (field_22789 - pw()) / 2; }
    private int top() { return 44; }
    private int bottom() { return field_22790 - 44; }
    private static final int ROW = 26;

    @Override
    protected void method_25426() {
        // The field spans from px to px+pw-150, which leaves a 4-pixel gap before the Add button
        // at px+pw-146.
        this.add = new class_342(field_22793, px(), field_22790 - 34, pw() - 150, 18, class_2561.method_43470("Add friend"));
        add.method_1880(16);
        add.method_47404(class_2561.method_43470("Add a friend by name"));
        method_37063(add);
        ZSync.refreshFriends();
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // When field_22787.field_1687 is set, MenuStyle.inGameBackground is drawn; otherwise the
        // full background is drawn at strength 1.
        if (field_22787.field_1687 != null) MenuStyle.inGameBackground(g, field_22789, field_22790);
        else MenuStyle.background(g, field_22789, field_22790, 1f);
    }

    private record Btn(int x, int y, int w, String label) {
        boolean hit(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + 18; }
    }
    /**
     * The labels double as action keys: the click switch and the Add highlight both match on them,
     * so renaming a label also changes what it does.
     */
    private List<Btn> buttons() {
        int px = px(), pw = pw(), y = field_22790 - 34;
        return List.of(
                new Btn(px + pw - 146, y, 48, "Add"),
                new Btn(px + pw - 94, y, 44, ZConfig.get().friendDms ? "DMs on" : "DMs off"),
                new Btn(px + pw - 46, y, 46, "Back"));
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        long now = System.nanoTime();
        // The frame time is capped at 0.1 s, so the first frame after a long pause advances open
        // by no more than one capped step.
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        open = R.approach(open, 1f, 8f, dt);
        float a = R.easeOutCubic(open);
        int px = px(), pw = pw(), top = top(), bottom = bottom();
        int acc = R.accent();

        g.method_51433(field_22793, "✉ Messages", px, 14, R.fade(R.TEXT, a), false);
        g.method_25294(px, 25, px + 30, 26, R.fade(acc, a));
        String st = !ZSync.connected() ? "Sync: " + ZSync.statusLine()
                : !ZConfig.get().friendDms ? "Friend messages are off"
                : "Live only, never stored. Only friends who added you back.";
        g.method_51433(field_22793, ZHud.ellipsize(field_22793, st, pw), px, 29,
                R.fade(ZSync.connected() ? R.SUBTEXT : 0xFFFF9AA5, a), false);

        MenuLook.panel(g, px, top, pw, bottom - top, Math.max(2, ZConfig.get().uiRadius / 2 + 2), a);
        List<String> convs = ZSync.conversations();
        List<ZSync.Friend> fl = ZSync.friendList();
        // Scroll can only reach the point where the last row fits: with 10 rows (260 px) and
        // bottom-top of 212, the limit is 260-204=56.
        int maxScroll = Math.max(0, convs.size() * ROW - (bottom - top - 8));
        scroll = Math.max(0, Math.min(maxScroll, scroll));

        // This is paired with method_44380 below, using the panel inset by one pixel. Row hover
        // also checks top and bottom, so rows scrolled past the panel edge never highlight.
        g.method_44379(px + 1, top + 1, px + pw - 1, bottom - 1);
        if (convs.isEmpty()) {
            g.method_51433(field_22793, "No friends yet. Add someone below (they add you too).",
                    px + 10, top + 10, R.fade(R.SUBTEXT, a), false);
        }
        // Rows start 4 px below the top minus scroll; the click handler inverts this same formula.
        int y = top + 4 - Math.round(scroll);
        for (String name : convs) {
            boolean hov = mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + ROW - 2
                    && my >= top && my < bottom;
            R.roundRect(g, px + 4, y, pw - 8, ROW - 2, 5, R.fade(hov ? 0xFF1E1E28 : R.PANEL_2, a));
            ZSync.Friend f = null;
            // The match is case-insensitive and the last one wins. A name missing from the friend
            // list leaves f null and shows as offline.
            for (ZSync.Friend x : fl) if (x.name().equalsIgnoreCase(name)) f = x;
            boolean online = f != null && f.online();
            R.roundRect(g, px + 10, y + 9, 6, 6, 3, R.fade(online ? 0xFF5CFF8F : 0xFF3A3A46, a));
            g.method_51433(field_22793, name, px + 22, y + 4, R.fade(R.TEXT, a), false);
            List<ZSync.DmLine> lines = ZSync.dms(name);
            // f.server() is safe here because online can only be true when f is non-null.
            String preview = lines.isEmpty()
                    ? (online ? (f.server() == null ? "online" : "on " + f.server()) : "offline")
                    : (lines.get(lines.size() - 1).mine() ? "You: " : "") + lines.get(lines.size() - 1).text();
            g.method_51448().pushMatrix();
            g.method_51448().translate(px + 22, y + 14.5f);
            g.method_51448().scale(0.8f, 0.8f);
            // The limit is divided by the 0.8 scale so the text fills pw-70 screen pixels: at pw
            // 380, 310 on screen is 387 unscaled units.
            g.method_51433(field_22793, ZHud.ellipsize(field_22793, preview, (int) ((pw - 70) / 0.8f)),
                    0, 0, R.fade(R.SUBTEXT, a), false);
            g.method_51448().popMatrix();
            int unread = ZSync.unread(name);
            if (unread > 0) {
                // Counts above nine show as "9+". The badge is at least 12 wide and its text is
                // centred in it.
                String u = unread > 9 ? "9+" : String.valueOf(unread);
                int uw = Math.max(12, field_22793.method_1727(u) + 6);
                R.roundRect(g, px + pw - 14 - uw, y + 7, uw, 10, 5, R.fade(0xFFFF4D6A, a));
                g.method_51433(field_22793, u, px + pw - 14 - uw + (uw - field_22793.method_1727(u)) / 2,
                        y + 8, R.fade(0xFFFFFFFF, a), false);
            }
            y += ROW;
        }
        g.method_44380();

        for (Btn b : buttons()) {
            boolean hov = b.hit(mx, my);
            boolean primary = b.label.equals("Add");
            R.roundRect(g, b.x, b.y, b.w, 18, 5,
                    R.fade(primary ? acc : hov ? R.STROKE : R.PANEL_2, a));
            g.method_51433(field_22793, b.label, b.x + (b.w - field_22793.method_1727(b.label)) / 2, b.y + 5,
                    R.fade(primary ? R.on(acc) : R.TEXT, a), false);
        }

        if (note != null && System.currentTimeMillis() < noteUntil)
            g.method_51433(field_22793, note, px, field_22790 - 12, R.fade(R.SUBTEXT, a), false);
    }

    private void addFriend() {
        String n = add.method_1882().trim();
        // A name already present in any letter case is not added again, but it still clears the
        // field and reports success.
        if (!n.matches("[A-Za-z0-9_]{1,16}")) { say("Names are 1-16 letters, numbers or _"); return; }
        var c = ZConfig.get();
        if (c.friends.stream().noneMatch(n::equalsIgnoreCase)) {
            if (c.friends.size() >= 100) { say("Friends list is full (100)"); return; }
            c.friends.add(n);
            ZConfig.save();
            ZSync.refreshFriends();
        }
        add.method_1852("");
        say("Added " + n + ". They need to add you too.");
    }

    private void say(String s) { note = s; noteUntil = System.currentTimeMillis() + 4000; }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        for (Btn b : buttons()) if (b.hit(mx, my)) {
            UiSound.click();
            switch (b.label) {
                case "Add" -> addFriend();
                case "DMs on", "DMs off" -> { ZConfig.get().friendDms = !ZConfig.get().friendDms; ZConfig.save(); }
                default -> method_25419();
            }
            return true;
        }
        // open a conversation
        if (my >= top() && my < bottom()) {
            // Example: with top 44, scroll 10 and a click at y 100, (100-44-4+10)/26 = 2.38, which
            // gives the third row.
            int i = (int) ((my - top() - 4 + scroll) / ROW);
            List<String> convs = ZSync.conversations();
            if (i >= 0 && i < convs.size() && mx >= px() + 4 && mx < px() + pw() - 4) {
                UiSound.click();
                field_22787.method_1507(new DmScreen(this, convs.get(i)));
                return true;
            }
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // One wheel notch moves one row. The value may leave the valid range here until the next
        // render clamps it.
        scroll -= (float) sy * ROW;
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Enter or keypad Enter adds a friend only while add.method_25370() is true; otherwise the
        // key is passed on.
        if ((event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) && add.method_25370()) {
            addFriend();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
