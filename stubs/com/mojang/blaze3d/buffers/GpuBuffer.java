// Stand-in for the game's GPU buffer (blaze3d GpuBuffer): usage and size only; no GPU memory.
package com.mojang.blaze3d.buffers;

/**
 * Concrete here, while blaze3d's GpuBuffer is abstract.
 */
public class GpuBuffer implements AutoCloseable {
    private final int usage;
    private final long size;
    private boolean closed;

    public GpuBuffer(int usage, long size) {
        this.usage = usage;
        this.size = size;
    }

    public GpuBufferSlice slice() { return new GpuBufferSlice(this, 0, size); }

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
