// Stand-in for the game's chat message signature (MessageSignature): only used as a type by the mod.
package net.minecraft;

public class class_7469 {
}
