package dev.torlelin.client.hud;

import dev.torlelin.client.config.ZConfig;

import net.minecraft.class_156;
import net.minecraft.class_2935;
import net.minecraft.class_310;
import net.minecraft.class_640;

public final class PingTracker {
    private PingTracker() {}

    /**
     * Ring buffer of the newest SIZE samples. When it is full, each new sample overwrites the
     * oldest.
     */
    public static final int SIZE = 120; // ~2 min at 1 s/sample
    private static final int[] samples = new int[SIZE];
    /**
     * head is the next slot to write; count is the number of valid samples, from 0 to SIZE.
     */
    private static int head, count;
    private static long lastSample;

    // Our own RTT probe, sent as keep-alive packets. While replies are fresh the measured round
    // trip is used instead of the player-list latency.
    private static long lastPingSent;
    /**
     * -1 means no valid reply has been seen yet.
     */
    private static volatile int lastPong = -1;
    private static volatile long lastPongAt;

    /** Handles a keep-alive echo; {@code sentMillis} is the timestamp we sent. */
    public static void onPong(long sentMillis) {
        // Uses the same clock as the timestamp sent in tick. lastPongAt uses wall time only
        // because tick compares it with wall time.
        long rtt = class_156.method_658() - sentMillis;
        // Echoes with a negative RTT or one of 60 s or more are ignored.
        if (rtt < 0 || rtt >= 60_000) return;
        lastPong = (int) rtt;
        lastPongAt = System.currentTimeMillis();
    }

    public static void tick(class_310 mc) {
        // Outside a remote session: clear the ring once the connection is gone.
        if (mc.method_1562() == null
                || mc.field_1724 == null || mc.method_1496()) {
            // Only a missing connection clears the ring. The other early exits keep the existing
            // samples.
            if (count > 0 && mc.method_1562() == null) clear();
            return;
        }
        long now = System.currentTimeMillis();
        // Send our own probe about once a second while enabled. Feeds lastPong below.
        boolean precise = ZConfig.get().pingPrecise;
        // lastPingSent starts at 0, so the first eligible tick sends at once.
        if (precise && now - lastPingSent >= 1000) {
            lastPingSent = now;
            mc.method_1562().method_52787(new class_2935(class_156.method_658()));
        }

        // One sample per second.
        if (now - lastSample < 1000) return;
        lastSample = now;
        // Our probe only counts while it's fresh; otherwise fall back to the player-list latency.
        int v;
        // A reply counts as fresh within 3 s, which tolerates about two lost probes at one per
        // second.
        if (precise && now - lastPongAt < 3000 && lastPong >= 0) {
            v = lastPong;
        } else {
            class_640 info = mc.method_1562().method_2871(mc.field_1724.method_5667());
            // Skips this second without writing; lastSample is already set, so the next try comes
            // a second later.
            if (info == null) return;
            v = info.method_2959();
        }
        samples[head] = v;
        head = (head + 1) % SIZE;
        if (count < SIZE) count++;
    }

    /** Drops the ring. */
    public static void clear() { head = count = 0; }

    public static int count() { return count; }

    /** ms of the i-th oldest sample. */
    public static int get(int i) { return samples[(head - count + i + 2 * SIZE) % SIZE]; }

    public static int latest() { return count == 0 ? -1 : get(count - 1); }

    /**
     * Returns -1 when there are no samples, which is distinct from a real 0 ms reading.
     */
    public static int avg(int last) {
        int n = Math.min(last, count);
        if (n == 0) return -1;
        long s = 0;
        for (int i = count - n; i < count; i++) s += get(i);
        return (int) (s / n);
    }

    /** Worst spike in the last N samples. */
    public static int max(int last) {
        // Returns 0, not -1, when there are no samples.
        int n = Math.min(last, count);
        int m = 0;
        for (int i = count - n; i < count; i++) m = Math.max(m, get(i));
        return m;
    }

    /** Mean absolute change between consecutive samples (ms): a proxy for jitter. */
    public static int jitter(int last) {
        int n = Math.min(last, count);
        if (n < 2) return 0;
        long s = 0;
        // n samples give n - 1 differences. For example, 40, 50, 45 gives (10 + 5) / 2 = 7.
        for (int i = count - n + 1; i < count; i++) s += Math.abs(get(i) - get(i - 1));
        return (int) (s / (n - 1));
    }

    /** Human quality bucket over the last ~30 samples. */
    public static String quality() {
        int a = avg(30);
        int j = jitter(30);
        if (a < 0) return "No data yet";
        // Each bucket needs both avg and jitter within its limits. A low average with high jitter
        // drops to a later bucket.
        if (a <= 40 && j <= 5) return "Excellent";
        if (a <= 80 && j <= 12) return "Good";
        if (a <= 150 && j <= 30) return "Okay";
        return "Rough";
    }
}
