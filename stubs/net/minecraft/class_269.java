// Stand-in for the game's scoreboard (Scoreboard): nothing the mod reads.
package net.minecraft;

public class class_269 {}
