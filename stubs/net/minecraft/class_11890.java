// Stand-in for the game's avatar entity (Avatar): the base of player-like entities.
package net.minecraft;

public abstract class class_11890 extends class_1309 {
    protected class_11890(class_1299<?> type, class_1937 level) {
        super(type, level);
    }
}
