// Stand-in for the game's player skin record (PlayerSkin): body, cape and elytra textures, model, secure flag.
package net.minecraft;

public record class_8685(class_12079 comp_1626, class_12079 comp_1627, class_12079 comp_1628,
        class_8685.Model comp_1629, boolean comp_1630) {
    /** Arm width of the skin. */
    public enum Model { WIDE, SLIM }
}
