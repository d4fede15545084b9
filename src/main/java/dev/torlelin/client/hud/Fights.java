/*
 * Tracks one melee fight at a time in the static current field. onHit opens a fight, or replaces
 * it when a different player is hit, and counts landed hits, combos and crits. tick, run once per
 * client tick, turns health drops into damage totals, counts hits taken and decides when the fight
 * ends. finish stamps the result, stores fights with at least two exchanged hits in HISTORY,
 * newest first, and publishes the latest as shown. tick does nothing until onHit has created a
 * fight.
 */
package dev.torlelin.client.hud;

import dev.torlelin.client.config.ZConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Tracks melee fights automatically (hit by hit) and produces a post-fight
 * summary: combo, crits, damage both ways, result and an accuracy hint.
 */
public final class Fights {
    private Fights() {}

    public static final class Fight {
        public String opponent = "?";
        public int hitsLanded, hitsTaken, crits, bestCombo, combo;
        public float damageDealt, damageTaken;
        public long start = System.currentTimeMillis(), lastAction = start, end;
        public String result = ""; // Won / Lost / Ended
        public float myHealthEnd;
        public int opponentId = -1; // entity id of the opponent

        public long seconds() {
            // Uses the current time while the fight is still open and never returns less than 1;
            // 2.5 s gives 2.
            return Math.max(1, ((end > 0 ? end : System.currentTimeMillis()) - start) / 1000);
        }

        public float accuracyHint() {
            int total = hitsLanded + hitsTaken;
            // Share of all exchanged hits that were landed; 3 landed and 1 taken gives 0.75.
            return total == 0 ? 0f : (float) hitsLanded / total;
        }
    }

    private static float lastOppHealth = -1, lastMyHealth = -1;
    private static int lastHurt;
    public static final Deque<Fight> HISTORY = new ArrayDeque<>();
    public static Fight shown;          // most recently finished fight (for the pill)
    public static long shownAt;

    /** Records a hit landed by the local player on another player. */
    public static void onHit(class_1657 me, class_1297 target) {
        if (!ZConfig.get().fightSummary) return;
        if (!(target instanceof class_1657 p) || p == me) return;
        // Hitting a different player closes the old fight as "Ended" and starts a new one, with
        // health baselines taken now so the first drop is measured from this point.
        if (current == null || current.opponentId != p.method_5628()) {
            if (current != null) finish("Ended");
            current = new Fight();
            current.opponentId = p.method_5628();
            current.opponent = p.method_7334().name();
            lastOppHealth = p.method_6032();
            lastMyHealth = me.method_6032();
        }
        current.hitsLanded++;
        current.combo++;
        current.bestCombo = Math.max(current.bestCombo, current.combo);
        // Counted as a crit only while falling, off the ground, not climbing, not in water, and
        // with the attack charge above 0.9.
        if (me.field_6017 > 0 && !me.method_24828() && !me.method_6101() && !me.method_5799()
                && me.method_7261(0.5f) > 0.9f)
            current.crits++;
        current.lastAction = System.currentTimeMillis();
    }

    /** Client tick: damage accounting + fight end detection. */
    public static void tick(class_310 mc) {
        if (mc.field_1724 == null || mc.field_1687 == null) {
            current = null;
            return;
        }
        if (current == null) return;
        long now = System.currentTimeMillis();

        class_1297 e = mc.field_1687.method_8469(current.opponentId);
        if (e instanceof class_1657 p) {
            float hp = p.method_6032();
            // Damage is inferred from health drops between ticks rather than from hits. A rise,
            // such as healing, only moves the baseline.
            if (lastOppHealth >= 0 && hp < lastOppHealth) current.damageDealt += lastOppHealth - hp;
            lastOppHealth = hp;
            if (p.method_29504() || hp <= 0) {
                finish("Won");
                return;
            }
        }
        float my = mc.field_1724.method_6032();
        if (lastMyHealth >= 0 && my < lastMyHealth) current.damageTaken += lastMyHealth - my;
        lastMyHealth = my;

        int hurt = mc.field_1724.field_6235;
        // A rise in the hurt timer near its maximum counts as one hit taken and breaks the
        // landed-hit combo.
        if (hurt > lastHurt && hurt >= mc.field_1724.field_6254 - 1) {
            current.hitsTaken++;
            current.combo = 0;
            current.lastAction = now;
        }
        lastHurt = hurt;

        if (mc.field_1724.method_29504()) {
            finish("Lost");
            return;
        }
        // No contact for 12 seconds: end the fight
        if (now - current.lastAction > 12000) finish("Ended");
    }

    private static void finish(String result) {
        Fight f = current;
        current = null;
        if (f == null) return;
        f.result = result;
        // Idle fights end at their last action time, so the 12-second wait is not counted in the
        // duration.
        f.end = f.lastAction > 0 && result.equals("Ended") ? f.lastAction : System.currentTimeMillis();
        class_310 mc = class_310.method_1551();
        f.myHealthEnd = mc.field_1724 != null ? mc.field_1724.method_6032() : 0;
        // current is cleared even for trivial fights, so they are dropped without being shown.
        if (f.hitsLanded + f.hitsTaken < 2) return; // ignore trivial skirmishes
        HISTORY.addFirst(f);
        while (HISTORY.size() > 20) HISTORY.removeLast();
        shown = f;
        shownAt = System.currentTimeMillis();
    }

    private static Fight current;

    public static List<Fight> history() {
        // Callers receive a copy, so iterating it is unaffected by fights added later.
        return new ArrayList<>(HISTORY);
    }
}
