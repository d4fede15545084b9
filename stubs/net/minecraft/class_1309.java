// Stand-in for the game's living entity (LivingEntity): health, hurt time, equipment and effects as plain fields.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    /**
     * A plain field with no limit; the game clamps health between 0 and the max health attribute.
     */
    public float health = 20f;
    public int field_6235, field_6254; // hurt time, its length when last hurt
    public int attackTicks; // ticks since the last attack
    public boolean climbing, gliding;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();

    protected class_1309(class_1299<?> type, class_1937 level) { super(type, level); }

    public float method_6032() { return health; }

    public boolean method_29504() { return health <= 0f; }

    public boolean method_6101() { return climbing; }

    public boolean method_6128() { return gliding; }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public Collection<class_1293> method_6026() { return effects.values(); }

    @Override
    public void tick() {
        super.tick();
        if (field_6235 > 0) field_6235--;
        attackTicks++;
        effects.values().removeIf(e -> !e.tick());
    }
}
