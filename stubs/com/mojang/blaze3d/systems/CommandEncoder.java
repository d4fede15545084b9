// Stand-in for the game's command encoder (blaze3d CommandEncoder): checks the write fits, uploads nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.nio.ByteBuffer;

/**
 * A class here, while blaze3d's CommandEncoder is an interface.
 */
public class CommandEncoder {
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        if (slice.buffer().isClosed()) throw new IllegalStateException("Buffer already closed");
        if (data.remaining() > slice.length()) {
            throw new IllegalArgumentException("Cannot write more data than the slice holds");
        }
    }
}
