package dev.torlelin.client.render;

import dev.torlelin.client.config.ZConfig;

/**
 * Client-side sky recolor: swaps the RGB of the sky color the world renderer asks for,
 * keeping its alpha.
 */
public final class SkyStyle {
    private SkyStyle() {}

    public static final String[] NAMES = {
            "Vanilla", "Accent", "Midnight", "Sunset", "Blood moon",
            "Ocean", "Void", "Aurora", "Cotton candy", "Custom"
    };

    private static final int VANILLA = 0;
    private static final int ACCENT = 1;
    /**
     * CUSTOM follows the last name, so "Custom" must stay last, and COLORS must line up with NAMES
     * index for index.
     */
    private static final int CUSTOM = NAMES.length - 1;

    private static final int[] COLORS = {
            0x000000, // vanilla: unused
            0x000000, // accent: computed at runtime
            0x14143A, // midnight
            0xFF7A45, // sunset
            0x7A0F1A, // blood moon
            0x2E7FE0, // ocean
            0x050508, // void
            0x2BD99F, // aurora
            0xF5A3D7, // cotton candy
            0x000000, // custom: read from config
    };

    /** The replacement ARGB for {@code vanilla}, or {@code null} when we want to leave it alone. */
    public static Integer override(int vanilla) {
        ZConfig c = ZConfig.get();
        // floorMod keeps any stored preset inside 0..9, even negative or too large: -1 becomes 9
        // (Custom), 10 becomes 0 (Vanilla).
        int p = Math.floorMod(c.skyPreset, NAMES.length);
        if (p == VANILLA) return null;
        int rgb = p == ACCENT ? R.accent()
                : p == CUSTOM ? c.skyColor
                : COLORS[p];
        // Only the low 24 bits come from the preset. For example, vanilla 0x80112233 with Midnight
        // gives 0x8014143A.
        return (vanilla & 0xFF000000) | (rgb & 0xFFFFFF);
    }
}
