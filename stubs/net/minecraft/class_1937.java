// Stand-in for the game's level (Level): dimension key, blocks by position, weather and the calls the mod makes.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1937 {
    private final class_5321<class_1937> dimension;
    private final boolean client;
    private final class_5819 random = class_5819.method_43047();
    public float rainLevel, thunderLevel;
    public final Map<class_2338, class_2680> blocks = new HashMap<>(); // absent = air

    protected class_1937(class_5321<class_1937> dimension, boolean client) {
        this.dimension = dimension;
        this.client = client;
    }

    public class_5321<class_1937> method_27983() { return dimension; }

    public boolean method_8608() { return client; }

    public class_5819 method_8409() { return random; }

    /**
     * Returns the current level only and ignores partialTick, where the game blends the previous
     * and current rain levels by it.
     */
    public float method_8430(float partialTick) { return rainLevel; }

    public float method_8478(float partialTick) { return thunderLevel * method_8430(partialTick); }

    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }

    public abstract class_1297 method_8469(int id);

    /** First non-air block along the segment (every block counts as a full cube; fluids are ignored). */
    public class_3965 method_17742(class_3959 clip) {
        class_243 from = clip.method_17750(), d = clip.method_17747().method_1019(from.method_1021(-1));
        // Steps about 0.02 along the segment and returns the first sample point inside a block,
        // not the face it entered as the game does.
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(d.method_1027()) / 0.02));
        for (int i = 0; i <= steps; i++) {
            class_243 p = from.method_1019(d.method_1021((double) i / steps));
            if (!method_8320(class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350)).method_26215())
                return new class_3965(p, false);
        }
        return new class_3965(clip.method_17747(), true);
    }

    /** Particles, sounds and fireworks are not simulated by the stand-in. */
    public void method_8466(class_2394 particle, boolean force, boolean always, double x, double y, double z, double dx, double dy, double dz) {}

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 source, float volume, float pitch, boolean distanceDelay) {}

    public void method_8547(double x, double y, double z, double dx, double dy, double dz, List<class_9283> explosions) {}
}
