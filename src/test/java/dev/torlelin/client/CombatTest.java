package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.fx.CombatFx;
import dev.torlelin.client.hud.Fights;
import dev.torlelin.client.hud.Stats;
import java.util.UUID;
import net.minecraft.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J28 (and the J18 recap card): mace smash and kill effects through an attack, and the preview. */
class CombatTest {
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

    private static class_742 rival(class_310 mc) {
        class_742 r = new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Rival"));
        r.method_5814(mc.field_1724.x + 2, mc.field_1724.y, mc.field_1724.z);
        mc.field_1687.method_53875(r);
        return r;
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
        TestHost.passes(1);
        class_746 me = mc.field_1724;
        class_742 rival = rival(mc);
        me.method_31548().main[me.method_31548().selectedSlot] = new class_1799(class_1802.field_49814);
        int particles = mc.field_1713.spawned;

        me.field_6017 = 0; // no fall: not a smash, so no mace effect
        mc.field_1761.method_2918(me, rival);
        assertEquals(particles, mc.field_1713.spawned);
        me.field_6017 = 8;
        mc.field_1761.method_2918(me, rival);
        assertTrue(mc.field_1713.spawned > particles, "spark burst");
        assertTrue(mc.field_1687.entities().stream().anyMatch(e -> e instanceof class_1538), "bolt");
        assertEquals(2, Stats.combo);
        // The world-space shockwave is drawn after the entities.
        mc.frame();
        assertTrue(mc.field_1769.lastBuffers.total() > 0, "world effect geometry");

        int kills = Stats.kills, fireworks = mc.field_1687.fireworksShown;
        rival.health = 0;
        TestHost.passes(1);
        assertEquals(kills + 1, Stats.kills);
        assertTrue(mc.field_1687.fireworksShown > fireworks || mc.field_1713.spawned > particles, "kill effect");
        assertEquals("Won", Fights.shown.result);
        assertEquals(2, Fights.shown.hitsLanded);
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
        assertTrue(CombatFx.preview(false, screen));
        assertNull(mc.field_1755);
        TestHost.passes(8);
        assertTrue(mc.field_1713.spawned > particles, "preview effect");
        TestHost.passes(130);
        assertSame(screen, mc.field_1755);
    }
}
