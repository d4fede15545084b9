// Stand-in for the game's level loading tracker, as the level loading screen reads it.
package net.minecraft;

public class class_11653 {
    private final boolean hasProgress;

    public class_11653(boolean hasProgress) { this.hasProgress = hasProgress; }

    public boolean method_72906() { return hasProgress; }
}
