// Stand-in for the game's debug gizmos (Gizmos): gizmos are accepted and not drawn.
package net.minecraft;

public final class class_12180 {
    private class_12180() {
    }

    /** A point gizmo of the given colour and size. */
    public static class_12178 method_75544(class_243 pos, int color, float size) {
        return new class_12178();
    }
}
