// Stand-in for the game's sound event (SoundEvent): the id of a sound.
package net.minecraft;

/**
 * Holds only the id; the game's sound event also holds an optional fixed range.
 */
public record class_3414(class_2960 comp_3319) {
}
