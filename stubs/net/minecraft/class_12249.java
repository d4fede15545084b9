// Stand-in for the game's render type factory (RenderTypes): only the types the mod asks for.
package net.minecraft;

public final class class_12249 {
    private static final class_1921 TRIANGLES = new class_1921("position_color_triangles");
    private static final class_1921 QUADS = new class_1921("position_color_quads");

    private class_12249() {
    }

    public static class_1921 method_76005() {
        return TRIANGLES;
    }

    public static class_1921 method_76023() {
        return QUADS;
    }
}
