// Stand-in for the game's pack compatibility (ResourcePackCompatibility). The stand-in has no
// pack format to compare against, so every pack with a readable pack.mcmeta is compatible.
package net.minecraft;

public enum class_3281 {
    /**
     * The game also has too-old and too-new values.
     */
    field_14224;

    public boolean method_14437() {
        return this == field_14224;
    }
}
