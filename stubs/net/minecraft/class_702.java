// Stand-in for the game's particle engine (ParticleEngine): keeps particles, queues new ones, ticks them.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class class_702 {
    /** Render type of the plain particles this stand-in creates from options. */
    private static final class_3999 SINGLE_QUADS = new class_3999("single_quads");

    private class_638 level;
    private final Map<class_3999, class_11938<?>> field_3830 = new HashMap<>();
    private final Queue<class_703> field_3836 = new ArrayDeque<>();
    /** Particles created from options so far, for a host or test to read. */
    public int spawned;

    /** Sets the level new particles belong to and drops the old particles. */
    public void method_3045(class_638 level) {
        this.level = level;
        method_48015();
    }

    /** Creates a plain particle for the options (no per-type behaviour) and queues it. */
    public class_703 method_3056(class_2394 options, double x, double y, double z, double dx, double dy, double dz) {
        spawned++;
        // A plain particle is always made, where the game's returns null for a type with no
        // registered provider.
        class_703 p = new class_703(level, x, y, z, dx, dy, dz) {
            @Override
            public class_3999 method_18122() { return SINGLE_QUADS; }
        };
        method_3058(p);
        return p;
    }

    public void method_3058(class_703 particle) { field_3836.add(particle); }

    @SuppressWarnings("unchecked")
    public void method_3057() {
        for (class_11938<?> g : field_3830.values()) g.tick();
        class_703 p;
        while ((p = field_3836.poll()) != null) {
            ((class_11938<class_703>) field_3830.computeIfAbsent(p.method_18122(), k -> new class_11938<>())).add(p);
        }
    }

    public void method_48015() {
        field_3830.clear();
        field_3836.clear();
    }
}
