// Stand-in for the game's resource pack source (ResourcePackSource): where a pack comes from.
package net.minecraft;

public interface class_5352 {
    /** A pack found in the resource packs folder. */
    class_5352 field_25347 = new class_5352() {};
    /** A pack built into the game or a mod. */
    class_5352 field_25348 = new class_5352() {};
}
