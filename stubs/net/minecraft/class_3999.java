// Stand-in for the game's particle render type (ParticleRenderType): particles are grouped by it.
package net.minecraft;

public final class class_3999 {
    private final String name;

    public class_3999(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
