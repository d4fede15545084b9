package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import net.minecraft.class_12155;
import net.minecraft.class_12179;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Recolours and resizes the debug entity hitboxes (custom colour/line width, optionally accent). */
@Mixin(class_12155.class)
public class EntityHitboxDebugRendererMixin {

    /** Swaps only the vanilla white (0xFFFFFFFF) colour; other colours pass through. */
    private static int torlelin$color(int vanilla) {
        // Exact match on 0xFFFFFFFF, so white with lower alpha passes through. Alpha is forced
        // opaque: hitboxColor 0x3366FF becomes 0xFF3366FF.
        ZConfig c = ZConfig.get();
        if (c.customHitbox && vanilla == 0xFFFFFFFF)
            return 0xFF000000 | (c.hitboxUseAccent ? R.accent() : c.hitboxColor);
        return vanilla;
    }

    /** Box line colour. */
    @ModifyArg(method = "method_75432",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_12179;method_75535(I)Lnet/minecraft/class_12179;", ordinal = 0))
    private int torlelin$boxColor(int color) {
        // Shares its target call with torlelin$boxWidth. Both must keep ordinal 0 to stay on the
        // same call.
        return torlelin$color(color);
    }

    /** Box line width when custom hitboxes are on. */
    @WrapOperation(method = "method_75432",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_12179;method_75535(I)Lnet/minecraft/class_12179;", ordinal = 0))
    private class_12179 torlelin$boxWidth(int color, Operation<class_12179> original) {
        ZConfig c = ZConfig.get();
        if (!c.customHitbox) return original.call(color);
        // With custom hitboxes on, method_75536 is called in place of the original call, and
        // hitboxWidth supplies the second argument.
        return class_12179.method_75536(color, c.hitboxWidth);
    }

    /** Point colour (argument 1 of the point call). */
    @ModifyArg(method = "method_75432",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_12180;method_75544(Lnet/minecraft/class_243;IF)Lnet/minecraft/class_12178;"), index = 1)
    private int torlelin$pointColor(int color) {
        // index = 1 is the int argument of method_75544. Changing the target signature shifts this
        // index.
        return torlelin$color(color);
    }
}
