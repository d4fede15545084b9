// Stand-in for the game's chat visibility option (ChatVisiblity).
package net.minecraft;

public enum class_1659 {
    field_7538, // shown
    field_7539, // commands only
    field_7536  // hidden
}
