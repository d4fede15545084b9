package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.fx.ZProf;
import dev.torlelin.client.hud.TabBox;
import dev.torlelin.client.sync.Badges;
import dev.torlelin.client.tiers.Tiers;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Decorates tab-list names and draws a frame around the list.
 */
@Mixin(class_355.class)
public abstract class PlayerTabOverlayMixin {

    /** Adds badges to the name and, if enabled, puts the tier tag in front of it. */
    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void torlelin$tier(class_640 info, CallbackInfoReturnable<class_2561> cir) {
        // Badges are applied regardless of the tier settings, before the early return below.
        ZConfig config = ZConfig.get();
        cir.setReturnValue(Badges.decorate(
                info.method_2966().id(), cir.getReturnValue()));
        if (!config.tiersEnabled || !config.tiersInTab) return;
        // Looked up by the same id as the badges; a null tag leaves the badged name as it is.
        class_2561 tag = Tiers.tagFor(info.method_2966().id());
        if (tag != null) {
            // Appends the tag, one space, then the badged name, in that order, so the tag always
            // comes first.
            cir.setReturnValue(class_2561.method_43473().method_10852(tag).method_27693(" ")
                    .method_10852(cir.getReturnValue()));
        }
    }

    /** Draws the frame around the finished list, last so it sits on top. */
    @Inject(method = "method_1919",
            at = @At("TAIL"))
    private void torlelin$box(class_332 graphics, int width, class_269 scoreboard,
                              class_266 objective, CallbackInfo ci) {
        long start = ZProf.begin();
        TabBox.render(graphics);
        // Timed under ZProf key 5.
        ZProf.end(ZProf.TABBOX, start);
    }
}
