// Stand-in for the game's chat formatting codes (Formatting): the colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1064(0xAA00AA), // dark purple
    field_1065(0xFFAA00), // gold
    field_1080(0xAAAAAA), // gray
    field_1063(0x555555), // dark gray
    field_1076(0xFF55FF), // light purple
    field_1068(0xFFFFFF); // white

    final int rgb;

    class_124(int rgb) {
        this.rgb = rgb;
    }
}
