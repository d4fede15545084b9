// Stand-in for the game's multiplayer game mode (MultiPlayerGameMode): the local player's game mode.
package net.minecraft;

public class class_636 {
    private final class_1934 mode;

    public class_636(class_1934 mode) { this.mode = mode; }

    public class_1934 method_2920() { return mode; }
}
