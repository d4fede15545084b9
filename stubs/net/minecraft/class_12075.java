// Stand-in for the game's camera render state (CameraRenderState): only used as a type by the mod.
package net.minecraft;

public class class_12075 {
}
