// Stand-in for the game's atlas ids (AtlasIds): the atlas the mod names.
package net.minecraft;

public final class class_10725 {
    public static final class_2960 field_64477 = class_2960.method_60656("items");
}
