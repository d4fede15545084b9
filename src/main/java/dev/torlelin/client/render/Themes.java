/*
 * Holds a fixed table of palettes and moves the chosen one into the live renderer colors. Lookups
 * go by the theme id stored in ZConfig.theme and fall back to the first entry when no id matches.
 * apply copies the background, panel, stroke and text colors into R's static fields and leaves the
 * accent out; choose writes the theme id and accent into the config, clears rainbowAccent, then
 * calls apply and saves, so the config has to be updated before apply reads it back.
 */
package dev.torlelin.client.render;

import dev.torlelin.client.config.ZConfig;

/**
 * Hand-picked palettes.
 *
 * There are two families. Solid themes are opaque panels. Glass themes are semi-transparent
 * panels (alpha baked into the colors) so whatever is behind them shows through.
 */
public final class Themes {
    private Themes() {}

    /**
     * Each color is a packed ARGB int with alpha in the top byte; id is the value kept in the
     * config and matched by get and index, and the default entry's id is the empty string.
     */
    public record Theme(String id, String name, int accent, int bg, int panel, int panel2, int stroke, int text, int sub) {}

    /**
     * Entry 0 is the fallback for both get and index, so it has to stay first. Every glass id
     * begins with "glass", which is all isGlass tests, and those entries give bg, panel, panel2
     * and stroke an alpha byte below 0xFF, while solid entries keep panel and panel2 at alpha
     * 0xFF.
     */
    public static final Theme[] ALL = {
            new Theme("",          "Torlelin",   0xFF9B5CFF, 0xF00A0A0E, 0xFF111116, 0xFF17171E, 0xFF23232D, 0xFFF2F2F7, 0xFF8A8A99),
            new Theme("midnight",  "Midnight",   0xFF5C7CFF, 0xF2070912, 0xFF0D1020, 0xFF131729, 0xFF1F2540, 0xFFE8ECFF, 0xFF7F88AD),
            new Theme("neon",      "Neon",       0xFF39FFB0, 0xF0050807, 0xFF0B110F, 0xFF101A16, 0xFF1A2B24, 0xFFEFFFF8, 0xFF7FA597),
            new Theme("sakura",    "Sakura",     0xFFFF8FC7, 0xF0120A0F, 0xFF1A1016, 0xFF22151D, 0xFF35212D, 0xFFFFF0F7, 0xFFB08C9E),
            new Theme("ocean",     "Ocean",      0xFF2EC5FF, 0xF0061015, 0xFF0B1820, 0xFF10212B, 0xFF1A3341, 0xFFEAF8FF, 0xFF7C9BAB),
            new Theme("blood",     "Blood",      0xFFFF3B4E, 0xF00E0606, 0xFF170B0C, 0xFF1F0F11, 0xFF33181B, 0xFFFFF0F0, 0xFFA88588),
            new Theme("mono",      "Mono",       0xFFEDEDED, 0xF0090909, 0xFF121212, 0xFF191919, 0xFF2A2A2A, 0xFFF5F5F5, 0xFF8C8C8C),
            new Theme("aurora",    "Aurora",     0xFF5CFFD6, 0xF0060C10, 0xFF0B141A, 0xFF101C24, 0xFF1B2E38, 0xFFEAFFFB, 0xFF7FA6A4),
            new Theme("sunset",    "Sunset",     0xFFFF8A4D, 0xF0110A08, 0xFF1A100C, 0xFF231610, 0xFF38231A, 0xFFFFF3EC, 0xFFB0937F),
            new Theme("forest",   "Forest",     0xFF7ED957, 0xF0070B06, 0xFF0E150C, 0xFF141D11, 0xFF22301D, 0xFFF0FAEA, 0xFF8A9E82),
            new Theme("lavender", "Lavender",   0xFFC9A7FF, 0xF00D0B12, 0xFF15121C, 0xFF1C1826, 0xFF2D2740, 0xFFF6F1FF, 0xFF9C93AF),
            new Theme("gold",     "Gold",       0xFFFFC94D, 0xF00E0C06, 0xFF17140A, 0xFF1F1B0F, 0xFF332C18, 0xFFFFF8E6, 0xFFAFA07C),
            new Theme("ice",      "Ice",        0xFFA8E6FF, 0xF0080C10, 0xFF0F151B, 0xFF151D25, 0xFF23303C, 0xFFF0FAFF, 0xFF8EA2B0),
            new Theme("cyber",    "Cyber",      0xFFFF3DCB, 0xF008060E, 0xFF110D1A, 0xFF181224, 0xFF2A1F3D, 0xFFFFEFFF, 0xFF9C88B0),
            new Theme("coffee",   "Coffee",     0xFFD9A066, 0xF00D0A08, 0xFF16110D, 0xFF1E1712, 0xFF31261E, 0xFFFAF1E8, 0xFFA8978A),
            new Theme("rose",     "Rose",       0xFFFF5C8A, 0xF0100709, 0xFF190D11, 0xFF221117, 0xFF381D27, 0xFFFFEEF3, 0xFFB08A96),
            new Theme("slate",    "Slate",      0xFF8FA8C8, 0xF00A0C0F, 0xFF121519, 0xFF181C22, 0xFF272D36, 0xFFEEF2F7, 0xFF8B95A3),
            new Theme("toxic",    "Toxic",      0xFFC6FF3D, 0xF0080A05, 0xFF10140A, 0xFF161C0E, 0xFF253017, 0xFFF7FFE6, 0xFF97A381),
            new Theme("amoled",   "AMOLED",     0xFFFFFFFF, 0xFF000000, 0xFF000000, 0xFF0A0A0A, 0xFF1C1C1C, 0xFFFFFFFF, 0xFF8A8A8A),
            new Theme("dracula",  "Dracula",    0xFFBD93F9, 0xF014141C, 0xFF1C1C26, 0xFF242430, 0xFF363648, 0xFFF8F8F2, 0xFF9A9AB5),
            new Theme("nord",     "Nord",       0xFF88C0D0, 0xF00F131A, 0xFF171C24, 0xFF1E2430, 0xFF2E3644, 0xFFECEFF4, 0xFF8F9BB0),
            new Theme("matcha",   "Matcha",     0xFFA8D672, 0xF00B0E09, 0xFF131810, 0xFF1A2116, 0xFF2A3423, 0xFFF2F8EC, 0xFF97A68A),
            new Theme("peach",    "Peach",      0xFFFFB38A, 0xF0120D0B, 0xFF1C1512, 0xFF251C18, 0xFF3A2C26, 0xFFFFF5EF, 0xFFB39D92),
            new Theme("royal",    "Royal",      0xFF6D7BFF, 0xF00A0A16, 0xFF111226, 0xFF181A33, 0xFF262A4D, 0xFFEEF0FF, 0xFF8C90B8),
            new Theme("mint",     "Mint",       0xFF5CFFB8, 0xF0070C0A, 0xFF0D1612, 0xFF131F1A, 0xFF1F332A, 0xFFEAFFF6, 0xFF84A898),
            new Theme("carbon",   "Carbon",     0xFFFF6B35, 0xF00B0B0B, 0xFF141414, 0xFF1B1B1B, 0xFF2C2C2C, 0xFFF4F4F4, 0xFF8F8F8F),

            new Theme("galaxy",   "Galaxy",     0xFFD16BFF, 0xF00A0714, 0xFF130E22, 0xFF1A1430, 0xFF2B2148, 0xFFF5EEFF, 0xFF9C8FB8),
            // Glass: translucent fills so whatever is behind the panels shows through.
            new Theme("glassfrost",  "Glass Frost",  0xFFE8F1FF, 0x8C10141C, 0x66161B26, 0x7A1C2230, 0x80FFFFFF, 0xFFFFFFFF, 0xFFC3CCDA),
            new Theme("glassviolet", "Glass Violet", 0xFFB57BFF, 0x8C120E1E, 0x66191428, 0x7A201A33, 0x80E2CCFF, 0xFFFFFFFF, 0xFFC9BCE0),
            new Theme("glassocean",  "Glass Ocean",  0xFF4FD1FF, 0x8C0A141C, 0x66101C26, 0x7A152430, 0x80C8F0FF, 0xFFFFFFFF, 0xFFB5CEDB),
            new Theme("glassrose",   "Glass Rose",   0xFFFF7AA8, 0x8C1C0E14, 0x6626141C, 0x7A301A24, 0x80FFD0E0, 0xFFFFFFFF, 0xFFE0BCC9),
            new Theme("glassmint",   "Glass Mint",   0xFF6BFFC8, 0x8C0C1A15, 0x6612241D, 0x7A182E25, 0x80CCFFEE, 0xFFFFFFFF, 0xFFBCDCCF),
            new Theme("glassdusk",   "Glass Dusk",   0xFFFFA45C, 0x8C1C130C, 0x66261A12, 0x7A302218, 0x80FFE0C8, 0xFFFFFFFF, 0xFFDCC8B8),
    };

    /** True for the translucent glass themes. */
    public static boolean isGlass(String id) { return id != null && id.startsWith("glass"); }

    /**
     * Linear scan calling equals on each entry's id, so a null or unknown id matches nothing and
     * returns ALL[0]; for example get("nope") gives the Torlelin palette. Ids in ALL are unique,
     * so the first match is the only one.
     */
    public static Theme get(String id) {
        for (Theme t : ALL) if (t.id.equals(id)) return t;
        return ALL[0];
    }

    /**
     * Same match rule and same fallback as get, so ALL[index(id)] is always the palette get(id)
     * returns.
     */
    public static int index(String id) {
        for (int i = 0; i < ALL.length; i++) if (ALL[i].id.equals(id)) return i;
        return 0;
    }

    /** Push the active theme's base colors into R. Accent is handled by the config. */
    public static void apply() {
        // Reads the theme from the config on every call instead of caching it, so calling apply
        // after any change to ZConfig.theme is enough to refresh the colors.
        Theme t = get(ZConfig.get().theme);
        R.BG = t.bg;
        R.PANEL = t.panel;
        R.PANEL_2 = t.panel2;
        R.STROKE = t.stroke;
        R.TEXT = t.text;
        R.SUBTEXT = t.sub;
    }

    public static void choose(Theme t) {
        ZConfig c = ZConfig.get();
        c.theme = t.id;
        // The accent is stored in the config rather than in R, because apply leaves it out;
        // choosing a theme therefore overwrites any accent set earlier.
        c.accentColor = t.accent;
        c.rainbowAccent = false;
        // apply looks the theme up through c.theme instead of using t, so it must run after the
        // assignment above; saving last persists exactly the state just applied.
        apply();
        ZConfig.save();
    }
}
