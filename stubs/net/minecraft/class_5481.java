// Stand-in for the game's ordered text (OrderedText): a sequence of styled code points.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 visitor);
}
