// Stand-in for the game's world save properties (WorldData).
package net.minecraft;

public interface class_5219 {
    String method_150(); // level name
}
