// Stand-in for the game's sound category (SoundCategory): the categories the mod names.
package net.minecraft;

/**
 * Only three of the game's categories, so ordinals and values() differ from the game's enum.
 */
public enum class_3419 {
    field_15250, // master
    field_15253, // music
    field_15248  // players
}
