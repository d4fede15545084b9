// Stand-in for the game's chunk map state drawn on the level loading screen (chunks are not modelled).
package net.minecraft;

public class class_11544 {}
