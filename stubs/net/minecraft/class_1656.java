// Stand-in for the game's player abilities (Abilities): only the flag the mod reads.
package net.minecraft;

public class class_1656 {
    public boolean field_7479; // flying
}
