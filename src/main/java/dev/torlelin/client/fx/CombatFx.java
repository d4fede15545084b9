/*
 * Plays client-only particle, sound, lightning and firework effects when the local player lands a
 * mace hit or kills a player they recently hit. Each hit hook records a struck player's entity id
 * with a timestamp and may start a mace effect at once. Later, tick looks those ids up, and any
 * player that reads as dead within three seconds triggers the configured kill effect. Effects that
 * play out over time are queued as Task objects in one shared list, and tick runs each task's step
 * once per call until its age reaches its duration. A settings preview closes the current screen,
 * fires the chosen effect near the player a few ticks later and reopens the screen afterwards.
 */
package dev.torlelin.client.fx;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.Fights;
import dev.torlelin.client.hud.Stats;
import dev.torlelin.client.render.R;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11978;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_9283;
import net.minecraft.class_9362;
import net.minecraft.class_9381;

import org.slf4j.LoggerFactory;

/** Client-side combat theatrics: mace impact effects + player-kill effects. Driven entirely from
    the attacker's local client, using particles, block states, scheduled ring/burst patterns and
    a world flash (call {@link #onLocalAttack} on swing; {@link #tick} detects kills). */
public final class CombatFx {
    /**
     * Every member is static; the private constructor only prevents instances.
     */
    private CombatFx() {}

    /**
     * The position of each name matches the case number playMace handles and the entry in
     * MACE_RGB; all three run from 0 to 24. Reordering one of them means reordering the others,
     * and index 0 plays nothing.
     */
    public static final String[] MACE_EFFECTS = {"None", "Shockwave", "Lightning", "Sparks", "Dust burst",
            "Ender burst", "Flame ring", "Soul rise", "Crater", "Thunder dome", "Frost nova", "Galaxy",
            "Ink splash", "Heart quake", "Sculk pulse", "Firework slam", "Cherry storm", "Vortex", "Meteor",
            "Blizzard", "Void rift", "Solar flare", "Ground shatter", "Bubble pop", "Thunderclap"};
    /**
     * The position of each name matches the case number playKill handles and the entry in
     * KILL_RGB; all three run from 0 to 27. Index 0 plays nothing.
     */
    public static final String[] KILL_EFFECTS = {"None", "Snap", "Freeze", "Rocket", "Lightning", "Blood burst",
            "Hearts", "Soul", "Explosion", "Confetti", "Ender", "Totem", "Black hole", "Ascend", "Pixel shatter",
            "Dragon breath", "Starfall", "Glitch", "Shadow", "Supernova", "Phoenix", "Vaporize", "Galaxy swirl",
            "Crown", "Ghost", "Rainbow", "Shatter rings", "Bats"};

    /** Entity id -> wall-clock time of my last hit on that player (kill = they then read as dead). */
    private static final Map<Integer, Long> recentHits = new HashMap<>();
    /**
     * These are the running timed effects. Each tick runs every task's step once and drops the
     * task when its age reaches its duration; the list is cleared whenever there is no world.
     */
    private static final List<Task> tasks = new ArrayList<>();
    /**
     * This is the next id handed to a visual lightning bolt. It is decremented once per bolt, so
     * successive bolts get -2,000,000, -2,000,001 and so on.
     */
    private static int fakeEntityId = -2_000_000;
    /**
     * This flag is set when the first failing task step is logged and is never reset, so at most
     * one failure is ever logged.
     */
    private static boolean loggedFailure;

    // ---------- hooks (called from mixins) ----------

    /** The local player is attacking {@code target}: track it (for kill detection), feed the HUD
        combo counter, and fire the mace effect at the target's position when they hit with a mace. */
    public static void onLocalAttack(class_1657 player, class_1297 target) {
        class_310 mc = class_310.method_1551();
        // Attacks by anyone other than the local player, and calls with no world loaded, are
        // ignored. Kill tracking and effects therefore come only from this client's own hits.
        if (player != mc.field_1724 || mc.field_1687 == null) return;
        // Only player targets are tracked. A repeat hit on the same player overwrites the
        // timestamp, which restarts that player's three-second kill window in tick.
        if (target instanceof class_1657) recentHits.put(target.method_5628(), System.currentTimeMillis());
        // Every accepted hit, whether on a player or not, feeds both HUD counters before the mace
        // check runs.
        Stats.onHit(target);
        Fights.onHit(player, target);
        // Mace only; with "only smash" set, the hit must also count as a smash attack
        ZConfig c = ZConfig.get();
        // There are three gates: a nonzero maceEffect, the player's item matching one fixed item,
        // and the smash check, but only when maceOnlySmash is on.
        if (c.maceEffect > 0 && player.method_6047().method_31574(class_1802.field_49814)
                && (!c.maceOnlySmash || class_9362.method_58659(player))) {
            // The impact theatrics scale with how far the mace has fallen: a 10-block drop is full
            // power, a short fall a subtler tap. Reset to the default afterwards.
            macePower = (float) Math.max(0, Math.min(1, (player.field_6017 - 1.5) / 8.5));
            // macePower maps fall distance linearly. A fall of 1.5 or less gives 0, 10 or more
            // gives 1, and 5.75 gives (5.75 - 1.5) / 8.5 = 0.5. The finally block restores 0.4
            // even if playMace throws, so playMace calls from elsewhere, such as the preview, see
            // 0.4.
            try { playMace(c.maceEffect, target.method_73189(), target.method_17682()); }
            finally { macePower = 0.4f; }
        }
    }

    /** 0..1 height the mace was dropped (set from fallDistance at hit), scaling the theatrics. */
    private static float macePower = 0.4f;

    /**
     * Call this once per client tick. It runs the preview first, so a preview effect fired this
     * tick queues its tasks before the task loop below. Kill effects started in the middle section
     * also get their first step in this same call.
     */
    public static void tick(class_310 mc) {
        class_638 w = mc.field_1687;
        // With no world, every pending hit and task is dropped, so nothing carries over into the
        // next world.
        if (w == null) { recentHits.clear(); tasks.clear(); return; }
        tickPreview(mc);
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Integer, Long>> it = recentHits.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, Long> e = it.next();
            // Entries older than 3000 ms are discarded without checking. A player who dies more
            // than three seconds after my last hit on them is not counted as my kill.
            if (now - e.getValue() > 3000) { it.remove(); continue; }
            // The id may resolve to no entity. Such an entry fails the check below and stays until
            // it ages out.
            class_1297 ent = w.method_8469(e.getKey());
            // A match must be a player other than me who reads as dead by either check. Removing
            // the entry right away means each tracked hit yields at most one kill.
            if (ent instanceof class_1657 p && p != mc.field_1724 && (p.method_29504() || p.method_6032() <= 0)) {
                it.remove();
                Stats.onKill();
                // The setting is read at kill time. The effect plays at the dead player's position
                // and height.
                int fx = ZConfig.get().killEffect;
                if (fx > 0) playKill(fx, p.method_73189(), p.method_17682());
            }
        }
        // A failing step is logged once and ends its task instead of failing every tick.
        for (Iterator<Task> ti = tasks.iterator(); ti.hasNext();) {
            Task t = ti.next();
            // Each step receives the world and its current age, starting at 0. A Task with
            // duration 8 therefore runs ages 0 through 7.
            try { t.step.run(w, t.age); }
            catch (Throwable err) {
                if (!loggedFailure) {
                    loggedFailure = true;
                    LoggerFactory.getLogger("torlelin").warn("Effect step failed (shown once)", err);
                }
                t.age = t.duration; // force removal below
            }
            // Age advances after the step, so a task is removed on the step where age + 1 reaches
            // its duration. A failed task, with age forced to duration, passes this test at
            // duration + 1 and is removed the same way.
            if (++t.age >= t.duration) ti.remove();
        }
    }

    // ---------- effect library ----------

    private static class_638 level() { return class_310.method_1551().field_1687; }
    /**
     * Both helpers re-read the current world on every call. They assume one exists, which tick,
     * playMace and playKill check before any effect code runs.
     */
    private static class_5819 rnd() { return level().method_8409(); }

    /** Colour for an effect from its table; negative or missing entries use the player's accent. */
    private static int fxColor(int[] table, int fx) {
        // An fx outside the table, such as 30 against MACE_RGB's 25 entries, yields -1 and so the
        // accent colour. Index 0 holds 0, but both callers only ask when fx > 0.
        int c = fx >= 0 && fx < table.length ? table[fx] : -1;
        return c < 0 ? accentRgb() : c;
    }

    /**
     * Every particle in this class goes through here, so the intensity setting and the budget
     * apply to all effects the same way.
     */
    private static void spawn(class_2394 effect, double x, double y, double z, double dx, double dy, double dz) {
        // "FX intensity" and FxBudget thin the effect out by randomly dropping spawns.
        float keep = Math.min(1f, ZConfig.get().fxIntensity / 100f) * FxBudget.scale();
        // When keep is 1 or more, no random value is drawn. Otherwise a spawn survives only if the
        // random value is at most keep.
        if (keep < 1f && rnd().method_43057() > keep) return;
        level().method_8466(ParticleFallback.fix(effect), true, false, x, y, z, dx, dy, dz);
    }

    /** Plays a sound at a point in the world. */
    private static void sound(class_243 at, class_3414 sound, float vol, float pitch) {
        // Every effect sound uses the same category and is placed at the three components of the
        // given vector.
        level().method_8486(at.field_1352, at.field_1351, at.field_1350, sound, class_3419.field_15248, vol, pitch, false);
    }

    /**
     * Masks off the top byte so only the 24-bit RGB remains, the same form the colour tables and
     * dust colours here use.
     */
    private static int accentRgb() { return R.accent() & 0xFFFFFF; }

    /** Horizontal ring of particles. */
    private static void ring(class_2394 effect, class_243 center, double y, double radius, int count, double outSpeed, double upSpeed) {
        // Particles are spaced evenly by angle; a count of 4 places them at 0, 90, 180 and 270
        // degrees. A count of 0 spawns nothing, since the division is never reached.
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2 * i / count;
            double cx = Math.cos(angle), cz = Math.sin(angle);
            // The velocity reuses the unit direction (cx, cz), so every particle moves straight
            // out from the centre at outSpeed and up at upSpeed.
            spawn(effect, center.field_1352 + cx * radius, y, center.field_1350 + cz * radius,
                    cx * outSpeed, upSpeed, cz * outSpeed);
        }
    }

    /** Spherical burst (random directions). */
    private static void burst(class_2394 effect, class_243 center, double y, int count, double speed) {
        class_5819 r = rnd();
        for (int i = 0; i < count; i++) {
            // Three random components form a direction that is scaled to unit length, so every
            // particle leaves at exactly the given speed.
            double dx = r.method_43059(), dy = r.method_43059(), dz = r.method_43059();
            // The 0.001 floor avoids a division by zero if all three components come out as 0.
            double len = Math.max(0.001, Math.sqrt(dx * dx + dy * dy + dz * dz));
            // The spawn height comes from y, not from center's own y, so callers can raise the
            // origin without building a new vector.
            spawn(effect, center.field_1352, y, center.field_1350, dx / len * speed, dy / len * speed, dz / len * speed);
        }
    }

    /** Particles scattered through the body, drifting up (for death effects). */
    private static void body(class_2394 effect, class_243 center, float height, int count, double spread, double upSpeed) {
        class_5819 r = rnd();
        for (int i = 0; i < count; i++) {
            // Positions fall within a 0.7-wide square around the centre and from the centre's
            // height up to height above it. Horizontal speed lies within ±spread/2, and vertical
            // speed lies between upSpeed and upSpeed + spread/2.
            spawn(effect,
                    center.field_1352 + (r.method_43058() - 0.5) * 0.7,
                    center.field_1351 + r.method_43058() * height,
                    center.field_1350 + (r.method_43058() - 0.5) * 0.7,
                    (r.method_43058() - 0.5) * spread, upSpeed + r.method_43058() * spread * 0.5, (r.method_43058() - 0.5) * spread);
        }
    }

    /** The block just below the point, as a real state (stone if that is air), so block-crack
        particles match the ground. */
    private static class_2680 groundBelow(class_243 center) {
        // The block is sampled 0.2 below the point, so a position resting on a block's top reads
        // that block rather than the space above it.
        class_2338 pos = class_2338.method_49637(center.field_1352, center.field_1351 - 0.2, center.field_1350);
        class_2680 state = level().method_8320(pos);
        return state.method_26215() ? class_2246.field_10340.method_9564() : state;
    }

    /** Spawn a purely client-side lightning bolt at a point. */
    private static void lightning(class_243 at) {
        class_638 level = level();
        // Each call creates a new bolt entity and uses up one fake id.
        class_1538 bolt = new class_1538(class_1299.field_6112, level);
        bolt.method_29498(true);                       // visual only
        bolt.method_5838(fakeEntityId--);              // negative id so it never collides with a real entity
        bolt.method_5814(at.field_1352, at.field_1351, at.field_1350);
        level.method_53875(bolt);
    }

    /** Client-side firework explosion at a point. */
    private static void fireworks(class_243 at, class_9283.class_1782 shape, int... colors) {
        // Builds a single explosion with zero velocity, using the given shape and colours, with
        // white as the second colour list.
        level().method_8547(at.field_1352, at.field_1351, at.field_1350, 0, 0, 0,
                List.of(new class_9283(shape, IntList.of(colors), IntList.of(0xFFFFFF), true, true)));
    }

    // ---------- mace effects ----------

    // Per-effect colour (RGB) handed to the world flash; -1 uses the player's accent colour.
    private static final int[] MACE_RGB = {
            0, -1, 0xBFE6FF, 0xFFC24A, 0xC8B9A0, 0xC060FF, 0xFF7A2A,
            0x5CE1E6, 0x9A7B5A, 0xA8D8FF, 0xBFF2FF, 0x8A5CFF, 0x6060A0, 0xFF5C8A,
            0x1FD4C4, -1, 0xFFB7D5, 0x9B7BFF, 0xFF8A3A, 0xE0F6FF, 0xA040FF,
            0xFFD45C, 0xB09070, 0x8FD8FF, 0xE8F4FF};

    /**
     * Plays mace effect fx at the given point for a target of the given height. A positive fx
     * outside 1 to 24 still triggers the world flash in the accent colour but spawns no particles;
     * 0 or a negative fx does nothing. Timed effects capture at, y0, height and acc in their
     * lambdas, so later changes to the accent colour do not affect an effect that is already
     * running.
     */
    public static void playMace(int fx, class_243 at, float height) {
        if (level() == null) return;
        int acc = accentRgb();
        // macePower is read here, so any caller other than onLocalAttack gets the default 0.4.
        if (fx > 0) WorldFx.mace(at, height, fxColor(MACE_RGB, fx), macePower);
        // y0 is 0.1 above the given point, and most ground-level rings use it as their height.
        double y0 = at.field_1351 + 0.1;
        switch (fx) {
            case 1 -> { // Shockwave: expanding crack ring
                // The task runs for eight steps. The radius grows 0.45 and the count 6 per step,
                // so age 0 gives 24 particles at radius 0.4 and age 7 gives 66 at radius 3.55.
                tasks.add(new Task(8, (w, age) -> ring(new class_2390(acc, 1.6f), at, y0, 0.4 + age * 0.45, 24 + age * 6, 0.02, 0)));
                ring(class_2398.field_11204, at, y0, 0.3, 16, 0.25, 0.02);
                sound(at, class_3417.field_49924, 0.8f, 1.1f); // mace smash
            }
            case 2 -> { // Lightning: bolt strike + spark burst
                lightning(at);
                // The spark burst is centred at half the target's height.
                burst(class_2398.field_29644, at, at.field_1351 + height * 0.5, 30, 0.6);
            }
            case 3 -> { // Sparks
                burst(class_2398.field_29644, at, at.field_1351 + height * 0.6, 40, 0.7);
                burst(class_2398.field_11205, at, at.field_1351 + height * 0.6, 25, 0.6);
                sound(at, class_3417.field_14833, 0.35f, 1.8f);
            }
            case 4 -> { // Dust burst: real block particles outward
                class_2388 block = new class_2388(class_2398.field_11217, groundBelow(at)); // the block underfoot
                // Spawns 40 block particles from a 0.2 ring, each thrown outward and upward at
                // 0.35.
                ring(block, at, y0, 0.2, 40, 0.35, 0.35);
                ring(class_2398.field_11203, at, y0, 0.4, 14, 0.12, 0.05);
            }
            case 5 -> { // Ender burst
                burst(class_2398.field_11214, at, at.field_1351 + height * 0.5, 80, 1.2);
                burst(class_2398.field_23190, at, at.field_1351 + height * 0.5, 30, 0.3);
                sound(at, class_3417.field_14879, 0.6f, 1.3f);
            }
            case 6 -> { // Flame ring
                ring(class_2398.field_11240, at, y0 + 0.2, 0.3, 36, 0.28, 0.02);
                ring(class_2398.field_27783, at, y0 + 0.6, 0.3, 24, 0.18, 0.05);
                sound(at, class_3417.field_14970, 0.5f, 1.2f);
            }
            case 7 -> { // Soul rise: particles spiralling up around the hit
                tasks.add(new Task(14, (w, age) -> {
                    double a = age * 0.6;
                    for (int k = 0; k < 3; k++) {
                        // Three particles sit 120 degrees apart, rotating 0.6 rad and rising 0.15
                        // per step, so they reach 1.95 above the point at age 13.
                        double ang = a + k * Math.PI * 2 / 3;
                        spawn(class_2398.field_38002, at.field_1352 + Math.cos(ang) * 0.6, at.field_1351 + age * 0.15,
                                at.field_1350 + Math.sin(ang) * 0.6, 0, 0.04, 0);
                    }
                }));
                sound(at, class_3417.field_38060, 0.25f, 1.6f);
            }
            case 8 -> { // Crater: block shards thrown out of the ground
                // A single particle is placed 0.4 above the point (y0 + 0.3), with no motion.
                spawn(class_2398.field_11236, at.field_1352, y0 + 0.3, at.field_1350, 0, 0, 0);
                class_2388 block = new class_2388(class_2398.field_11217, groundBelow(at));
                // Sixty shards fly off a 0.8 ring. The task then adds a ring that widens from 1.0
                // at age 0 to 3.0 at age 5.
                ring(block, at, y0, 0.8, 60, 0.25, 0.45);
                tasks.add(new Task(6, (w, age) -> ring(class_2398.field_17430, at, y0, 1.0 + age * 0.4, 10, 0.01, 0.02)));
                sound(at, class_3417.field_49924, 1.0f, 0.8f); // mace smash, louder
            }
            case 9 -> { // Thunder dome: lightning sphere
                lightning(at);
                for (int i = 0; i < 60; i++) { // hollow dome of particles
                    // th spans a full turn and ph spans 0 to a quarter turn, so every point lies
                    // on the upper half of a 1.6-radius sphere and never below the point.
                    double th = rnd().method_43058() * Math.PI * 2, ph = rnd().method_43058() * Math.PI / 2;
                    spawn(class_2398.field_29644, at.field_1352 + Math.cos(th) * Math.cos(ph) * 1.6,
                            at.field_1351 + Math.sin(ph) * 1.6, at.field_1350 + Math.sin(th) * Math.cos(ph) * 1.6, 0, 0, 0);
                }
            }
            case 10 -> { // Frost nova: ice ring + frost dust
                ring(class_2398.field_28013, at, y0 + 0.1, 0.3, 48, 0.35, 0.02);
                // These block particles use one fixed block state rather than the ground below.
                ring(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()), at, y0, 0.3, 30, 0.3, 0.3);
                sound(at, class_3417.field_15081, 0.8f, 1.4f);
            }
            case 11 -> { // Galaxy: swirling colours + twinkles
                tasks.add(new Task(16, (w, age) -> {
                    for (int k = 0; k < 4; k++) {
                        double ang = age * 0.5 + k * Math.PI / 2;
                        // Four points a quarter turn apart spin 0.5 rad per step, while the radius
                        // grows from 0.3 to 1.5 over 16 steps. Even k uses the accent colour and
                        // odd k uses white.
                        double r = 0.3 + age * 0.08;
                        spawn(new class_2390(k % 2 == 0 ? acc : 0xFFFFFF, 1.1f), at.field_1352 + Math.cos(ang) * r,
                                at.field_1351 + height * 0.5, at.field_1350 + Math.sin(ang) * r, 0, 0, 0);
                    }
                    // One twinkle per step is added at mid-height with a small random drift.
                    spawn(class_2398.field_11207, at.field_1352, at.field_1351 + height * 0.5, at.field_1350,
                            rnd().method_43059() * 0.05, rnd().method_43059() * 0.05, rnd().method_43059() * 0.05);
                }));
                sound(at, class_3417.field_43154, 1.0f, 1.2f);
            }
            case 12 -> { // Ink splash
                burst(class_2398.field_11233, at, at.field_1351 + height * 0.5, 50, 0.4);
                ring(class_2398.field_11233, at, y0, 0.3, 24, 0.3, 0.05);
                sound(at, class_3417.field_15121, 1.0f, 0.9f);
            }
            case 13 -> { // Heart quake
                ring(class_2398.field_11201, at, y0 + 0.3, 0.5, 16, 0.2, 0.05);
                ring(class_2398.field_11209, at, y0 + 0.3, 0.3, 20, 0.25, 0.1);
                sound(at, class_3417.field_49785, 0.8f, 1.3f);
            }
            case 14 -> { // Sculk pulse: expanding ring
                // The radius is 0.3 + 0.3 × age and the count is 20 + 3 × age, so age 0 gives 20
                // particles at 0.3 and age 9 gives 47 at 3.0.
                tasks.add(new Task(10, (w, age) -> ring(class_2398.field_38004, at, y0 + 0.05, 0.3 + age * 0.3, 20 + age * 3, 0, 0.01)));
                sound(at, class_3417.field_37364, 1.0f, 1.0f);
            }
            case 15 -> { // Firework slam: burst + sparks
                // The firework is centred at 0.4 of the target's height and coloured with the
                // accent and white.
                fireworks(new class_243(at.field_1352, at.field_1351 + height * 0.4, at.field_1350),
                        class_9283.class_1782.field_7970, acc, 0xFFFFFF);
                ring(class_2398.field_11248, at, y0, 0.3, 30, 0.35, 0.05);
            }
            case 16 -> { // Cherry storm: petals
                burst(class_2398.field_43379, at, at.field_1351 + height, 60, 0.4);
                ring(class_2398.field_43379, at, y0 + 0.2, 0.4, 30, 0.3, 0.1);
                sound(at, class_3417.field_42556, 1.0f, 1.0f);
            }
            case 17 -> { // Vortex: funnel spinning up
                tasks.add(new Task(20, (w, age) -> {
                    // The radius shrinks from 1.4 to 0.26 at age 19 while both particle sets rise
                    // 0.10 to 0.12 per step, narrowing into a funnel. The second set trails the
                    // first by one radian.
                    double r = 1.4 - age * 0.06;
                    for (int k = 0; k < 3; k++) {
                        double ang = age * 0.6 + k * Math.PI * 2 / 3;
                        spawn(new class_2390(acc, 1.4f), at.field_1352 + Math.cos(ang) * r, y0 + age * 0.12,
                                at.field_1350 + Math.sin(ang) * r, 0, 0.02, 0);
                        spawn(class_2398.field_11204, at.field_1352 + Math.cos(ang + 1) * r, y0 + age * 0.10,
                                at.field_1350 + Math.sin(ang + 1) * r, 0, 0.01, 0);
                    }
                }));
                sound(at, class_3417.field_49049.comp_349(), 0.9f, 0.8f);
            }
            case 18 -> { // Meteor: streak down into an impact
                tasks.add(new Task(12, (w, age) -> {
                    // The height falls 0.5 per step from 6 above the point: 6.0 at age 0 and 0.5
                    // at age 11. The burst receives y both inside its centre vector and as its
                    // spawn height.
                    double y = at.field_1351 + 6 - age * 0.5;
                    burst(class_2398.field_11240, new class_243(at.field_1352, y, at.field_1350), y, 6, 0.04);
                    spawn(class_2398.field_11237, at.field_1352, y + 0.4, at.field_1350, 0, 0.05, 0);
                    // Age 11 is the last age a 12-step task reaches, so the impact plays exactly
                    // once, as the meteor ends.
                    if (age == 11) { // impact
                        spawn(class_2398.field_11236, at.field_1352, y0 + 0.3, at.field_1350, 0, 0, 0);
                        ring(class_2398.field_11239, at, y0, 0.5, 14, 0.2, 0.3);
                        ring(class_2398.field_11240, at, y0, 0.3, 30, 0.3, 0.02);
                        sound(at, class_3417.field_15152.comp_349(), 0.6f, 1.3f);
                    }
                }));
                // This sound plays at launch; the impact's sound comes from inside the task.
                sound(at, class_3417.field_14970, 0.8f, 0.7f);
            }
            case 19 -> { // Blizzard
                tasks.add(new Task(14, (w, age) -> {
                    // The lower ring climbs 0.05 and widens 0.2 per step, from 0.5 to 3.1 over 14
                    // steps. The upper ring stays 1.0 above y0 with a small downward speed.
                    ring(class_2398.field_28013, at, y0 + 0.2 + age * 0.05, 0.5 + age * 0.2, 20, 0.08, 0.04);
                    ring(class_2398.field_23956, at, y0 + 1.0, 1.0 + age * 0.1, 10, 0.02, -0.02);
                }));
                sound(at, class_3417.field_27848, 1.2f, 0.7f);
            }
            case 20 -> { // Void rift
                tasks.add(new Task(18, (w, age) -> {
                    // Six particles per step go into a thin vertical strip up to 1.5 × height,
                    // with random sideways speed. One more is added at a random height up to
                    // height.
                    for (int i = 0; i < 6; i++) {
                        spawn(class_2398.field_23190, at.field_1352 + rnd().method_43059() * 0.05, at.field_1351 + rnd().method_43058() * height * 1.5, at.field_1350,
                                rnd().method_43059() * 0.06, 0, rnd().method_43059() * 0.06);
                    }
                    spawn(class_2398.field_11233, at.field_1352, at.field_1351 + rnd().method_43058() * height, at.field_1350,
                            rnd().method_43059() * 0.05, 0, rnd().method_43059() * 0.05);
                }));
                sound(at, class_3417.field_14981, 0.3f, 1.8f);
            }
            case 21 -> { // Solar flare: golden flash + sun rays
                // One flash particle is placed at mid-height, with no motion.
                spawn(class_9381.method_58256(class_2398.field_17909, 0xFFFFD45C), at.field_1352, at.field_1351 + height * 0.5, at.field_1350, 0, 0, 0);
                // Twelve rays sit 30 degrees apart, each made of 5 still particles from 0.35 to
                // 1.75 out, for 60 in all.
                for (int i = 0; i < 12; i++) { // radial sun rays
                    double a = Math.PI * 2 * i / 12;
                    for (int k = 1; k < 6; k++) {
                        spawn(new class_2390(0xFFC23D, 1.2f), at.field_1352 + Math.cos(a) * k * 0.35,
                                at.field_1351 + height * 0.5, at.field_1350 + Math.sin(a) * k * 0.35, 0, 0, 0);
                    }
                }
                burst(class_2398.field_29642, at, at.field_1351 + height * 0.5, 30, 0.4);
                sound(at, class_3417.field_15013, 1.0f, 1.2f);
            }
            case 22 -> { // Ground shatter: fissures erupting the block's own particles
                class_2680 gs = groundBelow(at);
                for (int line = 0; line < 6; line++) { // radial fissures
                    // Six fissures sit 60 degrees apart, each jittered by up to 0.4 rad, so the
                    // pattern differs on each hit.
                    double a = Math.PI * 2 * line / 6 + rnd().method_43058() * 0.4;
                    // Each fissure has 8 particles at 0.3 steps, reaching 2.4 out, each pushed
                    // straight up at 0.25 to 0.35. A new block particle option is built for every
                    // spawn.
                    for (int k = 1; k < 9; k++) {
                        spawn(new class_2388(class_2398.field_11217, gs), at.field_1352 + Math.cos(a) * k * 0.3, y0,
                                at.field_1350 + Math.sin(a) * k * 0.3, 0, 0.25 + rnd().method_43058() * 0.1, 0);
                    }
                }
                sound(at, class_3417.field_49924, 1.0f, 0.6f); // mace smash, pitched low
            }
            case 23 -> { // Bubble pop
                // Three layers are spawned: a burst at mid-height and two ground rings that rise.
                burst(class_2398.field_11241, at, at.field_1351 + height * 0.5, 50, 0.25);
                ring(class_2398.field_11202, at, y0, 0.8, 30, 0.1, 0.3);
                ring(class_2398.field_11238, at, y0, 0.5, 16, 0, 0.2);
                sound(at, class_3417.field_19195, 1.5f, 1.2f);
            }
            case 24 -> { // Thunderclap: rising shock rings
                // age % 3 cycles the radius through 1.0, 1.3 and 1.6 while the height climbs 0.25
                // per step. The last ring, at age 9, sits 2.25 above y0.
                tasks.add(new Task(10, (w, age) -> ring(class_2398.field_29644, at, y0 + age * 0.25, 1.0 + (age % 3) * 0.3, 26, 0.03, 0)));
                // This light-blue dust ring at y0 plays on the hit itself, before the task's first
                // step.
                ring(new class_2390(0x9CE2FF, 1.6f), at, y0, 0.6, 30, 0.25, 0);
                sound(at, class_3417.field_14865, 0.4f, 1.6f);
            }
            default -> { }
        }
    }

    // ---------- kill effects ----------

    // Per-effect colour (RGB) handed to the world flash; -1 uses the player's accent colour.
    private static final int[] KILL_RGB = {
            0, 0xA89880, 0xBFF2FF, -1, 0xBFE6FF, 0xD02030, 0xFF5C8A,
            0x5CE1E6, 0xFF8A3A, -1, 0xC060FF, 0xFFD45C, 0x8040FF, 0xFFF2C0,
            0x7CFF9C, 0xD060FF, 0xFFE58A, 0x40FFE0, 0x7060A0, 0xFFC860, 0xFF6A2A,
            0xE0FFFF, 0x8A5CFF, 0xFFD45C, 0xD8E8FF, -1, -1, 0x9060B0};

    /**
     * Works like playMace, but for kills. fx > 0 triggers the world flash, which gets no power
     * argument. Cases 1 to 27 add particles, and timed effects capture at, height and acc in their
     * lambdas.
     */
    public static void playKill(int fx, class_243 at, float height) {
        if (level() == null) return;
        int acc = accentRgb();
        if (fx > 0) WorldFx.kill(at, height, fxColor(KILL_RGB, fx));
        switch (fx) {
            case 1 -> { // Snap: body crumbles away from the top down
                final int[] cols = {0x6B5B4B, 0x8A7A66, 0x4A3F35, 0xA89880};
                // The task runs for 30 steps of 12 particles each, 360 in all before intensity
                // thinning.
                tasks.add(new Task(30, (w, age) -> {
                    // topFrac falls from 1 at age 0 to 1/30 at age 29, so the band particles can
                    // appear in shrinks downward; at age 15 it is the lower half.
                    float topFrac = 1.0f - age / 30.0f;
                    class_5819 r = rnd();
                    for (int i = 0; i < 12; i++) {
                        double y = at.field_1351 + r.method_43058() * height * topFrac;
                        // Each particle takes a random colour from cols. All of them drift toward
                        // positive x and z, so the dust blows off to one side.
                        spawn(new class_2390(cols[r.method_43048(cols.length)], 1.2f), at.field_1352 + (r.method_43058() - 0.5) * 0.6, y,
                                at.field_1350 + (r.method_43058() - 0.5) * 0.6, 0.08 + r.method_43058() * 0.06, 0.03, 0.04 + r.method_43058() * 0.05);
                    }
                }));
                sound(at, class_3417.field_15074, 1.0f, 0.6f);
            }
            case 2 -> { // Freeze: ice shell shatters
                // Three body layers are used: frost particles and two kinds of block-state shards,
                // followed by two sounds.
                body(class_2398.field_28013, at, height, 50, 0.15, 0.02);
                body(new class_2388(class_2398.field_11217, class_2246.field_10295.method_9564()), at, height, 60, 0.4, 0.1); // ice shards
                body(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()), at, height, 30, 0.4, 0.1);
                sound(at, class_3417.field_15081, 1.0f, 0.7f);
                sound(at, class_3417.field_27853, 1.0f, 1.0f);
            }
            case 3 -> { // Rocket: a rocket rises from the body and explodes as a firework
                // The launch sound plays at once; the task draws the ascent.
                sound(at, class_3417.field_14702, 1.5f, 1.0f);
                tasks.add(new Task(22, (w, age) -> {
                    // The rocket climbs 0.55 per step from mid-body, reaching 11.55 above mid-body
                    // at age 21, where the firework bursts on the task's last step.
                    double y = at.field_1351 + height * 0.5 + age * 0.55;
                    // Trail particles move downward, opposite the rocket's climb.
                    spawn(class_2398.field_11248, at.field_1352, y, at.field_1350, rnd().method_43059() * 0.03, -0.1, rnd().method_43059() * 0.03);
                    spawn(class_2398.field_11240, at.field_1352, y - 0.3, at.field_1350, 0, -0.05, 0);
                    if (age == 21) fireworks(new class_243(at.field_1352, y, at.field_1350),
                            class_9283.class_1782.field_7977, acc, 0xFFFFFF);
                }));
            }
            case 4 -> { // Lightning: strike + embers
                lightning(at);
                body(class_2398.field_11237, at, height, 20, 0.08, 0.05);
            }
            case 5 -> { // Blood burst: red dust and block particles splattered out
                // Two body layers, of 70 dust and 50 block particles, share the same spread and
                // upward speed.
                body(new class_2390(0xB00010, 1.5f), at, height, 70, 0.4, 0.15);
                body(new class_2388(class_2398.field_11217, class_2246.field_10002.method_9564()), at, height, 50, 0.4, 0.15);
                sound(at, class_3417.field_15194, 1.0f, 0.6f);
            }
            case 6 -> { // Hearts: ring above the head + hearts
                // A ring of 14 points sits 0.2 above the top of the body, drifting outward and up.
                ring(class_2398.field_11201, at, at.field_1351 + height + 0.2, 0.8, 14, 0.05, 0.1);
                body(class_2398.field_11201, at, height, 10, 0.1, 0.1);
                sound(at, class_3417.field_26980, 1.5f, 1.2f);
            }
            case 7 -> { // Soul: twin spirals rising
                tasks.add(new Task(30, (w, age) -> {
                    // Two particles half a turn apart rotate 0.5 rad and rise 0.1 per step,
                    // reaching 2.9 above the point at age 29.
                    double ang = age * 0.5;
                    spawn(class_2398.field_23114, at.field_1352 + Math.cos(ang) * 0.5, at.field_1351 + age * 0.1,
                            at.field_1350 + Math.sin(ang) * 0.5, 0, 0.05, 0);
                    spawn(class_2398.field_22246, at.field_1352 + Math.cos(ang + Math.PI) * 0.5, at.field_1351 + age * 0.1,
                            at.field_1350 + Math.sin(ang + Math.PI) * 0.5, 0, 0.03, 0);
                }));
                sound(at, class_3417.field_23060.comp_349(), 2.0f, 1.0f);
            }
            case 8 -> { // Explosion: a vanilla explosion particle + boom
                // A single particle is placed 0.5 above the point.
                spawn(class_2398.field_11221, at.field_1352, at.field_1351 + 0.5, at.field_1350, 0, 0, 0);
                sound(at, class_3417.field_15152.comp_349(), 0.8f, 1.2f);
            }
            case 9 -> { // Confetti: big multicolour firework
                // The firework bursts 0.5 above the top of the body, with six colours and the
                // accent last.
                fireworks(new class_243(at.field_1352, at.field_1351 + height + 0.5, at.field_1350),
                        class_9283.class_1782.field_7970, 0xFF4D4D, 0xFFD23F, 0x4DD9FF, 0x5CFF8F, 0xFF5CA8, acc);
                sound(at, class_3417.field_14800, 1.5f, 1.0f);
            }
            case 10 -> { // Ender
                // This is the widest body scatter here: 120 particles with spread 1.0 and no
                // upward drift.
                body(class_2398.field_11214, at, height, 120, 1.0, 0.0);
                body(class_2398.field_23190, at, height, 40, 0.1, 0.05);
                sound(at, class_3417.field_14879, 1.0f, 0.8f);
            }
            case 11 -> { // Totem
                // Each step adds 18 body particles for 10 steps, 180 in all before thinning.
                tasks.add(new Task(10, (w, age) -> body(class_2398.field_11220, at, height, 18, 0.6, 0.3)));
                sound(at, class_3417.field_14931, 0.8f, 1.1f);
            }
            case 12 -> { // Black hole: particles sucked into the centre, then a collapse pop
                tasks.add(new Task(24, (w, age) -> {
                    // The centre is at mid-height and is rebuilt every step from the captured
                    // point.
                    class_243 c = new class_243(at.field_1352, at.field_1351 + height * 0.5, at.field_1350);
                    for (int i = 0; i < 10; i++) {
                        double th = rnd().method_43058() * Math.PI * 2;
                        // Each particle starts on a 1.5-radius circle with random height jitter
                        // and moves toward the centre at 0.15 of its offset. That is 0.225
                        // horizontally from the circle.
                        double r = 1.5, px = c.field_1352 + Math.cos(th) * r, pz = c.field_1350 + Math.sin(th) * r;
                        double py = c.field_1351 + rnd().method_43059() * 0.5;
                        spawn(class_2398.field_23190, px, py, pz, (c.field_1352 - px) * 0.15, (c.field_1351 - py) * 0.15, (c.field_1350 - pz) * 0.15);
                    }
                    // Age 23 is the last step of 24, so the pop follows the final inward wave.
                    if (age == 23) burst(class_2398.field_11233, c, c.field_1351, 40, 0.5); // collapse pop
                }));
                sound(at, class_3417.field_14669, 0.6f, 1.6f);
            }
            case 13 -> { // Ascend: column rising from the body
                tasks.add(new Task(26, (w, age) -> {
                    // Four particles per step, with a narrow random spread, rise 0.25 per step and
                    // are topped by one dust particle 0.5 higher. At age 25 the top is 6.75 above
                    // the point.
                    for (int i = 0; i < 4; i++) spawn(class_2398.field_11207, at.field_1352 + rnd().method_43059() * 0.15,
                            at.field_1351 + age * 0.25, at.field_1350 + rnd().method_43059() * 0.15, 0, 0.1, 0);
                    spawn(new class_2390(0xFFF6C2, 1.4f), at.field_1352, at.field_1351 + age * 0.25 + 0.5, at.field_1350, 0, 0, 0);
                }));
                sound(at, class_3417.field_14703, 1.0f, 1.5f);
            }
            case 14 -> { // Pixel shatter: coloured dust exploding in every direction
                // cols is built on each call, so its first slot takes the current accent colour.
                final int[] cols = {acc, 0xFFFFFF, 0x4DD9FF, 0xFF5CA8};
                class_5819 r = rnd();
                // Seventy particles spread through the body, each with a random colour from cols
                // and a random speed.
                for (int i = 0; i < 70; i++) {
                    spawn(new class_2390(cols[r.method_43048(cols.length)], 2.0f),
                            at.field_1352 + (r.method_43058() - 0.5) * 0.6, at.field_1351 + r.method_43058() * height,
                            at.field_1350 + (r.method_43058() - 0.5) * 0.6, r.method_43059() * 0.2, r.method_43058() * 0.2, r.method_43059() * 0.2);
                }
                sound(at, class_3417.field_26942, 1.0f, 1.4f);
            }
            case 15 -> { // Dragon breath
                // Eighty particles with small spread and drift stay close to the body.
                body(class_11978.method_74410(class_2398.field_11216, 1.0f), at, height, 80, 0.12, 0.02);
                sound(at, class_3417.field_14671, 0.4f, 1.6f);
            }
            case 16 -> { // Starfall: particles raining down + twinkles
                tasks.add(new Task(20, (w, age) -> {
                    // Three particles per step start 4 above the point with random horizontal
                    // offsets and fall at 0.35. A twinkle appears at the top of the body on ages
                    // 0, 5, 10 and 15.
                    for (int i = 0; i < 3; i++) spawn(class_2398.field_11207, at.field_1352 + rnd().method_43059() * 0.8,
                            at.field_1351 + 4.0, at.field_1350 + rnd().method_43059() * 0.8, 0, -0.35, 0);
                    if (age % 5 == 0) spawn(class_2398.field_11248, at.field_1352, at.field_1351 + height, at.field_1350, 0, 0.05, 0);
                }));
                sound(at, class_3417.field_14882, 1.0f, 1.3f);
            }
            case 17 -> { // Glitch: flickering colour scanlines
                tasks.add(new Task(14, (w, age) -> {
                    class_5819 r = rnd();
                    double y = at.field_1351 + r.method_43058() * height;
                    // The colour alternates with age parity. Each step draws one row of 8
                    // particles, from x − 0.4 to x + 0.3, at a random height with a small random z
                    // offset.
                    int col = (age % 2 == 0) ? 0xFF003C : 0x00F0FF;
                    for (int i = 0; i < 8; i++) spawn(new class_2390(col, 1.3f), at.field_1352 - 0.4 + i * 0.1, y,
                            at.field_1350 + (r.method_43058() - 0.5) * 0.3, 0, 0, 0);
                }));
                sound(at, class_3417.field_14967, 0.4f, 2.0f);
            }
            case 18 -> { // Shadow
                // Two body layers with little spread are used; the second has no upward drift.
                body(class_2398.field_11237, at, height, 60, 0.06, 0.02);
                body(class_2398.field_11233, at, height, 30, 0.1, 0);
                sound(at, class_3417.field_38831, 0.5f, 1.5f);
            }
            case 19 -> { // Supernova: flash, expanding ring + sparks
                // A flash appears at mid-height, then a 10-step accent ring widens from 0.3 to
                // 3.45.
                spawn(class_9381.method_58256(class_2398.field_17909, -1), at.field_1352, at.field_1351 + height * 0.5, at.field_1350, 0, 0, 0);
                tasks.add(new Task(10, (w, age) -> ring(new class_2390(acc, 2.0f), at, at.field_1351 + height * 0.5, 0.3 + age * 0.35, 30, 0, 0)));
                burst(class_2398.field_11207, at, at.field_1351 + height * 0.5, 40, 0.5);
                sound(at, class_3417.field_15152.comp_349(), 0.6f, 1.6f);
            }
            case 20 -> { // Phoenix: twin flame wings sweeping up + embers
                tasks.add(new Task(24, (w, age) -> {
                    // The wing base rises 0.08 per step, starting from 0.6 of the height.
                    double y = at.field_1351 + height * 0.6 + age * 0.08;
                    for (int s = -1; s <= 1; s += 2) { // wings
                        // spread oscillates between 0.6 and 1.2, making the wings flap. s of −1
                        // and 1 mirrors the wings along x, each with five flame points reaching 5
                        // × 0.18 × spread, so 0.54 to 1.08 out.
                        double spread = Math.sin(age * 0.4) * 0.3 + 0.9;
                        for (int k = 1; k < 6; k++) spawn(class_2398.field_11240, at.field_1352 + s * k * 0.18 * spread,
                                y + Math.sin(k * 0.6) * 0.3, at.field_1350, 0, 0.01, 0);
                    }
                    // Age 23, the last step, bursts embers at the wings' final height.
                    if (age == 23) burst(class_2398.field_11239, new class_243(at.field_1352, y, at.field_1350), y, 20, 0.3);
                }));
                sound(at, class_3417.field_14970, 1.0f, 0.6f);
            }
            case 21 -> { // Vaporize
                // Two body layers are used, each rising faster than it spreads.
                body(class_2398.field_11204, at, height, 50, 0.05, 0.12);
                body(class_2398.field_46911, at, height, 40, 0.03, 0.08);
                sound(at, class_3417.field_15102, 1.0f, 1.0f);
            }
            case 22 -> { // Galaxy swirl: two-arm spiral widening
                tasks.add(new Task(30, (w, age) -> {
                    for (int arm = 0; arm < 2; arm++) {
                        // Two arms half a turn apart turn 0.35 rad per step, while the radius
                        // grows 0.05 per step, from 0.2 to 1.65 at age 29. Each point gets one
                        // dust particle and one twinkle.
                        double a = age * 0.35 + arm * Math.PI, r = 0.2 + age * 0.05;
                        spawn(new class_2390(arm == 0 ? acc : 0x4DD9FF, 1.3f), at.field_1352 + Math.cos(a) * r,
                                at.field_1351 + height * 0.6, at.field_1350 + Math.sin(a) * r, 0, 0, 0);
                        spawn(class_2398.field_11207, at.field_1352 + Math.cos(a) * r, at.field_1351 + height * 0.6,
                                at.field_1350 + Math.sin(a) * r, 0, 0.005, 0);
                    }
                }));
                sound(at, class_3417.field_43154, 1.5f, 0.8f);
            }
            case 23 -> { // Crown: golden ring above the head + points
                tasks.add(new Task(30, (w, age) -> {
                    // The ring floats 0.4 above the top of the body and bobs ±0.05. Five points 72
                    // degrees apart, 0.2 above the ring, rotate 0.05 rad per step.
                    double y = at.field_1351 + height + 0.4 + Math.sin(age * 0.3) * 0.05;
                    ring(new class_2390(0xFFD23F, 1.0f), at, y, 0.35, 16, 0, 0);
                    for (int i = 0; i < 5; i++) { // crown points
                        double a = Math.PI * 2 * i / 5 + age * 0.05;
                        spawn(new class_2390(0xFFE98A, 1.0f), at.field_1352 + Math.cos(a) * 0.35, y + 0.2,
                                at.field_1350 + Math.sin(a) * 0.35, 0, 0, 0);
                    }
                }));
                sound(at, class_3417.field_14709, 1.0f, 1.2f);
            }
            case 24 -> { // Ghost: pale column drifting up
                tasks.add(new Task(30, (w, age) -> {
                    double y = at.field_1351 + height * 0.4 + age * 0.06;
                    // Each step places 4 pale dust particles in a 0.8-tall band whose base rises
                    // 0.06 per step from 0.4 of the height. Every fourth age adds one particle 0.6
                    // above the base.
                    body(new class_2390(0xDDEEFF, 1.4f), new class_243(at.field_1352, y, at.field_1350), 0.8f, 4, 0.01, 0.01);
                    if (age % 4 == 0) spawn(class_2398.field_38002, at.field_1352, y + 0.6, at.field_1350, 0, 0.04, 0);
                }));
                sound(at, class_3417.field_38367, 1.0f, 0.8f);
            }
            case 25 -> { // Rainbow: arcs of colour
                final int[] cols = {0xFF4D4D, 0xFF9A3D, 0xFFE03D, 0x5CFF8F, 0x4DB8FF, 0x9B5CFF};
                // Six bands step their radius down by 0.12, from 1.4 to 0.8. Each band is a
                // half-circle of 17 points in the vertical x-y plane at the point's z, lifted by
                // 0.2.
                for (int b = 0; b < cols.length; b++) {
                    double rr = 1.4 - b * 0.12;
                    for (int i = 0; i <= 16; i++) { // arc
                        double a = Math.PI * i / 16;
                        spawn(new class_2390(cols[b], 1.1f), at.field_1352 + Math.cos(a) * rr, at.field_1351 + Math.sin(a) * rr + 0.2, at.field_1350, 0, 0, 0);
                    }
                }
                sound(at, class_3417.field_14725.comp_349(), 1.5f, 1.4f);
            }
            case 26 -> { // Shatter rings: three stacked rings expanding
                tasks.add(new Task(9, (w, age) -> {
                    // Rings sit at 0.3, 0.3 + 0.4 × height and 0.3 + 0.8 × height; the middle one
                    // is white and the others use the accent. The radius grows 0.3 per step, from
                    // 0.3 to 2.7 at age 8.
                    for (int k = 0; k < 3; k++) {
                        ring(new class_2390(k == 1 ? 0xFFFFFF : acc, 1.4f), at, at.field_1351 + 0.3 + k * height * 0.4,
                                0.3 + age * 0.3, 22, 0, 0);
                    }
                }));
                sound(at, class_3417.field_15081, 1.0f, 1.3f);
            }
            case 27 -> { // Bats: dark silhouettes erupting
                // A burst at 0.6 of the height is combined with 40 dark dust particles through the
                // body.
                burst(class_2398.field_11251, at, at.field_1351 + height * 0.6, 30, 0.2);
                body(new class_2390(0x1A1A1A, 1.8f), at, height, 40, 0.5, 0.2);
                sound(at, class_3417.field_14610, 1.5f, 1.0f);
            }
            default -> { }
        }
    }

    // ---------- settings preview ----------

    private static int previewTicks = -1;
    /**
     * previewTicks is -1 when idle; otherwise it counts the ticks since preview was called.
     * previewKill chooses playKill over playMace when the effect fires.
     */
    private static boolean previewKill;
    private static class_437 reopen; // screen to reopen once the preview is over

    /** Run the selected effect in front of the camera for a few seconds so the user sees it.
        Hides the given screen while it plays and reopens it after.
        @return whether it actually fired -- callers shouldn't claim a preview happened when it didn't. */
    public static boolean preview(boolean kill, class_437 screen) {
        class_310 mc = class_310.method_1551();
        // With no player or world, it returns false without touching any state, so the caller's
        // screen stays open.
        if (mc.field_1724 == null || mc.field_1687 == null) return false;
        previewKill = kill;
        reopen = screen;
        // Restarting from 0 also restarts a preview already in progress, and the screen to reopen
        // is replaced.
        previewTicks = 0;
        // The effect is not fired here but on the sixth tickPreview call, once the screen is gone.
        mc.method_1507(null); // close the GUI (keeps the world) so the effect is visible
        return true;
    }

    /**
     * This overload has no screen to reopen.
     */
    public static boolean preview(boolean kill) { return preview(kill, null); }

    private static void tickPreview(class_310 mc) {
        // -1 means no preview is running.
        if (previewTicks < 0) return;
        // If the player disappears, the preview is cancelled without reopening any screen.
        if (mc.field_1724 == null) { previewTicks = -1; return; }
        previewTicks++;
        if (previewTicks == 6) { // a beat after closing, fire in the direction with the most free space
            class_243 look = mc.field_1724.method_5720();
            // The look direction is flattened to the horizontal plane and normalized. When it
            // points almost straight up or down, its flat length is near zero and +z is used
            // instead.
            class_243 flat = new class_243(look.field_1352, 0, look.field_1350);
            if (flat.method_1027() < 1.0E-4) flat = new class_243(0, 0, 1);
            flat = flat.method_1029();
            // Rays start one block above the player's position.
            class_243 from = mc.field_1724.method_73189().method_1031(0, 1, 0);
            class_243 bestDir = flat;
            double best = -1;
            for (int k = 0; k < 8; k++) { // forward, then ±45°/90°/135°, then 180°
                // Integer division pairs the k values: k=0 is 0°, k=1 is +45°, k=2 is −45°, k=3 is
                // +90°, k=4 is −90°, k=5 is +135°, k=6 is −135° and k=7 is +180°.
                int sign = (k % 2 == 1) ? 1 : -1;
                double ang = sign * ((k + 1) / 2) * (Math.PI / 4);
                class_243 d = flat.method_1024((float) ang);
                // Casts a ray 3.2 blocks along d, excluding the player from the test.
                class_3965 hit = mc.field_1687.method_17742(new class_3959(from, from.method_1019(d.method_1021(3.2)),
                        class_3959.class_3960.field_17558, class_3959.class_242.field_1348, mc.field_1724));
                // The free distance is 3.2 on a miss; otherwise it is the distance to the hit
                // point.
                double free = hit.method_17783() == class_239.class_240.field_1333 ? 3.2 : hit.method_17784().method_1022(from);
                // A later direction replaces the best only if it is at least 0.3 freer, which
                // favours directions nearer the front. The first direction always wins, because
                // best starts at −1.
                if (free > best + 0.3) { best = free; bestDir = d; }
                if (free >= 3.2) break; // clear this way -- good enough
            }
            // The effect distance is best − 0.4, clamped to 1.2..3.0. A clear 3.2 gives 2.8, a
            // wall at 2.0 gives 1.6, and anything at 1.6 or less gives 1.2.
            double dist = Math.max(1.2, Math.min(3.0, best - 0.4));
            // The effect is placed along the chosen direction at the player's own height, without
            // the ray's one-block lift.
            class_243 at = mc.field_1724.method_73189().method_1031(bestDir.field_1352 * dist, 0, bestDir.field_1350 * dist);
            ZConfig c = ZConfig.get();
            // The preview uses a fixed height of 1.8 and the current settings. macePower is not
            // set here, so a mace preview uses the default 0.4.
            if (previewKill) playKill(c.killEffect, at, 1.8f); else playMace(c.maceEffect, at, 1.8f);
        }
        // Ends once all tasks are done after 51 ticks, after 126 ticks at most, or as soon as
        // another screen was opened during the preview.
        if ((previewTicks >= 51 && tasks.isEmpty()) || previewTicks > 126
                || (mc.field_1755 != null && previewTicks > 6)) {
            // tasks.isEmpty() counts every running task, not only the preview's, so another effect
            // still playing can hold the preview open until tick 127.
            previewTicks = -1;
            // The saved screen is reopened only if no screen is open, so a screen opened during
            // the preview stays in place.
            if (reopen != null && mc.field_1755 == null) mc.method_1507(reopen);
            reopen = null;
        }
    }

    // ---------- scheduler ----------

    private interface Step { void run(class_638 w, int age); }

    /**
     * One timed effect: step runs once per tick with age 0 to duration − 1. age is the only
     * mutable field, and only tick advances it.
     */
    private static final class Task {
        final int duration;
        final Step step;
        int age;
        Task(int duration, Step step) { this.duration = duration; this.step = step; }
    }
}
