// Stand-in for the game's block constants (Blocks): the blocks the mod names, plus air.
package net.minecraft;

public final class class_2246 {
    private class_2246() {}

    public static final class_2248 field_10124 = block("air");
    public static final class_2248 field_10340 = block("stone");
    public static final class_2248 field_10343 = block("cobweb");
    public static final class_2248 field_10295 = block("ice");
    public static final class_2248 field_10225 = block("packed_ice");
    public static final class_2248 field_10002 = block("redstone_block");

    private static class_2248 block(String name) { return new class_2248(class_2960.method_60656(name)); }
}
