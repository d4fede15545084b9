/*
 * Holds the registry of built-in HUD modules and the code each one uses to draw itself. A static
 * block fills ALL with one instance of each nested module in a fixed order, then lets ExtraModules
 * append more, and byId searches that list in order. Each render call draws at the module's local
 * origin, writes the final width and height into the inherited fields, and returns false to be
 * hidden; many modules do that when there is no live data and the call is not a preview. Small
 * modules share pill for a one-line value-and-label panel, and Ping and Server share ping for
 * latency. Several modules keep animation or cache state in instance fields between frames, so
 * each instance in ALL carries its own state.
 */
package dev.torlelin.client.hud;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;
import dev.torlelin.client.spotify.SpotifyClient;
import dev.torlelin.client.spotify.WindowsMedia;

import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_6880;
import net.minecraft.class_746;

public final class HudModules {

    private HudModules() {
    }

    /**
     * List order is registration order. byId returns the first match, so a module added later with
     * an id already in the list can never be found through byId.
     */
    public static final List<HudModule> ALL = new ArrayList<>();

    /**
     * Index-aligned with the switch in Armor.durability: 0 is remaining points only, 1 is
     * remaining/max, 2 is percent, 3 is both, and 4 leaves the text empty so only the bar shows.
     */
    public static final String[] ARMOR_FORMATS = {"362", "362/407", "89%", "362 · 89%", "Bar only"};

    static {
        ALL.add(new Fps());
        ALL.add(new Ping());
        ALL.add(new Spotify());
        ALL.add(new Effects());
        ALL.add(new Keystrokes());
        ALL.add(new Armor());
        ALL.add(new Speed());
        ALL.add(new Coords());
        ALL.add(new Combo());
        ALL.add(new Session());
        ALL.add(new Server());
        ALL.add(new Totems());
        ALL.add(new Clock());
        ALL.add(new PingGraph());
        // Runs after the built-ins, so any extra modules sit after them in ALL.
        ExtraModules.addTo(ALL);
    }

    /**
     * Linear scan using equals on each id. It returns null when nothing matches, so callers must
     * handle a null result.
     */
    public static HudModule byId(String id) {
        for (HudModule m : ALL) if (m.id.equals(id)) return m;
        return null;
    }

    /**
     * Fetched from the client singleton on every call instead of being cached.
     */
    static class_327 font() {
        return class_310.method_1551().field_1772;
    }

    /**
     * Draws a 15-pixel-tall panel with the value in text color, followed at once by the label in
     * subtext color, and stores the size on m. Text starts at pad, which is 9 when the style's
     * accent bar is on and 5 otherwise. Width is both measured strings plus pad plus a 5-pixel
     * right margin; for example value 12 wide, label 20 wide and the accent bar on give 12+20+9+5
     * = 46.
     */
    static void pill(HudModule m, class_332 g, String value, String label) {
        class_327 f = font();
        boolean bar = HudStyle.current().accentBar;
        int pad = bar ? 9 : 5;
        int w = f.method_1727(value) + f.method_1727(label) + pad + 5, h = 15;
        HudStyle.panel(g, 0, 0, w, h);
        HudStyle.bar(g, 4, 4, h - 8);
        HudStyle.text(g, f, value, pad, 4, R.TEXT);
        HudStyle.text(g, f, label, pad + f.method_1727(value), 4, R.SUBTEXT);
        m.width = w;
        m.height = h;
    }

    static final class Fps extends HudModule {
        Fps() {
            super("fps", "FPS");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            HudModules.pill(this, g, String.valueOf(class_310.method_1551().method_47599()), " FPS");
            return true;
        }
    }

    /** Latency in ms; 0 in singleplayer, -1 when unknown. */
    static int ping() {
        class_310 mc = class_310.method_1551();

        // Checked first, so singleplayer reports 0 without any lookup.
        if (mc.method_1496()) return 0;

        // Both the player and the connection object must exist. The player's own list entry is
        // looked up, and a missing entry falls through to -1.
        if (mc.field_1724 != null && mc.method_1562() != null) {
            class_640 info = mc.method_1562().method_2871(mc.field_1724.method_5667());

            if (info != null) return info.method_2959();
        }
        return -1;
    }

    static final class Ping extends HudModule {
        Ping() {
            super("ping", "Ping");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            int ping = HudModules.ping();

            // A negative value means unknown. The module is hidden in live play, but a preview
            // still draws it, using the text 42.
            if (ping < 0 && !preview) return false;

            HudModules.pill(this, g, ping < 0 ? "42" : String.valueOf(ping), " ms");
            return true;
        }
    }

    static final class PingGraph extends HudModule {
        /**
         * Header strings are cached between rebuilds so the readout stays steady instead of
         * changing every frame.
         */
        private String head = "", sub = "";
        private long builtAt;

        PingGraph() {
            super("pinggraph", "Ping graph");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            int n = PingTracker.count();

            if (n == 0 && !preview) return false;

            class_327 f = font();
            // Fixed 124x46 panel. The graph area starts at (4,15) and is 116 wide and 27 tall
            // (46-15-4).
            int w = 124, h = 46, gx = 4, gy = 15, gw = w - 8, gh = h - gy - 4;
            HudStyle.panel(g, 0, 0, w, h);

            long now = System.currentTimeMillis();

            // Header text is rebuilt at most every 500 ms
            if (now - builtAt > 500 || n == 0) {
                builtAt = now;

                // With no samples the header is rebuilt on every frame (n == 0 is in the condition
                // above), so the fixed sample text appears immediately.
                if (n == 0) {
                    head = "42 ms";
                    sub = "jitter 3";
                } else {
                    head = PingTracker.latest() + " ms";
                    sub = "avg " + PingTracker.avg(30) + "  jitter " + PingTracker.jitter(30);
                }
            }

            HudStyle.text(g, f, head, 5, 4, R.TEXT);
            // The subtitle is drawn at 60% scale and right-aligned. The origin moves to 4 pixels
            // inside the right edge and the text is drawn at minus its own width, so it ends at
            // that point.
            g.method_51448().pushMatrix();
            g.method_51448().translate(w - 4, 5.5f);
            g.method_51448().scale(0.6f, 0.6f);
            g.method_51433(f, sub, -f.method_1727(sub), 0, R.SUBTEXT, false);
            g.method_51448().popMatrix();
            g.method_25294(gx, gy, gx + gw, gy + gh, 0x30000000);

            // Each sample is a 1-pixel bar on a 2-pixel pitch, so at most gw/2 = 58 samples fit.
            // max starts at 60, so a low-latency history does not fill the full height. Example:
            // visible samples peaking at 90 give max 90, and a reading of 45 gets round(27 × 0.5)
            // = 14 pixels.
            int shown = Math.min(n, gw / 2), max = 60;

            for (int i = n - shown; i < n; i++) max = Math.max(max, PingTracker.get(i));

            // With no samples, a synthetic sine wave around 40 is drawn, with an 18-point spike
            // every 17th bar, against a scale of 80.
            if (n == 0) {
                for (int i = 0; i < gw / 2; i++)
                    bar(g, gx + i * 2, gy, gh, 40 + (int) (6 * Math.sin(i * 0.5)) + (i % 17 == 0 ? 18 : 0), 80);
            } else {
                // Bars are right-aligned. The newest sample ends at the graph's right edge, and a
                // short history leaves empty space on the left.
                int x0 = gx + gw - shown * 2;

                for (int i = 0; i < shown; i++)
                    bar(g, x0 + i * 2, gy, gh, PingTracker.get(n - shown + i), max);
            }

            this.width = w;
            this.height = h;
            return true;
        }

        /**
         * Height is v/max of the graph height, capped at full height and at least 1 pixel, so a
         * zero reading still shows a sliver. The color changes at 60 and 120.
         */
        private static void bar(class_332 g, int x, int gy, int gh, int v, int max) {
            int bh = Math.max(1, Math.round(gh * Math.min(1, v / (float) max)));
            int col = v <= 60 ? 0xFF5CFF8F : v <= 120 ? 0xFFFFD45C : 0xFFFF5C6C;
            g.method_25294(x, gy + gh - bh, x + 1, gy + gh, col);
        }
    }

    static final class Coords extends HudModule {
        Coords() {
            super("coords", "Coordinates");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            class_746 p = class_310.method_1551().field_1724;

            String xyz, dir;

            // Without a player, fixed sample coordinates are shown in every mode, not only in
            // preview.
            if (p == null) {
                xyz = "128 64 -512";
                dir = " N";
            } else {
                // Uses floor instead of a plain cast, so negative coordinates round down: -0.5
                // becomes -1 rather than 0.
                xyz = (int) Math.floor(p.method_23317()) + " " + (int) Math.floor(p.method_23318()) + " "
                        + (int) Math.floor(p.method_23321());
                // The label is the first character of the string from
                // method_5735().method_10151(), upper-cased.
                dir = " " + p.method_5735().method_10151().substring(0, 1).toUpperCase();
            }

            HudModules.pill(this, g, xyz, dir);
            return true;
        }
    }

    static final class Speed extends HudModule {
        /**
         * Holds the value displayed on the previous frame, which R.approach receives together with
         * the new reading each render.
         */
        private float shown;

        Speed() {
            super("speed", "Speed");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            class_746 p = class_310.method_1551().field_1724;

            float bps = 0;

            if (p != null) {
                // Only horizontal movement counts. It is the difference between the current
                // position and the stored field_6014/field_5969 values. Example: dx 0.2 and dz
                // 0.15 give 0.25 × 20 = 5.00 b/s.
                double dx = p.method_23317() - p.field_6014, dz = p.method_23321() - p.field_5969;
                // Horizontal distance per tick times 20 ticks per second
                bps = (float) (Math.sqrt(dx * dx + dz * dz) * 20);
            } else if (preview) bps = 5.61f;

            shown = R.approach(shown, bps, 10, dt);
            HudModules.pill(this, g, String.format("%.2f", shown), " b/s");
            return true;
        }
    }

    static final class Clock extends HudModule {
        Clock() {
            super("clock", "Clock");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            LocalTime t = LocalTime.now();
            // Style 1 selects a 24-hour clock with no suffix. Every other style value uses 12-hour
            // time with AM/PM.
            boolean h24 = HudStyle.style() == 1;

            // (hour + 11) % 12 + 1 maps hour 0 to 12, 12 to 12 and 13 to 1.
            String s = h24
                    ? String.format("%02d:%02d", t.getHour(), t.getMinute())
                    : String.format("%d:%02d", (t.getHour() + 11) % 12 + 1, t.getMinute());

            HudModules.pill(this, g, s, h24 ? "" : (t.getHour() < 12 ? " AM" : " PM"));
            return true;
        }
    }

    static final class Combo extends HudModule {
        /**
         * pop is set to 1 when the combo rises and is passed toward 0 every frame. It drives both
         * the scale of the number (up to 1.25x) and how far its color blends toward the accent.
         */
        private float pop;
        private int last;

        Combo() {
            super("combo", "Combo counter");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            int c = Stats.combo;

            // A drop such as a reset updates last without setting pop, so only increases animate.
            if (c != last) {
                if (c > last) pop = 1;

                last = c;
            }

            // Runs before the visibility check, so the animation state keeps advancing even while
            // the module is hidden.
            pop = R.approach(pop, 0, 6, dt);

            if (c == 0 && !preview) return false;

            // A preview with no combo shows 4.
            int shown = c == 0 ? 4 : c;
            float s = 1 + pop * 0.25f;
            class_327 f = font();
            String v = String.valueOf(shown), l = " combo";
            int w = f.method_1727(v) + f.method_1727(l) + 14, h = 15;
            HudStyle.panel(g, 0, 0, w, h);
            HudStyle.bar(g, 4, 4, h - 8);
            g.method_51448().pushMatrix();
            // The number is scaled about its own center. The origin moves to x 9 plus half the
            // number's width and y 7.5 (half of the 15-pixel height), and the text is drawn at
            // minus half its width and -4.
            g.method_51448().translate(9 + f.method_1727(v) / 2f, 7.5f);
            g.method_51448().scale(s, s);
            HudStyle.text(g, f, v, -f.method_1727(v) / 2, -4, R.lerpColor(R.TEXT, HudStyle.accent(), pop));
            g.method_51448().popMatrix();
            HudStyle.text(g, f, l, 9 + f.method_1727(v), 4, R.SUBTEXT);
            this.width = w;
            this.height = h;
            return true;
        }
    }

    static final class Session extends HudModule {
        Session() {
            super("session", "Session stats");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            class_327 f = font();

            // With zero deaths, K/D shows the kill count, which avoids dividing by zero. Otherwise
            // it shows two decimals; for example 7 kills and 2 deaths give 3.50.
            String[][] rows = {
                    {"Playtime", Stats.playtime()},
                    {"Kills", String.valueOf(Stats.kills)},
                    {"Deaths", String.valueOf(Stats.deaths)},
                    {"K/D", Stats.deaths == 0 ? String.valueOf(Stats.kills) : String.format("%.2f", (float) Stats.kills / Stats.deaths)},
                    {"Best combo", String.valueOf(Stats.bestCombo)}
            };

            int w = 0;

            // Width is the widest label-plus-value pair plus 24, which leaves room for the values
            // to be right-aligned at w - 6.
            for (String[] r : rows) w = Math.max(w, f.method_1727(r[0]) + f.method_1727(r[1]) + 24);

            // Ten pixels per row plus 16 for the header and margins. The five rows give 66.
            int h = rows.length * 10 + 16;
            HudStyle.panel(g, 0, 0, w, h);
            HudStyle.bar(g, 4, 4, 8);
            HudStyle.text(g, f, "Session", 9, 4, HudStyle.accent());

            for (int i = 0; i < rows.length; i++) {
                int y = 15 + i * 10;
                HudStyle.text(g, f, rows[i][0], 9, y, R.SUBTEXT);
                HudStyle.text(g, f, rows[i][1], w - 6 - f.method_1727(rows[i][1]), y, R.TEXT);
            }

            this.width = w;
            this.height = h;
            return true;
        }
    }

    static final class Server extends HudModule {
        Server() {
            super("server", "Server + TPS");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            class_310 mc = class_310.method_1551();
            class_642 sd = mc.method_1558();

            // Priority is the current server entry's field_3761, then the singleplayer label, then
            // a preview sample. Null means none applies, and the module is hidden.
            String ip = sd != null ? sd.field_3761
                    : mc.method_1496() ? "Singleplayer"
                    : preview ? "play.example.net" : null;

            if (ip == null) return false;

            class_327 f = font();
            int ping = HudModules.ping();
            String tps = Stats.tpsKnown() ? String.format("%.1f", Stats.tps) : "--";
            // Known TPS values change color at 18 and 14. An unknown TPS shows -- in subtext
            // color.
            int tpsCol = !Stats.tpsKnown() ? R.SUBTEXT
                    : Stats.tps > 18 ? 0xFF5CFF8F : Stats.tps > 14 ? 0xFFFFD45C : 0xFFFF5C6C;

            String line2a = "TPS ", line2b = "  " + (ping < 0 ? "--" : ping) + " ms";
            // Width fits the longer of the two lines plus 16. The first line is still ellipsized
            // to 160 pixels when drawn.
            int w = Math.max(f.method_1727(ip), f.method_1727(line2a + tps + line2b)) + 16, h = 26;
            HudStyle.panel(g, 0, 0, w, h);
            HudStyle.bar(g, 4, 4, h - 8);
            HudStyle.text(g, f, ZHud.ellipsize(f, ip, 160), 9, 4, R.TEXT);
            HudStyle.text(g, f, line2a, 9, 14, R.SUBTEXT);
            // Line two is drawn in three pieces. Each x offset is the measured width of the text
            // before it, so the colored TPS value sits between the two subtext pieces.
            HudStyle.text(g, f, tps, 9 + f.method_1727(line2a), 14, tpsCol);
            HudStyle.text(g, f, line2b, 9 + f.method_1727(line2a + tps), 14, R.SUBTEXT);
            this.width = w;
            this.height = h;
            return true;
        }
    }

    static final class Totems extends HudModule {
        Totems() {
            super("totems", "Totem pops");
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            // The map's values are copied into a new list, so removing entries for display does
            // not touch Stats.POPS. The loop below keeps at most six entries by dropping from the
            // front of this copy.
            List<Stats.Pop> pops = new ArrayList<>(Stats.POPS.values());

            if (pops.isEmpty()) {
                if (!preview) return false;

                pops.add(new Stats.Pop("Steve", 3, System.currentTimeMillis()));
                pops.add(new Stats.Pop("Alex", 1, System.currentTimeMillis()));
            }

            while (pops.size() > 6) pops.remove(0);

            class_327 f = font();
            // Width is at least 60. The extra 40 per row covers the icon, the gap between name and
            // count, and the margins.
            int w = 60;

            for (Stats.Pop p : pops)
                w = Math.max(w, f.method_1727(p.name()) + f.method_1727(String.valueOf(p.count())) + 40);

            // Twelve pixels per row plus 6. Two rows give 30.
            int h = pops.size() * 12 + 6;
            HudStyle.panel(g, 0, 0, w, h);
            long now = System.currentTimeMillis();

            for (int i = 0; i < pops.size(); i++) {
                Stats.Pop p = pops.get(i);
                int y = 3 + i * 12;
                // Highlight fades out over 1.5 s after a pop
                float fresh = R.clamp01(1 - (now - p.time()) / 1500f);

                // Example: a pop 750 ms ago gives fresh = 1 - 0.5 = 0.5 and a highlight alpha of
                // 45. After 1.5 s fresh clamps to 0 and nothing is drawn.
                if (fresh > 0) R.roundRect(g, 2, y - 1, w - 4, 12, 3,
                        R.withAlpha(HudStyle.accent(), (int) (fresh * 90)));

                // The icon is drawn at 62.5% scale (16 pixels become 10), with its corner at (4,
                // y).
                g.method_51448().pushMatrix();
                g.method_51448().translate(4.0f, y);
                g.method_51448().scale(0.625f, 0.625f);
                g.method_51427(new class_1799(class_1802.field_8288), 0, 0);
                g.method_51448().popMatrix();
                HudStyle.text(g, f, p.name(), 17, y + 1, R.TEXT);
                String c = String.valueOf(p.count());
                // The count is right-aligned 6 pixels from the panel edge.
                HudStyle.text(g, f, c, w - 6 - f.method_1727(c), y + 1, 0xFFFFD45C);
            }

            this.width = w;
            this.height = h;
            return true;
        }
    }

    static final class Armor extends HudModule {
        /**
         * This array sets display order. Only non-empty slots are shown, and they are packed
         * together in this order.
         */
        private static final class_1304[] SLOTS = {
                class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166,
                class_1304.field_6173, class_1304.field_6171
        };

        /**
         * A scratch buffer refilled on every frame. count marks the valid prefix, and entries are
         * cleared after drawing.
         */
        private final class_1799[] items = new class_1799[SLOTS.length];
        /**
         * texts, lastDamage and lastStack are indexed by display position, not by slot. If a slot
         * empties, later items shift down, and the identity check on lastStack forces their text
         * to be rebuilt.
         */
        private final String[] texts = new String[SLOTS.length];
        private final int[] lastDamage = new int[SLOTS.length];
        private final class_1799[] lastStack = new class_1799[SLOTS.length];
        /**
         * Starts at -1, so the first frame rebuilds every text.
         */
        private int lastFormat = -1;
        /**
         * Static, so all Armor instances share the sample stacks. They are built on the first
         * preview that needs them.
         */
        private static class_1799[] samples;

        Armor() {
            super("armor", "Armor HUD");
        }

        /**
         * left is max minus damage. pct rounds left/max to a whole percent, with the divisor
         * forced to at least 1. Example: max 407 and damage 45 give left 362 and pct round(88.94)
         * = 89, so format 3 yields "362 · 89%". Unknown format values fall back to left only.
         */
        static String durability(class_1799 st, int format) {
            int max = st.method_7936();
            int left = max - st.method_7919();
            int pct = Math.round(left * 100f / Math.max(1, max));

            return switch (format) {
                case 1 -> left + "/" + max;
                case 2 -> pct + "%";
                case 3 -> left + " · " + pct + "%";
                case 4 -> "";
                default -> String.valueOf(left);
            };
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            class_310 mc = class_310.method_1551();
            ZConfig cfg = ZConfig.get();
            int format = cfg.armorFormat;

            int count = 0;

            if (mc.field_1724 != null) {
                for (class_1304 s : SLOTS) {
                    class_1799 st = mc.field_1724.method_6118(s);

                    // Non-empty stacks are packed from index 0, and count ends as the number
                    // found.
                    if (!st.method_7960()) items[count++] = st;
                }
            }

            if (count == 0) {
                if (!preview) return false;

                if (samples == null) {
                    samples = new class_1799[]{
                            new class_1799(class_1802.field_22027), new class_1799(class_1802.field_22028),
                            new class_1799(class_1802.field_8348), new class_1799(class_1802.field_8285),
                            new class_1799(class_1802.field_22022)
                    };
                    samples[1].method_7974(180);
                    samples[3].method_7974(400);
                }

                // arraycopy copies references, so the shared sample stacks go into items without
                // being cloned.
                System.arraycopy(samples, 0, items, 0, samples.length);
                count = samples.length;
            }

            boolean horizontal = HudStyle.style() == 1;
            class_327 f = font();
            int textW = 0;

            // Durability text is cached per slot and rebuilt only when format, stack or damage changes
            for (int i = 0; i < count; i++) {
                class_1799 st = items[i];

                if (st.method_7963()) {
                    // Compares the stack object by identity and also compares damage, because the
                    // same stack object can change damage between frames.
                    if (format != lastFormat || st != lastStack[i]
                            || st.method_7919() != lastDamage[i]) {
                        texts[i] = durability(st, format);
                        lastStack[i] = st;
                        lastDamage[i] = st.method_7919();
                    }
                } else {
                    // Clearing lastStack means a damageable stack that later lands at this index
                    // fails the identity check and is rebuilt.
                    texts[i] = "";
                    lastStack[i] = null;
                }

                textW = Math.max(textW, f.method_1727(texts[i]));
            }

            // Recorded only after the loop, so every index sees a format change on the same frame.
            lastFormat = format;

            // Format 4 has no text, so the bar is forced on to keep durability visible.
            boolean bar = cfg.armorBar || format == 4;
            // Horizontal cells are at least 22 wide and grow with the text, which is drawn at 0.6
            // scale. Example: textW 50 gives round(30) + 6 = 36. Vertical rows are 18 tall.
            int cell = horizontal
                    ? Math.max(22, Math.round(textW * 0.6f) + 6)
                    : 18;
            // In vertical layout the text column is at least 24 wide when the bar is shown, so the
            // bar has room even with short text.
            int colW = horizontal ? 0 : Math.max(bar ? 24 : 0, textW) + 4;
            int w = horizontal ? count * cell + 6 : 20 + colW + 5;
            int h = horizontal ? 32 : count * cell + 4;
            HudStyle.panel(g, 0, 0, w, h);

            long now = System.currentTimeMillis();

            for (int i = 0; i < count; i++) {
                class_1799 st = items[i];
                // The 16-pixel icon is centered in its cell by offsetting it (cell - 16) / 2.
                int x = horizontal ? 3 + i * cell + (cell - 16) / 2 : 3;
                int y = horizontal ? 3 : 2 + i * cell + (cell - 16) / 2;
                // frac is the fraction of durability remaining. It is -1 for stacks that fail
                // method_7963, which skips the bar, the colored text and the warning.
                float frac = st.method_7963() ? 1 - (float) st.method_7919() / st.method_7936() : -1;
                // armorWarn is a percent threshold, and 0 turns the warning off. Example: warn 25
                // and frac 0.2 give 20 < 25, so the slot pulses.
                boolean low = frac >= 0 && cfg.armorWarn > 0 && frac * 100 < cfg.armorWarn;

                if (low) {
                    // A sine of time/160 ms repeats about every 1005 ms (2π × 160). It sets the
                    // highlight alpha between 40 and 130.
                    float pulse = 0.5f + 0.5f * (float) Math.sin(now / 160.0);
                    R.roundRect(g, x - 1, y - 1, 18, 18, 4,
                            R.withAlpha(0xFFFF4D4D, (int) (40 + pulse * 90)));
                }

                g.method_51427(st, x, y);

                if (st.method_7947() > 1) g.method_51431(f, st, x, y);

                String txt = texts[i];

                if (frac >= 0) {
                    // Text and bar color change at 50% and 20% remaining.
                    int col = frac > 0.5f ? 0xFF5CFF8F : frac > 0.2f ? 0xFFFFD45C : 0xFFFF5C6C;

                    if (horizontal) {
                        if (bar) {
                            g.method_25294(x, y + 17, x + 16, y + 19, 0xFF1A1A22);
                            // The filled part of the bar is at least 1 pixel wide, so a nearly
                            // broken item still shows some fill.
                            g.method_25294(x, y + 17, x + Math.max(1, Math.round(16 * frac)), y + 19, col);
                        }

                        if (!txt.isEmpty()) {
                            g.method_51448().pushMatrix();
                            // Text is centered under the icon at 0.6 scale. x + 8 is the icon's
                            // center.
                            g.method_51448().translate(x + 8, y + 20.5f);
                            g.method_51448().scale(0.6f, 0.6f);
                            g.method_51433(f, txt, -f.method_1727(txt) / 2, 0, col, HudStyle.current().shadow);
                            g.method_51448().popMatrix();
                        }
                    } else {
                        // When a bar is drawn, the text moves up to make room for the bar below
                        // it.
                        int ty = bar ? y + 1 : y + 4;

                        if (!txt.isEmpty()) HudStyle.text(g, f, txt, x + 20, ty, col);

                        if (bar) {
                            // Without text, the bar is drawn at the row's middle instead of under
                            // the text.
                            int bw = colW - 4, by = txt.isEmpty() ? y + 7 : y + 11;
                            g.method_25294(x + 20, by, x + 20 + bw, by + 2, 0xFF1A1A22);
                            g.method_25294(x + 20, by, x + 20 + Math.max(1, Math.round(bw * frac)), by + 2, col);
                        }
                    }
                } else if (!horizontal && !txt.isEmpty())
                    HudStyle.text(g, f, txt, x + 20, y + 4, R.SUBTEXT);

                // Cleared so the scratch array holds no stack references after the frame.
                items[i] = null;
            }

            this.width = w;
            this.height = h;
            return true;
        }
    }

    static final class Spotify extends HudModule {
        /**
         * alpha is the fade level of the whole panel. barProgress is the displayed progress
         * fraction, kept between frames.
         */
        private float alpha, barProgress;
        private SpotifyClient.NowPlaying lastShown;

        Spotify() {
            super("spotify", "Spotify");
            // Fixed size set up front, so the module has dimensions before its first draw.
            width = 160;
            height = 44;
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            SpotifyClient.NowPlaying np = SpotifyClient.nowPlaying();

            if (np == null && preview)
                np = new SpotifyClient.NowPlaying("Song title", "Artist", 83000L, 215000L, true, System.currentTimeMillis());

            // alpha goes toward 1 while something is playing and toward 0 otherwise.
            alpha = R.approach(alpha, np != null ? 1 : 0, 8, dt);

            // Keep the last track so the panel can fade out after playback stops
            if (np != null) lastShown = np;

            // Hidden once alpha falls to 0.01 or below, or if no track has ever been seen.
            if (alpha <= 0.01f || lastShown == null) return false;

            // A preview always draws at full opacity, whatever alpha is.
            draw(g, font(), lastShown, preview ? 1 : alpha, dt);
            return true;
        }

        private void draw(class_332 g, class_327 font, SpotifyClient.NowPlaying np, float a, float dt) {
            int w = 160, h = 44;
            int accent = HudStyle.accent();

            // The glow is drawn only when the style has a background and performance mode is off.
            // Its strength scales with the style's bgAlpha divided by 78.
            if (HudStyle.current().background && !ZConfig.get().performanceMode)
                R.glow(g, 0, 0, w, h, 7, R.fade(accent, a * 0.6f * HudStyle.current().bgAlpha / 78f), 3);

            int bg = HudStyle.bg();

            // >>> 24 extracts the alpha byte unsigned, so the background is skipped only when it
            // is fully transparent.
            if (bg >>> 24 > 0) R.roundRect(g, 0, 0, w, h, HudStyle.radius() + 2, R.fade(bg, a));

            long t = System.currentTimeMillis();
            // Album art is fetched only when the source is 0. Otherwise the animated bars are
            // drawn instead.
            class_2960 art = SpotifyClient.source() == 0 ? WindowsMedia.art() : null;

            int tx = 24;

            if (art != null) {
                // Draws the art at 22x22 from a 96x96 texture, and text moves to x 32 to clear it.
                g.method_25293(class_10799.field_56883, art, 5, 5, 0.0f, 0.0f, 22, 22, 96, 96, 96, 96, R.fade(0xFFFFFFFF, a));
                tx = 32;
            } else for (int i = 0; i < 3; i++) {
                // Three bars with phases 1.9 radians apart. Heights swing between 3 and 12 pixels
                // while playing and stay at 4 when paused.
                float wave = np.playing() ? (float) (0.5 + 0.5 * Math.sin(t / 140.0 + i * 1.9)) : 0.15f;
                int bh = 3 + (int) (wave * 9), bx = 8 + i * 4;
                g.method_25294(bx, 18 - bh, bx + 2, 18, R.fade(accent, a));
            }

            int maxW = w - tx - 6;
            boolean sh = HudStyle.current().shadow;

            g.method_51433(font, ZHud.ellipsize(font, np.title(), maxW), tx, 6, R.fade(R.TEXT, a), sh);

            g.method_51433(font, ZHud.ellipsize(font, np.artist(), maxW), tx, 17, R.fade(R.SUBTEXT, a), sh);

            long prog = np.liveProgress();
            // An unknown or zero duration gives a target of 0 instead of dividing by zero.
            float target = np.durationMs() > 0 ? (float) prog / np.durationMs() : 0;

            // Jump on large changes (seeks, track switches), otherwise ease toward the target
            barProgress = Math.abs(target - barProgress) > 0.2f ? target
                    : R.approach(barProgress, target, 12, dt);

            int bx = 8, by = 31, bw = w - 16;
            R.roundRect(g, bx, by, bw, 3, 1, R.fade(0xFF2A2A35, a));

            // A zero-width fill is skipped.
            int fw = Math.round(bw * barProgress);
            if (fw > 0) R.roundRect(g, bx, by, fw, 3, 1, R.fade(accent, a));

            String left = R.formatTime(prog), right = R.formatTime(np.durationMs());
            // Time labels are drawn at 75% scale. Positions inside are divided by 0.75 so that
            // "paused" is centered on the bar and the right label ends at the bar's right edge.
            g.method_51448().pushMatrix();
            g.method_51448().translate(bx, 36.0f);
            g.method_51448().scale(0.75f, 0.75f);
            g.method_51433(font, left, 0, 0, R.fade(R.SUBTEXT, a), false);

            if (!np.playing())
                g.method_51433(font, "paused", (int) (bw / 0.75f / 2) - font.method_1727("paused") / 2, 0, R.fade(R.SUBTEXT, a), false);

            g.method_51433(font, right, (int) (bw / 0.75f) - font.method_1727(right), 0, R.fade(R.SUBTEXT, a), false);
            g.method_51448().popMatrix();
            width = w;
            height = h;
        }
    }

    static final class Effects extends HudModule {
        Effects() {
            super("effects", "Effect timers");
        }

        /**
         * effect is null only for the preview rows, which get a plain square instead of an icon.
         */
        private record Row(class_6880<class_1291> effect, String name, String time, boolean ending) {
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            class_310 mc = class_310.method_1551();
            List<Row> rows = new ArrayList<>();

            if (mc.field_1724 != null) {
                for (class_1293 e : mc.field_1724.method_6026()) {
                    String name = e.method_5579().comp_349().method_5560().getString();

                    if (e.method_5578() > 0) name += " " + roman(e.method_5578() + 1);

                    // Durations are in ticks (50 ms each); under 200 ticks counts as ending
                    String time = e.method_48559() ? "**" : R.formatTime(e.method_5584() * 50L);
                    // A row is ending when it is not marked by method_48559 and has under 200
                    // ticks (10 s) left. Rows marked by method_48559 show ** and never blink.
                    rows.add(new Row(e.method_5579(), name, time,
                            !e.method_48559() && e.method_5584() < 200));
                }
            }

            if (rows.isEmpty()) {
                if (!preview) return false;

                rows.add(new Row(null, "Speed II", "1:30", false));
                rows.add(new Row(null, "Strength", "0:08", true));
            }

            class_327 f = font();
            int rowH = 20, w = 0;

            // Width fits the longer of name and time, plus 30 for the icon and margins.
            for (Row r : rows)
                w = Math.max(w, Math.max(f.method_1727(r.name), f.method_1727(r.time)) + 30);

            // Rows are 20 tall with 2-pixel gaps. Two rows give 42.
            int h = rows.size() * rowH + (rows.size() - 1) * 2;
            int accent = HudStyle.accent();

            for (int i = 0; i < rows.size(); i++) {
                Row r = rows.get(i);
                int y = i * (rowH + 2);
                // Each effect gets its own panel instead of one shared background.
                HudStyle.panel(g, 0, y, w, rowH);
                HudStyle.bar(g, 2, y + 4, rowH - 8);

                if (r.effect != null)
                    g.method_52706(class_10799.field_56883, class_329.method_71644(r.effect), 6, y + 1, 18, 18);
                else
                    R.roundRect(g, 8, y + 3, 14, 14, 3, R.withAlpha(accent, 144));

                HudStyle.text(g, f, r.name, 27, y + 2, R.TEXT);

                // Ending rows switch color every 400 ms.
                boolean blink = r.ending && System.currentTimeMillis() / 400 % 2 == 0;
                HudStyle.text(g, f, r.time, 27, y + 11, blink ? 0xFFFF6B6B : R.SUBTEXT);
            }

            this.width = w;
            this.height = h;
            return true;
        }

        /**
         * Values 1 to 10 map to numerals. 0 maps to the empty first entry, and anything outside
         * 0..10 is shown as digits.
         */
        private static String roman(int n) {
            String[] r = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
            return n >= 0 && n < r.length ? r[n] : String.valueOf(n);
        }
    }

    static final class Keystrokes extends HudModule {
        private static final int KEYS = 7;
        /**
         * press is an eased 0..1 level for each key. pressStart feeds the ripple, and wasDown
         * detects the moment a key goes down.
         */
        private final float[] press = new float[KEYS];
        private final long[] pressStart = new long[KEYS];
        private final boolean[] wasDown = new boolean[KEYS];
        /**
         * Each deque holds the times of attack or use presses. cps trims entries older than one
         * second.
         */
        private final Deque<Long> leftClicks = new ArrayDeque<>();
        private final Deque<Long> rightClicks = new ArrayDeque<>();
        /**
         * Forty CPS samples taken roughly every 100 ms, about four seconds of history.
         */
        private final float[] graphL = new float[40];
        private final float[] graphR = new float[40];
        private long lastSample;

        Keystrokes() {
            super("keystrokes", "Movement keys + CPS");
        }

        /** Drops clicks older than one second and returns how many remain. */
        private static int cps(Deque<Long> q, long now) {
            while (!q.isEmpty() && now - q.peekFirst() > 1000) q.pollFirst();

            return q.size();
        }

        @Override
        public boolean render(class_332 g, float dt, boolean preview) {
            class_310 mc = class_310.method_1551();
            class_315 o = mc.field_1690;
            long now = System.currentTimeMillis();

            // Order: forward, left, back, right, attack, use, jump
            boolean[] down = {
                    o.field_1894.method_1434(), o.field_1913.method_1434(), o.field_1881.method_1434(), o.field_1849.method_1434(),
                    o.field_1886.method_1434(), o.field_1904.method_1434(), o.field_1903.method_1434()
            };

            // Only the frame where a key goes down counts, so holding a key records one press.
            // Indexes 4 and 5 also log the time for CPS.
            for (int i = 0; i < KEYS; i++) {
                if (down[i] && !wasDown[i]) {
                    pressStart[i] = now;

                    if (i == 4) leftClicks.addLast(now);
                    if (i == 5) rightClicks.addLast(now);
                }

                wasDown[i] = down[i];
                // Uses a higher rate while held (30) than after release (12).
                press[i] = R.approach(press[i], down[i] ? 1 : 0, down[i] ? 30 : 12, dt);
            }

            // Trimmed every frame, so the counts cover only the last second.
            int lc = cps(leftClicks, now), rc = cps(rightClicks, now);

            // The arrays shift left by one and the newest count is appended. Frame timing can make
            // the interval longer than 100 ms.
            if (now - lastSample > 100) {
                lastSample = now;

                System.arraycopy(graphL, 1, graphL, 0, graphL.length - 1);
                System.arraycopy(graphR, 1, graphR, 0, graphR.length - 1);
                graphL[graphL.length - 1] = lc;
                graphR[graphR.length - 1] = rc;
            }

            // Keys are 19 pixels with 2-pixel gaps, so a row of three is 61 wide.
            int k = 19, gap = 2, w = k * 3 + gap * 2;

            key(g, 0, k + gap, 0, k, k, "W", now);
            key(g, 1, 0, k + gap, k, k, "A", now);
            key(g, 2, k + gap, k + gap, k, k, "S", now);
            key(g, 3, (k + gap) * 2, k + gap, k, k, "D", now);

            // The mouse row sits at y 42. The left half is (61-2)/2 = 29 wide and the right is
            // 61-29-2 = 30, so integer rounding goes to the right key.
            int my = (k + gap) * 2, mw = (w - gap) / 2;
            key(g, 4, 0, my, mw, k, lc + " CPS", now);
            key(g, 5, mw + gap, my, w - mw - gap, k, rc + " CPS", now);

            int sy = my + k + gap;
            // The jump key is a full-width, 12-pixel strip with no label. The line inside grows
            // from 18 to 28 pixels as press[6] rises.
            key(g, 6, 0, sy, w, 12, "", now);

            int barC = R.lerpColor(R.SUBTEXT, 0xFF0A0A0E, press[6]);
            int bw = 18 + Math.round(press[6] * 10);
            g.method_25294(w / 2 - bw / 2, sy + 5, w / 2 + bw / 2, sy + 7, barC);

            int gy = sy + 14;
            int height = gy;

            // The CPS graph is shown only when the style's accent bar flag is on. Both graphs
            // share one box, drawn on top of each other.
            if (HudStyle.current().accentBar) {
                int gh = 16;
                HudStyle.panel(g, 0, gy, w, gh);
                graph(g, graphL, 2, gy + 2, w - 4, gh - 4, HudStyle.accent());
                graph(g, graphR, 2, gy + 2, w - 4, gh - 4, 0xFF4DD9FF);
                height = gy + gh;
            }

            this.width = w;
            this.height = height;
            return true;
        }

        /**
         * The scale has a floor of 8 CPS, so low counts do not fill the height. Bar i spans x +
         * i*w/n to x + (i+1)*w/n. Alpha rises from 0x60 by 4 per index, up to 0x60 + 0x9F = 0xFF,
         * so newer samples on the right are more opaque.
         */
        private static void graph(class_332 g, float[] data, int x, int y, int w, int h, int color) {
            float max = 8;

            for (float v : data) max = Math.max(max, v);

            int n = data.length;

            for (int i = 0; i < n; i++) {
                int bh = Math.round(data[i] / max * h);

                if (bh > 0) {
                    int x0 = x + i * w / n, x1 = x + (i + 1) * w / n;
                    g.method_25294(x0, y + h - bh, Math.max(x0 + 1, x1 - 1), y + h,
                            R.withAlpha(color, 0x60 + Math.min(0x9F, i * 4)));
                }
            }
        }

        private void key(class_332 g, int i, int x, int y, int w, int h, String label, long now) {
            float p = press[i];
            int accent = HudStyle.accent();
            // floorMod keeps the style in 0..2, even for negative style values.
            int style = Math.floorMod(HudStyle.style(), 3);
            // A pressed key shrinks by up to 8%.
            float squash = 1 - 0.08f * R.easeOutCubic(p);
            float cx = x + w / 2f, cy = y + h / 2f;
            // Scale the key around its center while pressed
            g.method_51448().pushMatrix();
            // Translate, scale and translate back, so the key scales around its center. This push
            // is popped at the end of the method.
            g.method_51448().translate(cx, cy);
            g.method_51448().scale(squash, squash);
            g.method_51448().translate(-cx, -cy);

            // Corner radius is capped at half the key height.
            int r = Math.min(HudStyle.radius(), h / 2);
            boolean perf = ZConfig.get().performanceMode;
            int idle = HudStyle.bg();

            // Style 2 has a transparent idle fill, so only the pressed blend and the underline
            // show.
            if (style == 2) idle = 0;

            if (style == 1 && p > 0.05f && !perf)
                R.glow(g, x, y, w, h, r, R.withAlpha(accent, (int) (p * 200)), 3);

            int fill = style == 1 ? R.lerpColor(idle, R.withAlpha(accent, 0xFF), p)
                    : R.lerpColor(idle, 0xFF000000 | accent, p * (style == 2 ? 0.6f : 1f));

            // Skips the fill when its alpha byte is zero.
            if (fill >>> 24 > 0) R.roundRect(g, x, y, w, h, r, fill);

            if (style == 1)
                R.outline(g, x, y, w, h, R.withAlpha(accent, 0x50 + (int) (p * 0xAF)));

            if (style == 2)
                g.method_25294(x + 3, y + h - 2, x + w - 3, y + h - 1, R.lerpColor(0x40FFFFFF, 0xFF000000 | accent, p));

            long age = now - pressStart[i];

            // Ripple expanding from the center for 350 ms after a press, clipped to the key
            if (pressStart[i] > 0 && age < 350 && !perf) {
                // Example: 175 ms after a press, t = 0.5 and the ripple alpha is 60. pressStart >
                // 0 keeps keys that were never pressed from rippling.
                float t = age / 350f;
                int rr = Math.round(Math.max(w, h) * 0.6f * R.easeOutCubic(t));
                int ra = (int) ((1 - t) * 120);

                // The ripple rectangle is clipped to the key's bounds. Right after a press its
                // radius can round to 0, and the size check skips drawing.
                int rx = Math.max(x, Math.round(cx) - rr), ry = Math.max(y, Math.round(cy) - rr);
                int rx1 = Math.min(x + w, Math.round(cx) + rr), ry1 = Math.min(y + h, Math.round(cy) + rr);

                if (rx1 > rx && ry1 > ry)
                    R.roundRect(g, rx, ry, rx1 - rx, ry1 - ry, Math.min(r, (ry1 - ry) / 2), (ra << 24) | 0xFFFFFF);
            }

            if (!label.isEmpty()) {
                class_327 f = font();
                int tc = style == 0 ? R.lerpColor(R.TEXT, 0xFF0A0A0E, p) : R.lerpColor(R.TEXT, 0xFFFFFFFF, p);
                // Labels wider than the key minus 4 pixels are drawn at 75% scale, centered on the
                // key.
                boolean small = f.method_1727(label) > w - 4;

                if (small) {
                    g.method_51448().pushMatrix();
                    g.method_51448().translate(cx, cy);
                    g.method_51448().scale(0.75f, 0.75f);
                    g.method_51433(f, label, -f.method_1727(label) / 2, -4, tc, HudStyle.current().shadow);
                    g.method_51448().popMatrix();
                } else
                    g.method_51433(f, label, x + (w - f.method_1727(label)) / 2, y + (h - 8) / 2, tc, HudStyle.current().shadow);
            }

            g.method_51448().popMatrix();
        }
    }
}
