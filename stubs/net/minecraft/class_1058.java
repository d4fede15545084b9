// Stand-in for the game's atlas sprite (TextureAtlasSprite): only used as a type by the mod.
package net.minecraft;

public class class_1058 {
}
