package dev.torlelin.client.mixin;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.fx.FxBudget;

import java.util.Map;
import java.util.Queue;

import net.minecraft.class_11938;
import net.minecraft.class_3999;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Counts the live particles and drops new spawns once the {@link ZConfig} cap
 * is hit. */
@Mixin(class_702.class)
public abstract class ParticleEngineMixin {

    @Shadow @Final private Map<class_3999, class_11938<?>> field_3830;
    @Shadow @Final private Queue<class_703> field_3836;

    /** Live particles as of the last tick. */
    @Unique private int torlelin$live;

    /**
     * Cancelling at HEAD drops the new particle. Queued particles count too, so spawns between
     * ticks still hit the cap while torlelin$live is stale.
     */
    @Inject(method = "method_3058", at = @At("HEAD"), cancellable = true)
    private void torlelin$limit(class_703 particle, CallbackInfo ci) {
        int limit = ZConfig.get().particleLimit;
        // E.g. no cap (0) at scale 0.05 gives max(300, round(4000 * 0.05)) = 300; a cap of 2000 at
        // 0.5 gives 1000. A throttled engine is therefore always capped.
        if (FxBudget.throttled()) {
            // Under load, scale the cap down, but never below a floor.
            limit = Math.max(300, Math.round((limit > 0 ? limit : 4000) * FxBudget.scale()));
        }
        // Unthrottled, a limit of zero or below disables the cap.
        if (limit > 0 && torlelin$live + this.field_3836.size() >= limit) {
            ci.cancel();
        }
    }

    /** Counts the live particles once per tick so the spawn check stays cheap. */
    @Inject(method = "method_3057", at = @At("TAIL"))
    private void torlelin$count(CallbackInfo ci) {
        int n = 0;
        for (class_11938<?> g : this.field_3830.values()) {
            n += g.method_74289();
        }
        this.torlelin$live = n;
    }

    /** Resets the counter when the particles are cleared. */
    @Inject(method = "method_48015", at = @At("TAIL"))
    private void torlelin$cleared(CallbackInfo ci) {
        // Without this reset the stale count would keep blocking spawns until the next tick.
        this.torlelin$live = 0;
    }
}
