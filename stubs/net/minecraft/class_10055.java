// Stand-in for the game's avatar render state (AvatarRenderState): only the fields the mod uses.
package net.minecraft;

public class class_10055 extends class_10042 {
    public int field_53528;         // entity id
    public class_8685 field_53520;  // skin
    public boolean field_53532;     // cape shown
}
