/*
 * Accessor interface that lets other code read class_338's two message lists, field_2061 and
 * field_2064, and call its method_44813 and method_1805 directly; Mixin generates each body when
 * the class loads.
 */
package dev.torlelin.client.mixin;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes chat HUD internals. */
@Mixin(class_338.class)
public interface ChatComponentAccessor {
    @Accessor("field_2061") List<class_303> torlelin$all();
    @Accessor("field_2064") List<class_303.class_7590> torlelin$lines();
    @Invoker("method_44813") void torlelin$refresh();
    @Invoker("method_1805") void torlelin$render(class_338.class_12233 focus, int y1, int browsed, boolean ignoreClipping);
}
