// Stand-in for the game's firework explosion (FireworkExplosion) and its shape: only the members the mod calls.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntList;

public record class_9283(class_9283.class_1782 comp_2349, IntList comp_2350, IntList comp_2351,
                         boolean comp_2352, boolean comp_2353) {
    /**
     * Two constants; the game's has five.
     */
    public enum class_1782 { field_7977, field_7970 }
}
