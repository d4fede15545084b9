/*
 * Applies one of three performance presets by writing fixed or capped values into the game's
 * option objects and into the mod's own config, and undoes them later from a string backup. apply
 * first calls backupIfNeeded, which restores any earlier backup and then snapshots every option in
 * TOUCHED plus three mod fields into ZConfig.fpsBackup. Because of that order, the backup holds
 * the values from before any preset, even when presets are switched one after another. restore
 * walks the backup and converts each string back using the type of the option's current value. It
 * then clears the backup and saves.
 */
package dev.torlelin.client.fx;

import dev.torlelin.client.config.ZConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_6597;
import net.minecraft.class_7172;

/**
 * One-click FPS optimization. Presets set EXISTING Minecraft options (vsync, fps cap, particles,
 * clouds, render distance, entity distance, shadows, chunk-fade, AO, weather…) plus the
 * Torlelin performance caps — each backed up once so "Restore" always returns to the user's own
 * settings.
 */
public final class FpsTweaks {
    private FpsTweaks() {}

    /**
     * Pairs a mod id, which can be passed to installed, with a display name and a one-line reason.
     */
    public record ModCheck(String id, String name, String why) {}

    /** what's worth installing for max FPS */
    public static final ModCheck[] RECOMMENDED = {
        new ModCheck("sodium", "Sodium", "new renderer, the biggest FPS boost"),
        new ModCheck("lithium", "Lithium", "faster game logic / ticking"),
        new ModCheck("ferritecore", "FerriteCore", "lower memory use"),
        new ModCheck("entityculling", "EntityCulling", "skips hidden entities"),
        new ModCheck("immediatelyfast", "ImmediatelyFast", "faster HUD/text rendering"),
        new ModCheck("modernfix", "ModernFix", "faster startup, less memory"),
    };

    public static boolean installed(String id) { return FabricLoader.getInstance().isModLoaded(id); }

    /**
     * The index in this array is the preset number apply takes: 0 restores, 1 is Balanced and 3 is
     * ultra. 2 is handled by the final else branch, which also catches any other number.
     */
    public static final String[] PRESET_NAMES = {"Off (your settings)", "Balanced", "Max FPS", "FPS Max (ultra)"};

    /** vanilla options a preset may change + their live accessor */
    private static final Map<String, Function<class_315, class_7172<?>>> TOUCHED = new LinkedHashMap<>();
    static {
        // The keys double as backup keys, and LinkedHashMap keeps this insertion order for both
        // the snapshot and lookups. Every option that apply sets appears here. An option set by a
        // preset but missing from this map would never be backed up or restored.
        TOUCHED.put("renderDistance", o -> o.method_42503());
        TOUCHED.put("simulationDistance", o -> o.method_42510());
        TOUCHED.put("entityDistanceScaling", o -> o.method_42517());
        TOUCHED.put("particles", o -> o.method_42475());
        TOUCHED.put("cloudStatus", o -> o.method_42528());
        TOUCHED.put("entityShadows", o -> o.method_42435());
        TOUCHED.put("biomeBlendRadius", o -> o.method_41805());
        TOUCHED.put("enableVsync", o -> o.method_42433());
        TOUCHED.put("framerateLimit", o -> o.method_42524());
        TOUCHED.put("menuBackgroundBlurriness", o -> o.method_57702());
        TOUCHED.put("ambientOcclusion", o -> o.method_41792());
        TOUCHED.put("cutoutLeaves", o -> o.method_75334());
        TOUCHED.put("improvedTransparency", o -> o.method_75337());
        TOUCHED.put("chunkSectionFadeInTime", o -> o.method_76253());
        TOUCHED.put("prioritizeChunkUpdates", o -> o.method_41798());
        TOUCHED.put("weatherRadius", o -> o.method_75333());
    }

    /** apply preset (0 = just restore). returns a chat summary. */
    public static String apply(int preset) {
        class_310 mc = class_310.method_1551();
        class_315 o = mc.field_1690;
        ZConfig c = ZConfig.get();

        // Preset 0 returns before any snapshot is taken, so it can never overwrite the backup.
        if (preset == 0) return restore();

        // Must run before any set call below; otherwise the snapshot would capture preset values
        // instead of the user's.
        backupIfNeeded(o, c);

        // common: vsync off, uncapped fps
        set(o.method_42433(), false);
        set(o.method_42524(), 260);
        // shadows off on every preset
        set(o.method_42435(), false);
        // instant chunk pop-in instead of a fade
        set(o.method_76253(), 0.0);
        set(o.method_41798(), class_6597.field_34788);
        set(o.method_75337(), false);

        String what;
        if (preset == 1) { // Balanced
            set(o.method_42475(), class_4066.field_18198);
            set(o.method_42528(), class_4063.field_18163);
            set(o.method_41805(), 1);
            set(o.method_57702(), Math.min((int) o.method_57702().method_41753(), 2));
            // Math.min caps above keep a lower user value. For example, a user blur of 5 becomes
            // 2, while a user value of 1 stays 1.
            c.particleLimit = 4000;
            what = "Balanced: VSync off, FPS unlimited, fewer particles, fast clouds, no shadows";
        } else if (preset == 3) { // FPS Max (ultra) — drop to lows for the smoothest possible game
            set(o.method_42503(), Math.min((int) o.method_42503().method_41753(), 6));
            set(o.method_42510(), Math.min((int) o.method_42510().method_41753(), 5));
            set(o.method_42517(), 0.5);
            set(o.method_42475(), class_4066.field_18199);
            set(o.method_42528(), class_4063.field_18162);
            set(o.method_41805(), 0);
            set(o.method_57702(), 0);
            set(o.method_41792(), false);
            set(o.method_75334(), false);             // solid leaves
            set(o.method_75333(), Math.min((int) o.method_75333().method_41753(), 3));
            // Ultra also forces performanceMode and dynamicFps on. Both were backed up, so restore
            // returns them to the user's values.
            c.particleLimit = 600;
            c.performanceMode = true;
            c.dynamicFps = true;                         // keep the budget adaptive underneath
            what = "FPS Max: render distance 6, entities at 50%, max 600 particles, no clouds/shadows/blur/AO, Dynamic FPS on";
        } else { // Max FPS — clearly lower settings, noticeably smoother
            set(o.method_42503(), Math.min((int) o.method_42503().method_41753(), 8));
            set(o.method_42510(), Math.min((int) o.method_42510().method_41753(), 6));
            set(o.method_42517(), Math.min((double) o.method_42517().method_41753(), 0.75));
            set(o.method_42475(), class_4066.field_18199);
            set(o.method_42528(), class_4063.field_18162);
            set(o.method_41805(), 0);
            set(o.method_57702(), 0);
            set(o.method_41792(), false);
            set(o.method_75334(), false);             // solid leaves
            set(o.method_75333(), Math.min((int) o.method_75333().method_41753(), 5));
            // Max FPS leaves dynamicFps as it was.
            c.particleLimit = 1500;
            c.performanceMode = true;
            what = "Max FPS: render distance 8, minimal particles (max 1500), no clouds/shadows/blur, Torlelin performance mode";
        }
        // restore resets this back to 0.
        c.fpsPreset = preset;
        o.method_1640();
        // Persists the mod fields and the backup map written above.
        ZConfig.save();
        return what;
    }

    /** restore every option we touched from the backup taken on first apply */
    public static String restore() {
        class_310 mc = class_310.method_1551();
        class_315 o = mc.field_1690;
        ZConfig c = ZConfig.get();
        int restored = 0;
        // A non-prefixed key is counted in restored only if TOUCHED knows it and setFromString
        // succeeds. Unknown keys and values that fail to parse or set are skipped silently.
        for (var e : c.fpsBackup.entrySet()) {
            // torlelin.-prefixed entries are mod fields, restored after this loop.
            if (e.getKey().startsWith("torlelin.")) continue;
            Function<class_315, class_7172<?>> get = TOUCHED.get(e.getKey());
            if (get != null && setFromString(get.apply(o), e.getValue())) restored++;
        }
        // Torlelin-side caps back to whatever the user had
        if (c.fpsBackup.containsKey("torlelin.particleLimit"))
            c.particleLimit = parseInt(c.fpsBackup.get("torlelin.particleLimit"), 0);
        // A missing key leaves the field unchanged. Boolean.parseBoolean turns any text other than
        // "true" (case ignored) into false.
        if (c.fpsBackup.containsKey("torlelin.performanceMode"))
            c.performanceMode = Boolean.parseBoolean(c.fpsBackup.get("torlelin.performanceMode"));
        if (c.fpsBackup.containsKey("torlelin.dynamicFps"))
            c.dynamicFps = Boolean.parseBoolean(c.fpsBackup.get("torlelin.dynamicFps"));
        // Checked before the clear. An empty backup still resets fpsPreset and saves, but reports
        // that nothing was restored.
        boolean had = !c.fpsBackup.isEmpty();
        c.fpsBackup.clear();
        c.fpsPreset = 0;
        o.method_1640();
        ZConfig.save();
        return had ? "Restored your own settings (" + restored + " options)" : "Nothing to restore: no preset was applied";
    }

    /**
     * Calling restore here also runs ZConfig.save and resets fpsPreset before the new snapshot is
     * taken.
     */
    private static void backupIfNeeded(class_315 o, ZConfig c) {
        // Switching presets first restores the existing backup, so the previous preset's values are
        // never saved as the user's and the new preset starts from the user's own settings.
        if (!c.fpsBackup.isEmpty()) restore();
        // Enum values are stored by name() so setFromString can rebuild them with Enum.valueOf.
        // Other values use String.valueOf; for example, a Double 0.75 is stored as "0.75".
        for (var e : TOUCHED.entrySet()) {
            Object v = e.getValue().apply(o).method_41753();
            c.fpsBackup.put(e.getKey(), v instanceof Enum<?> en ? en.name() : String.valueOf(v));
        }
        // The torlelin. prefix keeps these keys out of the TOUCHED loop in restore, which applies
        // them separately.
        c.fpsBackup.put("torlelin.particleLimit", String.valueOf(c.particleLimit));
        c.fpsBackup.put("torlelin.performanceMode", String.valueOf(c.performanceMode));
        c.fpsBackup.put("torlelin.dynamicFps", String.valueOf(c.dynamicFps));
    }

    /**
     * Any exception from the setter is swallowed, so one rejected value does not stop the rest of
     * a preset.
     */
    private static <T> void set(class_7172<T> o, T value) {
        try { o.method_41748(value); } catch (Exception ignored) {}
    }

    @SuppressWarnings("unchecked")
    private static boolean setFromString(class_7172<?> o, String s) {
        // The parse is chosen by the class of the current value. For example, a current Integer 12
        // with stored text "8" sets Integer 8. Unsupported types, bad numbers and unknown enum
        // names all return false.
        try {
            Object cur = o.method_41753();
            Object v;
            if (cur instanceof Integer) v = Integer.parseInt(s);
            else if (cur instanceof Double) v = Double.parseDouble(s);
            else if (cur instanceof Boolean) v = Boolean.parseBoolean(s);
            else if (cur instanceof Enum<?> en) v = Enum.valueOf((Class) en.getDeclaringClass(), s);
            else return false;
            ((class_7172<Object>) o).method_41748(v);
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * Returns def on any parse failure; restore passes 0, so stored text "abc" becomes a particle
     * limit of 0.
     */
    private static int parseInt(String s, int def) { try { return Integer.parseInt(s); } catch (Exception e) { return def; } }
}
