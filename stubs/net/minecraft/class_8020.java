// Stand-in for the game's logo drawer (LogoDrawer): textures are not drawn by the stand-in.
package net.minecraft;

public class class_8020 {
    public void method_48209(class_332 g, int screenWidth, float alpha) {}
}
