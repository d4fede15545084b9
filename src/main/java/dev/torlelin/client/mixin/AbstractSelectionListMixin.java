package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_332;
import net.minecraft.class_350;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws list backgrounds, separators and the selection highlight through MenuStyle while button styles
 *  are on; otherwise the vanilla drawing runs untouched. */
@Mixin(class_350.class)
public abstract class AbstractSelectionListMixin {

    /** Replaces the list background. */
    @Inject(method = "method_57715", at = @At("HEAD"), cancellable = true)
    private void torlelin$background(net.minecraft.class_332 g, CallbackInfo callbackInfo) {
        // Checked on every call, so toggling button styles takes effect on the next draw.
        if (!MenuStyle.styleButtons()) return;
        class_350<?> self = (class_350<?>) (Object) this;
        MenuStyle.listBackground(g, self.method_46426(), self.method_46427(), self.method_25368(), self.method_25364());
        callbackInfo.cancel();
    }

    /** Replaces the list separators. */
    @Inject(method = "method_57713", at = @At("HEAD"), cancellable = true)
    private void torlelin$separators(net.minecraft.class_332 g, CallbackInfo callbackInfo) {
        if (!MenuStyle.styleButtons()) return;
        class_350<?> self = (class_350<?>) (Object) this;
        MenuStyle.listSeparators(g, self.method_46426(), self.method_46427(), self.method_55443(), self.method_25368());
        callbackInfo.cancel();
    }

    /** Outer selection border: drawn by MenuStyle, marked focused when vanilla would draw it white. */
    @WrapOperation(method = "method_44398",
            at = @At(value = "INVOKE", ordinal = 0, target = "Lnet/minecraft/class_332;method_25294(IIIII)V"))
    private void torlelin$selectionOuter(
            net.minecraft.class_332 g, int x0, int y0, int x1, int y1, int color, Operation<Void> original) {
        // Ordinal 0 is the first fill in method_44398. Colour -1, opaque white, is passed on as
        // the focused state.
        if (MenuStyle.styleButtons()) MenuStyle.selection(g, x0, y0, x1, y1, color == -1);
        else original.call(g, x0, y0, x1, y1, color);
    }

    /** Inner selection fill: skipped while styled. */
    @WrapOperation(method = "method_44398",
            at = @At(value = "INVOKE", ordinal = 1, target = "Lnet/minecraft/class_332;method_25294(IIIII)V"))
    private void torlelin$selectionInner(
            net.minecraft.class_332 g, int x0, int y0, int x1, int y1, int color, Operation<Void> original) {
        // While styled, the second fill is dropped so it does not cover MenuStyle's selection.
        if (!MenuStyle.styleButtons()) original.call(g, x0, y0, x1, y1, color);
    }
}
