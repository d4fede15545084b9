// Stand-in for the game's player inventory (Inventory): 36 slots, then feet, legs, chest, head and offhand.
package net.minecraft;

import java.util.Arrays;

/**
 * Negative slots give the empty stack here; the game's list lookup throws instead.
 */
public class class_1661 {
    private static final class_1304[] EQUIPMENT = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171};
    public final class_1799[] main = new class_1799[36];
    public int selectedSlot;
    private final class_1657 player;

    public class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(main, class_1799.field_8037);
    }

    public int method_5439() { return main.length + EQUIPMENT.length; }

    public class_1799 method_5438(int slot) {
        if (slot >= 0 && slot < main.length) return main[slot];
        if (slot >= main.length && slot < method_5439()) return player.method_6118(EQUIPMENT[slot - main.length]);
        return class_1799.field_8037;
    }
}
