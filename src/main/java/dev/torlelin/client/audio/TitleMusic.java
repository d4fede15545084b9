/*
 * Synthesizes endless background music sample by sample and hands it to AudioEngine as its stream.
 * tick, called repeatedly, decides from ZConfig and the class_310 object's state whether music
 * should play, creates a Gen when none exists or the chosen track changes, and refreshes the
 * stream gain on each call; when conditions fail it drops the Gen and clears the stream.
 * Gen.render then runs on the mixer thread, deriving chord position, pad, bass, plucks, delay and
 * noise from one sample counter. The SIN and MIDI lookup tables are filled once in the static
 * initializer.
 */
package dev.torlelin.client.audio;

import dev.torlelin.client.config.ZConfig;

import java.util.Random;

import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * Real-time generative title-screen music, all synthesized from scratch.
 *
 * <p>Each track is an endless stream: a pad cross-fading between the chords
 * of a four-chord cycle, a sparse plucked melody drawn from the chord tones,
 * a bass an octave below the root, a cross-fed stereo delay on the plucks and
 * an optional slow swell of filtered noise. The selected track comes from config.
 */
public final class TitleMusic {
    private TitleMusic() {
    }

    /**
     * chords rows go through hz and render reads indices 0 to 3 of each, so every row needs four
     * notes; bpm sets chord and step lengths, pluckChance the per-step note odds, and air the
     * noise level, with 0 disabling it.
     */
    public record Track(String name, String mood, int[][] chords, float bpm, float pluckChance, float air, long seed) {
    }

    /**
     * Indexed by the configured musicTrack after clamping in tick.
     */
    public static final Track[] TRACKS = {
            new Track("Drift", "calm, minor",
                    new int[][]{{57, 64, 67, 71}, {53, 60, 64, 69}, {48, 55, 59, 64}, {55, 59, 62, 64}},
                    72f, 0.32f, 0f, 11L),
            new Track("Nebula", "dreamy, bright",
                    new int[][]{{50, 57, 61, 66}, {52, 56, 59, 66}, {47, 54, 57, 61}, {43, 50, 54, 59}},
                    64f, 0.26f, 0.15f, 23L),
            new Track("Lowlight", "dark, slow",
                    new int[][]{{48, 55, 58, 62}, {44, 51, 55, 60}, {51, 55, 58, 62}, {46, 53, 57, 62}},
                    80f, 0.18f, 0f, 37L),
            new Track("Tide", "warm, waves",
                    new int[][]{{53, 60, 64, 69}, {50, 57, 60, 65}, {46, 53, 57, 62}, {48, 53, 55, 60}},
                    60f, 0.22f, 0.6f, 41L),
            new Track("Glasshouse", "light, airy",
                    new int[][]{{55, 62, 66, 71}, {52, 59, 62, 67}, {48, 55, 60, 64}, {50, 57, 62, 66}},
                    76f, 0.36f, 0.2f, 53L),
            new Track("Afterglow", "nostalgic, warm",
                    new int[][]{{48, 55, 60, 64}, {45, 52, 57, 60}, {41, 48, 53, 57}, {43, 50, 55, 59}},
                    68f, 0.28f, 0.1f, 67L),
            new Track("Deep Blue", "underwater, slow",
                    new int[][]{{45, 52, 55, 59}, {41, 48, 52, 55}, {43, 50, 53, 57}, {40, 47, 50, 55}},
                    54f, 0.14f, 0.75f, 71L),
            new Track("Skyline", "hopeful, city night",
                    new int[][]{{49, 56, 60, 63}, {46, 53, 56, 61}, {51, 54, 58, 63}, {44, 51, 56, 60}},
                    84f, 0.34f, 0.05f, 83L),
            new Track("Ember", "cozy, campfire",
                    new int[][]{{50, 57, 62, 65}, {46, 53, 58, 62}, {48, 55, 60, 64}, {45, 52, 57, 60}},
                    70f, 0.24f, 0.35f, 97L),
            new Track("Orbit", "spacey, wide",
                    new int[][]{{52, 59, 63, 66}, {47, 54, 59, 63}, {49, 56, 59, 64}, {45, 52, 57, 61}},
                    58f, 0.2f, 0.45f, 101L)
    };

    /**
     * Written by tick; the mixer keeps its own reference through AudioEngine's stream field.
     */
    private static Gen gen;
    /**
     * SIN gets TABLE + 1 entries so interpolation at the last index can read i + 1.
     */
    private static final int TABLE = 4096;

    /** True while the procedural generator is what the title screen plays. */
    public static boolean active() {
        return gen != null;
    }

    /** Title screen up and Minecraft's music on: stream one track. */
    public static void tick(class_310 mc) {
        ZConfig c = ZConfig.get();
        // The music gain is the product of the two method_1630 results; want needs all six
        // conditions.
        float music = mc.field_1690.method_1630(class_3419.field_15250)
                * mc.field_1690.method_1630(class_3419.field_15253);
        boolean want = c.titleMusic && mc.field_1687 == null
                && mc.field_1755 != null && music > 0.001f
                && c.musicVolume > 0 && mc.method_18506() == null;
        // Out-of-range values clamp: 15 becomes 9 and -1 becomes 0.
        int track = Math.max(0, Math.min(TRACKS.length - 1, c.musicTrack));
        // The gain is pushed on every call so slider changes glide in; musicVolume 80 and music
        // 1.0 give 0.8 × 1.0 × 0.55 = 0.44.
        if (want) {
            if (gen == null || gen.track != track) {
                // A new Gen is a new stream instance, so setStream restarts its gain from silence
                // and the new track fades in.
                gen = new Gen(track);
                // MC's own ambient track must not stack with ours.
                mc.method_1538().method_4859();
            }
            // Slider = full title loudness, scaled by Minecraft's music and master volumes.
            AudioEngine.setStream(gen, (c.musicVolume / 100f) * music * 0.55f);
        } else if (gen != null) {
            gen = null;
            AudioEngine.setStream(null, 0f);
        }
    }

    /** Name of the currently playing track, or null if silent. */
    public static String nowPlaying() {
        // Reads gen once so the null check and the lookup use the same instance.
        Gen g = gen;
        return g == null ? null : TRACKS[g.track].name;
    }

    // ---- synthesis -----------------------------------------------------
    private static final float[] SIN = new float[TABLE + 1];
    private static final float[] MIDI = new float[128];

    static {
        for (int i = 0; i <= TABLE; i++) {
            SIN[i] = (float) Math.sin(i * 2 * Math.PI / TABLE);
        }
        for (int i = 0; i < 128; i++) {
            // Equal temperament with note 69 at 440 Hz; 57 gives 220 Hz and 81 gives 880 Hz.
            MIDI[i] = (float) (440.0 * Math.pow(2.0, (i - 69) / 12.0));
        }
    }

    /**
     * Phase is in cycles, not radians: the fractional part times TABLE gives the index and blend
     * factor; 1.25 maps to index 1024, value 1, and floor makes -0.25 act like 0.75.
     */
    private static float sin(double ph) {
        double p = (ph - Math.floor(ph)) * TABLE;
        int i = (int) p;
        float f = (float) (p - i);
        return SIN[i] + (SIN[i + 1] - SIN[i]) * f;
    }

    private static float hz(int midi) {
        // The clamp keeps offset notes such as a root minus 12 or plus 26 inside the table.
        return MIDI[Math.max(0, Math.min(127, midi))];
    }

    /**
     * A slot is free whenever amp is 0 or less; spawn reuses free slots.
     */
    private static final class Pluck {
        double ph;
        float freq;
        float amp;
        float pan;
        float decay;
        int age;
    }

    private static final class Gen implements AudioEngine.Stream {
        final int track;
        final Track t;
        final Random rnd;
        final float rate = AudioEngine.RATE;
        /**
         * Samples rendered since creation; every chord, step and time position is derived from it.
         */
        long n;
        // pad phases: 4 chord tones x 2 detuned voices, for the current and the previous chord
        final double[] padPh = new double[16];
        // plucks
        final Pluck[] plucks = new Pluck[10];
        // bass
        double bassPh;
        // delay
        final float[] dl;
        /**
         * Circular delay lines dpos indexes; each holds three steps of audio.
         */
        final float[] dr;
        int dpos;
        /**
         * One-pole filter states: lp for the pad, noiseLp for the air noise.
         */
        float lp = 0f;
        float noiseLp = 0f;
        final int chordLen;
        final int stepLen;

        Gen(int track) {
            this.track = track;
            this.t = TRACKS[track];
            // Mixing in nanoTime makes each Gen's melody differ, even for the same track.
            this.rnd = new Random(t.seed ^ System.nanoTime());
            // At 72 bpm a beat is 36750 samples, so a chord lasts 294000 (about 6.7 s), a step
            // 18375, and the delay 55125 samples (1.25 s).
            this.chordLen = (int) (rate * 60f / t.bpm * 8f); // 8 beats per chord
            this.stepLen = (int) (rate * 60f / t.bpm / 2f);  // eighth-note grid
            int delay = stepLen * 3;
            this.dl = new float[delay];
            this.dr = new float[delay];
        }

        @Override
        public void render(float[] L, float[] R, int frames) {
            int[][] ch = t.chords;
            for (int s = 0; s < frames; s++, n++) {
                // The chord advances every chordLen samples and wraps; chord 0's prev is the last
                // chord. inChord runs from 0 to just under 1.
                int ci = (int) ((n / chordLen) % ch.length);
                int prev = (ci + ch.length - 1) % ch.length;
                float inChord = (float) (n % chordLen) / chordLen;
                // first 25% of each chord: cross-fade the pad toward the new one
                float xf = Math.min(1f, inChord * 4f);
                // Smoothstep eases both ends of the fade; 0.25 becomes 0.15625 and 0.5 stays 0.5.
                xf = xf * xf * (3f - 2f * xf);
                float sec = n / rate;

                float pad = 0f;
                for (int k = 0; k < 4; k++) {
                    for (int v = 0; v < 2; v++) {
                        // Two copies detuned by ±0.3% beat against each other; slots 0–7 hold the
                        // current chord and 8–15 the previous one.
                        float det = v == 0 ? 0.997f : 1.003f;
                        int idx = k * 2 + v;
                        padPh[idx] += hz(ch[ci][k]) * det / rate;
                        padPh[8 + idx] += hz(ch[prev][k]) * det / rate;
                        float a = sin(padPh[idx]);
                        float b = sin(padPh[8 + idx]);
                        // Multiplying the phase gives the second and third harmonics.
                        a += 0.18f * sin(padPh[idx] * 2) + 0.06f * sin(padPh[idx] * 3); // bell partials
                        b += 0.18f * sin(padPh[8 + idx] * 2) + 0.06f * sin(padPh[8 + idx] * 3);
                        // At a chord's start only the previous chord sounds; from 25% in, only the
                        // current one.
                        pad += a * xf + b * (1f - xf);
                    }
                }
                // slow filter breathing
                float wob = 0.5f + 0.5f * sin(sec * 0.07);
                lp += (pad - lp) * (0.035f + 0.04f * wob);
                float padOut = lp * 0.045f;

                // bass: follows root, an octave down, with a gentle swell per chord
                bassPh += hz(ch[ci][0] - 12) / rate;
                // Ramps up over the first sixth of the chord (0.958 at that point) and then sags
                // linearly to 0.75 at its end.
                float bassEnv = Math.min(1f, inChord * 6f) * (0.75f + 0.25f * (1f - inChord));
                float bass = sin(bassPh) * bassEnv * 0.11f;

                // melody: eighth-note grid, notes more likely on every fourth step
                if (n % stepLen == 0) {
                    float roll = rnd.nextFloat();
                    boolean bar = n % (stepLen * 4) == 0;
                    if (roll < t.pluckChance * (bar ? 1.6f : 1f)) {
                        int[] c = ch[ci];
                        // One of chord tones 1 to 3, raised one or two octaves; one note in five
                        // is replaced by the root plus 26.
                        int note = c[1 + rnd.nextInt(3)] + 12 * (1 + rnd.nextInt(2)); // upper register
                        if (rnd.nextFloat() < 0.2f) {
                            note = c[0] + 26; // high sparkle
                        }
                        // Amplitude 0.07–0.12, pan -0.8 to 0.8.
                        spawn(hz(note), 0.07f + rnd.nextFloat() * 0.05f, rnd.nextFloat() * 1.6f - 0.8f);
                    }
                }
                float pl = 0f;
                float pr = 0f;
                for (Pluck p : plucks) {
                    if (p == null || p.amp <= 0f) {
                        continue;
                    }
                    p.ph += p.freq / rate;
                    // Exponential decay with a time constant of decay seconds, times a 60-sample
                    // linear attack.
                    float env = (float) Math.exp(-p.age / (rate * p.decay)) * Math.min(1f, p.age / 60f);
                    float x = (sin(p.ph) + 0.25f * sin(p.ph * 2)) * env * p.amp;
                    // Pan -0.8 sends 0.9 of the pluck left and 0.1 right.
                    pl += x * (1f - p.pan) * 0.5f;
                    pr += x * (1f + p.pan) * 0.5f;
                    // After six time constants the envelope is about 0.25%, so the slot is freed.
                    if (++p.age > rate * p.decay * 6) {
                        p.amp = 0f;
                    }
                }

                // stereo delay, three steps long, with 38% feedback crossed between sides
                float outL = dl[dpos];
                float outR = dr[dpos];
                dl[dpos] = pl + outR * 0.38f;
                dr[dpos] = pr + outL * 0.38f;
                dpos = (dpos + 1) % dl.length;

                // air: barely-there filtered noise with a slow swell
                float air = 0f;
                if (t.air > 0f) {
                    // White noise through a one-pole low-pass.
                    noiseLp += ((rnd.nextFloat() * 2f - 1f) - noiseLp) * 0.02f;
                    // A 9-second cycle, squared so the swell stays near silence longer.
                    float wave = 0.5f + 0.5f * sin(sec / 9.0);
                    air = noiseLp * t.air * wave * wave * 0.5f;
                }

                float mono = padOut + bass + air;
                // Adds into the buffers, as the mixer clears them and expects accumulation; the
                // delayed plucks sit at 0.55 under the dry ones.
                L[s] += (mono + pl + outL * 0.55f) * 3.0f;
                R[s] += (mono + pr + outR * 0.55f) * 3.0f;
            }
        }

        /**
         * Fills the first free slot, creating it on first use; if all ten are sounding the note is
         * dropped. Decay is 0.35–0.65 s.
         */
        private void spawn(float freq, float amp, float pan) {
            for (int i = 0; i < plucks.length; i++) {
                if (plucks[i] == null) {
                    plucks[i] = new Pluck();
                }
                Pluck p = plucks[i];
                if (p.amp <= 0f) {
                    p.ph = 0;
                    p.freq = freq;
                    p.amp = amp;
                    p.pan = pan;
                    p.decay = 0.35f + rnd.nextFloat() * 0.3f;
                    p.age = 0;
                    return;
                }
            }
        }
    }
}
