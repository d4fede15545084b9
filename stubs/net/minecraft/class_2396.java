// Stand-in for the game's particle type (ParticleType): only the members the mod calls.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
}
