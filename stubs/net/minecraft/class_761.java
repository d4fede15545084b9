// Stand-in for the game's level renderer (LevelRenderer): holds the members the mod's mixin targets; draws nothing.
package net.minecraft;

public class class_761 {
    private class_638 field_4085;

    /** Sets the level being rendered (null when leaving a world). */
    public void method_3244(class_638 level) { this.field_4085 = level; }

    /** The buffers of the last level pass, for a host or test to read. */
    public class_4597.class_4598 lastBuffers = new class_4597.class_4598();

    /**
     * Host side: one level pass of a frame. Each player but the camera's own in first person is
     * submitted through its renderer at its place relative to the camera, then Fabric's
     * AFTER_ENTITIES event runs.
     */
    public void renderLevel(class_310 mc, class_4184 camera) {
        if (field_4085 == null) return;
        class_4597.class_4598 buffers = new class_4597.class_4598();
        class_4587 pose = new class_4587();
        class_11659 collector = new class_11659(buffers);
        class_243 cam = camera.method_71156();
        for (class_742 p : field_4085.method_18456()) {
            if (p == mc.field_1724 && mc.field_1690.method_31044().method_31034()) continue;
            class_897<? super class_742, ?> r = mc.method_1561().method_3953(p);
            if (!(r instanceof class_922<?, ?, ?> living)) continue;
            pose.method_22903();
            // Current positions and partial tick 0 are used, where the game interpolates both the
            // position and the render state by the frame's partial tick.
            pose.method_46416((float) (p.x - cam.field_1352), (float) (p.y - cam.field_1351), (float) (p.z - cam.field_1350));
            submit(living, p, pose, collector);
            pose.method_22909();
        }
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.AFTER_ENTITIES.invoker()
                .afterEntities(new net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext(pose, buffers));
        lastBuffers = buffers;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void submit(class_922 r, class_742 p, class_4587 pose, class_11659 collector) {
        r.submit((class_10042) r.method_62425(p, 0f), pose, collector);
    }

    /** Block outline pass; nothing is drawn. */
    private void method_62210(class_4597 buffers, class_4587 pose, boolean translucent) {
    }

    private void method_22712(class_4587 pose, class_4588 consumer, double x, double y, double z,
                              class_12074 state, int color, float width) {
    }
}
