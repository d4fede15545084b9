// Stand-in for the game's metadata section type: a section name in pack.mcmeta and how it is read
// (the game decodes with a codec; gson here).
package net.minecraft;

import com.google.gson.JsonElement;
import java.util.function.Function;

public record class_7677<T>(String name, Function<JsonElement, T> reader) {
}
