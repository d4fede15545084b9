/*
 * Stores waypoints per world and draws them as on-screen markers. worldKey builds the partition
 * key from the singleplayer level or server address plus the dimension; here filters the saved
 * list by that key, addHere saves one at the player's block position, and render projects each
 * visible waypoint of the current key through the camera onto the screen as a diamond with a
 * label.
 */
package dev.torlelin.client.extras;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;

public final class Waypoints {
    private Waypoints() {
    }

    private static final int[] COLORS = {
            0xFF9B5CFF, 0xFF4DD9FF, 0xFFFF5CA8, 0xFFFFA14D, 0xFF5CFF8F,
            0xFFFFE14D, 0xFFFF4D4D
    };

    /** Partitions by server + dimension. */
    public static String worldKey() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return "";
        }
        String where;
        // Singleplayer uses the "sp:" prefix with the level name; multiplayer uses the address as
        // stored, so one server reached under two addresses gets two separate sets.
        if (mc.method_1576() != null) {
            where = "sp:" + mc.method_1576().method_27728().method_150();
        } else if (mc.method_1558() != null) {
            where = mc.method_1558().field_3761;
        } else {
            where = "unknown";
        }
        return where + "|" + mc.field_1687.method_27983();
    }

    public static List<ZConfig.Waypoint> here() {
        String key = worldKey();
        List<ZConfig.Waypoint> out = new ArrayList<>();
        for (ZConfig.Waypoint w : ZConfig.get().waypoints) {
            if (w.world.equals(key)) {
                out.add(w);
            }
        }
        return out;
    }

    public static void addHere() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return;
        }
        ZConfig c = ZConfig.get();
        // The number counts only this world's waypoints, so names can repeat: with 3 saved,
        // removing the second and adding one gives another "Waypoint 3".
        int n = here().size() + 1;
        // Color cycles through COLORS by the total count across all worlds, not this world's
        // count.
        ZConfig.Waypoint w = new ZConfig.Waypoint("Waypoint " + n, worldKey(),
                mc.field_1724.method_31477(), mc.field_1724.method_31478(), mc.field_1724.method_31479(),
                COLORS[c.waypoints.size() % COLORS.length]);
        c.waypoints.add(w);
        ZConfig.save();
        mc.field_1705.method_1743().method_1812(
                class_2561.method_43470("◆ ").method_27692(class_124.field_1076)
                        .method_10852(class_2561.method_43470("Waypoint added at " + w.x + " " + w.y + " " + w.z +
                                        " (hide or remove it in Torlelin > Extras)")
                                .method_27692(class_124.field_1080)));
    }

    /** The HUD pass projects every visible waypoint of this world onto the screen. */
    public static void render(class_332 g, class_327 font) {
        ZConfig c = ZConfig.get();
        class_310 mc = class_310.method_1551();
        if (!c.waypointsEnabled || mc.field_1687 == null || mc.field_1724 == null || c.waypoints.isEmpty()
                || mc.field_1690.field_1842) {
            return;
        }
        class_4184 cam = mc.field_1773.method_19418();
        class_243 cp = cam.method_71156();
        double yaw = Math.toRadians(cam.method_19330());
        double pitch = Math.toRadians(cam.method_19329());
        // world -> camera axes
        class_243 fwd = new class_243(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        class_243 right = new class_243(-Math.cos(yaw), 0, -Math.sin(yaw));
        // up is the cross product right × fwd, completing the camera basis used by the projection.
        class_243 up = right.method_1036(fwd);
        int w = g.method_51421();
        int h = g.method_51443();
        // f is the cotangent of half the vertical field of view taken from Zoom.lastFov; 70
        // degrees gives about 1.43.
        double f = 1.0 / Math.tan(Math.toRadians(Zoom.lastFov) / 2.0);
        String key = worldKey();
        for (ZConfig.Waypoint wp : c.waypoints) {
            if (!wp.visible || !wp.world.equals(key)) {
                continue;
            }
            // Aims at the block centre, 1.2 above the stored y.
            class_243 rel = new class_243(wp.x + 0.5 - cp.field_1352, wp.y + 1.2 - cp.field_1351, wp.z + 0.5 - cp.field_1350);
            double vz = rel.method_1026(fwd);
            // Points less than 0.2 ahead are dropped, which also keeps vz away from zero in the
            // divisions below.
            if (vz < 0.2) {
                continue; // behind us
            }
            double vx = rel.method_1026(right);
            double vy = rel.method_1026(up);
            // Both axes scale by h/2, so horizontal and vertical spacing match; with h 480, f 1.43
            // and vx/vz 0.5, sx lands about 171 right of centre.
            int sx = (int) Math.round(w / 2.0 + vx / vz * f * h / 2.0);
            int sy = (int) Math.round(h / 2.0 - vy / vz * f * h / 2.0);
            if (sx < -50 || sx > w + 50 || sy < -50 || sy > h + 50) {
                continue; // far off-screen; the dot returns when you look its way
            }
            double dist = Math.sqrt(rel.method_1027());
            // fade near the screen center (so you can see the thing it marks)
            double centerDist = Math.hypot(sx - w / 2.0, sy - h / 2.0);
            // Alpha is 0.35 at the exact centre and reaches 1 once the marker is 39 px away.
            float a = (float) Math.min(1.0, 0.35 + centerDist / 60.0);
            int col = wp.color | 0xFF000000;
            int s = 4;
            // Upper half: rows 1, 3, 5, 7 and 9 pixels wide from sy-4 down to sy; the next loop
            // adds rows 7, 5, 3 and 1 below.
            for (int i = 0; i <= s; i++) { // the diamond marker
                g.method_25294(sx - i, sy - s + i, sx + i + 1, sy - s + i + 1, R.fade(col, a));
            }
            for (int i = 0; i < s; i++) {
                g.method_25294(sx - (s - 1 - i), sy + 1 + i, sx + (s - 1 - i) + 1, sy + 2 + i, R.fade(col, a));
            }
            // Distance is appended only when waypointBeams is set: 1500 blocks shows "1.5k", 240
            // shows "240m".
            String label = wp.name + (c.waypointBeams ? "  " + (dist >= 1000 ? String.format("%.1fk", dist / 1000.0) : Math.round(dist) + "m") : "");
            int lw = font.method_1727(label);
            g.method_51448().pushMatrix();
            // The label sits 14 px above the marker at 0.8 scale, centred by shifting left half
            // its width.
            g.method_51448().translate(sx, sy - 14);
            g.method_51448().scale(0.8f, 0.8f);
            R.roundRect(g, -lw / 2 - 4, -2, lw + 8, 12, 4, R.fade(0xC0101016, a));
            g.method_51433(font, label, -lw / 2, 0, R.fade(R.TEXT, a), false);
            g.method_51448().popMatrix();
        }
    }
}
