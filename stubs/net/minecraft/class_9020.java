// Stand-in for the game's blank number format (BlankFormat): scores shown without a number.
package net.minecraft;

public class class_9020 implements class_9022 {
    public static final class_9020 field_47557 = new class_9020();

    private class_9020() {}
}
