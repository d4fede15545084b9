// Stand-in for the game's buffer source (MultiBufferSource): only the members the mod calls.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4597 {
    class_4588 method_73477(class_1921 renderType);

    /** The buffer source: hands out vertex consumers that draw nothing (no GPU in the stand-in). */
    class class_4598 implements class_4597 {
        private static final class_4588 DISCARD = new class_4588() {
            @Override
            public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
                return this;
            }

            @Override
            public class_4588 method_1336(int r, int g, int b, int a) {
                return this;
            }
        };

        @Override
        public class_4588 method_73477(class_1921 renderType) {
            return DISCARD;
        }
    }
}
