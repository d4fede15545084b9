/*
 * This mixin wraps the slider render the same way the button mixin does. The HEAD hook decides
 * styling from MenuStyle.styleButtons(), fades alpha by anim[0] and pushes a downward offset. Two
 * sprite-call wraps replace the track and handle draws. The TAIL hook then pops the matrix and
 * restores alpha. The styled flag carries the HEAD decision to the wraps and to TAIL within one
 * render call, so all of them agree on whether to restyle.
 */
package dev.torlelin.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.torlelin.client.gui.MenuStyle;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Restyles sliders while button styles are on: the slider fades and slides with the menu animation, and
 * the first two sprite draws in method_48579 (track, then handle) are replaced by MenuStyle's.
 * With styles off the stock slider draws untouched.
 */
@Mixin(class_357.class)
public abstract class AbstractSliderButtonMixin {

    /**
     * The shadowed slider value is passed to MenuStyle.sliderTrack so the track can be drawn from
     * it.
     */
    @Shadow protected double field_22753;

    @Unique private boolean torlelin$styled;
    @Unique private float torlelin$savedAlpha;

    @Inject(method = "method_48579", at = @At("HEAD"))
    private void torlelin$begin(net.minecraft.class_332 g, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        class_357 self = (class_357) (Object) this;
        torlelin$styled = MenuStyle.styleButtons();   // same opt-in as the other styled buttons
        if (!torlelin$styled) return;   // styles off -> the whole stock slider draws untouched
        float[] anim = MenuStyle.animate(self);
        AbstractWidgetAccessor acc = (AbstractWidgetAccessor) self;
        // The alpha saved here is the value end writes back, so the fade never builds up across
        // frames.
        torlelin$savedAlpha = acc.torlelin$getAlpha();
        acc.torlelin$setAlpha(torlelin$savedAlpha * anim[0]);
        g.method_51448().pushMatrix();
        // The offset shrinks as the animation completes: anim[0] at 0 shifts the slider 8 pixels
        // down, 0.5 gives 4, and 1 gives none.
        g.method_51448().translate(0f, (1f - anim[0]) * 8f);
    }

    @Inject(method = "method_48579", at = @At("TAIL"))
    private void torlelin$end(net.minecraft.class_332 g, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        if (!torlelin$styled) return;
        // Reset so the sprite wraps fall back to the stock draws on any render that did not begin
        // styled.
        torlelin$styled = false;
        g.method_51448().popMatrix();
        ((AbstractWidgetAccessor) this).torlelin$setAlpha(torlelin$savedAlpha);
    }

    /**
     * Ordinal 0 selects the first method_52707 call in the render method. When unstyled,
     * original.call runs with the unchanged arguments, so the vanilla sprite still draws.
     */
    @WrapOperation(method = "method_48579",
            at = @At(value = "INVOKE", ordinal = 0, target = "Lnet/minecraft/class_332;method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V"))
    private void torlelin$track(net.minecraft.class_332 g, RenderPipeline pipeline, net.minecraft.class_2960 sprite,
            int x, int y, int w, int h, int color, Operation<Void> original) {
        // The sprite, coordinates and colour are ignored here; MenuStyle works from the slider
        // instance and its value instead.
        if (torlelin$styled) MenuStyle.sliderTrack(g, (class_357) (Object) this, field_22753);
        else original.call(g, pipeline, sprite, x, y, w, h, color);
    }

    /**
     * Ordinal 1 targets the second method_52707 call, the handle.
     */
    @WrapOperation(method = "method_48579",
            at = @At(value = "INVOKE", ordinal = 1, target = "Lnet/minecraft/class_332;method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V"))
    private void torlelin$handle(net.minecraft.class_332 g, RenderPipeline pipeline, net.minecraft.class_2960 sprite,
            int x, int y, int w, int h, int color, Operation<Void> original) {
        // The handle is drawn from the slider instance alone, without the shadowed value.
        if (torlelin$styled) MenuStyle.sliderHandle(g, (class_357) (Object) this);
        else original.call(g, pipeline, sprite, x, y, w, h, color);
    }
}
