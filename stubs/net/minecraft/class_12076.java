// Stand-in for the game's sky render state (SkyRenderState): only the members the mod uses.
package net.minecraft;

public class class_12076 {
    public int field_63097;
}
