// Stand-in for the game's entity (Entity): id, uuid, position, rotation, motion and state flags as plain fields.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    public final class_1937 level;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    public double x, y, z;
    public double field_6014, field_5969; // x and z at the start of the tick
    public float yaw, pitch;
    public class_243 velocity = new class_243(0, 0, 0);
    public double field_6017; // fall distance
    public boolean onGround, touchingWater, swimming, sneaking, sprinting, invisible;
    boolean removed;

    protected class_1297(class_1299<?> type, class_1937 level) {
        this.type = type;
        this.level = level;
    }

    public int method_5628() { return id; }

    public void method_5838(int id) { this.id = id; }

    public UUID method_5667() { return uuid; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public int method_31477() { return (int) Math.floor(x); }

    public int method_31478() { return (int) Math.floor(y); }

    public int method_31479() { return (int) Math.floor(z); }

    public class_243 method_73189() { return new class_243(x, y, z); }

    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    /** The unit vector the entity looks along. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = -Math.toRadians(yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public class_2350 method_5735() { return class_2350.fromYaw(yaw); }

    public class_243 method_18798() { return velocity; }

    /**
     * Fixed per entity type here; the game takes height and eye height from the current pose, so
     * crouching lowers them.
     */
    public float method_17682() { return type.height; }

    public float method_5751() { return type.eyeHeight; }

    public double method_5707(class_243 p) {
        double dx = x - p.field_1352, dy = y - p.field_1351, dz = z - p.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5767() { return invisible; }

    public boolean method_24828() { return onGround; }

    public boolean method_5799() { return touchingWater; }

    public boolean method_5681() { return swimming; }

    public boolean method_18276() { return sneaking; }

    public boolean method_5624() { return sprinting; }

    /** Marks the entity for removal from its level. */
    public void discard() { removed = true; }

    /** One game tick. */
    public void tick() {
        // The game's entity tick runs its base tick (fire, water state, portals); none of that is
        // modelled here.
        field_6014 = x;
        field_5969 = z;
    }
}
