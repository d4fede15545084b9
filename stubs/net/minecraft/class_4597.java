// Stand-in for the game's buffer source (MultiBufferSource): only the members the mod calls.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4597 {
    class_4588 method_73477(class_1921 renderType);

    /** The buffer source: hands out vertex consumers that draw nothing (no GPU in the stand-in), only count. */
    class class_4598 implements class_4597 {
        /** Vertices received per render type, for a host or test to read. */
        public final java.util.Map<class_1921, Integer> vertices = new java.util.LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 renderType) {
            return new class_4588() {
                @Override
                public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
                    // The matrix and position are ignored; only the count per render type is kept,
                    // where Minecraft would buffer the vertex.
                    vertices.merge(renderType, 1, Integer::sum);
                    return this;
                }

                @Override
                public class_4588 method_1336(int r, int g, int b, int a) {
                    return this;
                }
            };
        }

        public int total() { return vertices.values().stream().mapToInt(Integer::intValue).sum(); }
    }
}
