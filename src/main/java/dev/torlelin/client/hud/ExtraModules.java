/*
 * Supplies six HUD widgets that addTo appends to the shared module list: item counter, cooldowns,
 * durability warning, movement status, compass with biome, and inventory grid. Each render call
 * reads the local player fresh and keeps only small caches or timers between frames. Most widgets
 * return false when there is nothing to show outside preview, and in preview they substitute fixed
 * sample data; the compass always draws. Widgets that size themselves write the computed width and
 * height back to the base fields so the layout matches what was just drawn.
 */
package dev.torlelin.client.hud;

import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.render.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5321;
import net.minecraft.class_746;

final class ExtraModules {
    private ExtraModules() {}

    /**
     * Appends in a fixed order, which becomes these widgets' order in the caller's list.
     */
    static void addTo(List<HudModule> all) {
        all.add(new Cooldowns());
        all.add(new Durability());
        all.add(new Status());
        all.add(new Compass());
        all.add(new Inventory());
        all.add(new ItemCounter());
    }

    // ---- Item / inventory counter with item icons
    static final class ItemCounter extends HudModule {
        /**
         * Items whose totals are shown. counts is parallel to this array by index.
         */
        private static final class_1792[] TRACKED = {
                class_1802.field_8288, class_1802.field_8367, class_1802.field_8463, class_1802.field_8634,
                class_1802.field_8301, class_1802.field_8281, class_1802.field_23141, class_1802.field_8801,
                class_1802.field_8287, class_1802.field_49098, class_1802.field_8107, class_1802.field_8786,
                class_1802.field_8436};
        private final int[] counts = new int[TRACKED.length];
        /**
         * Wall-clock time of the last recount, used to throttle the inventory scan.
         */
        private long countedAt;
        ItemCounter() { super("itemcount", "Item counter"); width = 40; height = 40; }

        @Override public boolean render(class_332 g, float dt, boolean preview) {
            class_746 p = class_310.method_1551().field_1724;
            long now = System.currentTimeMillis();
            // Rescans the whole inventory at most every 250 ms. Between scans the cached counts
            // are reused, so totals can lag by up to a quarter second.
            if (p != null && now - countedAt > 250) {
                countedAt = now;
                // Zeroing first is required because the loop adds stack sizes, so totals from
                // separate stacks of the same item accumulate.
                Arrays.fill(counts, 0);
                class_1661 inv = p.method_31548();
                for (int s = 0; s < inv.method_5439(); s++) {
                    class_1799 st = inv.method_5438(s);
                    if (st.method_7960()) continue;
                    for (int k = 0; k < TRACKED.length; k++)
                        if (st.method_31574(TRACKED[k])) counts[k] += st.method_7947();
                }
            }
            List<class_1799> show = new ArrayList<>();
            List<Integer> nums = new ArrayList<>();
            if (p != null) {
                // Only items with a positive total get a row, kept in TRACKED order; show and nums
                // stay index-aligned.
                for (int k = 0; k < TRACKED.length; k++)
                    if (counts[k] > 0) {
                        show.add(new class_1799(TRACKED[k]));
                        nums.add(counts[k]);
                    }
            }
            // No tracked items held: the widget hides in normal play, but in preview it shows
            // three sample rows.
            if (show.isEmpty()) {
                if (!preview) return false;
                show.add(new class_1799(class_1802.field_8288));
                nums.add(5);
                show.add(new class_1799(class_1802.field_8634));
                nums.add(16);
                show.add(new class_1799(class_1802.field_8301));
                nums.add(128);
            }
            class_327 f = ExtraModules.font();
            boolean horizontal = HudStyle.style() == 1;
            // Size the cell to the widest count so multi-digit numbers fit.
            int numW = 0;
            for (int n : nums) numW = Math.max(numW, f.method_1727(String.valueOf(n)));
            // Horizontal cells are at least 20 wide and grow with the widest count; a count 18 px
            // wide gives 38-px cells.
            int cellW = horizontal ? Math.max(20, numW + 20) : 0;
            // Vertical width is 22 for the icon column plus the widest number plus 6 padding.
            int w = horizontal ? show.size() * cellW + 4 : 22 + numW + 6;
            int h = horizontal ? 22 : show.size() * 18 + 4;
            HudStyle.panel(g, 0, 0, w, h);
            for (int i = 0; i < show.size(); i++) {
                int x = horizontal ? 2 + i * cellW : 3;
                int y = horizontal ? 3 : 2 + i * 18;
                g.method_51427(show.get(i), x, y);
                String s = String.valueOf(nums.get(i));
                // A count of 1 or less of the first tracked item is drawn in a warning colour.
                int col = nums.get(i) <= 1 && show.get(i).method_31574(class_1802.field_8288) ? 0xFFFF7A85 : R.TEXT;
                HudStyle.text(g, f, s, x + 18, y + 5,
                        col);
            }
            // Writing the measured size back lets the surrounding layout use this frame's real
            // extent.
            width = w;
            height = h;
            return true;
        }
    }

    static class_327 font() {
        return class_310.method_1551().field_1772;
    }

    // ---- Item cooldowns (hotbar + offhand)
    static final class Cooldowns extends HudModule {
        /**
         * Maps each cooldown group to a one-element array holding the System.nanoTime value at
         * which its cooldown was seen starting.
         */
        private final Map<class_2960, long[]> started =
                new HashMap<>();
        /**
         * Last percentage seen per group, used to detect a restarted cooldown.
         */
        private final Map<class_2960, Float> lastPct =
                new HashMap<>();

        Cooldowns() { super("cooldowns", "Item cooldowns"); width = 66; height = 40; }

        private record Cd(class_1799 stack, float pct, float secs) {}

        @Override public boolean render(class_332 g, float dt, boolean preview) {
            class_310 mc = class_310.method_1551();
            class_746 p = mc.field_1724;
            List<Cd> list = new ArrayList<>();
            long now = System.nanoTime();
            if (p != null) {
                class_1796 cds = p.method_7357();
                List<class_2960> seen = new ArrayList<>();
                // Indices 0 to 8 read the hotbar slots and index 9 reads the offhand stack.
                for (int i = 0; i < 10; i++) {
                    class_1799 st = i < 9 ? p.method_31548().method_5438(i) : p.method_6079();
                    if (st.method_7960() || !cds.method_7904(st)) continue;
                    class_2960 grp = cds.method_62836(st);
                    // Several stacks can share one cooldown group; only the first one found is
                    // listed.
                    if (seen.contains(grp)) continue;
                    seen.add(grp);
                    // The percentage is sampled with the current frame's tick progress, so the bar
                    // moves smoothly between ticks.
                    float pct = cds.method_7905(st, mc.method_61966().method_60637(true));
                    // Restart the timer when the percentage jumps up; remaining time is
                    // extrapolated from the time elapsed so far.
                    Float before = lastPct.get(grp);
                    // A first sighting, or a rise of more than 0.05, counts as a new cooldown and
                    // resets the start time.
                    if (before == null || pct > before + 0.05f) started.put(grp, new long[]{now});
                    lastPct.put(grp, pct);
                    float elapsed = (now - started.get(grp)[0]) / 1e9f;
                    // Total time is estimated as elapsed / (1 − pct) and the remaining share pct
                    // of it is shown; elapsed 2 s at pct 0.6 gives 2 × 0.6 / 0.4 = 3 s. Outside 0
                    // < pct < 0.98 the estimate is −1, which is shown as "...".
                    float secs = pct < 0.98f && pct > 0f ? elapsed * pct / Math.max(0.001f, 1f - pct) : -1f;
                    list.add(new Cd(st, pct, secs));
                    // At most six rows are listed.
                    if (list.size() >= 6) break;
                }
                // Dropping groups no longer cooling down means a later cooldown in the same group
                // is seen as new and restarts its timer.
                lastPct.keySet().retainAll(seen);
                started.keySet().retainAll(seen);
            }
            if (list.isEmpty()) {
                if (!preview) return false;
                list.add(new Cd(new class_1799(class_1802.field_8634), 0.6f, 0.6f));
                list.add(new Cd(new class_1799(class_1802.field_49098), 0.3f, 0.2f));
            }
            class_327 f = ExtraModules.font();
            int rowH = 18, w = 66, h = list.size() * rowH + 4;
            HudStyle.panel(g, 0, 0, w, h);
            for (int i = 0; i < list.size(); i++) {
                Cd c = list.get(i);
                int y = 2 + i * rowH;
                g.method_51427(c.stack, 3, y);
                int bx = 22, bw = w - 26, by = y + 12;
                g.method_25294(bx, by, bx + bw, by + 2, 0x40FFFFFF);
                // The accent bar covers the elapsed share, 1 − pct, so it fills as the cooldown
                // runs out.
                g.method_25294(bx, by, bx + Math.round(bw * (1f - c.pct)), by + 2, HudStyle.accent());
                String s = c.secs < 0 ? "..." : String.format(Locale.ROOT, "%.1fs", c.secs);
                HudStyle.text(g, f, s, bx, y + 2,
                        R.TEXT);
            }
            width = w;
            height = h;
            return true;
        }
    }

    // ---- Low durability warning (pings once when an item gets low)
    static final class Durability extends HudModule {
        /**
         * SLOTS and NAMES are parallel by index, and warned has one entry per slot.
         */
        private static final class_1304[] SLOTS = {
                class_1304.field_6169,
                class_1304.field_6174,
                class_1304.field_6172,
                class_1304.field_6166,
                class_1304.field_6173,
                class_1304.field_6171};
        private static final String[] NAMES = {"Helmet", "Chestplate", "Leggings", "Boots", "Main hand", "Offhand"};
        private final boolean[] warned = new boolean[SLOTS.length];
        /**
         * Flash intensity set to 1 on a new warning and eased back toward 0 each frame.
         */
        private float pulse;
        Durability() { super("durability", "Low durability warning"); width = 110; height = 22; }

        @Override public boolean render(class_332 g, float dt, boolean preview) {
            class_746 p = class_310.method_1551().field_1724;
            List<String> lines = new ArrayList<>();
            List<class_1799> stacks = new ArrayList<>();
            if (p != null) for (int i = 0; i < SLOTS.length; i++) {
                class_1799 st = p.method_6118(SLOTS[i]);
                boolean low = false;
                if (!st.method_7960() && st.method_7963()) {
                    int max = st.method_7936();
                    int left = max - st.method_7919();
                    // Low means under 10% of max durability or at most 10 uses left. For max 250,
                    // 24 left gives 2400 < 2500, so it is low; for max 64, 10 left is low by the
                    // second test.
                    low = left * 100 < max * 10 || left <= 10;
                    if (low) {
                        lines.add(NAMES[i] + " " + left + " left");
                        stacks.add(st);
                    }
                }
                // The sound and flash fire once when a slot becomes low. Clearing the flag once
                // the slot recovers, or is empty, re-arms the warning.
                if (low && !warned[i]) {
                    warned[i] = true;
                    pulse = 1f;
                    // Any failure while playing the sound is swallowed so the warning still
                    // renders.
                    try {
                        UiSound.play(4, 60);
                    } catch (Throwable ignored) {
                    }
                } else if (!low) warned[i] = false;
            }
            if (lines.isEmpty()) {
                if (!preview) return false;
                lines.add("Boots 9 left");
                stacks.add(new class_1799(class_1802.field_8285));
            }
            pulse = R.approach(pulse, 0f, 1.5f, dt);
            class_327 f = ExtraModules.font();
            int w = 0;
            for (String l : lines) w = Math.max(w, f.method_1727(l));
            // 34 px leaves room for the icon column and the warning prefix beside the widest line.
            w += 34;
            int h = lines.size() * 18 + 4;
            HudStyle.panel(g, 0, 0, w, h);
            // Sine of nanoseconds / 1.6e8 repeats roughly every second (2π × 0.16 s).
            float blink = 0.5f + 0.5f * (float) Math.sin(System.nanoTime() / 1.6e8);
            // Overlay alpha runs from 40 to 100: a fresh pulse pushes it to 100, and otherwise the
            // blink alone reaches at most 64.
            R.roundRect(g, 0, 0, w, h, 4,
                    R.withAlpha(0xFF3B3B, (int) (40 + 60 * Math.max(pulse, blink * 0.4f))));
            for (int i = 0; i < lines.size(); i++) {
                int y = 2 + i * 18;
                g.method_51427(stacks.get(i), 3, y);
                HudStyle.text(g, f, "⚠ " + lines.get(i), 21, y + 5, -30070);
            }
            width = w;
            height = h;
            return true;
        }
    }

    // ---- Player state (sprint/sneak/flying)
    static final class Status extends HudModule {
        Status() { super("status", "Sprint / sneak status"); width = 104; height = 15; }
        @Override public boolean render(class_332 g, float dt, boolean preview) {
            class_310 mc = class_310.method_1551();
            class_746 p = mc.field_1724;
            String s = null;
            if (p != null) {
                // Toggle state counts only when both of these conditions hold.
                boolean togSprint = mc.field_1690.method_42450().method_41753()
                        && mc.field_1690.field_1867.method_1434();
                boolean togSneak = mc.field_1690.method_42449().method_41753()
                        && mc.field_1690.field_1832.method_1434();
                // The first matching state wins, so flying outranks swimming, gliding, sneaking
                // and sprinting.
                if (p.method_31549().field_7479) s = "Flying";
                else if (p.method_5681()) s = "Swimming";
                else if (p.method_6128()) s = "Gliding";
                else if (togSneak || p.method_18276()) s = togSneak ? "Sneaking (toggled)" : "Sneaking";
                else if (togSprint) s = p.method_5624() ? "Sprinting (toggled)" : "Sprint toggled";
                else if (p.method_5624()) s = "Sprinting";
            }
            if (s == null) {
                if (!preview) return false;
                s = "Sprinting (toggled)";
            }
            HudModules.pill(this, g, s, "");
            return true;
        }
    }

    // ---- Compass + biome
    static final class Compass extends HudModule {
        private static final String[] DIRS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};
        private String biome = "";
        private long biomeAt;
        Compass() { super("compass", "Direction + biome"); width = 100; height = 15; }
        @Override public boolean render(class_332 g, float dt, boolean preview) {
            class_310 mc = class_310.method_1551();
            class_746 p = mc.field_1724;
            String dir;
            // With no player or world the widget still draws a fixed sample, so render always
            // returns true.
            if (p == null || mc.field_1687 == null) {
                dir = "NE";
                biome = "Plains";
            } else {
                // The double modulo maps any yaw, including negative values, into [0, 360).
                float yaw = ((p.method_36454() % 360) + 360) % 360;
                // Each sector is 45° wide and centred on a direction, and yaw 0 maps to "S". For
                // yaw 350, 350/45 is 7.78, which rounds to 8, and 8 % 8 gives index 0, "S".
                dir = DIRS[Math.round(yaw / 45f) % 8];
                long now = System.currentTimeMillis();
                // The biome lookup runs at most every 500 ms; in between, the cached name is
                // reused.
                if (now - biomeAt > 500) {
                    biomeAt = now;
                    try {
                        Optional<class_5321<class_1959>> key = mc.field_1687.method_23753(
                                class_2338.method_49637(p.method_23317(), p.method_23318(), p.method_23321()))
                                .method_40230();
                        // The name is the translation of the biome id under the "biome" prefix. If
                        // the holder has no key, the name is empty and only the direction is
                        // drawn.
                        biome = key.map(k -> class_2561.method_43471(k.method_29177()
                                .method_42093("biome")).getString()).orElse("");
                    } catch (Throwable t) {
                        biome = "";
                    }
                }
            }
            HudModules.pill(this, g, dir, biome.isEmpty() ? "" : "  " + biome);
            return true;
        }
    }

    // ---- Inventory HUD (3x9 grid of the main inventory, plus the hotbar in style 1)
    static final class Inventory extends HudModule {
        Inventory() { super("inventory", "Inventory HUD"); width = 166; height = 58; }
        @Override public boolean render(class_332 g, float dt, boolean preview) {
            class_746 p = class_310.method_1551().field_1724;
            boolean hotbar = HudStyle.style() == 1;
            // Style 1 adds a fourth row for the hotbar, so h is 58 with three rows or 78 with
            // four, the extra 2 being the separator gap.
            int rows = hotbar ? 4 : 3;
            int w = 166, h = rows * 18 + 4 + (hotbar ? 2 : 0);
            class_1799[] items = new class_1799[rows * 9];
            boolean any = false;
            // Main-inventory slots 9 to 35 fill grid cells 0 to 26. With no player, empty stacks
            // are used.
            for (int i = 0; i < 27; i++) {
                class_1799 st = p == null ? class_1799.field_8037 : p.method_31548().method_5438(9 + i);
                items[i] = st;
                any |= !st.method_7960();
            }
            // Hotbar slots 0 to 8 go into cells 27 to 35, below the main grid.
            if (hotbar) for (int i = 0; i < 9; i++)
                items[27 + i] = p == null ? class_1799.field_8037 : p.method_31548().method_5438(i);
            // Samples replace the grid when there is no player, or in preview when the main
            // inventory is empty. Outside preview with no player the widget hides, but with a
            // player and an empty inventory it still draws the empty grid.
            if (p == null || (!any && preview)) {
                if (!preview) return false;
                // The sample array is built once and shared by all instances. It holds 36 entries
                // so it covers either layout, and only items.length of them are copied.
                if (samples == null) {
                    samples = new class_1799[36];
                    Arrays.fill(samples, class_1799.field_8037);
                    samples[0] = new class_1799(class_1802.field_8288);
                    samples[1] = new class_1799(class_1802.field_8634, 16);
                    samples[2] = new class_1799(class_1802.field_8463, 32);
                    samples[4] = new class_1799(class_1802.field_8301, 64);
                    samples[5] = new class_1799(class_1802.field_8281, 64);
                    samples[9] = new class_1799(class_1802.field_8287, 64);
                    samples[13] = new class_1799(class_1802.field_8107, 48);
                    samples[19] = new class_1799(class_1802.field_8176, 24);
                    samples[26] = new class_1799(class_1802.field_49098, 12);
                    samples[27] = new class_1799(class_1802.field_22022);
                    samples[28] = new class_1799(class_1802.field_49814);
                }
                System.arraycopy(samples, 0, items, 0, items.length);
            }
            class_327 f = ExtraModules.font();
            HudStyle.panel(g, 0, 0, w, h);
            for (int i = 0; i < items.length; i++) {
                // Cells are 18 px and hotbar cells drop 2 px more; cell 30 sits at x 2 + 3 × 18 =
                // 56, y 2 + 3 × 18 + 2 = 58.
                int x = 2 + i % 9 * 18, y = 2 + i / 9 * 18 + (i >= 27 ? 2 : 0);
                g.method_25294(x + 1, y + 1, x + 17, y + 17, 0x22FFFFFF);
                class_1799 st = items[i];
                if (st == null || st.method_7960()) continue;
                g.method_51427(st, x + 1, y + 1);
                g.method_51431(f, st, x + 1, y + 1);
            }
            // The separator sits at y 56, just below the third main row (2 + 3 × 18).
            if (hotbar) g.method_25294(2, 56, w - 2, 57, 0x40FFFFFF);
            width = w;
            height = h;
            return true;
        }
        private static class_1799[] samples;
    }
}
