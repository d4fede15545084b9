/*
 * Builds short mono click waveforms procedurally, one per style index into NAMES, and plays them
 * through AudioEngine. click and containerClick read style and volume from ZConfig and call play,
 * which rate-limits, scales by a class_310 volume setting, and on first use of a style builds it
 * with make, normalizes its peak to 0.5 and caches it. Each cached buffer is then shared by every
 * voice that plays that style. make seeds its Random from the style, so a style's noise comes out
 * the same each time it is generated.
 */
package dev.torlelin.client.audio;

import dev.torlelin.client.config.ZConfig;

import java.util.Random;

import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * Synthesized UI click sounds, generated from scratch at runtime (no sample files).
 */
public final class UiSound {
    private UiSound() {
    }

    /**
     * A style's index here is its number in make's switch and sizes the cache; index 0 never
     * plays, and style 4 has no case of its own, so the default branch builds it.
     */
    public static final String[] NAMES = {
            "Off", "Creamy", "Thock", "Soft pop", "Glass", "Mouse click",
            "Bubble", "Wood block", "Typewriter", "Water drop", "Laser", "Marble"
    };

    /**
     * One normalized buffer per style, filled on first play and handed to AudioEngine by
     * reference.
     */
    private static final float[][] cache = new float[NAMES.length][];
    /**
     * Time of the last accepted play, shared by every caller including containerClick.
     */
    private static long last;

    /** Play with the user's configured style/volume. */
    public static void click() {
        ZConfig c = ZConfig.get();
        play(c.clickSound, c.clickVolume);
    }

    /** Whether the menu should swallow vanilla's own button click. */
    public static boolean replacesVanilla() {
        ZConfig c = ZConfig.get();
        // True only when menu clicks are enabled and a style and volume are both set.
        return c.menuClicks && c.clickSound > 0 && c.clickVolume > 0;
    }

    /** Click for inventory slots; shares the button sound's style. */
    public static void containerClick() {
        ZConfig c = ZConfig.get();
        long now = System.nanoTime();
        // Slot clicks need 90 ms between them, on top of play's own 25 ms limit.
        if (now - lastSlot < 90_000_000L) {
            return;
        }
        // Stamped before play's checks, so a call play rejects still starts a new window. Integer
        // 3/5 scaling turns 50 into 30 and 1 into 0, which play ignores.
        lastSlot = now;
        // A touch softer than buttons.
        play(c.clickSound, c.clickVolume * 3 / 5);
    }

    private static long lastSlot = 0;

    /** Play the given style/volume. Throttled. */
    public static void play(int style, int volume) {
        // Style numbers from NAMES.length upward have no entry and are ignored.
        if (style <= 0 || style >= NAMES.length || volume <= 0) {
            return;
        }
        long now = System.nanoTime();
        // At most one click per 25 ms across all callers.
        if (now - last < 25_000_000L) {
            return; // cap density
        }
        last = now;
        float master = class_310.method_1551().field_1690.method_1630(class_3419.field_15250);
        if (cache[style] == null) {
            cache[style] = normalize(make(style));
        }
        // Volume 100 with a setting of 1.0 gives gain 0.8, so the 0.5 peak reaches 0.4 before the
        // limiter.
        AudioEngine.play(cache[style], (volume / 100f) * master * 0.8f);
    }

    // ---- generation ---------------------------------------------------
    private static float[] make(int style) {
        int rate = AudioEngine.RATE;
        // A fixed seed per style makes the noise parts reproducible.
        Random rnd = new Random(style * 977L);
        float[] d;
        switch (style) {
            case 1 -> { // creamy thud: soft sine body + padded felt tap
                int n = (int) (rate * 0.07);
                d = new float[n];
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    // Pitch falls from 730 Hz toward 210 Hz; 0.07 s is 3087 samples.
                    float f = 520f * (float) Math.exp(-t * 40) + 210f;
                    float env = (float) Math.exp(-t * 70);
                    float body = (float) Math.sin(2 * Math.PI * f * t) * env * 0.5f;
                    float tick = (rnd.nextFloat() * 2 - 1) * (float) Math.exp(-t * 900) * 0.12f;
                    d[i] = body + tick;
                }
                // The low-pass rounds off the noise tick's highs.
                d = smooth(d, 0.35f);
            }
            case 2 -> { // thock: falling low thud with a short upper knock
                int n = (int) (rate * 0.09);
                d = new float[n];
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    float env = (float) Math.exp(-t * 55);
                    // Pitch drops from 410 Hz toward 150 Hz.
                    float a = (float) Math.sin(2 * Math.PI * (150 + 260 * Math.exp(-t * 60)) * t);
                    float b = (float) Math.sin(2 * Math.PI * 410 * t) * (float) Math.exp(-t * 120) * 0.35f;
                    float noise = (rnd.nextFloat() * 2 - 1) * (float) Math.exp(-t * 600) * 0.2f;
                    d[i] = (a * 0.55f + b) * env + noise;
                }
                d = smooth(d, 0.5f);
            }
            case 3 -> { // soft pop: rising sine ping, quick fall
                int n = (int) (rate * 0.06);
                d = new float[n];
                double ph = 0;
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    // Phase is summed per sample so the wave stays continuous while the frequency
                    // rises from 380 Hz toward 1280 Hz.
                    double f = 380.0 + 900.0 * (1.0 - Math.exp(-t * 80));
                    ph += 2 * Math.PI * f / rate;
                    // A linear attack of about 49 samples avoids a step at the start.
                    float env = (float) (Math.min(1f, t * 900) * Math.exp(-t * 75));
                    d[i] = (float) Math.sin(ph) * env * 0.45f;
                }
            }
            case 5 -> { // mouse click: sharp mechanical switch, low soft body
                int n = (int) (rate * 0.05);
                d = new float[n];
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    float a = (rnd.nextFloat() * 2 - 1) * (float) Math.exp(-t * 1400); // press
                    // The second, quieter noise burst begins 22 ms in.
                    float t2 = t - 0.022f; // release click
                    float b = t2 > 0 ? (rnd.nextFloat() * 2 - 1) * (float) Math.exp(-t2 * 1600) * 0.6f : 0;
                    float body = (float) Math.sin(2 * Math.PI * 3200 * t) * (float) Math.exp(-t * 500) * 0.3f;
                    d[i] = a + b + body;
                }
                d = smooth(d, 0.6f);
            }
            case 6 -> { // bubble: rising sine blip
                int n = (int) (rate * 0.09);
                d = new float[n];
                double ph = 0;
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    // Linear sweep from 300 Hz at the start to 1700 Hz at the end.
                    float f = 300f + 1400f * t / 0.09f;
                    ph += 2 * Math.PI * f / rate;
                    float env = (float) (Math.min(1f, t * 600) * Math.exp(-t * 45));
                    d[i] = (float) Math.sin(ph) * env * 0.5f;
                }
            }
            case 7 -> { // wood block: inharmonic knock, short and dry
                int n = (int) (rate * 0.12);
                d = new float[n];
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    float a = (float) Math.sin(2 * Math.PI * 820 * t) * (float) Math.exp(-t * 60);
                    float b = (float) Math.sin(2 * Math.PI * 1930 * t) * (float) Math.exp(-t * 110) * 0.4f;
                    float c = (rnd.nextFloat() * 2 - 1) * (float) Math.exp(-t * 900) * 0.25f;
                    d[i] = (a + b) * 0.5f + c;
                }
            }
            case 8 -> { // typewriter: mechanical strike + low thump
                int n = (int) (rate * 0.08);
                d = new float[n];
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    float strike = (rnd.nextFloat() * 2 - 1) * (float) Math.exp(-t * 300) * 0.5f;
                    float ring = (float) Math.sin(2 * Math.PI * 2400 * t) * (float) Math.exp(-t * 90) * 0.25f;
                    float low = (float) Math.sin(2 * Math.PI * 180 * t) * (float) Math.exp(-t * 80) * 0.4f;
                    d[i] = strike + ring + low;
                }
                d = smooth(d, 0.7f);
            }
            case 9 -> { // water drop: upward bloop
                int n = (int) (rate * 0.07);
                d = new float[n];
                double ph = 0;
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    // Rises from 600 Hz to 2800 Hz, fastest at the start because of the 0.6 power.
                    float f = 600f + 2200f * (float) Math.pow(t / 0.07f, 0.6);
                    ph += 2 * Math.PI * f / rate;
                    float env = (float) (Math.min(1f, t * 1500) * Math.exp(-t * 60));
                    d[i] = (float) Math.sin(ph) * env * 0.45f;
                }
            }
            case 10 -> { // laser: fast descending zap
                int n = (int) (rate * 0.08);
                d = new float[n];
                double ph = 0;
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    // Falls from 2820 Hz toward 220 Hz.
                    float f = 2600f * (float) Math.exp(-t * 35) + 220f;
                    ph += 2 * Math.PI * f / rate;
                    float env = (float) (Math.min(1f, t * 1200) * Math.exp(-t * 40));
                    d[i] = (float) (Math.sin(ph) * 0.7 + Math.sin(ph * 2) * 0.15) * env * 0.4f;
                }
                d = smooth(d, 0.5f);
            }
            case 11 -> { // marble: two glassy knocks, the second softer
                int n = (int) (rate * 0.15);
                d = new float[n];
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    float a = (float) Math.sin(2 * Math.PI * 3100 * t) * (float) Math.exp(-t * 70);
                    // The second knock starts 35 ms in at 0.6 amplitude.
                    float t2 = t - 0.035f;
                    float b = t2 > 0 ? (float) Math.sin(2 * Math.PI * 3500 * t2) * (float) Math.exp(-t2 * 90) * 0.6f : 0;
                    d[i] = (a + b) * Math.min(1f, t * 3000) * 0.3f;
                }
            }
            default -> { // glass: three inharmonic sine partials, decaying
                // 0.35 s is 15435 samples, the longest style, with three decaying partials.
                int n = (int) (rate * 0.35);
                d = new float[n];
                for (int i = 0; i < n; i++) {
                    float t = i / (float) rate;
                    float a = (float) Math.sin(2 * Math.PI * 1760 * t) * (float) Math.exp(-t * 14);
                    float b = (float) Math.sin(2 * Math.PI * 2637 * t) * (float) Math.exp(-t * 22) * 0.5f;
                    float c = (float) Math.sin(2 * Math.PI * 4186 * t) * (float) Math.exp(-t * 40) * 0.25f;
                    float att = Math.min(1f, t * 2000);
                    d[i] = (a + b + c) * att * 0.2f;
                }
            }
        }
        return d;
    }

    /**
     * Scales in place so the largest magnitude becomes 0.5; a peak of 0.8 gives factor 0.625. An
     * all-zero buffer is left unchanged.
     */
    private static float[] normalize(float[] d) {
        float p = 0;
        for (float x : d) {
            p = Math.max(p, Math.abs(x));
        }
        if (p > 0) {
            for (int i = 0; i < d.length; i++) {
                d[i] *= 0.5f / p;
            }
        }
        return d;
    }

    /**
     * One-pole low-pass in place, starting from 0; k of 1 passes input through, smaller k smooths
     * more.
     */
    private static float[] smooth(float[] d, float k) {
        float y = 0;
        for (int i = 0; i < d.length; i++) {
            y += (d[i] - y) * k;
            d[i] = y;
        }
        return d;
    }
}
