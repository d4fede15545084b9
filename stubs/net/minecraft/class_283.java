// Stand-in for the game's post pass (PostPass): its name and uniform buffers; it draws nothing.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.Map;

public class class_283 {
    private final String name;
    private final Map<String, GpuBuffer> field_60123;

    public class_283(String name, Map<String, GpuBuffer> uniforms) {
        this.name = name;
        this.field_60123 = uniforms;
    }
}
