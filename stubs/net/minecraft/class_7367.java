// Stand-in for the game's input supplier (InputSupplier): opens something, may fail with IOException.
package net.minecraft;

import java.io.IOException;

@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}
