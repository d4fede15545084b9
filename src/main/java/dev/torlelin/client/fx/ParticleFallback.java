package dev.torlelin.client.fx;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_5743;
import net.minecraft.class_9381;

import org.joml.Vector3f;

/**
 * When the generic particle texture is fully transparent, dust particles and a few other types
 * are swapped for a tinted particle of a fixed or their own color so they stay visible.
 * With a readable, non-blank texture this is a no-op.
 */
public final class ParticleFallback {
    private ParticleFallback() {}

    /**
     * Cached result, refreshed at most every 5 s; checkedAt 0 forces the first check.
     */
    private static boolean blank;
    private static long checkedAt;

    public static class_2394 fix(class_2394 options) {
        if (!genericBlank()) return options;
        // Dust-like options keep their own color, only moved to the tinted type.
        if (options instanceof class_2390 dust) return swirl(dust.method_59843());
        if (options instanceof class_5743 transition) return swirl(transition.method_33110());
        class_2396<?> type = options.method_10295();
        // These types get fixed tint colors instead of their own.
        if (type == class_2398.field_11204 || type == class_2398.field_11203 || type == class_2398.field_46911) {
            return class_9381.method_58256(class_2398.field_11226, 0xFFE6E6EE);
        }
        if (type == class_2398.field_11251 || type == class_2398.field_11237) {
            return class_9381.method_58256(class_2398.field_11226, 0xFF2E2E34);
        }
        return options;
    }

    private static class_2394 swirl(Vector3f color) {
        // Components 0..1 become 0..255 under opaque alpha, e.g. (1, 0.5, 0) → 0xFFFF8000.
        int r = Math.round(color.x() * 255), g = Math.round(color.y() * 255), b = Math.round(color.z() * 255);
        return class_9381.method_58256(class_2398.field_11226, 0xFF000000 | (r << 16) | (g << 8) | b);
    }

    /** true when textures/particle/generic_0.png exists and has no visible pixel; rechecked every 5 s */
    private static boolean genericBlank() {
        long now = System.currentTimeMillis();
        if (now - checkedAt < 5000) return blank;
        checkedAt = now;
        // Reset first, so a missing resource or read error leaves the fallback off.
        blank = false;
        try {
            Optional<class_3298> res = class_310.method_1551().method_1478()
                .method_14486(class_2960.method_60656("textures/particle/generic_0.png"));
            if (res.isEmpty()) return blank;
            try (InputStream in = res.get().method_14482(); class_1011 img = class_1011.method_4309(in)) {
                int visible = 0;
                // A pixel counts as visible only when its top byte exceeds 16; fainter pixels
                // still count as blank.
                for (int y = 0; y < img.method_4323(); y++) for (int x = 0; x < img.method_4307(); x++)
                    if ((img.method_61940(x, y) >>> 24) > 16) { visible++; }
                blank = visible == 0;
            }
        } catch (Exception ignored) {
            blank = false; // unreadable: never show fallbacks
        }
        return blank;
    }
}
