/*
 * Plays emotes on player models on the client. ACTIVE holds at most one emote per player UUID,
 * with a wall-clock start time; play, start, stop and playLocal change it, and playLocal also
 * sends the resulting state through ZSync.sendEmote. For each avatar, capture must run before pose
 * for the same class_10055 state object: capture ends timed-out or cancelled emotes and copies the
 * entry into BY_STATE. pose then reads that entry, computes elapsed time and a fade weight, and
 * blends joint angles through KeyframeEmotes.apply or poseCoded. After that, attach moves pivots
 * and lowers the root, and SPUN makes the next pose call zero the root again.
 */
package dev.torlelin.client.emotes;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10055;
import net.minecraft.class_11890;
import net.minecraft.class_310;
import net.minecraft.class_591;
import net.minecraft.class_630;

/**
 * Holds only static state. ACTIVE is a ConcurrentHashMap, while BY_STATE and SPUN are WeakHashMaps
 * that are only touched inside synchronized blocks on themselves.
 */
public final class Emotes {
    private Emotes() {}

    // id, display name and icon for every emote, coded ones first, then the keyframe ones.
    public static final String[] IDS = cat(new String[]{
            "wave", "dance", "dab", "clap", "sit", "facepalm", "salute", "cheer",
            "tpose", "zombie", "flex", "bow", "spin", "jumping_jacks", "wave_both",
            "point", "shrug", "think", "cry", "laugh", "headbang", "robot",
            "air_guitar", "sleep", "kneel", "flap"}, KeyframeEmotes.IDS);
    /**
     * Display names share the index order of IDS, with the coded names first and
     * KeyframeEmotes.NAMES appended by cat. NAMES[i] and IDS[i] therefore describe the same emote.
     */
    public static final String[] NAMES = cat(new String[]{
            "Wave", "Dance", "Dab", "Clap", "Sit", "Facepalm", "Salute", "Cheer",
            "T-Pose", "Zombie", "Flex", "Bow", "Spin", "Jumping jacks", "Big wave",
            "Point", "Shrug", "Think", "Cry", "Laugh", "Headbang", "Robot",
            "Air guitar", "Sleep", "Kneel", "Flap"}, KeyframeEmotes.NAMES);
    /**
     * Equals the number of coded entries in IDS, NAMES and LENGTH, so it is the index where the
     * appended KeyframeEmotes entries begin. pose subtracts it to get the keyframe-local index: id
     * 30 becomes KeyframeEmotes index 4. Adding a coded emote means raising this value and adding
     * a poseCoded case.
     */
    static final int KF = 26;                // ids >= KF route to KeyframeEmotes
    /**
     * Duration per emote id, in seconds. capture uses it to end an emote and pose uses it for the
     * fade-out; for example, sit (id 4) lasts 8.0 s.
     */
    private static final float[] LENGTH = catf(new float[]{ // seconds
            2.5f, 6.0f, 1.6f, 3.0f, 8.0f, 2.2f, 2.2f, 3.0f, 3.0f, 4.0f,
            3.0f, 2.0f, 2.4f, 4.0f, 3.0f, 2.2f, 1.8f, 3.5f, 3.5f, 3.0f,
            4.0f, 5.0f, 5.0f, 8.0f, 4.0f, 3.0f}, KeyframeEmotes.LENGTH);

    /**
     * Returns a new array holding a's entries and then b's, and leaves both inputs unchanged. With
     * 26 coded ids, b's first entry lands at index 26, which is KF.
     */
    private static String[] cat(String[] a, String[] b) {
        String[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * Float version of cat, used to build LENGTH in the same index order as IDS.
     */
    private static float[] catf(float[] a, float[] b) {
        float[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    // Categories are assigned per emote, not computed from id ranges.
    public static final String[] CATEGORY_NAMES = {"Dances", "Gestures", "Moves & poses"};
    // parallel to IDS: 0 = dances, 1 = gestures, 2 = moves & poses
    public static final int[] CATEGORY = {
            /*wave*/1, /*dance*/0, /*dab*/1, /*clap*/1, /*sit*/2,
            /*facepalm*/1, /*salute*/1, /*cheer*/1, /*tpose*/2, /*zombie*/2,
            /*flex*/2, /*bow*/1, /*spin*/0, /*jumping_jacks*/2, /*wave_both*/1,
            /*point*/1, /*shrug*/1, /*think*/2, /*cry*/1, /*laugh*/1,
            /*headbang*/0, /*robot*/0, /*air_guitar*/0, /*sleep*/2, /*kneel*/2,
            /*flap*/0,
            // keyframe emotes
            0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 1, 2, 1, 1, 1,
            1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 2, 2, 1,
            2, 0, 0, 2, 2, 1, 1, 0, 0, 2, 2, 2, 1, 1, 1, 0
    };

    // Icons as items, parallel to IDS.
    public static final net.minecraft.class_1792[] ICONS = {
            net.minecraft.class_1802.field_8153,
            net.minecraft.class_1802.field_8075,
            net.minecraft.class_1802.field_8845,
            net.minecraft.class_1802.field_8777,
            net.minecraft.class_1802.field_8212,
            net.minecraft.class_1802.field_8511,
            net.minecraft.class_1802.field_8743,
            net.minecraft.class_1802.field_8639,
            net.minecraft.class_1802.field_8694,
            net.minecraft.class_1802.field_8470,
            net.minecraft.class_1802.field_22020,
            net.minecraft.class_1802.field_8862,
            net.minecraft.class_1802.field_8251,
            net.minecraft.class_1802.field_8073,
            net.minecraft.class_1802.field_8539,
            net.minecraft.class_1802.field_8107,
            net.minecraft.class_1802.field_8557,
            net.minecraft.class_1802.field_8674,
            net.minecraft.class_1802.field_8070,
            net.minecraft.class_1802.field_17534,
            net.minecraft.class_1802.field_8643,
            net.minecraft.class_1802.field_8725,
            net.minecraft.class_1802.field_8565,
            net.minecraft.class_1802.field_8789,
            net.minecraft.class_1802.field_8880,
            net.minecraft.class_1802.field_8833,
            net.minecraft.class_1802.field_8276,
            net.minecraft.class_1802.field_8601,
            net.minecraft.class_1802.field_8370,
            net.minecraft.class_1802.field_17532,
            net.minecraft.class_1802.field_8803,
            net.minecraft.class_1802.field_8846,
            net.minecraft.class_1802.field_8533,
            net.minecraft.class_1802.field_8600,
            net.minecraft.class_1802.field_8621,
            net.minecraft.class_1802.field_8577,
            net.minecraft.class_1802.field_19044,
            net.minecraft.class_1802.field_8614,
            net.minecraft.class_1802.field_17524,
            net.minecraft.class_1802.field_8491,
            net.minecraft.class_1802.field_8264,
            net.minecraft.class_1802.field_8687,
            net.minecraft.class_1802.field_8288,
            net.minecraft.class_1802.field_8606,
            net.minecraft.class_1802.field_23984,
            net.minecraft.class_1802.field_27063,
            net.minecraft.class_1802.field_17525,
            net.minecraft.class_1802.field_27070,
            net.minecraft.class_1802.field_8479,
            net.minecraft.class_1802.field_23070,
            net.minecraft.class_1802.field_8426,
            net.minecraft.class_1802.field_39057,
            net.minecraft.class_1802.field_8397,
            net.minecraft.class_1802.field_17511,
            net.minecraft.class_1802.field_8719,
            net.minecraft.class_1802.field_8183,
            net.minecraft.class_1802.field_8850,
            net.minecraft.class_1802.field_8449,
            net.minecraft.class_1802.field_8378,
            net.minecraft.class_1802.field_8144,
            net.minecraft.class_1802.field_17502,
            net.minecraft.class_1802.field_8276,
            net.minecraft.class_1802.field_8179,
            net.minecraft.class_1802.field_8574,
            net.minecraft.class_1802.field_8494,
            net.minecraft.class_1802.field_8065,
            net.minecraft.class_1802.field_8643,
            net.minecraft.class_1802.field_8660,
            net.minecraft.class_1802.field_8153,
            net.minecraft.class_1802.field_8371,
            net.minecraft.class_1802.field_8557,
            net.minecraft.class_1802.field_8330,
            net.minecraft.class_1802.field_8861,
            net.minecraft.class_1802.field_19048,
    };

    /** id -> index (-1 for unknown). */
    public static int index(String id) {
        // Linear scan with case-sensitive equals that returns the first match, so a repeated id
        // would always resolve to its lower index.
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(id)) return i;
        }
        return -1;
    }

    /**
     * emote is an index into IDS and every parallel array; start is System.currentTimeMillis() at
     * the moment of playing, and elapsed seconds are measured from it.
     */
    private record Active(int emote, long start) {}
    /**
     * One entry per player UUID; replacing an entry replaces the emote. ConcurrentHashMap rejects
     * null keys, so a null player UUID throws here.
     */
    private static final Map<UUID, Active> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Keyed by render-state object, with weak keys, so states that nothing else references drop
     * out without an explicit remove. WeakHashMap has no locking of its own, so every access is
     * wrapped in synchronized.
     */
    private static final Map<class_10055, Active> BY_STATE = new WeakHashMap<>();

    /** Start/stop an emote for a player. Re-triggering the same one stops it (toggle). */
    public static void play(UUID player, int emote) {
        // Out-of-range indices, including the -1 that index() returns for unknown ids, are ignored
        // without any change.
        if (emote < 0 || emote >= IDS.length) return;
        Active cur = ACTIVE.get(player);
        // Same emote: the entry is removed (toggle off). Any other emote replaces it and restarts
        // the clock, so play(p, 1) followed by play(p, 3) starts clap from t = 0.
        if (cur != null && cur.emote == emote) ACTIVE.remove(player);
        else ACTIVE.put(player, new Active(emote, System.currentTimeMillis()));
    }

    /** Whether a player is currently playing an emote. */
    public static boolean playing(UUID player) {
        // Stays true until stop, a toggle off, or capture ending the emote. Expiry only happens in
        // capture, so a player whose avatar is never captured still reads as playing after LENGTH.
        return ACTIVE.containsKey(player);
    }

    /** Starts an emote without toggling. */
    public static void start(UUID player, int emote) {
        // Always replaces the entry and restarts the clock, even when the same emote is already
        // running.
        if (emote >= 0 && emote < IDS.length) ACTIVE.put(player, new Active(emote, System.currentTimeMillis()));
    }

    /**
     * Has no effect when the player has no entry. It does not clear BY_STATE, so pose keeps using
     * the entry until the next capture for that state.
     */
    public static void stop(UUID player) {
        ACTIVE.remove(player);
    }

    /** Toggles an emote for the local player and publishes the result. */
    public static void playLocal(int emote) {
        class_310 mc = class_310.method_1551();

        // play the emote ourselves, then send the resulting state
        UUID me = mc.field_1724 != null ? mc.field_1724.method_5667() : mc.method_1548().method_44717();
        // Uses field_1724's UUID, or method_1548().method_44717() when field_1724 is null.
        // Toggling first lets playing(me) report the new state. Callers pass a valid index,
        // because IDS[emote] is read whenever any emote is playing.
        play(me, emote);
        // Sends the emote id string when the emote is now on, and the literal "stop" when it was
        // toggled off.
        dev.torlelin.client.sync.ZSync.sendEmote(playing(me) ? IDS[emote] : "stop");
    }

    /**
     * Times out expired emotes and records the avatar's active emote for its render state.
     */
    public static void capture(class_11890 avatar, class_10055 state) {
        // Looks up the avatar by its method_5667 UUID, the same key that play and start use.
        Active a = ACTIVE.get(avatar.method_5667());
        // Elapsed seconds must exceed the length strictly. Wave (2.5 s) started at 10000 ms is
        // kept at 12500 ms and removed at 12600 ms, since 2.6 > 2.5. This expiry sends nothing to
        // ZSync.
        if (a != null && (System.currentTimeMillis() - a.start) / 1000f > LENGTH[a.emote]) {
            ACTIVE.remove(avatar.method_5667());
            a = null;
        }
        // the local player moving cancels their emote
        if (a != null && avatar == class_310.method_1551().field_1724
                && avatar.method_18798().method_37268() > 0.01) {
            // Only the avatar identical to field_1724 is cancelled by method_37268 above 0.01, and
            // only that case sends "stop". Other avatars end only by expiry or by direct calls.
            ACTIVE.remove(avatar.method_5667());
            a = null;
            dev.torlelin.client.sync.ZSync.sendEmote("stop");
        }
        // Removing the entry when a is null keeps pose from reusing an older entry stored for the
        // same state object.
        synchronized (BY_STATE) { if (a == null) BY_STATE.remove(state); else BY_STATE.put(state, a); }
    }

    /**
     * ROT and TMP are shared scratch objects with no lock, so attach assumes pose is called from
     * one thread at a time.
     */
    private static final org.joml.Matrix3f ROT = new org.joml.Matrix3f();
    private static final org.joml.Vector3f TMP = new org.joml.Vector3f();

    /**
     * Moves the body, head and arm pivots along with a rotated torso, and lowers
     * the model while its feet are lifted above the ground.
     */
    private static void attach(class_591 m, float in) {
        // These are field_3391's three angles. Their absolute sum must pass 0.002 before any pivot
        // is moved, so a near-unrotated torso keeps the pivots the model already set.
        float bx = m.field_3391.field_3654, by = m.field_3391.field_3675, bz = m.field_3391.field_3674;
        if (Math.abs(bx) + Math.abs(by) + Math.abs(bz) > 0.002f) {
            // rotationZYX takes the Z, Y and X angles in that order, so the fields are passed
            // reversed relative to how they were read.
            ROT.rotationZYX(bz, by, bx); // engine order
            // the torso turns about the hips, 12px below its pivot
            ROT.transform(TMP.set(0, -12f, 0));
            // Places the pivot at (x, 12 + y, z) of the rotated (0, -12, 0), which keeps the point
            // at y = 12 fixed. With no rotation this gives (0, 0, 0). With an x angle of 0.6 it
            // gives y ≈ 12 − 9.90 = 2.10 and z ≈ −6.78.
            m.field_3391.field_3657 = TMP.x; m.field_3391.field_3656 = 12f + TMP.y; m.field_3391.field_3655 = TMP.z;
            // field_3398 gets the same pivot as field_3391, so it rides on the top of the turned
            // torso.
            m.field_3398.field_3657 = TMP.x; m.field_3398.field_3656 = 12f + TMP.y; m.field_3398.field_3655 = TMP.z;
            // the shoulders follow the rotated torso
            ROT.transform(TMP.set(-5f, -10f, 0));
            // Rotates the offset (-5, -10, 0) from the y = 12 point. Unrotated, this puts
            // field_3401's pivot at (-5, 2, 0), and the next step puts field_27433's at (5, 2, 0).
            m.field_3401.field_3657 = TMP.x; m.field_3401.field_3656 = 12f + TMP.y; m.field_3401.field_3655 = TMP.z;
            ROT.transform(TMP.set(5f, -10f, 0));
            m.field_27433.field_3657 = TMP.x; m.field_27433.field_3656 = 12f + TMP.y; m.field_27433.field_3655 = TMP.z;
        }
        // lowest point reached by either leg; the ground sits at y = 24
        float lowest = 0;
        // Checks both field_3392 and field_3397 and keeps the larger lowest y.
        for (class_630 leg : new class_630[]{m.field_3392, m.field_3397}) {
            ROT.rotationZYX(leg.field_3674, leg.field_3675, leg.field_3654);
            // A 12-unit vector pointing down the unrotated leg. Its rotated y, never below 0, is
            // how far the leg still reaches down.
            ROT.transform(TMP.set(0, 12f, 0));
            float down = Math.max(0, TMP.y);
            // The 2·(1 − down/12) term adds up to 2 units as the leg turns horizontal. For a pivot
            // at y = 12, a straight leg gives 12 + 12 + 0 = 24. A leg at x = −1.45 gives down ≈
            // 1.45 and lowest ≈ 12 + 1.45 + 1.76 = 15.21.
            lowest = Math.max(lowest, leg.field_3656 + down + 2f * (1 - down / 12f));
        }
        // 0 and 12 are passed as limits with 24 − lowest. In the sit example 24 − 15.21 is about
        // 8.8, and a straight leg gives 0.
        float drop = net.minecraft.class_3532.method_15363(24f - lowest, 0f, 12f);
        // The offset is added with +=, not assigned. Without the SPUN reset at the start of the
        // next pose call, it would pile up frame after frame.
        if (drop > 0.3f) m.method_63512().field_3656 += drop;
    }

    /**
     * Models whose root (method_63512) was changed in the last pose call. Weak keys stop the set
     * from holding models alive, and it is guarded by its own lock.
     */
    private static final java.util.Set<class_591> SPUN =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Apply the playing emote's pose onto the avatar model. */
    public static void pose(class_591 m, class_10055 state) {
        synchronized (SPUN) { // undo the root rotation and offset left by the previous frame
            // Runs before the BY_STATE lookup, so a model whose emote has just ended still gets
            // its root angle and height zeroed once.
            if (SPUN.remove(m)) { m.method_63512().field_3675 = 0; m.method_63512().field_3656 = 0; }
        }
        Active a;
        // Uses the same lock as capture, so the stored entry is read as a whole.
        synchronized (BY_STATE) { a = BY_STATE.get(state); }
        // With no entry the model keeps its own pose, apart from the reset above.
        if (a == null) return;
        // Per the fade comment below, the weight is 0 at the start, full from 0.25 s until 0.25 s
        // before LENGTH, and eased by in·in·(3 − 2·in). For wave (2.5 s), t = 0.125 gives 0.5 →
        // 0.5, and t = 0.0625 gives 0.25 → 0.15625.
        float t = (System.currentTimeMillis() - a.start) / 1000f;
        // fade in over the first and out over the last quarter second
        float in = net.minecraft.class_3532.method_15363(t * 4f, 0f, 1f)
                * net.minecraft.class_3532.method_15363((LENGTH[a.emote] - t) * 4f, 0f, 1f);
        in = in * in * (3f - 2f * in);
        // Ids below KF go to poseCoded unchanged; ids at or above KF are shifted to
        // KeyframeEmotes' own indexing.
        if (a.emote >= KF) dev.torlelin.client.emotes.KeyframeEmotes.apply(m, a.emote - KF, t, in);
        else poseCoded(m, a, t, in);
        // Runs after the angles are blended, so pivots and the drop follow this frame's final
        // pose.
        attach(m, in);
        // Every posed model is marked, because attach may have raised the root height.
        synchronized (SPUN) { SPUN.add(m); }
    }

    /**
     * Each case blends only the parts it names, so all other parts keep the angles they already
     * had. s is a shared t·10 oscillator used by several cases.
     */
    private static void poseCoded(class_591 m, Active a, float t, float in) {
        float s = net.minecraft.class_3532.method_15374(t * 10f);
        // Covers ids 0 to 25; any other value changes nothing.
        switch (a.emote) {
                // (MC model convention: negative x = arm forward/up)
                case 0 -> { // wave
                    set(m.field_3401, -2.7f, 0, -0.25f + net.minecraft.class_3532.method_15374(t * 12f) * 0.4f, in);
                }
                case 1 -> { // dance (with a little bob)
                    set(m.field_3401, -2.2f + s * 0.6f, 0, -0.3f, in);
                    set(m.field_27433, -2.2f - s * 0.6f, 0, 0.3f, in);
                    set(m.field_3391, 0, net.minecraft.class_3532.method_15374(t * 5f) * 0.4f, 0, in);
                    set(m.field_3392, s * 0.4f, 0, 0.1f, in);
                    set(m.field_3397, -s * 0.4f, 0, -0.1f, in);
                    set(m.field_3398, net.minecraft.class_3532.method_15374(t * 10f) * 0.2f, net.minecraft.class_3532.method_15374(t * 5f) * 0.4f, 0, in);
                }
                case 2 -> { // dab
                    set(m.field_3401, -2.4f, -0.6f, -0.6f, in);
                    set(m.field_27433, -1.4f, 0.9f, 0.4f, in);
                    set(m.field_3398, 0.6f, -0.7f, 0, in);
                }
                case 3 -> { // clap
                    // o is 0.35 plus 0.35 times the oscillating term. It is applied as −o to
                    // field_3401 and +o to field_27433, so the arms move mirrored.
                    float o = 0.35f + net.minecraft.class_3532.method_15379(net.minecraft.class_3532.method_15374(t * 14f)) * 0.35f;
                    set(m.field_3401, -1.35f, -o, 0, in);
                    set(m.field_27433, -1.35f, o, 0, in);
                }
                case 4 -> { // sit
                    set(m.field_3392, -1.45f, 0.25f, 0, in);
                    set(m.field_3397, -1.45f, -0.25f, 0, in);
                    set(m.field_3401, -0.6f, 0, -0.1f, in);
                    set(m.field_27433, -0.6f, 0, 0.1f, in);
                }
                case 5 -> { // facepalm
                    set(m.field_3401, -2.1f, 0.6f, 0, in);
                    set(m.field_3398, 0.45f, 0, 0, in);
                }
                case 6 -> { // salute
                    set(m.field_3401, -2.3f, -0.4f, -0.9f, in);
                }
                case 7 -> { // cheer
                    set(m.field_3401, -2.9f + s * 0.25f, 0, -0.35f, in);
                    set(m.field_27433, -2.9f - s * 0.25f, 0, 0.35f, in);
                    set(m.field_3398, -0.3f, 0, 0, in);
                }
                case 8 -> { // t-pose
                    set(m.field_3401, 0, 0, 1.57f, in);
                    set(m.field_27433, 0, 0, -1.57f, in);
                }
                case 9 -> { // zombie
                    set(m.field_3401, -1.55f, 0, 0, in);
                    set(m.field_27433, -1.55f, 0, 0, in);
                    set(m.field_3398, 0.2f, net.minecraft.class_3532.method_15374(t * 2f) * 0.3f, 0, in);
                }
                case 10 -> { // flex
                    set(m.field_3401, -0.2f, 0, 2.2f + s * 0.1f, in);
                    set(m.field_27433, -0.2f, 0, -2.2f - s * 0.1f, in);
                }
                case 11 -> { // bow
                    set(m.field_3391, 0.6f, 0, 0, in);
                    set(m.field_3398, 0.8f, 0, 0, in);
                    set(m.field_3401, 0.4f, 0, 0, in);
                    set(m.field_27433, 0.4f, 0, 0, in);
                }
                case 12 -> { // spin — two full turns over the first 2.2 s
                    float u = net.minecraft.class_3532.method_15363(t / 2.2f, 0f, 1f);
                    // 12.566371 is 4π, two turns, eased by u·u·(3 − 2u); t = 1.1 gives u = 0.5 and
                    // one full turn. This is not weighted by in. It ends on whole turns at 2.2 s,
                    // inside the 2.4 s length, so the avatar faces its start direction during the
                    // fade-out.
                    m.method_63512().field_3675 = 12.566371f * u * u * (3f - 2f * u);
                    // Marks the model so the next pose call zeroes this rotation.
                    synchronized (SPUN) { SPUN.add(m); } // reset on the next frame
                    set(m.field_3401, 0, 0, 1.3f, in);
                    set(m.field_27433, 0, 0, -1.3f, in);
                }
                case 13 -> { // jumping jacks
                    // At j = 1, field_3401's z reaches 0.15 + 2.6 = 2.75 and the legs reach ±0.45.
                    float j = net.minecraft.class_3532.method_15379(net.minecraft.class_3532.method_15374(t * 6f));
                    set(m.field_3401, 0, 0, 0.15f + j * 2.6f, in);
                    set(m.field_27433, 0, 0, -0.15f - j * 2.6f, in);
                    set(m.field_3392, 0, 0, j * 0.45f, in);
                    set(m.field_3397, 0, 0, -j * 0.45f, in);
                }
                case 14 -> { // big wave
                    set(m.field_3401, -2.8f, 0, -0.3f + net.minecraft.class_3532.method_15374(t * 9f) * 0.5f, in);
                    set(m.field_27433, -2.8f, 0, 0.3f - net.minecraft.class_3532.method_15374(t * 9f) * 0.5f, in);
                    set(m.field_3398, -0.2f, 0, net.minecraft.class_3532.method_15374(t * 9f) * 0.12f, in);
                }
                case 15 -> { // point
                    set(m.field_3401, -1.55f, -0.15f, 0, in);
                    set(m.field_3398, 0, -0.15f, 0, in);
                }
                case 16 -> { // shrug
                    float sh = net.minecraft.class_3532.method_15363(net.minecraft.class_3532.method_15374(t * 3.5f) * 1.5f, 0f, 1f);
                    set(m.field_3401, -0.5f, 0.3f, 0.2f + sh * 0.9f, in);
                    set(m.field_27433, -0.5f, -0.3f, -0.2f - sh * 0.9f, in);
                    set(m.field_3398, 0, 0, sh * 0.25f, in);
                }
                case 17 -> { // think
                    set(m.field_3401, -2.3f, 0.75f, 0, in);
                    set(m.field_27433, -0.9f, 0.9f, 0, in);
                    set(m.field_3398, 0.15f, 0, 0.15f + net.minecraft.class_3532.method_15374(t * 1.5f) * 0.05f, in);
                }
                case 18 -> { // cry
                    // The same small sob offset goes to both head and body x, so they shake
                    // together.
                    float sob = net.minecraft.class_3532.method_15374(t * 16f) * 0.05f;
                    set(m.field_3401, -2.4f, 0.45f, 0, in);
                    set(m.field_27433, -2.4f, -0.45f, 0, in);
                    set(m.field_3398, 0.5f + sob, 0, 0, in);
                    set(m.field_3391, 0.15f + sob, 0, 0, in);
                }
                case 19 -> { // laugh
                    float l = net.minecraft.class_3532.method_15374(t * 18f) * 0.12f;
                    set(m.field_3398, -0.45f + l, 0, 0, in);
                    set(m.field_3391, -0.1f + l * 0.5f, 0, 0, in);
                    set(m.field_3401, -0.5f, 0.6f, 0.3f, in);
                    set(m.field_27433, -0.5f, -0.6f, -0.3f, in);
                }
                case 20 -> { // headbang
                    float hb = net.minecraft.class_3532.method_15374(t * 14f);
                    set(m.field_3398, 0.25f + hb * 0.45f, 0, 0, in);
                    set(m.field_3391, 0.1f + hb * 0.12f, 0, 0, in);
                    set(m.field_3401, -2.9f, 0, -0.4f, in);
                    set(m.field_27433, -0.4f, 0, 0.2f, in);
                }
                case 21 -> { // robot
                    // Each step lasts 0.4 s and the cycle repeats every 1.6 s; for example, t =
                    // 1.0 gives (int) 2.5 = 2, which is step 2.
                    int step = (int) (t * 2.5f) % 4;
                    // Steps 0 to 3 give field_3401 the angles −1.57, −0.8, 0, −0.8 and field_27433
                    // the angles −0.8, −1.57, −0.8, 0. field_3398's y flips between 0.5 and −0.5.
                    float ra = step == 0 ? -1.57f : (step == 2 ? 0f : -0.8f);
                    float la = step == 1 ? -1.57f : (step == 3 ? 0f : -0.8f);
                    set(m.field_3401, ra, 0, 0, in);
                    set(m.field_27433, la, 0, 0, in);
                    set(m.field_3398, 0, step % 2 == 0 ? 0.5f : -0.5f, 0, in);
                    set(m.field_3391, 0, step % 2 == 0 ? 0.15f : -0.15f, 0, in);
                }
                case 22 -> { // air guitar
                    float strum = net.minecraft.class_3532.method_15374(t * 20f) * 0.35f;
                    set(m.field_27433, -1.0f, 0.6f, 0, in);
                    set(m.field_3401, -0.7f + strum, -0.3f, 0, in);
                    set(m.field_3398, 0.3f + net.minecraft.class_3532.method_15374(t * 7f) * 0.2f, 0, 0, in);
                    set(m.field_3392, -0.3f, 0, 0.1f, in);
                }
                case 23 -> { // sleep
                    float br = net.minecraft.class_3532.method_15374(t * 2f) * 0.04f;
                    set(m.field_3398, 0.75f + br, 0, 0.2f, in);
                    set(m.field_3391, 0.1f + br, 0, 0, in);
                    set(m.field_3401, 0.15f, 0, 0.05f, in);
                    set(m.field_27433, 0.15f, 0, -0.05f, in);
                }
                case 24 -> { // kneel
                    set(m.field_3392, -1.5f, 0, 0.05f, in);
                    set(m.field_3397, 1.1f, 0, 0, in);
                    set(m.field_3391, 0.15f, 0, 0, in);
                    set(m.field_3398, 0.4f, 0, 0, in);
                    set(m.field_3401, -0.3f, 0, 0, in);
                }
                case 25 -> { // flap
                    // One oscillator drives both arms mirrored: ±(1.2 + 0.6f) on z.
                    float f = net.minecraft.class_3532.method_15374(t * 12f);
                    set(m.field_3401, 0, 0, 1.2f + f * 0.6f, in);
                    set(m.field_27433, 0, 0, -1.2f - f * 0.6f, in);
                    set(m.field_3398, -0.2f, net.minecraft.class_3532.method_15374(t * 3f) * 0.3f, 0, in);
                }
        }
    }

    /**
     * Passes the fade weight as method_16439's first argument, with the current angle and the
     * target, for field_3654, field_3675 and field_3674. Targets are absolute angles, and this
     * weight is what makes every case fade in and out.
     */
    private static void set(class_630 part, float x, float y, float z, float in) {
        part.field_3654 = net.minecraft.class_3532.method_16439(in, part.field_3654, x);
        part.field_3675 = net.minecraft.class_3532.method_16439(in, part.field_3675, y);
        part.field_3674 = net.minecraft.class_3532.method_16439(in, part.field_3674, z);
    }
}
