// Stand-in for the game's option value holder (OptionInstance): a named value with its validity check.
package net.minecraft;

import java.util.function.Predicate;

public class class_7172<T> {
    final String key;
    private final T def;
    private final Predicate<T> valid;
    private T value;

    class_7172(String key, T def, Predicate<T> valid) {
        this.key = key;
        this.def = def;
        this.valid = valid;
        this.value = def;
    }

    public T method_41753() { return value; }

    /** A value the option does not accept resets it to its default, as the game does. */
    public void method_41748(T v) { value = v != null && valid.test(v) ? v : def; }
}
