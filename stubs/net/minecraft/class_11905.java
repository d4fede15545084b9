// Stand-in for the game's typed character event (CharacterEvent): a code point and modifier bits.
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
    /** Whether the character may be typed into text (no control characters, no section sign). */
    public boolean method_74227() {
        return comp_4793 >= 32 && comp_4793 != 127 && comp_4793 != 167;
    }

    public String method_74226() { return Character.toString(comp_4793); }
}
