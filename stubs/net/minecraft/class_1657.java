// Stand-in for the game's player (Player): profile, inventory, item cooldowns, abilities and attack cooldown.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_11890 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1796 cooldowns = new class_1796();
    private final class_1656 abilities = new class_1656();
    /**
     * A plain field; the game reads attack speed from an attribute that the held item changes.
     */
    public double attackSpeed = 4.0; // attacks per second at full strength

    protected class_1657(class_1937 level, GameProfile profile) {
        super(class_1299.field_6097, level);
        this.profile = profile;
        this.uuid = profile.id();
    }

    public GameProfile method_7334() { return profile; }

    public class_1661 method_31548() { return inventory; }

    public class_1796 method_7357() { return cooldowns; }

    public class_1656 method_31549() { return abilities; }

    /** Attack strength from 0 to 1, full once a cooldown of 20 / attackSpeed ticks has passed. */
    public float method_7261(float partialTick) {
        return Math.max(0f, Math.min(1f, (attackTicks + partialTick) / (float) (20.0 / attackSpeed)));
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.method_5438(inventory.selectedSlot) : super.method_6118(slot);
    }

    /** A message to this player; only the local player shows it. */
    public void method_7353(class_2561 message, boolean actionBar) {}

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
