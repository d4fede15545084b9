// Stand-in for the game's client level (ClientLevel): its entities, biome and level data.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 extends class_1937 {
    public final class_5271 levelData = new class_5271();
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    public class_6880<class_1959> biome = new class_6880<>(new class_1959(),
            new class_5321<>(class_2960.method_60656("worldgen/biome"), class_2960.method_60656("plains")));

    /** An overworld level. */
    public class_638() {
        super(new class_5321<>(class_2960.method_60656("dimension"), class_2960.method_60656("overworld")), true);
    }

    public void method_53875(class_1297 entity) { entities.put(entity.method_5628(), entity); }

    @Override
    public class_1297 method_8469(int id) { return entities.get(id); }

    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_742 p) players.add(p);
        return players;
    }

    /**
     * Every position gives the same biome in this stub, unlike Minecraft, which looks the biome up
     * at the position.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }

    @Override
    public void method_8466(class_2394 particle, boolean force, boolean always, double x, double y, double z, double dx, double dy, double dz) {
        // force and always are ignored, so every particle goes to the particle manager, skipping
        // Minecraft's distance and particle-setting checks.
        class_310.method_1551().field_1713.method_3056(particle, x, y, z, dx, dy, dz);
    }

    /** Sounds played and firework explosions shown in this level, for a host or test to read. */
    public int soundsPlayed, fireworksShown;

    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 source, float volume, float pitch, boolean distanceDelay) {
        soundsPlayed++;
    }

    @Override
    public void method_8547(double x, double y, double z, double dx, double dy, double dz, java.util.List<class_9283> explosions) {
        fireworksShown += explosions.size();
    }

    /** The entities in the level, in the order they were added. */
    public java.util.Collection<class_1297> entities() { return entities.values(); }

    /** One game tick: time passes, entities tick, removed ones leave. */
    public void tick() {
        levelData.time++;
        // timeOfDay always advances here; Minecraft stops it when the daylight cycle is off.
        levelData.timeOfDay++;
        for (class_1297 e : new ArrayList<>(entities.values())) e.tick();
        entities.values().removeIf(e -> e.removed);
    }

    /** The client level data (ClientLevel.ClientLevelData). */
    public static class class_5271 {
        public long time, timeOfDay;

        public long method_217() { return timeOfDay; }
    }
}
