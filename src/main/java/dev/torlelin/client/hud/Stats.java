/*
 * Keeps per-world session counters (kills, deaths, hit combo), a per-player list of recent totem
 * pops and a smoothed server tick rate, all in public static state. tick is meant to run every
 * client tick: it resets state when the world object changes, counts deaths, drops the combo when
 * the player is hit or after 3 s without a hit, and expires pops older than five minutes. onHit,
 * onKill, onTotem and onTimePacket are event hooks that feed the same fields.
 */
package dev.torlelin.client.hud;

import dev.torlelin.client.config.ZConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/** Session stats + totem pops (Meteor list) + server-TPS estimate from time packets. */
public final class Stats {
    private Stats() {}

    public static long sessionStart = System.currentTimeMillis();
    public static int kills, deaths, combo, bestCombo;
    private static long lastComboHit;
    private static boolean wasDead;
    private static int lastHurt;
    private static Object lastLevel;

    public record Pop(String name, int count, long time) {}
    /** Per-player totem pop counts this session (Meteor-style). */
    public static final Map<String, Pop> POPS = new LinkedHashMap<>();

    // TPS estimate: compare server world time from time packets to real time.
    private static long lastTimeGame = -1, lastTimeReal;
    public static float tps = 20f;
    private static boolean tpsKnown;

    public static void tick(class_310 mc) {
        // Comparing by identity catches both leaving and switching worlds; counters reset only
        // once a new world and player exist, so with no world the last numbers stay.
        if (mc.field_1687 != lastLevel) { lastLevel = mc.field_1687; POPS.clear(); lastTimeGame = -1; tpsKnown = false;
            if (mc.field_1687 != null && mc.field_1724 != null) { sessionStart = System.currentTimeMillis(); bestCombo = combo = deaths = kills = 0; } }
        if (mc.field_1724 == null) return;
        boolean dead = mc.field_1724.method_29504();
        // Only the alive-to-dead transition counts, so a death lasting many ticks adds a single
        // death.
        if (dead && !wasDead) { deaths++; combo = 0; }
        wasDead = dead;
        // combo reset when we take a hit (hurt time ticks up)
        int hurt = mc.field_1724.field_6235;
        // A rising value that reaches within one of the second field counts as a fresh hit taken,
        // e.g. going from 0 to 10 with a second field of 10 resets the combo.
        if (hurt > lastHurt && hurt >= mc.field_1724.field_6254 - 1) combo = 0;
        lastHurt = hurt;
        if (combo > 0 && System.currentTimeMillis() - lastComboHit > 3000) combo = 0;
        // Stale entries are dropped so the map only holds players popped in the last five minutes.
        POPS.values().removeIf(p -> System.currentTimeMillis() - p.time > 5 * 60_000L);
    }

    public static void onHit(class_1297 target) {
        if (!(target instanceof class_1657)) return;
        combo++; bestCombo = Math.max(bestCombo, combo); lastComboHit = System.currentTimeMillis();
    }

    public static void onKill() { kills++; }

    public static void onTotem(class_1297 e) {
        if (!(e instanceof class_1657 p)) return;
        String name = p.method_7334().name();
        Pop old = POPS.get(name);
        int n = (old == null ? 0 : old.count) + 1;
        // Remove then put moves the name to the end of the LinkedHashMap, so iteration runs from
        // oldest pop to newest.
        POPS.remove(name); POPS.put(name, new Pop(name, n, System.currentTimeMillis()));
        // Local chat popper line when enabled.
        class_310 mc = class_310.method_1551();
        if (ZConfig.get().totemPopChat && mc.field_1724 != null) {
            // Identity check against the local player swaps the name for "You".
            boolean me = (p == mc.field_1724);
            mc.field_1705.method_1743().method_1812(class_2561.method_43470("")
                .method_10852(class_2561.method_43470("⚡ ").method_27692(class_124.field_1076))
                .method_10852(class_2561.method_43470(me ? "You" : name).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(" popped ").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(n + (n == 1 ? " totem" : " totems")).method_27692(class_124.field_1065)));
        }
    }

    public static void onTimePacket(long gameTime) {
        long now = System.currentTimeMillis();
        if (lastTimeGame >= 0) {
            long dReal = now - lastTimeReal, dGame = gameTime - lastTimeGame;
            // Gaps of 400 ms or less are skipped, as are backward game-time steps, but both still
            // become the new baseline below. Example: 20 ticks over 1250 ms gives 16 TPS, capped
            // at 20.
            if (dReal > 400 && dGame >= 0) {
                float t = Math.min(20f, dGame * 1000f / dReal);
                // The first reading is taken as is; later ones blend 60% old with 40% new, e.g. 20
                // and 16 give 18.4.
                tps = tpsKnown ? tps * 0.6f + t * 0.4f : t; tpsKnown = true;
            }
        }
        lastTimeGame = gameTime; lastTimeReal = now;
    }

    public static boolean tpsKnown() { return tpsKnown; }
    public static String playtime() {
        long s = (System.currentTimeMillis() - sessionStart) / 1000;
        // Under an hour shows m:ss, e.g. 754 s as 12:34; from 3600 s on it shows h:mm:ss.
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
    }
}
