// Stand-in for the game's level target bundle (LevelTargetBundle): only the members the mod uses.
package net.minecraft;

import java.util.Set;

public final class class_9960 {
    private class_9960() {}

    public static final Set<class_2960> field_53902 = Set.of(class_2960.method_60656("main"));
}
