package dev.torlelin.client.hud;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;
import dev.torlelin.client.sync.ZSync;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_640;

/**
 * A small badge in the top-right corner listing who else on the same server is running Torlelin.
 *
 * <p>Population comes from Torlelin Sync (see {@link ZSync}); without a connection it shows offline.
 */
public final class TabBox {
    private TabBox() {}

    /**
     * Holds at most ten names; total still counts everyone, and the rest are summarised as "+N
     * more".
     */
    private static List<String> names = List.of();   // up to ten display names, sorted
    private static int total;                          // count of Torlelin users on this server
    private static long builtAt;
    private static float open;
    private static long lastFrame;

    public static void render(class_332 g) {
        ZConfig c = ZConfig.get();
        class_310 mc = class_310.method_1551();
        if (!c.tabTorlelinBox || mc.method_1562() == null) return;

        // Rebuild the name list at most twice a second.
        long now = System.currentTimeMillis();
        if (now - builtAt > 500) {
            builtAt = now;
            List<String> list = new ArrayList<>();
            int n = 0;
            for (class_640 info : mc.method_1562().method_2880()) {
                if (!ZSync.isTorlelin(info.method_2966().id())) continue;
                n++;
                // The first ten found in list order are kept and then sorted, so they are not
                // necessarily the alphabetically first ten overall.
                if (list.size() < 10) list.add(info.method_2966().name());
            }
            list.sort(String.CASE_INSENSITIVE_ORDER);
            names = list; total = n;
        }
        // Restart the slide-in after a gap in rendering; ease only across consecutive frames.
        if (now - lastFrame > 300) open = 0f;
        // dt is capped at 0.1 s so a slow frame cannot jump the animation.
        float dt = Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        open = R.approach(open, 1f, 10f, dt);

        class_327 f = mc.field_1772;
        boolean synced = ZSync.connected();
        // Only this server's Torlelin players are counted.
        String head = "✦ Torlelin  " + (synced ? total : "-");
        int w = Math.max(f.method_1727(head) + 14, 92);
        for (String s : names) w = Math.max(w, f.method_1727(s) + 22);
        // Offline shows one row. When synced, it shows the names or one placeholder row, plus a
        // row for "+N more". For example, total 13 with 10 names gives 11 rows and h = 132.
        int rows = synced ? Math.max(1, names.size()) + (total > names.size() ? 1 : 0) : 1;
        int h = 18 + rows * 10 + 4;
        float a = R.easeOutCubic(open);

        // Pin to the top-right corner, sliding in from the right.
        int x = g.method_51421() - w - 6 + Math.round((1f - a) * 16);
        int y = 10;

        g.method_71048();
        R.roundRectOutlined(g, x, y, w, h, 5, R.fade(0xE00A0A0E, a), R.fade(R.withAlpha(0xB57BFF, 144), a));
        g.method_51433(f, "✦", x + 6, y + 5, R.fade(0xFFB57BFF, a), false);
        g.method_51433(f, "Torlelin", x + 16, y + 5, R.fade(R.TEXT, a), false);
        String cnt = synced ? String.valueOf(total) : "-";
        // The count is right-aligned 6 px inside the right edge.
        g.method_51433(f, cnt, x + w - 6 - f.method_1727(cnt), y + 5, R.fade(0xFFB57BFF, a), false);
        g.method_25294(x + 6, y + 15, x + w - 6, y + 16, R.fade(R.STROKE, a));

        int ly = y + 19;
        if (!synced) {
            g.method_51433(f, "sync offline", x + 8, ly, R.fade(R.SUBTEXT, a), false);
        } else {
            if (names.isEmpty()) g.method_51433(f, "nobody else here", x + 8, ly, R.fade(R.SUBTEXT, a), false);
            for (String s : names) {
                R.roundRect(g, x + 8, ly + 2, 4, 4, 2, R.fade(0xFF5CFF8F, a));
                g.method_51433(f, s, x + 16, ly, R.fade(R.TEXT, a), false);
                ly += 10;
            }
            if (total > names.size()) {
                g.method_51433(f, "+" + (total - names.size()) + " more", x + 16, ly, R.fade(R.SUBTEXT, a), false);
            }
        }
    }
}
