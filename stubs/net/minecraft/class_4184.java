// Stand-in for the game's camera (Camera): position and rotation taken from the entity it follows.
package net.minecraft;

public class class_4184 {
    private class_243 position = new class_243(0, 0, 0);
    private float yRot, xRot;

    /** Places the camera at the entity's eyes with the entity's rotation (level: real type is BlockGetter). */
    public void method_19321(class_1937 level, class_1297 entity, boolean detached, boolean mirror, float partialTick) {
        // Ignores detached, mirror and partialTick: no third-person offset, flip or between-tick
        // interpolation as in the game's camera.
        class_243 p = entity.method_73189();
        this.position = new class_243(p.field_1352, p.field_1351 + entity.method_5751(), p.field_1350);
        this.yRot = entity.method_36454();
        this.xRot = entity.method_36455();
    }

    public class_243 method_71156() { return position; }

    public float method_19330() { return yRot; }

    public float method_19329() { return xRot; }
}
