// Stand-in for the game's dust particle options (DustParticleOptions): only the members the mod calls.
package net.minecraft;

import org.joml.Vector3f;

public class class_2390 implements class_2394 {
    private final Vector3f color;
    private final float scale;

    public class_2390(int rgb, float scale) {
        this.color = new Vector3f(((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f);
        // Scale is kept as given, where the game clamps it to between 0.01 and 4.
        this.scale = scale;
    }

    public Vector3f method_59843() { return color; }

    @Override
    public class_2396<class_2390> method_10295() { return class_2398.field_11212; }
}
