// Stand-in for the game's frame tick counter (DeltaTracker).
package net.minecraft;

public interface class_9779 {
    /** How far the current frame is between two ticks (0..1). */
    float method_60637(boolean ignoreFrozen);
}
