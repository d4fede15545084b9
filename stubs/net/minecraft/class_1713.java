// Stand-in for the game's container click type (ClickType).
package net.minecraft;

public enum class_1713 {
    field_7790, // pickup
    field_7794  // quick move
}
