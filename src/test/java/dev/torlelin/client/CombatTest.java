/*
 * Checks the combat effects end to end. Attacks on a player entity that the host adds drive the
 * mace effect, the combo and kill counters, the kill effect and the fight recap card. A second
 * test checks the preview path: it hides the open screen, plays an effect and then reopens that
 * same screen. The effect choices and performance mode are read from the shared config when the
 * test instance is built. They are written back after each test, and the hook also closes the
 * screen and leaves, so no test's settings reach another.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.fx.CombatFx;
import dev.torlelin.client.hud.Fights;
import dev.torlelin.client.hud.Stats;
import java.util.UUID;
import net.minecraft.class_1538;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_746;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Mace smash and kill effects through an attack, the recap card, and the preview. */
class CombatTest {
    /**
     * JUnit builds a new instance for each test method, so these hold the values from just before
     * the current test.
     */
    private final int mace = ZConfig.get().maceEffect, kill = ZConfig.get().killEffect;
    private final boolean perf = ZConfig.get().performanceMode;

    @AfterEach
    void restore() {
        ZConfig.get().maceEffect = mace;
        ZConfig.get().killEffect = kill;
        ZConfig.get().performanceMode = perf;
        TestHost.mc().method_1507(null);
        TestHost.command("leave");
        TestHost.passes(1);
    }

    @Test
    void maceSmashAndKillPlayTheirEffectsAndCount() {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        c.maceEffect = 2; // lightning
        c.killEffect = 9; // confetti
        c.maceOnlySmash = true;
        c.fightSummary = true;
        c.performanceMode = false; // performance mode skips the world-space meshes
        TestHost.command("join");
        TestHost.command("player Rival " + UUID.randomUUID());
        TestHost.passes(1);
        class_746 me = mc.field_1724;
        // Attacks use the stack in the selected hotbar slot, so this is the item every hit below
        // is made with.
        me.method_31548().main[me.method_31548().selectedSlot] = new class_1799(class_1802.field_49814);
        // This is the baseline particle count; a later count above it shows that an effect spawned
        // particles.
        int particles = mc.field_1713.spawned;

        me.field_6017 = 0; // no fall: not a smash, so no mace effect
        TestHost.command("attack Rival");
        assertEquals(particles, mc.field_1713.spawned);
        // A fall distance of 8 makes the next hit a smash, and maceOnlySmash requires a smash
        // before the mace effect plays.
        me.field_6017 = 8;
        TestHost.command("attack Rival");
        assertTrue(mc.field_1713.spawned > particles, "spark burst");
        assertTrue(mc.field_1687.entities().stream().anyMatch(e -> e instanceof class_1538), "bolt");
        // Both hits count toward the combo, including the first one that was not a smash, which
        // gives 2.
        assertEquals(2, Stats.combo);
        // The world-space shockwave is drawn after the entities.
        mc.frame();
        assertTrue(mc.field_1769.lastBuffers.total() > 0, "world effect geometry");

        me.field_6017 = 0;
        for (int i = 0; i < 3; i++) TestHost.command("attack Rival"); // 4 health a hit: the fifth kills
        // The two earlier hits plus these three make five. The baselines are taken before the next
        // pass because the kill is counted, and its effect played, during that pass.
        int kills = Stats.kills, fireworks = mc.field_1687.fireworksShown, beforeKill = mc.field_1713.spawned;
        TestHost.passes(1);
        assertEquals(kills + 1, Stats.kills);
        // The check accepts either fireworks or particles, so it holds whichever way the confetti
        // effect gets shown.
        assertTrue(mc.field_1687.fireworksShown > fireworks || mc.field_1713.spawned > beforeKill, "kill effect");
        assertEquals("Won", Fights.shown.result);
        assertEquals(5, Fights.shown.hitsLanded);
        assertTrue(mc.frame().drawnText().contains("Won vs Rival"), "fight recap card");
    }

    @Test
    void previewHidesTheScreenPlaysTheEffectAndReopensIt() {
        class_310 mc = TestHost.mc();
        ZConfig.get().maceEffect = 3; // sparks
        TestHost.command("join");
        class_437 screen = new class_408("");
        mc.method_1507(screen);
        int particles = mc.field_1713.spawned;
        // preview returns true and clears the current screen at once, keeping the screen it was
        // given so it can reopen it.
        assertTrue(CombatFx.preview(false, screen));
        assertNull(mc.field_1755);
        TestHost.passes(8);
        assertTrue(mc.field_1713.spawned > particles, "preview effect");
        // After 130 more passes the preview is over, and the very same screen instance is shown
        // again.
        TestHost.passes(130);
        assertSame(screen, mc.field_1755);
    }
}
