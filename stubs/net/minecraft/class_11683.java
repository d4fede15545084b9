// Stand-in for the game's model feature renderer (ModelFeatureRenderer): only the nested type the mod names.
package net.minecraft;

public class class_11683 {
    /** Block-breaking overlay handed along with a submitted model part. */
    public static final class class_11792 {
    }
}
