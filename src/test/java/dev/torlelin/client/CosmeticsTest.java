/*
 * Measures cosmetics by the vertices the level pass submits in one frame. Each piece turned on in
 * third person must raise the count. Switching to field_26664, which this test uses as first
 * person, must bring the count back to the bare figure. A second test checks that an aura spawns
 * particles over a run of passes. The cosmetic fields are captured when the test instance is built
 * and put back afterwards, along with the perspective.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.config.ZConfig;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The cosmetic layers, added through Fabric's layer callback, submit geometry; auras spawn particles. */
class CosmeticsTest {
    /**
     * These fields are set when JUnit builds the instance for each test, so restore puts back the
     * values from before that test.
     */
    private final ZConfig c0 = ZConfig.get();
    private final String wings = c0.wings, hat = c0.hat, pet = c0.pet, aura = c0.aura;
    private final boolean halo = c0.halo;

    @AfterEach
    void restore() {
        ZConfig c = ZConfig.get();
        c.wings = wings; c.hat = hat; c.pet = pet; c.aura = aura; c.halo = halo;
        TestHost.mc().field_1690.method_31043(class_5498.field_26664);
        TestHost.command("leave");
    }

    /** Vertices the level pass submitted for the player's layers in one frame. */
    private static int geometry() {
        class_310 mc = TestHost.mc();
        // Drawing a frame fills lastBuffers, and the total then counts only that frame's vertices.
        mc.frame();
        return mc.field_1769.lastBuffers.total();
    }

    @Test
    void eachChosenPieceAddsGeometryInThirdPerson() {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        c.wings = "none"; c.hat = "none"; c.pet = "none"; c.aura = "none"; c.halo = false;
        TestHost.command("join");
        mc.field_1690.method_31043(class_5498.field_26665);
        // This is the baseline with every piece off, in third person.
        int bare = geometry();
        c.wings = "angel";
        // Each check compares against the previous count, so every piece must add geometry of its
        // own.
        int withWings = geometry();
        assertTrue(withWings > bare, "wings");
        c.hat = "crown";
        int withHat = geometry();
        assertTrue(withHat > withWings, "hat");
        c.pet = "orb";
        int withPet = geometry();
        assertTrue(withPet > withHat, "pet");
        c.halo = true;
        assertTrue(geometry() > withPet, "halo");
        // In first person the own body, and so its cosmetics, is not drawn.
        mc.field_1690.method_31043(class_5498.field_26664);
        assertEquals(bare, geometry());
    }

    @Test
    void auraSpawnsParticlesAroundThePlayer() {
        class_310 mc = TestHost.mc();
        ZConfig.get().aura = "sparkle";
        TestHost.command("join");
        mc.field_1690.method_31043(class_5498.field_26665);
        int before = mc.field_1713.spawned;
        // The passes give the aura time to spawn particles; any rise above the baseline passes the
        // test.
        TestHost.passes(40);
        assertTrue(mc.field_1713.spawned > before);
    }
}
