// Stand-in for the game's vertex consumer (VertexConsumer): only the members the mod calls.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    /** Adds a vertex at (x, y, z) transformed by the matrix. */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    class_4588 method_1336(int r, int g, int b, int a);

    default class_4588 method_39415(int argb) {
        return method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }
}
