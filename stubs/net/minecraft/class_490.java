// Stand-in for the game's inventory screen (InventoryScreen).
package net.minecraft;

public class class_490 extends class_465<class_1703> {
    public class_490(class_1703 handler) { super(handler, class_2561.method_43471("container.crafting")); }

    /** The player's own inventory: the main rows, then the hotbar, at the game's slot positions. */
    public class_490(class_1657 player) { this(menu(player.method_31548())); }

    private static class_1703 menu(class_1661 inv) {
        class_1703 m = new class_1703();
        // Only main and hotbar slots are built; Minecraft's player menu also has crafting, result,
        // armour and offhand slots.
        for (int i = 9; i < 36; i++) m.field_7761.add(new class_1735(inv, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) m.field_7761.add(new class_1735(inv, i, 8 + i * 18, 142));
        return m;
    }

    /** Draws an entity in a box: models are not drawn by the stand-in. */
    public static void method_2486(class_332 g, int x0, int y0, int x1, int y1, int size, float scale,
            float mouseX, float mouseY, class_1297 entity) {}
}
