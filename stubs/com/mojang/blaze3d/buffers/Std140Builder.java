// Stand-in for the game's std140 uniform block writer (blaze3d Std140Builder): only the members the mod calls.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.lwjgl.system.MemoryStack;

public class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) { this.buffer = buffer.order(ByteOrder.nativeOrder()); }

    public static Std140Builder onStack(MemoryStack stack, int size) {
        return new Std140Builder(stack.calloc(size));
    }

    private void align(int alignment) {
        buffer.position((buffer.position() + alignment - 1) & -alignment);
    }

    public Std140Builder putFloat(float v) {
        align(4);
        buffer.putFloat(v);
        return this;
    }

    public Std140Builder putVec2(float x, float y) {
        align(8);
        buffer.putFloat(x).putFloat(y);
        return this;
    }

    public ByteBuffer get() { return buffer.flip(); }
}
