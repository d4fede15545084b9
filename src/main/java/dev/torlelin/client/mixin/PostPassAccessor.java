/*
 * Mixin accessor that reads and replaces class_283's field_60123, a map from String names to
 * GpuBuffer values.
 */
package dev.torlelin.client.mixin;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.Map;

import net.minecraft.class_283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_283.class)
public interface PostPassAccessor {

    @Accessor("field_60123")
    Map<String, GpuBuffer> torlelin$uniforms();

    @Mutable
    @Accessor("field_60123")
    void torlelin$setUniforms(Map<String, GpuBuffer> uniforms);
}
