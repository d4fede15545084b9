// Stand-in for the game's scoreboard objective (Objective): nothing the mod reads.
package net.minecraft;

public class class_266 {}
