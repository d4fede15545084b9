// Stand-in for the game's math helper (Mth): only the members the mod calls.
package net.minecraft;

public class class_3532 {
    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /**
     * Exact sine; the game's uses a lookup table, so results differ slightly.
     */
    public static float method_15374(float v) { return (float) Math.sin(v); }
    public static float method_15379(float v) { return Math.abs(v); }
    public static float method_16439(float t, float a, float b) { return a + t * (b - a); }

    /** Wraps an angle in degrees to [-180, 180). */
    public static float method_15393(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
