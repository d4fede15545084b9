// Stand-in for the game's GPU device (blaze3d GpuDevice): makes buffers that hold no GPU memory.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.function.Supplier;

public class GpuDevice {
    private final CommandEncoder encoder = new CommandEncoder();

    /**
     * Ignores the label, which the game keeps as the buffer's debug name.
     */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(usage, size);
    }

    public CommandEncoder createCommandEncoder() { return encoder; }
}
