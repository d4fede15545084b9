/*
 * Mixin accessor interface that gives read access to class_4608's field_21013, typed as
 * class_1043.
 */
package dev.torlelin.client.mixin;

import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the overlay texture's backing dynamic texture. */
@Mixin(class_4608.class)
public interface OverlayTextureAccessor {

    /**
     * Mixin generates this getter; callers cast a class_4608 instance to this interface to call
     * it.
     */
    @Accessor("field_21013")
    class_1043 torlelin$texture();
}
