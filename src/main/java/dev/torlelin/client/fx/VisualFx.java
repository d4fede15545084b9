package dev.torlelin.client.fx;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.mixin.OverlayTextureAccessor;

import net.minecraft.class_310;

/**
 * Two tiny visual effects:
 * <ul>
 *   <li><b>Hit color</b>: re-dyes the hurt overlay by overwriting the top
 *       16x8 pixels of the overlay texture with the configured color.</li>
 *   <li><b>Saturation / contrast / brightness</b>: runs one post chain per
 *       setting combination ({@code torlelin:grade/...}) over the main render
 *       target.</li>
 * </ul>
 */
public final class VisualFx {
    private VisualFx() {
    }

    /**
     * Default hurt-overlay color; writing it back undoes a custom hit color.
     * The texture is only rewritten when the wanted color changes.
     */
    private static final int VANILLA_HIT = 0xB3FF0000;
    /**
     * Starts equal to the default, so while hit color stays off the first ticks write nothing.
     */
    private static int appliedHit = VANILLA_HIT;

    public static void tick(class_310 mc) {
        ZConfig c = ZConfig.get();
        int want = c.hitColorEnabled ? c.hitColor : VANILLA_HIT;
        // Nothing is written when the wanted color is already applied. A null field_1773 leaves
        // appliedHit unchanged, so the write is tried again next tick.
        if (want == appliedHit || mc.field_1773 == null) {
            return;
        }
        try {
            net.minecraft.class_1043 tex =
                    ((OverlayTextureAccessor) mc.field_1773.method_22975()).torlelin$texture();
            net.minecraft.class_1011 img = tex.method_4525();
            if (img != null) {
                // Recolor the top 8 rows of the overlay.
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 16; x++) {
                        img.method_61941(x, y, want);
                    }
                }
                tex.method_4524(); // upload the changed pixels
            }
            // Recorded even when img is null, so the texture is not retried until the wanted color
            // changes.
            appliedHit = want;
        } catch (Throwable t) {
            appliedHit = want; // avoid retry storms if the internals shift
        }
    }

    // =========================
    // Color grading (post-process)
    // =========================

    /** Render-target pool used by the grade chains. */
    private static final net.minecraft.class_9920 POOL = new net.minecraft.class_9920(3);

    /**
     * Once set, nothing here clears it, so grading stays off for the rest of the session.
     */
    private static boolean gradeFailed = false;

    /** Applies the grade chains while a world is loaded and any setting differs
     *  from its default of 10. */
    public static void applyGrade() {
        ZConfig c = ZConfig.get();
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || gradeFailed) return;
        boolean sc = c.saturation != 10 || c.contrast != 10;
        boolean b = c.brightness != 10;
        if (!sc && !b) return;
        try {
            // The id holds both values; for example, saturation 12 and contrast 8 give
            // "grade/sc_12_8".
            if (sc) run(mc, net.minecraft.class_2960.method_60655("torlelin", "grade/sc_" + c.saturation + "_" + c.contrast));
            if (b) run(mc, net.minecraft.class_2960.method_60655("torlelin", "grade/b_" + c.brightness));
            POOL.method_61947(); // done with the pooled targets for this frame
        } catch (Throwable t) {
            gradeFailed = true; // never retry a broken shader
            System.err.println("[Torlelin] Color grading disabled after an error: " + t);
        }
    }

    private static void run(class_310 mc, net.minecraft.class_2960 id) {
        net.minecraft.class_279 chain = mc.method_62887().method_62941(
                id, net.minecraft.class_9960.field_53902);
        // A null chain is skipped quietly and does not count as a failure.
        if (chain != null) chain.method_1258(mc.method_1522(), POOL);
    }
}
