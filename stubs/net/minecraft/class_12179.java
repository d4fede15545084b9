// Stand-in for the game's gizmo style (GizmoStyle): a stroke colour and width.
package net.minecraft;

public record class_12179(int color, float width) {
    private static final float DEFAULT_WIDTH = 2.5f;

    public static class_12179 method_75535(int color) {
        return new class_12179(color, DEFAULT_WIDTH);
    }

    public static class_12179 method_75536(int color, float width) {
        return new class_12179(color, width);
    }
}
