// Stand-in for the game's registry holder (Holder): a value and, when registered, its key.
package net.minecraft;

import java.util.Optional;

public record class_6880<T>(T comp_349, class_5321<T> key) {
    /** A holder of a value with no registry key. */
    public static <T> class_6880<T> method_40223(T value) { return new class_6880<>(value, null); }

    public Optional<class_5321<T>> method_40230() { return Optional.ofNullable(key); }
}
