// Stand-in for the game's living entity render state (LivingEntityRenderState): only the fields the mod uses.
package net.minecraft;

public class class_10042 extends class_10017 {
    public float field_53446;      // body yaw, degrees
    public float field_53447;      // head yaw relative to the body, degrees
    public float field_53448;      // head pitch, degrees
    public float field_53453 = 1f; // scale
}
