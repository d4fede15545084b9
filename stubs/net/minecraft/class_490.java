// Stand-in for the game's inventory screen (InventoryScreen).
package net.minecraft;

public class class_490 extends class_465<class_1703> {
    public class_490(class_1703 handler) { super(handler, class_2561.method_43471("container.crafting")); }

    /** Draws an entity in a box: models are not drawn by the stand-in. */
    public static void method_2486(class_332 g, int x0, int y0, int x1, int y1, int size, float scale,
            float mouseX, float mouseY, class_1297 entity) {}
}
