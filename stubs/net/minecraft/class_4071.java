// Stand-in for the game's overlay (Overlay): the base of the loading overlay.
package net.minecraft;

public abstract class class_4071 {
}
