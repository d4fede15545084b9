/*
 * Mixes short one-shot sample buffers and at most one continuously rendered stream into 16-bit
 * stereo audio on a single background thread. play and setStream run on caller threads, change the
 * shared voice list and stream fields under the class lock, and start the thread through
 * ensureThread. Each pass of the thread's loop sums and retires voices under the lock, renders the
 * stream outside it with a gliding gain, soft-limits with tanh, packs bytes and blocks on
 * line.write. After more than two seconds with nothing to play the thread exits, and the next play
 * or setStream starts a new one.
 */
package dev.torlelin.client.audio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Torlelin's mixer. One line, one daemon thread: it sums sample {@link Voice}s
 * (UI clicks) and an optional streaming {@link Stream} (title music), soft-limits
 * the result and feeds it to the system via raw Java Sound. {@link #error()}
 * reports a missing audio device.
 */
public final class AudioEngine {
    public static final int RATE = 44100;
    /**
     * Frames mixed per loop pass, about 11.6 ms at RATE; sizes the float buffers and the 2048-byte
     * output (4 bytes per frame).
     */
    private static final int BLOCK = 512;

    private AudioEngine() {
    }

    /**
     * Playback cursor over a sample array held by reference, so one cached array can sound in
     * several overlapping voices, each with its own pos.
     */
    private static final class Voice {
        final float[] data;
        final float gain;
        int pos;

        Voice(float[] data, float gain) {
            this.data = data;
            this.gain = gain;
        }
    }

    /** Streaming source; fills the given stereo buffers additively. */
    public interface Stream {
        void render(float[] l, float[] r, int frames);
    }

    /**
     * Guarded by the class monitor: the synchronized statics and the
     * synchronized(AudioEngine.class) blocks in run.
     */
    private static final List<Voice> voices = new ArrayList<>();
    private static volatile Stream stream;
    private static volatile float streamGain;
    /**
     * Gain actually applied to the stream; setStream zeroes it when the stream instance changes,
     * and the mixer glides it toward streamGain.
     */
    private static float streamGainNow;
    private static Thread thread;
    private static volatile String error;

    /**
     * Ignored gains and null samples return before the thread is started. Past 12 queued voices
     * the oldest (index 0, since add appends) is dropped, so at most 13 mix at once.
     */
    public static synchronized void play(float[] sample, float gain) {
        if (gain <= 0.001f || sample == null) {
            return;
        }
        if (voices.size() > 12) {
            voices.remove(0);
        }
        voices.add(new Voice(sample, gain));
        ensureThread();
    }

    /** Pass null to stop; a new stream fades in from silence. */
    public static synchronized void setStream(Stream s, float gain) {
        // Only a different instance resets the live gain; repeating the same stream just moves the
        // target.
        if (s != stream) {
            streamGainNow = 0f;
        }
        stream = s;
        streamGain = s == null ? 0f : gain;
        if (s != null) {
            ensureThread();
        }
    }

    public static String error() {
        return error;
    }

    /**
     * Called only from synchronized methods, so two callers cannot both start a thread; a thread
     * that died after a device error is replaced, retrying the open.
     */
    private static void ensureThread() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(AudioEngine::run, "Torlelin-Audio");
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }

    private static void run() {
        AudioFormat fmt = new AudioFormat(RATE, 16, 2, true, false);
        SourceDataLine line;
        try {
            line = AudioSystem.getSourceDataLine(fmt);
            // 12288 bytes is 3072 frames, about 70 ms of buffered audio.
            line.open(fmt, 12288);
            line.start();
            error = null;
        } catch (Throwable t) {
            error = "No audio device: " + t.getMessage();
            // Pending clicks are dropped so they do not play late once a device opens.
            synchronized (AudioEngine.class) {
                voices.clear();
            }
            return;
        }
        float[] l = new float[BLOCK];
        float[] r = new float[BLOCK];
        byte[] out = new byte[BLOCK * 4];
        long quietSince = System.currentTimeMillis();
        try {
            while (true) {
                java.util.Arrays.fill(l, 0f);
                java.util.Arrays.fill(r, 0f);
                boolean busy;
                Stream s;
                float target;
                synchronized (AudioEngine.class) {
                    // Walks backwards so remove(vi) does not skip the next voice.
                    for (int vi = voices.size() - 1; vi >= 0; vi--) {
                        Voice v = voices.get(vi);
                        // Copies the remaining samples, capped at BLOCK; a 3087-sample click takes
                        // six full blocks plus 15 frames. Mono input goes equally to both
                        // channels.
                        int n = Math.min(BLOCK, v.data.length - v.pos);
                        for (int i = 0; i < n; i++) {
                            float x = v.data[v.pos + i] * v.gain;
                            l[i] += x;
                            r[i] += x;
                        }
                        v.pos += n;
                        if (v.pos >= v.data.length) {
                            voices.remove(vi);
                        }
                    }
                    busy = !voices.isEmpty();
                    // Stream and target are read together under the lock so render works with a
                    // matching pair.
                    s = stream;
                    target = streamGain;
                }
                // With no stream, leftover gain is zeroed at once and this block still counts as
                // busy.
                if (s != null || streamGainNow > 0.0005f) {
                    busy = true;
                    if (s != null) {
                        java.util.Arrays.fill(tmpL, 0f);
                        java.util.Arrays.fill(tmpR, 0f);
                        // Render runs outside the lock so it never blocks play or setStream; the
                        // scratch buffers are cleared first because render adds.
                        s.render(tmpL, tmpR, BLOCK);
                        // Per sample the gain closes 0.012% of the gap, a time constant of about
                        // 8333 samples (0.19 s).
                        for (int i = 0; i < BLOCK; i++) {
                            // glide the stream gain towards its target per sample
                            streamGainNow += (target - streamGainNow) * 0.00012f;
                            l[i] += tmpL[i] * streamGainNow;
                            r[i] += tmpR[i] * streamGainNow;
                        }
                    } else {
                        streamGainNow = 0f;
                    }
                }
                int o = 0;
                for (int i = 0; i < BLOCK; i++) {
                    // tanh limiter: transparent when quiet, never clips.
                    int a = (int) (soft(l[i]) * Short.MAX_VALUE);
                    int b = (int) (soft(r[i]) * Short.MAX_VALUE);
                    // Low byte then high byte, left then right, matching the little-endian stereo
                    // format.
                    out[o++] = (byte) a;
                    out[o++] = (byte) (a >> 8);
                    out[o++] = (byte) b;
                    out[o++] = (byte) (b >> 8);
                }
                // Blocks while the line buffer is full, pacing the loop to real time.
                line.write(out, 0, out.length);
                long now = System.currentTimeMillis();
                if (busy) {
                    quietSince = now;
                } else if (now - quietSince > 2000L) {
                    // idle too long: wind the thread down; ensureThread restarts it.
                    synchronized (AudioEngine.class) {
                        // Rechecked under the lock so a play or setStream since the busy test
                        // keeps the thread alive; nulling thread lets ensureThread start a fresh
                        // one.
                        if (voices.isEmpty() && stream == null) {
                            thread = null;
                            break;
                        }
                    }
                }
            }
        } finally {
            // Also runs if write or render throws; drain lets the last block finish before close.
            line.drain();
            line.close();
        }
    }

    /**
     * Scratch buffers the stream renders into before its gain is applied.
     */
    private static final float[] tmpL = new float[BLOCK];
    private static final float[] tmpR = new float[BLOCK];

    private static float soft(float x) {
        return (float) Math.tanh(x);
    }
}
