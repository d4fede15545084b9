package dev.torlelin.client.mixin;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the container screen's panel left, top and width. */
@Mixin(class_465.class)
public interface AbstractContainerScreenAccessor {
    /**
     * These field names must match the mapped class_465 fields, or the accessor fails to apply.
     */
    @Accessor("field_2776")
    int torlelin$left();

    @Accessor("field_2800")
    int torlelin$top();

    @Accessor("field_2792")
    int torlelin$width();
}
