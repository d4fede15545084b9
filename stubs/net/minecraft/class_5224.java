// Stand-in for the game's character visitor (CharacterVisitor): index, style, code point; false stops.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
