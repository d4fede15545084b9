// Stand-in for the game's block state (BlockState): the block it belongs to.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) { this.block = block; }

    public boolean method_27852(class_2248 other) { return block == other; }

    public boolean method_26215() { return block == class_2246.field_10124; }

    @Override public String toString() { return block.toString(); }
}
