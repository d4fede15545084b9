// Stand-in for the game's item constants (Items): the items the mod names.
// Ids are the game's where the constant's meaning is known; any other item is named after its constant.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    public static final class_1792 field_8065 = item("field_8065");
    public static final class_1792 field_8070 = item("field_8070");
    public static final class_1792 field_8073 = item("field_8073");
    public static final class_1792 field_8075 = item("field_8075");
    public static final class_1792 field_8107 = item("arrow");
    public static final class_1792 field_8144 = item("field_8144");
    public static final class_1792 field_8153 = item("feather");
    public static final class_1792 field_8176 = item("field_8176");
    public static final class_1792 field_8179 = item("field_8179");
    public static final class_1792 field_8183 = item("field_8183");
    public static final class_1792 field_8212 = item("field_8212");
    public static final class_1792 field_8251 = item("field_8251");
    public static final class_1792 field_8264 = item("field_8264");
    public static final class_1792 field_8276 = item("field_8276");
    public static final class_1792 field_8281 = item("obsidian");
    public static final class_1792 field_8285 = item("diamond_boots", 429);
    public static final class_1792 field_8287 = item("experience_bottle");
    public static final class_1792 field_8288 = item("totem_of_undying");
    public static final class_1792 field_8301 = item("end_crystal");
    public static final class_1792 field_8330 = item("field_8330");
    public static final class_1792 field_8348 = item("diamond_leggings", 495);
    public static final class_1792 field_8367 = item("enchanted_golden_apple");
    public static final class_1792 field_8370 = item("field_8370");
    public static final class_1792 field_8371 = item("field_8371");
    public static final class_1792 field_8378 = item("field_8378");
    public static final class_1792 field_8397 = item("field_8397");
    public static final class_1792 field_8426 = item("field_8426");
    public static final class_1792 field_8436 = item("splash_potion");
    public static final class_1792 field_8449 = item("field_8449");
    public static final class_1792 field_8463 = item("golden_apple");
    public static final class_1792 field_8470 = item("field_8470");
    public static final class_1792 field_8479 = item("field_8479");
    public static final class_1792 field_8491 = item("field_8491");
    public static final class_1792 field_8494 = item("field_8494");
    public static final class_1792 field_8511 = item("field_8511");
    public static final class_1792 field_8533 = item("field_8533");
    public static final class_1792 field_8539 = item("field_8539");
    public static final class_1792 field_8557 = item("field_8557");
    public static final class_1792 field_8565 = item("field_8565");
    public static final class_1792 field_8574 = item("potion");
    public static final class_1792 field_8577 = item("field_8577");
    public static final class_1792 field_8600 = item("field_8600");
    public static final class_1792 field_8601 = item("field_8601");
    public static final class_1792 field_8606 = item("field_8606");
    public static final class_1792 field_8614 = item("field_8614");
    public static final class_1792 field_8621 = item("field_8621");
    public static final class_1792 field_8634 = item("ender_pearl");
    public static final class_1792 field_8639 = item("field_8639");
    public static final class_1792 field_8643 = item("field_8643");
    public static final class_1792 field_8660 = item("field_8660");
    public static final class_1792 field_8674 = item("field_8674");
    public static final class_1792 field_8687 = item("field_8687");
    public static final class_1792 field_8694 = item("field_8694");
    public static final class_1792 field_8719 = item("field_8719");
    public static final class_1792 field_8725 = item("field_8725");
    public static final class_1792 field_8743 = item("field_8743");
    public static final class_1792 field_8777 = item("field_8777");
    public static final class_1792 field_8786 = item("cobweb");
    public static final class_1792 field_8789 = item("field_8789");
    public static final class_1792 field_8801 = item("glowstone");
    public static final class_1792 field_8803 = item("field_8803");
    public static final class_1792 field_8833 = item("field_8833");
    public static final class_1792 field_8845 = item("field_8845");
    public static final class_1792 field_8846 = item("field_8846");
    public static final class_1792 field_8850 = item("field_8850");
    public static final class_1792 field_8861 = item("field_8861");
    public static final class_1792 field_8862 = item("field_8862");
    public static final class_1792 field_8880 = item("field_8880");
    public static final class_1792 field_17502 = item("field_17502");
    public static final class_1792 field_17511 = item("field_17511");
    public static final class_1792 field_17524 = item("field_17524");
    public static final class_1792 field_17525 = item("field_17525");
    public static final class_1792 field_17532 = item("field_17532");
    public static final class_1792 field_17534 = item("field_17534");
    public static final class_1792 field_19044 = item("field_19044");
    public static final class_1792 field_19048 = item("field_19048");
    public static final class_1792 field_22020 = item("field_22020");
    public static final class_1792 field_22022 = item("netherite_sword", 2031);
    public static final class_1792 field_22027 = item("netherite_helmet", 407);
    public static final class_1792 field_22028 = item("netherite_chestplate", 592);
    public static final class_1792 field_23070 = item("field_23070");
    public static final class_1792 field_23141 = item("respawn_anchor");
    public static final class_1792 field_23984 = item("field_23984");
    public static final class_1792 field_27063 = item("field_27063");
    public static final class_1792 field_27070 = item("field_27070");
    public static final class_1792 field_39057 = item("field_39057");
    public static final class_1792 field_49098 = item("wind_charge");
    public static final class_1792 field_49814 = new class_9362(class_2960.method_60656("mace"), 500);

    /**
     * Each item here is a plain item with maximum damage 0, so any of them that the game makes a
     * subclass or gives durability, such as the ender pearl or a block item like obsidian, is
     * neither here; only the mace gets its own class.
     */
    private static class_1792 item(String name) { return item(name, 0); }

    private static class_1792 item(String name, int maxDamage) { return new class_1792(class_2960.method_60656(name), maxDamage); }
}
