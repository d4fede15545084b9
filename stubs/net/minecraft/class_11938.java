// Stand-in for the game's particle group (ParticleGroup): the live particles of one render type.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11938<P extends class_703> {
    private final List<P> particles = new ArrayList<>();

    void add(P particle) { particles.add(particle); }

    /** Ticks every particle and drops the dead ones. */
    void tick() {
        for (P p : particles) p.method_3070();
        particles.removeIf(p -> !p.method_3086());
    }

    public int method_74289() { return particles.size(); }
}
