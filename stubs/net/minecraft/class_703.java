// Stand-in for the game's particle (Particle): position, motion and a lifetime; nothing is drawn.
package net.minecraft;

public abstract class class_703 {
    private final class_638 level;
    private double x, y, z, dx, dy, dz;
    private int age;
    private final int lifetime = 20;
    private boolean removed;

    protected class_703(class_638 level, double x, double y, double z, double dx, double dy, double dz) {
        this.level = level;
        this.x = x; this.y = y; this.z = z;
        this.dx = dx; this.dy = dy; this.dz = dz;
    }

    /** Moves by its velocity and removes itself at the end of its lifetime. */
    public void method_3070() {
        if (age++ >= lifetime) { method_3085(); return; }
        // Velocity stays constant: no gravity, friction or collision, all of which the game's
        // particle applies.
        x += dx; y += dy; z += dz;
    }

    public void method_3085() { removed = true; }

    public boolean method_3086() { return !removed; }

    public abstract class_3999 method_18122();
}
