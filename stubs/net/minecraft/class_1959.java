// Stand-in for the game's biome (Biome): nothing the mod reads beyond its key.
package net.minecraft;

public class class_1959 {}
