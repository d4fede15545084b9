// Stand-in for the game's submit node collector (SubmitNodeCollector): custom geometry is handed
// straight to its callback with a snapshot of the pose and a vertex consumer; model parts draw nothing.
package net.minecraft;

public class class_11659 {
    private final class_4597 buffers;

    public class_11659() {
        this(new class_4597.class_4598());
    }

    public class_11659(class_4597 buffers) {
        this.buffers = buffers;
    }

    public void method_73483(class_4587 pose, class_1921 renderType, CustomGeometry geometry) {
        geometry.render(new class_4587.class_4665(pose.method_23760()), buffers.method_73477(renderType));
    }

    public void method_73494(class_630 part, class_4587 pose, class_1921 renderType, int light, int overlay,
            class_1058 sprite, boolean sheeted, boolean foil, int tint, class_11683.class_11792 crumbling,
            int outline) {
    }

    /** Emits the vertices of a custom piece of geometry. */
    @FunctionalInterface
    public interface CustomGeometry {
        void render(class_4587.class_4665 pose, class_4588 consumer);
    }
}
