// Stand-in for the game's level loading screen (LevelLoadingScreen): title, chunk map (not drawn) and progress bar.
package net.minecraft;

public class class_3928 extends class_437 {
    private class_11653 field_61631;
    private final class_11544 chunkMap = new class_11544();
    private float field_61632;

    public class_3928(class_11653 tracker) {
        super(class_2561.method_43471("multiplayer.downloadingTerrain"));
        this.field_61631 = tracker;
    }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        int cx = field_22789 / 2, cy = field_22790 / 2;
        g.method_27534(field_22793, field_22785, cx, cy - 40, 0xFFFFFFFF);
        method_17538(g, cx, cy, 2, 0, chunkMap);
        if (field_61631.method_72906()) method_72799(g, cx - 50, cy + 30, 100, 4, field_61632);
    }

    static void method_17538(class_332 g, int centerX, int centerY, int size, int margin, class_11544 chunks) {}

    private void method_72799(class_332 g, int x, int y, int w, int h, float progress) {
        g.method_25294(x, y, x + w, y + h, 0xFF404040);
        g.method_25294(x, y, x + Math.round(w * progress), y + h, 0xFFFFFFFF);
    }
}
