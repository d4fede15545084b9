/*
 * Mixin accessor exposing class_279's field_1497 as a List of class_283.
 */
package dev.torlelin.client.mixin;

import java.util.List;

import net.minecraft.class_279;
import net.minecraft.class_283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_279.class)
public interface PostChainAccessor {

    /**
     * The generated getter returns the field's own list reference, not a copy.
     */
    @Accessor("field_1497")
    List<class_283> torlelin$passes();
}
