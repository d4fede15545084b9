// Stand-in for the game's particle options (ParticleOptions): only the members the mod calls.
package net.minecraft;

public interface class_2394 {
    class_2396<?> method_10295();
}
