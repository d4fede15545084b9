package dev.torlelin.client.packs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.class_4228;

/**
 * Plays a single ogg asset as a preview. Uses a `SourceDataLine` on its own
 * daemon thread, outside MC's SoundManager.
 */
public final class SoundPreview {
    private SoundPreview() {}

    /**
     * Volatile so that stop() on the caller's thread sees the line the playback thread stored.
     */
    private static volatile SourceDataLine current;

    /** Plays the ogg at [path] from [packId]'s folder/zip. Pass null
     *  or empty [packId] to read from the default (merged) MC resource manager. */
    public static void play(String packId, String path) {
        // Only one preview plays at a time: the previous line is stopped before a new thread
        // starts.
        stop();
        Thread t = new Thread(() -> {
            try {
                byte[] oggBytes = read(packId, path);
                if (oggBytes == null) return;
                AudioFormat fmt;
                ByteBuffer pcm;
                try (class_4228 dec = new class_4228(new ByteArrayInputStream(oggBytes))) {
                    fmt = dec.method_19719();
                    pcm = dec.method_59757();
                }
                byte[] bytes = new byte[pcm.remaining()];
                pcm.get(bytes);
                // Scale 16-bit samples by the master volume × 80%; skipped when
                // the factor is practically 1.
                net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                // Example: a master volume of 0.5 gives a factor of 0.4, so a sample of 10000
                // becomes 4000.
                float factor = mc.field_1690.method_1630(net.minecraft.class_3419.field_15250) * 0.8f;
                // Only 16-bit samples are scaled; other sample sizes play at their decoded level.
                if (fmt.getSampleSizeInBits() == 16 && factor < 0.999f) {
                    java.nio.ByteBuffer sb = java.nio.ByteBuffer.wrap(bytes).order(
                            fmt.isBigEndian() ? java.nio.ByteOrder.BIG_ENDIAN : java.nio.ByteOrder.LITTLE_ENDIAN);
                    // The i + 1 < length test leaves a trailing odd byte alone instead of reading
                    // past the end.
                    for (int i = 0; i + 1 < bytes.length; i += 2) {
                        // With a factor between 0 and 1 the product stays in short range; the cast
                        // truncates toward zero.
                        sb.putShort(i, (short) (sb.getShort(i) * factor));
                    }
                }
                SourceDataLine line = AudioSystem.getSourceDataLine(fmt);
                current = line;
                line.open(fmt);
                line.start();
                line.write(bytes, 0, bytes.length);
                // drain blocks until playback finishes, which is why playback runs on its own
                // thread.
                line.drain();
                line.close();
            } catch (Throwable ignored) {
                // Any I/O or library error — just silently fail, we don't want
                // audio preview problems to pop the GUI or disturb pack loading.
            }
        }, "Torlelin-SoundPreview");
        // Daemon so an unfinished preview does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public static void stop() {
        SourceDataLine line = current;
        current = null;
        if (line != null) {
            try { line.stop(); line.close(); } catch (Exception ignored) {}
        }
    }

    /** Reads up to [max] bytes of the resource at [path] from either the
     *  specific [packId] in the pack repository or, if [packId] is null/empty,
     *  from the game's resource manager. */
    private static byte[] read(String packId, String path) throws Exception {
        net.minecraft.class_2960 id = net.minecraft.class_2960.method_60656(path);
        // Longer files are cut off at 8,000,000 bytes, not rejected.
        final int max = 8_000_000;
        if (packId == null || packId.isEmpty()) {
            java.util.Optional<net.minecraft.class_3298> r = net.minecraft.class_310.method_1551()
                    .method_1478().method_14486(id);
            if (r.isEmpty()) return null;
            try (InputStream in = r.get().method_14482()) { return in.readNBytes(max); }
        }
        net.minecraft.class_3288 pack = net.minecraft.class_310.method_1551()
                .method_1520().method_14449(packId);
        // A missing pack or resource yields null, and play() then does nothing.
        if (pack == null) return null;
        // The bytes are read inside this block because the pack is closed when it exits.
        try (net.minecraft.class_3262 ri = pack.method_14458()) {
            net.minecraft.class_7367<InputStream> s = ri.method_14405(net.minecraft.class_3264.field_14188, id);
            if (s == null) return null;
            try (InputStream in = s.get()) { return in.readNBytes(max); }
        }
    }
}
