package dev.torlelin.client.mixin;

import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads/writes the widget's alpha (field_22765) so restyled widgets can fade with it and restore it
 *  afterwards. */
@Mixin(class_339.class)
public interface AbstractWidgetAccessor {
    /**
     * The getter and setter must name the same field, so a fade set here is what the restore
     * undoes.
     */
    @Accessor("field_22765")
    float torlelin$getAlpha();

    @Accessor("field_22765")
    void torlelin$setAlpha(float alpha);
}
