// Stand-in for the game's item cooldowns (ItemCooldowns): cooldowns per group, counted in ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_2960, int[]> cooldowns = new HashMap<>(); // group -> {start, end}
    private int tick;

    /**
     * Always the item's id, where the game uses a stack's use-cooldown group first when it has
     * one.
     */
    public boolean method_7904(class_1799 stack) { return method_7905(stack, 0f) > 0f; }

    /** The item's cooldown group: its id. */
    public class_2960 method_62836(class_1799 stack) { return stack.method_7909().id; }

    /** The part of the cooldown still left, 1 at its start and 0 when it is over. */
    public float method_7905(class_1799 stack, float partialTick) {
        int[] c = stack.method_7960() ? null : cooldowns.get(method_62836(stack));
        if (c == null) return 0f;
        float left = (c[1] - (tick + partialTick)) / (c[1] - c[0]);
        return Math.max(0f, Math.min(1f, left));
    }

    /** Starts a cooldown of the given ticks for the group. */
    public void set(class_2960 group, int ticks) { if (ticks > 0) cooldowns.put(group, new int[]{tick, tick + ticks}); }

    void tick() {
        tick++;
        cooldowns.values().removeIf(c -> c[1] <= tick);
    }
}
