// Stand-in for the game's dust colour transition options (DustColorTransitionOptions): only the members the mod calls.
package net.minecraft;

import org.joml.Vector3f;

public class class_5743 implements class_2394 {
    private final Vector3f from, to;
    private final float scale;

    public class_5743(int fromRgb, int toRgb, float scale) {
        this.from = rgb(fromRgb);
        this.to = rgb(toRgb);
        // The scale is kept as given; Minecraft clamps it to between 0.01 and 4.
        this.scale = scale;
    }

    private static Vector3f rgb(int c) {
        return new Vector3f(((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f);
    }

    public Vector3f method_33110() { return from; }

    @Override
    public class_2396<class_5743> method_10295() { return class_2398.field_28079; }
}
