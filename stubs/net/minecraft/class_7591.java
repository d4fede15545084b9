// Stand-in for the game's chat message indicator (MessageIndicator) and its icon kind.
package net.minecraft;

public class class_7591 {
    public enum class_7592 {}
}
