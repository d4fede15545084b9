// Stand-in for the game's post pass (PostPass): its name and uniform buffers; it draws nothing.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.Map;

// Implements the mod's accessor interface, as the accessor mixin makes the real class do at load.
public class class_283 implements dev.torlelin.client.mixin.PostPassAccessor {
    private final String name;
    private Map<String, GpuBuffer> field_60123;

    public class_283(String name, Map<String, GpuBuffer> uniforms) {
        this.name = name;
        this.field_60123 = uniforms;
    }

    @Override public Map<String, GpuBuffer> torlelin$uniforms() { return field_60123; }
    @Override public void torlelin$setUniforms(Map<String, GpuBuffer> uniforms) { field_60123 = uniforms; }
}
