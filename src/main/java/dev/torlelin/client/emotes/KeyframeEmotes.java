/*
 * Holds a fixed catalogue of 48 emotes as four parallel arrays (ids, display names, one float per
 * emote, and keyframe clips) and plays a chosen clip onto a class_591 model. Each clip is built
 * once during class initialization: anim() drops each k() key array into a seven-slot track table
 * by part index. At play time apply() turns the caller's time into clip time and asks sample() for
 * a Catmull-Rom value on each of the six limb tracks. It blends each result into the matching
 * class_630 part's fields field_3654, field_3675 and field_3674, then writes the optional ROOT
 * track, scaled by weight, onto the object returned by method_63512(). apply and sample write only
 * into the model and the out array they are given.
 */
package dev.torlelin.client.emotes;

import net.minecraft.class_591;
import net.minecraft.class_630;

/**
 * Built-in emotes as hand-authored keyframe animations.
 *
 * Parts: 0 HEAD, 1 BODY, 2 ARM_R, 3 ARM_L, 4 LEG_R, 5 LEG_L, 6 ROOT (whole model).
 * Each part is {@code [time, rx, ry, rz, ...]} keys; tracks a part doesn't use stay
 * null and leave that part's baseline untouched. The ROOT track's first value drives
 * the model's vertical offset and its second the model's yaw.
 */
@SuppressWarnings("SpellCheckingInspection")
final class KeyframeEmotes {

    /**
     * Private and empty so the class cannot be instantiated; every member is static and reached
     * through the class name from inside the package.
     */
    private KeyframeEmotes() {
    }

    /**
     * Part indices serve two roles: they are slots in an Anim's tracks array, and for 0 to 5 they
     * are positions in the parts array that apply builds, so the order HEAD, BODY, RARM, LARM,
     * RLEG, LLEG must stay in step with that array.
     */
    static final int HEAD = 0;
    static final int BODY = 1;
    static final int RARM = 2;
    static final int LARM = 3;
    static final int RLEG = 4;
    static final int LLEG = 5;
    /**
     * ROOT is the seventh slot; apply's limb loop stops before it and samples it separately, so it
     * never blends into a class_630 part.
     */
    static final int ROOT = 6;

    /** A single keyframe clip. */
    record Anim(float period, boolean loop, float[][] tracks) {
    }

    /**
     * Allocates the seven-slot track table, one slot for each index from HEAD to ROOT; any slot
     * anim does not fill stays null, and apply reads null as leaving that part untouched.
     */
    private static float[][] tracks() {
        // Only the outer array is created here; each inner array stays null until anim assigns a
        // key array to it.
        return new float[7][];
    }

    /** period, loop, then {@code partIndex, keyData} groups. */
    private static Anim anim(float period, boolean loop, Object... partThenKeys) {
        // Arguments after loop are read in pairs, a part index and then that part's key array, so
        // their count must be even: an odd count makes the read at i + 1 run past the end and
        // throw. A repeated part index keeps the last array given for it, and an index outside 0
        // to 6 throws when stored.
        float[][] result = tracks();
        for (int i = 0; i < partThenKeys.length; i += 2) {
            // The part constants arrive boxed as Integer through the Object varargs, so the (int)
            // cast unboxes them; the key array reference is stored directly into the slot.
            result[(int) partThenKeys[i]] = (float[]) partThenKeys[i + 1];
        }
        // Key times are taken as given; sample's segment search relies on them rising within each
        // track and on the last one sitting at or near period.
        return new Anim(period, loop, result);
    }

    /**
     * Returns its varargs array itself, so each call site yields a fresh float[] of the literals,
     * with int literals such as 0 widened to float. The layout is four floats per key: a time,
     * then the three values sample interpolates.
     */
    private static float[] k(float... t) {
        return t;
    }

    // --- Catalogue ------------------------------------------------------------
    static final String[] IDS = {
            "floss", "disco", "shuffle", "sway", "chicken", "swim", "row", "conductor",
            "karate", "boxing", "stretch", "yawn", "meditate", "peace", "heart", "thumbs_up",
            "victory", "air_drums", "dj", "vibe", "hula", "look_around", "running_man", "twist",
            "glide", "raise_roof", "applause", "curtsy", "lasso", "hype", "chill", "magic",
            "fishing", "macarena", "salsa", "jump_rope", "bunny", "drink", "celebrate", "violin",
            "piano", "kick", "skip", "march", "bored", "shy", "sneeze", "pompoms"
    };
    /**
     * Display names matched to IDS by position: IDS[4] "chicken" pairs with "Chicken dance" and
     * IDS[38] "celebrate" pairs with "Fist pump". IDS, NAMES, LENGTH and ANIMS each hold 48
     * entries, so adding, removing or reordering an emote means editing all four at the same
     * position.
     */
    static final String[] NAMES = {
            "Floss", "Disco", "Shuffle", "Sway", "Chicken dance", "Swim", "Row the boat",
            "Conductor", "Karate", "Boxing", "Stretch", "Yawn", "Meditate", "Peace", "Heart",
            "Thumbs up", "Victory", "Air drums", "DJ", "Vibe", "Hula", "Look around",
            "Running man", "Twist", "Glide", "Raise the roof", "Applause", "Curtsy", "Lasso",
            "Hype", "Chill (sit)", "Magic", "Fishing", "Macarena", "Salsa", "Jump rope", "Bunny hop",
            "Drink", "Fist pump", "Violin", "Piano", "Front kick", "Skip", "March", "Bored", "Shy",
            "Sneeze", "Pom-poms"
    };
    /**
     * One value per catalogue position, kept separately from each clip's period. For floss, 6.4 is
     * eight of its 0.8 periods; for disco, 6.0 is six 1.0 periods; for sway, 6.0 is two and a half
     * 2.4 periods. For the non-looping stretch (3.2) and yawn (2.6) it equals the period.
     */
    static final float[] LENGTH = {
            6.4f, 6.0f, 6.0f, 6.0f, 6.0f, 5.6f, 6.4f, 6.0f, 5.4f, 5.0f,
            3.2f, 2.6f, 10.0f, 2.4f, 3.0f, 2.2f, 3.0f, 5.0f, 6.0f, 8.0f,
            6.0f, 4.0f, 6.0f, 6.0f, 6.0f, 5.0f, 3.0f, 2.6f, 5.0f, 4.0f,
            10.0f, 4.0f, 8.0f, 8.0f, 6.0f, 5.0f, 4.0f, 3.0f, 3.5f, 6.0f,
            6.0f, 2.8f, 4.0f, 5.0f, 6.0f, 5.0f, 2.4f, 5.0f
    };

    /**
     * Clips are indexed like IDS, and the comment before each entry gives its position. Key times
     * use the same units as period and as the time passed to apply. Looping entries start at time
     * 0 and end on a key at time period that usually repeats the first key's values, which lets
     * sample's wrap-around neighbours join one cycle to the next without a jump. A track with two
     * identical keys, such as the legs in row the boat, holds a fixed pose. Non-looping entries
     * end on values at or near zero.
     */
    static final Anim[] ANIMS = {

            // 0 floss
            anim(0.8f, true,
                    RARM, k(0, -0.35f, 0, -0.55f, 0.4f, 0.35f, 0, 0.55f, 0.8f, -0.35f, 0, -0.55f),
                    LARM, k(0, 0.35f, 0, -0.55f, 0.4f, -0.35f, 0, 0.55f, 0.8f, 0.35f, 0, -0.55f),
                    BODY, k(0, 0, 0.28f, 0, 0.4f, 0, -0.28f, 0, 0.8f, 0, 0.28f, 0),
                    RLEG, k(0, 0, 0, 0.12f, 0.4f, 0, 0, -0.04f, 0.8f, 0, 0, 0.12f),
                    LLEG, k(0, 0, 0, 0.04f, 0.4f, 0, 0, -0.12f, 0.8f, 0, 0, 0.04f),
                    HEAD, k(0, 0, -0.15f, 0, 0.4f, 0, 0.15f, 0, 0.8f, 0, -0.15f, 0)),

            // 1 disco
            anim(1.0f, true,
                    RARM, k(0, -2.75f, 0, 0.55f, 0.5f, 0.25f, 0, -0.55f, 1.0f, -2.75f, 0, 0.55f),
                    LARM, k(0, 0.2f, 0, -0.55f, 0.5f, 0.15f, 0, -0.6f, 1.0f, 0.2f, 0, -0.55f),
                    BODY, k(0, 0, 0.18f, 0, 0.5f, 0, -0.18f, 0, 1.0f, 0, 0.18f, 0),
                    HEAD, k(0, -0.35f, 0.3f, 0, 0.5f, 0.3f, -0.2f, 0, 1.0f, -0.35f, 0.3f, 0),
                    RLEG, k(0, 0, 0, 0.15f, 0.5f, -0.2f, 0, 0.05f, 1.0f, 0, 0, 0.15f),
                    ROOT, k(0, 0, 0, 0, 0.25f, -0.8f, 0, 0, 0.5f, 0, 0, 0, 0.75f, -0.8f, 0, 0, 1.0f, 0, 0, 0)),

            // 2 shuffle
            anim(0.5f, true,
                    RLEG, k(0, -0.55f, 0, 0.1f, 0.25f, 0.3f, 0, 0, 0.5f, -0.55f, 0, 0.1f),
                    LLEG, k(0, 0.3f, 0, 0, 0.25f, -0.55f, 0, -0.1f, 0.5f, 0.3f, 0, 0),
                    RARM, k(0, -0.9f, 0, 0.2f, 0.25f, -0.3f, 0, 0.15f, 0.5f, -0.9f, 0, 0.2f),
                    LARM, k(0, -0.3f, 0, -0.15f, 0.25f, -0.9f, 0, -0.2f, 0.5f, -0.3f, 0, -0.15f),
                    ROOT, k(0, 0, 0, 0, 0.125f, -1.0f, 0, 0, 0.25f, 0, 0, 0, 0.375f, -1.0f, 0, 0,
                            0.5f, 0, 0, 0),
                    HEAD, k(0, 0.15f, 0, 0, 0.125f, -0.05f, 0, 0, 0.25f, 0.15f, 0, 0, 0.375f, -0.05f, 0, 0,
                            0.5f, 0.15f, 0, 0)),

            // 3 sway
            anim(2.4f, true,
                    BODY, k(0, 0, 0, 0.1f, 1.2f, 0, 0, -0.1f, 2.4f, 0, 0, 0.1f),
                    HEAD, k(0, 0.05f, 0.1f, 0.16f, 1.2f, 0.05f, -0.1f, -0.16f, 2.4f, 0.05f, 0.1f, 0.16f),
                    RARM, k(0, -0.2f, 0, 0.35f, 1.2f, 0.15f, 0, 0.1f, 2.4f, -0.2f, 0, 0.35f),
                    LARM, k(0, 0.15f, 0, -0.1f, 1.2f, -0.2f, 0, -0.35f, 2.4f, 0.15f, 0, -0.1f)),

            // 4 chicken dance
            anim(0.6f, true,
                    RARM, k(0, -0.35f, 0.4f, 0.95f, 0.3f, -0.35f, 0.4f, 0.3f, 0.6f, -0.35f, 0.4f, 0.95f),
                    LARM, k(0, -0.35f, -0.4f, -0.95f, 0.3f, -0.35f, -0.4f, -0.3f, 0.6f, -0.35f, -0.4f, -0.95f),
                    HEAD, k(0, 0.35f, 0, 0, 0.15f, -0.15f, 0, 0, 0.3f, 0.35f, 0, 0, 0.45f, -0.15f, 0, 0,
                            0.6f, 0.35f, 0, 0),
                    BODY, k(0, 0.15f, 0, 0, 0.3f, 0.05f, 0, 0, 0.6f, 0.15f, 0, 0),
                    ROOT, k(0, 0, 0, 0, 0.3f, 0.6f, 0, 0, 0.6f, 0, 0, 0)),

            // 5 swim
            anim(1.4f, true,
                    RARM, k(0, -3.0f, 0, 0.15f, 0.45f, -2.0f, 0, 1.3f, 0.9f, -0.5f, 0.3f, 0.5f, 1.4f, -3.0f, 0, 0.15f),
                    LARM, k(0, -3.0f, 0, -0.15f, 0.45f, -2.0f, 0, -1.3f, 0.9f, -0.5f, -0.3f, -0.5f, 1.4f, -3.0f, 0, -0.15f),
                    BODY, k(0, 0.35f, 0, 0, 0.7f, 0.2f, 0, 0, 1.4f, 0.35f, 0, 0),
                    HEAD, k(0, -0.4f, 0, 0, 0.7f, -0.1f, 0, 0, 1.4f, -0.4f, 0, 0),
                    RLEG, k(0, 0.2f, 0, 0.05f, 0.7f, -0.25f, 0, 0.25f, 1.4f, 0.2f, 0, 0.05f),
                    LLEG, k(0, 0.2f, 0, -0.05f, 0.7f, -0.25f, 0, -0.25f, 1.4f, 0.2f, 0, -0.05f)),

            // 6 row the boat
            anim(1.6f, true,
                    RLEG, k(0, -1.45f, 0.1f, 0, 1.6f, -1.45f, 0.1f, 0),
                    LLEG, k(0, -1.45f, -0.1f, 0, 1.6f, -1.45f, -0.1f, 0),
                    RARM, k(0, -1.5f, 0, 0, 0.8f, -0.55f, 0, 0.2f, 1.6f, -1.5f, 0, 0),
                    LARM, k(0, -1.5f, 0, 0, 0.8f, -0.55f, 0, -0.2f, 1.6f, -1.5f, 0, 0),
                    BODY, k(0, 0.45f, 0, 0, 0.8f, -0.2f, 0, 0, 1.6f, 0.45f, 0, 0),
                    HEAD, k(0, -0.2f, 0, 0, 0.8f, 0.15f, 0, 0, 1.6f, -0.2f, 0, 0)),

            // 7 conductor
            anim(2.0f, true,
                    RARM, k(0, -2.2f, 0, 0.1f, 0.5f, -1.5f, 0, 0.15f, 1.0f, -1.9f, 0, -0.45f,
                            1.5f, -1.8f, 0, 0.6f, 2.0f, -2.2f, 0, 0.1f),
                    LARM, k(0, -1.2f, 0.3f, -0.2f, 1.0f, -1.5f, 0.3f, -0.35f, 2.0f, -1.2f, 0.3f, -0.2f),
                    HEAD, k(0, -0.1f, 0, 0, 0.5f, 0.15f, 0, 0, 1.0f, -0.05f, 0.2f, 0,
                            1.5f, 0, -0.2f, 0, 2.0f, -0.1f, 0, 0),
                    BODY, k(0, 0, 0, 0, 1.0f, 0, 0.08f, 0, 2.0f, 0, 0, 0)),

            // 8 karate
            anim(0.9f, true,
                    RLEG, k(0, -0.2f, 0, 0.3f, 0.9f, -0.2f, 0, 0.3f),
                    LLEG, k(0, 0.2f, 0, -0.3f, 0.9f, 0.2f, 0, -0.3f),
                    RARM, k(0, -1.57f, 0.1f, 0, 0.15f, -1.57f, 0.1f, 0, 0.45f, -0.7f, -0.4f, 0,
                            0.75f, -0.7f, -0.4f, 0, 0.9f, -1.57f, 0.1f, 0),
                    LARM, k(0, -0.7f, 0.4f, 0, 0.3f, -0.7f, 0.4f, 0, 0.45f, -1.57f, -0.1f, 0,
                            0.6f, -1.57f, -0.1f, 0, 0.9f, -0.7f, 0.4f, 0),
                    BODY, k(0, 0, -0.3f, 0, 0.45f, 0, 0.3f, 0, 0.9f, 0, -0.3f, 0),
                    ROOT, k(0, 1.0f, 0, 0, 0.9f, 1.0f, 0, 0)),

            // 9 boxing
            anim(1.0f, true,
                    RARM, k(0, -1.9f, -0.55f, 0, 0.3f, -1.9f, -0.55f, 0, 0.4f, -1.57f, -0.05f, 0,
                            0.55f, -1.9f, -0.55f, 0, 1.0f, -1.9f, -0.55f, 0),
                    LARM, k(0, -1.9f, 0.55f, 0, 0.7f, -1.9f, 0.55f, 0, 0.8f, -1.57f, 0.05f, 0,
                            0.92f, -1.9f, 0.55f, 0, 1.0f, -1.9f, 0.55f, 0),
                    HEAD, k(0, 0.25f, 0, 0.1f, 0.5f, 0.3f, 0, -0.1f, 1.0f, 0.25f, 0, 0.1f),
                    BODY, k(0, 0.15f, 0.1f, 0, 0.5f, 0.15f, -0.1f, 0, 1.0f, 0.15f, 0.1f, 0),
                    ROOT, k(0, 0, 0, 0, 0.25f, 0.5f, 0, 0, 0.5f, 0, 0, 0, 0.75f, 0.5f, 0, 0, 1.0f, 0, 0, 0)),

            // 10 stretch
            anim(3.2f, false,
                    RARM, k(0, 0, 0, 0.1f, 0.6f, -0.2f, 0, 2.95f, 2.6f, -0.2f, 0, 2.95f, 3.2f, 0, 0, 0.1f),
                    LARM, k(0, 0, 0, -0.1f, 0.6f, -0.2f, 0, -2.95f, 2.6f, -0.2f, 0, -2.95f, 3.2f, 0, 0, -0.1f),
                    BODY, k(0, 0, 0, 0, 0.9f, 0, 0, 0, 1.5f, 0, 0, 0.28f, 2.1f, 0, 0, -0.28f, 2.6f, 0, 0, 0, 3.2f, 0, 0, 0),
                    HEAD, k(0, 0, 0, 0, 0.6f, -0.35f, 0, 0, 2.6f, -0.35f, 0, 0, 3.2f, 0, 0, 0)),

            // 11 yawn
            anim(2.6f, false,
                    HEAD, k(0, 0, 0, 0, 0.5f, -0.45f, 0, 0, 1.8f, -0.4f, 0, 0.05f, 2.6f, 0.1f, 0, 0),
                    RARM, k(0, 0, 0, 0, 0.5f, -2.2f, 0.6f, 0, 1.8f, -2.2f, 0.6f, 0, 2.6f, 0, 0, 0),
                    LARM, k(0, 0, 0, 0, 0.6f, -0.3f, 0, -2.6f, 1.6f, -0.3f, 0, -2.7f, 2.6f, 0, 0, 0),
                    BODY, k(0, 0, 0, 0, 0.6f, -0.12f, 0, 0, 1.8f, -0.12f, 0, 0, 2.6f, 0, 0, 0)),

            // 12 meditate
            anim(4.0f, true,
                    RLEG, k(0, -1.45f, 0.65f, 0, 4.0f, -1.45f, 0.65f, 0),
                    LLEG, k(0, -1.45f, -0.65f, 0, 4.0f, -1.45f, -0.65f, 0),
                    RARM, k(0, -0.85f, -0.35f, 0.3f, 2.0f, -0.9f, -0.35f, 0.33f, 4.0f, -0.85f, -0.35f, 0.3f),
                    LARM, k(0, -0.85f, 0.35f, -0.3f, 2.0f, -0.9f, 0.35f, -0.33f, 4.0f, -0.85f, 0.35f, -0.3f),
                    HEAD, k(0, 0.12f, 0, 0, 2.0f, 0.02f, 0, 0, 4.0f, 0.12f, 0, 0),
                    BODY, k(0, 0.04f, 0, 0, 2.0f, -0.03f, 0, 0, 4.0f, 0.04f, 0, 0),
                    ROOT, k(0, 0, 0, 0, 2.0f, -0.3f, 0, 0, 4.0f, 0, 0, 0)),

            // 13 peace
            anim(0.8f, true,
                    RARM, k(0, -2.45f, -0.35f, -0.35f, 0.4f, -2.55f, -0.35f, -0.25f, 0.8f, -2.45f, -0.35f, -0.35f),
                    HEAD, k(0, 0, -0.1f, 0.22f, 0.4f, 0, -0.1f, 0.26f, 0.8f, 0, -0.1f, 0.22f),
                    LARM, k(0, 0.15f, 0, -0.25f, 0.8f, 0.15f, 0, -0.25f)),

            // 14 heart
            anim(1.0f, true,
                    RARM, k(0, -0.35f, 0, 2.55f, 0.5f, -0.35f, 0, 2.7f, 1.0f, -0.35f, 0, 2.55f),
                    LARM, k(0, -0.35f, 0, -2.55f, 0.5f, -0.35f, 0, -2.7f, 1.0f, -0.35f, 0, -2.55f),
                    HEAD, k(0, -0.1f, 0, 0.15f, 0.5f, -0.1f, 0, -0.15f, 1.0f, -0.1f, 0, 0.15f),
                    ROOT, k(0, 0, 0, 0, 0.5f, -0.5f, 0, 0, 1.0f, 0, 0, 0)),

            // 15 thumbs up
            anim(2.2f, false,
                    RARM, k(0, 0, 0, 0, 0.35f, -1.35f, -0.35f, 0, 0.7f, -1.15f, -0.35f, 0, 1.0f, -1.35f, -0.35f, 0,
                            1.9f, -1.35f, -0.35f, 0, 2.2f, 0, 0, 0),
                    HEAD, k(0, 0, 0, 0, 0.5f, 0.2f, 0, 0, 0.8f, -0.05f, 0, 0, 1.1f, 0.15f, 0, 0, 2.2f, 0, 0, 0)),

            // 16 victory
            anim(0.75f, true,
                    RARM, k(0, -0.2f, 0, 2.55f, 0.37f, -0.2f, 0, 2.25f, 0.75f, -0.2f, 0, 2.55f),
                    LARM, k(0, -0.2f, 0, -2.55f, 0.37f, -0.2f, 0, -2.25f, 0.75f, -0.2f, 0, -2.55f),
                    HEAD, k(0, -0.4f, 0, 0, 0.37f, -0.2f, 0, 0, 0.75f, -0.4f, 0, 0),
                    ROOT, k(0, 0, 0, 0, 0.18f, -1.6f, 0, 0, 0.37f, 0, 0, 0, 0.75f, 0, 0, 0),
                    RLEG, k(0, 0, 0, 0, 0.18f, -0.15f, 0, 0.08f, 0.37f, 0, 0, 0, 0.75f, 0, 0, 0),
                    LLEG, k(0, 0, 0, 0, 0.18f, -0.15f, 0, -0.08f, 0.37f, 0, 0, 0, 0.75f, 0, 0, 0)),

            // 17 air drums
            anim(1.2f, true,
                    RARM, k(0, -1.3f, -0.2f, 0, 0.15f, -0.6f, -0.2f, 0, 0.3f, -1.3f, -0.2f, 0, 0.45f, -0.6f, -0.2f, 0,
                            0.6f, -1.3f, -0.2f, 0, 0.75f, -0.6f, -0.2f, 0, 0.9f, -2.3f, -0.4f, 0.6f,
                            1.05f, -1.5f, -0.3f, 0.3f, 1.2f, -1.3f, -0.2f, 0),
                    LARM, k(0, -0.6f, 0.2f, 0, 0.15f, -1.3f, 0.2f, 0, 0.3f, -0.6f, 0.2f, 0, 0.45f, -1.3f, 0.2f, 0,
                            0.6f, -0.6f, 0.2f, 0, 0.75f, -1.3f, 0.2f, 0, 0.9f, -0.6f, 0.2f, 0,
                            1.05f, -1.3f, 0.2f, 0, 1.2f, -0.6f, 0.2f, 0),
                    HEAD, k(0, 0.25f, 0, 0, 0.3f, -0.05f, 0, 0, 0.6f, 0.25f, 0, 0, 0.9f, -0.15f, 0, 0,
                            1.2f, 0.25f, 0, 0),
                    RLEG, k(0, -1.45f, 0.1f, 0, 1.2f, -1.45f, 0.1f, 0),
                    LLEG, k(0, -1.45f, -0.1f, 0, 1.2f, -1.45f, -0.1f, 0)),

            // 18 dj
            anim(0.5f, true,
                    LARM, k(0, -2.45f, 0.6f, 0, 0.5f, -2.45f, 0.6f, 0),
                    RARM, k(0, -1.0f, -0.45f, 0, 0.125f, -1.0f, 0.15f, 0, 0.25f, -1.0f, -0.45f, 0,
                            0.375f, -1.0f, 0.15f, 0, 0.5f, -1.0f, -0.45f, 0),
                    HEAD, k(0, 0.3f, 0.15f, 0.1f, 0.25f, 0.05f, 0.15f, 0.1f, 0.5f, 0.3f, 0.15f, 0.1f),
                    BODY, k(0, 0.12f, 0, 0, 0.25f, 0.05f, 0, 0, 0.5f, 0.12f, 0, 0),
                    ROOT, k(0, 0, 0, 0, 0.25f, 0.5f, 0, 0, 0.5f, 0, 0, 0)),

            // 19 vibe
            anim(0.8f, true,
                    HEAD, k(0, 0.25f, 0.05f, 0, 0.4f, -0.05f, -0.05f, 0, 0.8f, 0.25f, 0.05f, 0),
                    BODY, k(0, 0.06f, 0.05f, 0, 0.4f, 0, -0.05f, 0, 0.8f, 0.06f, 0.05f, 0),
                    RARM, k(0, -0.3f, 0, 0.15f, 0.4f, 0.15f, 0, 0.1f, 0.8f, -0.3f, 0, 0.15f),
                    LARM, k(0, 0.15f, 0, -0.1f, 0.4f, -0.3f, 0, -0.15f, 0.8f, 0.15f, 0, -0.1f),
                    ROOT, k(0, 0.6f, 0, 0, 0.4f, 0, 0, 0, 0.8f, 0.6f, 0, 0),
                    RLEG, k(0, -0.1f, 0, 0.05f, 0.4f, 0, 0, 0.05f, 0.8f, -0.1f, 0, 0.05f)),

            // 20 hula
            anim(1.4f, true,
                    BODY, k(0, 0, 0, 0.12f, 0.7f, 0, 0, -0.12f, 1.4f, 0, 0, 0.12f),
                    RLEG, k(0, 0, 0, -0.08f, 0.7f, 0, 0, 0.14f, 1.4f, 0, 0, -0.08f),
                    LLEG, k(0, 0, 0, -0.14f, 0.7f, 0, 0, 0.08f, 1.4f, 0, 0, -0.14f),
                    RARM, k(0, -0.3f, 0, 1.35f, 0.7f, -0.3f, 0, 0.6f, 1.4f, -0.3f, 0, 1.35f),
                    LARM, k(0, -0.3f, 0, -0.6f, 0.7f, -0.3f, 0, -1.35f, 1.4f, -0.3f, 0, -0.6f),
                    HEAD, k(0, 0, 0.2f, -0.08f, 0.7f, 0, -0.2f, 0.08f, 1.4f, 0, 0.2f, -0.08f)),

            // 21 look around
            anim(4.0f, false,
                    RARM, k(0, 0, 0, 0, 0.4f, -2.45f, 0.55f, 0, 3.6f, -2.45f, 0.55f, 0, 4.0f, 0, 0, 0),
                    HEAD, k(0, 0, 0, 0, 0.6f, -0.1f, 0, 0, 1.3f, -0.1f, 0.85f, 0, 1.8f, -0.1f, 0.85f, 0,
                            2.6f, -0.1f, -0.85f, 0, 3.1f, -0.1f, -0.85f, 0, 3.7f, 0, 0, 0, 4.0f, 0, 0, 0),
                    BODY, k(0, 0, 0, 0, 1.3f, 0, 0.15f, 0, 1.8f, 0, 0.15f, 0, 2.6f, 0, -0.15f, 0,
                            3.1f, 0, -0.15f, 0, 3.7f, 0, 0, 0, 4.0f, 0, 0, 0)),

            // 22 running man
            anim(0.6f, true,
                    RLEG, k(0, -1.1f, 0, 0.05f, 0.3f, 0.35f, 0, 0.05f, 0.6f, -1.1f, 0, 0.05f),
                    LLEG, k(0, 0.35f, 0, -0.05f, 0.3f, -1.1f, 0, -0.05f, 0.6f, 0.35f, 0, -0.05f),
                    RARM, k(0, -1.3f, 0, 0.15f, 0.3f, -0.2f, 0, 0.15f, 0.6f, -1.3f, 0, 0.15f),
                    LARM, k(0, -0.2f, 0, -0.15f, 0.3f, -1.3f, 0, -0.15f, 0.6f, -0.2f, 0, -0.15f),
                    BODY, k(0, 0.12f, 0, 0, 0.6f, 0.12f, 0, 0),
                    ROOT, k(0, 0, 0, 0, 0.15f, -0.8f, 0, 0, 0.3f, 0, 0, 0, 0.45f, -0.8f, 0, 0, 0.6f, 0, 0, 0)),

            // 23 twist
            anim(0.7f, true,
                    BODY, k(0, 0, 0.45f, 0, 0.35f, 0, -0.45f, 0, 0.7f, 0, 0.45f, 0),
                    RARM, k(0, -0.6f, 0.5f, 0.3f, 0.35f, -0.6f, -0.3f, 0.3f, 0.7f, -0.6f, 0.5f, 0.3f),
                    LARM, k(0, -0.6f, 0.3f, -0.3f, 0.35f, -0.6f, -0.5f, -0.3f, 0.7f, -0.6f, 0.3f, -0.3f),
                    RLEG, k(0, -0.25f, -0.35f, 0.05f, 0.35f, -0.25f, 0.35f, 0.05f, 0.7f, -0.25f, -0.35f, 0.05f),
                    LLEG, k(0, -0.25f, -0.35f, -0.05f, 0.35f, -0.25f, 0.35f, -0.05f, 0.7f, -0.25f, -0.35f, -0.05f),
                    HEAD, k(0, 0, -0.2f, 0, 0.35f, 0, 0.2f, 0, 0.7f, 0, -0.2f, 0)),

            // 24 glide
            anim(1.0f, true,
                    RLEG, k(0, 0.35f, 0, 0, 0.5f, -0.25f, 0, 0, 1.0f, 0.35f, 0, 0),
                    LLEG, k(0, -0.25f, 0, 0, 0.5f, 0.35f, 0, 0, 1.0f, -0.25f, 0, 0),
                    RARM, k(0, 0.25f, 0, 0.15f, 0.5f, -0.35f, 0, 0.15f, 1.0f, 0.25f, 0, 0.15f),
                    LARM, k(0, -0.35f, 0, -0.15f, 0.5f, 0.25f, 0, -0.15f, 1.0f, -0.35f, 0, -0.15f),
                    HEAD, k(0, 0.1f, 0.15f, 0, 0.5f, 0.1f, -0.15f, 0, 1.0f, 0.1f, 0.15f, 0)),

            // 25 raise the roof
            anim(0.5f, true,
                    RARM, k(0, -2.4f, 0, -0.55f, 0.25f, -2.95f, 0, -0.35f, 0.5f, -2.4f, 0, -0.55f),
                    LARM, k(0, -2.4f, 0, 0.55f, 0.25f, -2.95f, 0, 0.35f, 0.5f, -2.4f, 0, 0.55f),
                    HEAD, k(0, -0.25f, 0, 0, 0.25f, 0.05f, 0, 0, 0.5f, -0.25f, 0, 0),
                    ROOT, k(0, 0.5f, 0, 0, 0.25f, 0, 0, 0, 0.5f, 0.5f, 0, 0)),

            // 26 applause
            anim(0.3f, true,
                    RARM, k(0, -1.3f, -0.15f, 0, 0.15f, -1.3f, -0.55f, 0, 0.3f, -1.3f, -0.15f, 0),
                    LARM, k(0, -1.3f, 0.15f, 0, 0.15f, -1.3f, 0.55f, 0, 0.3f, -1.3f, 0.15f, 0),
                    HEAD, k(0, -0.1f, 0, 0, 0.3f, -0.1f, 0, 0)),

            // 27 curtsy
            anim(2.6f, false,
                    LLEG, k(0, 0, 0, 0, 0.6f, 0.45f, 0, 0.15f, 2.0f, 0.45f, 0, 0.15f, 2.6f, 0, 0, 0),
                    RLEG, k(0, 0, 0, 0, 0.6f, -0.3f, 0, 0, 2.0f, -0.3f, 0, 0, 2.6f, 0, 0, 0),
                    RARM, k(0, 0, 0, 0, 0.6f, -0.3f, 0, 0.45f, 2.0f, -0.3f, 0, 0.45f, 2.6f, 0, 0, 0),
                    LARM, k(0, 0, 0, 0, 0.6f, -0.3f, 0, -0.45f, 2.0f, -0.3f, 0, -0.45f, 2.6f, 0, 0, 0),
                    BODY, k(0, 0, 0, 0, 0.8f, 0.3f, 0, 0, 1.8f, 0.3f, 0, 0, 2.6f, 0, 0, 0),
                    HEAD, k(0, 0, 0, 0, 0.8f, 0.5f, 0, 0, 1.8f, 0.5f, 0, 0, 2.6f, 0, 0, 0),
                    ROOT, k(0, 0, 0, 0, 0.8f, 2.0f, 0, 0, 1.8f, 2.0f, 0, 0, 2.6f, 0, 0, 0)),

            // 28 lasso
            anim(0.8f, true,
                    RARM, k(0, -2.9f, 0, -0.5f, 0.2f, -2.6f, 0.6f, -0.2f, 0.4f, -2.9f, 0, 0.1f,
                            0.6f, -3.1f, -0.6f, -0.2f, 0.8f, -2.9f, 0, -0.5f),
                    LARM, k(0, -0.4f, 0, -0.2f, 0.8f, -0.4f, 0, -0.2f),
                    HEAD, k(0, -0.3f, 0, 0, 0.8f, -0.3f, 0, 0),
                    BODY, k(0, 0, 0.1f, 0, 0.4f, 0, -0.1f, 0, 0.8f, 0, 0.1f, 0)),

            // 29 hype
            anim(0.8f, true,
                    RARM, k(0, -2.9f, 0, -0.25f, 0.4f, -2.6f, 0, -0.45f, 0.8f, -2.9f, 0, -0.25f),
                    LARM, k(0, -2.9f, 0, 0.25f, 0.4f, -2.6f, 0, 0.45f, 0.8f, -2.9f, 0, 0.25f),
                    ROOT, k(0, 0, 0, 0, 0.2f, -3.0f, 0, 0, 0.4f, 0, 0, 0, 0.8f, 0, 0, 0),
                    RLEG, k(0, 0, 0, 0, 0.2f, -0.35f, 0, 0.1f, 0.4f, 0, 0, 0, 0.8f, 0, 0, 0),
                    LLEG, k(0, 0, 0, 0, 0.2f, -0.2f, 0, -0.1f, 0.4f, 0, 0, 0, 0.8f, 0, 0, 0),
                    HEAD, k(0, -0.4f, 0, 0, 0.8f, -0.4f, 0, 0)),

            // 30 chill (sit)
            anim(4.0f, true,
                    RLEG, k(0, -1.5f, 0.15f, 0, 4.0f, -1.5f, 0.15f, 0),
                    LLEG, k(0, -0.9f, -0.2f, 0, 4.0f, -0.9f, -0.2f, 0),
                    BODY, k(0, -0.25f, 0, 0, 2.0f, -0.28f, 0, 0, 4.0f, -0.25f, 0, 0),
                    RARM, k(0, 0.55f, 0, 0.35f, 4.0f, 0.55f, 0, 0.35f),
                    LARM, k(0, 0.55f, 0, -0.35f, 4.0f, 0.55f, 0, -0.35f),
                    HEAD, k(0, -0.15f, 0.2f, 0, 2.0f, -0.1f, -0.2f, 0, 4.0f, -0.15f, 0.2f, 0)),

            // 31 magic
            anim(0.6f, true,
                    RARM, k(0, -1.5f, -0.25f, 0, 0.15f, -1.6f, -0.15f, 0.1f, 0.3f, -1.5f, -0.25f, 0.2f,
                            0.45f, -1.4f, -0.35f, 0.1f, 0.6f, -1.5f, -0.25f, 0),
                    LARM, k(0, -1.5f, 0.25f, 0, 0.15f, -1.4f, 0.35f, -0.1f, 0.3f, -1.5f, 0.25f, -0.2f,
                            0.45f, -1.6f, 0.15f, -0.1f, 0.6f, -1.5f, 0.25f, 0),
                    HEAD, k(0, 0.1f, 0, 0, 0.6f, 0.1f, 0, 0),
                    BODY, k(0, 0.05f, 0, 0, 0.6f, 0.05f, 0, 0)),

            // 32 fishing
            anim(4.0f, true,
                    RLEG, k(0, -1.45f, 0.1f, 0, 4.0f, -1.45f, 0.1f, 0),
                    LLEG, k(0, -1.45f, -0.1f, 0, 4.0f, -1.45f, -0.1f, 0),
                    RARM, k(0, -1.1f, -0.2f, 0, 2.8f, -1.1f, -0.2f, 0, 3.1f, -1.9f, -0.2f, 0, 3.5f, -1.1f, -0.2f, 0,
                            4.0f, -1.1f, -0.2f, 0),
                    LARM, k(0, -1.0f, 0.4f, 0, 2.8f, -1.0f, 0.4f, 0, 3.1f, -1.6f, 0.3f, 0, 3.5f, -1.0f, 0.4f, 0,
                            4.0f, -1.0f, 0.4f, 0),
                    HEAD, k(0, 0.2f, 0, 0, 2.8f, 0.2f, 0, 0, 3.1f, -0.1f, 0, 0, 4.0f, 0.2f, 0, 0)),

            // 33 macarena
            anim(4.0f, true,
                    RARM, k(0, -0.1f, 0, 0.1f, 0.3f, -1.57f, 0, 0, 2.0f, -1.57f, 0, 0, 2.3f, -1.3f, 0, -0.6f,
                            3.0f, -1.3f, 0, -0.6f, 3.3f, -2.6f, 0, -0.4f, 3.6f, -2.6f, 0, -0.4f,
                            3.8f, 0.2f, 0, 0.25f, 4.0f, -0.1f, 0, 0.1f),
                    LARM, k(0, -0.1f, 0, -0.1f, 0.5f, -0.1f, 0, -0.1f, 0.8f, -1.57f, 0, 0, 2.5f, -1.57f, 0, 0,
                            2.8f, -1.3f, 0, 0.6f, 3.3f, -1.3f, 0, 0.6f, 3.55f, -2.6f, 0, 0.4f,
                            3.75f, -2.6f, 0, 0.4f, 3.9f, 0.2f, 0, -0.25f, 4.0f, -0.1f, 0, -0.1f),
                    BODY, k(0, 0, 0, 0, 3.6f, 0, 0, 0, 3.75f, 0, 0.25f, 0, 3.9f, 0, -0.25f, 0, 4.0f, 0, 0, 0),
                    HEAD, k(0, 0.05f, 0, 0, 2.0f, 0.05f, 0, 0, 3.5f, -0.1f, 0, 0, 4.0f, 0.05f, 0, 0)),

            // 34 salsa
            anim(1.2f, true,
                    RLEG, k(0, -0.35f, 0, 0.05f, 0.3f, 0, 0, 0.05f, 0.6f, 0, 0, 0.05f, 0.9f, 0, 0, 0.05f,
                            1.2f, -0.35f, 0, 0.05f),
                    LLEG, k(0, 0, 0, -0.05f, 0.3f, 0, 0, -0.05f, 0.6f, 0.35f, 0, -0.05f, 0.9f, 0, 0, -0.05f,
                            1.2f, 0, 0, -0.05f),
                    BODY, k(0, 0, 0.2f, 0.05f, 0.6f, 0, -0.2f, -0.05f, 1.2f, 0, 0.2f, 0.05f),
                    RARM, k(0, -0.9f, 0, 0.4f, 0.6f, -1.1f, 0, 0.25f, 1.2f, -0.9f, 0, 0.4f),
                    LARM, k(0, -1.1f, 0, -0.25f, 0.6f, -0.9f, 0, -0.4f, 1.2f, -1.1f, 0, -0.25f),
                    HEAD, k(0, 0, -0.15f, 0, 0.6f, 0, 0.15f, 0, 1.2f, 0, -0.15f, 0),
                    ROOT, k(0, 0, 0, 0, 0.3f, 0.4f, 0, 0, 0.6f, 0, 0, 0, 0.9f, 0.4f, 0, 0, 1.2f, 0, 0, 0)),

            // 35 jump rope
            anim(0.6f, true,
                    RARM, k(0, -0.6f, 0, 0.4f, 0.3f, 0.4f, 0, 0.4f, 0.6f, -0.6f, 0, 0.4f),
                    LARM, k(0, -0.6f, 0, -0.4f, 0.3f, 0.4f, 0, -0.4f, 0.6f, -0.6f, 0, -0.4f),
                    ROOT, k(0, 0, 0, 0, 0.15f, -1.4f, 0, 0, 0.3f, 0, 0, 0, 0.6f, 0, 0, 0),
                    RLEG, k(0, 0, 0, 0.04f, 0.15f, -0.15f, 0, 0.04f, 0.3f, 0, 0, 0.04f, 0.6f, 0, 0, 0.04f),
                    LLEG, k(0, 0, 0, -0.04f, 0.15f, -0.15f, 0, -0.04f, 0.3f, 0, 0, -0.04f, 0.6f, 0, 0, -0.04f)),

            // 36 bunny hop
            anim(0.8f, true,
                    RARM, k(0, -2.9f, 0, -0.3f, 0.4f, -2.9f, 0, -0.15f, 0.8f, -2.9f, 0, -0.3f),
                    LARM, k(0, -2.9f, 0, 0.3f, 0.4f, -2.9f, 0, 0.15f, 0.8f, -2.9f, 0, 0.3f),
                    ROOT, k(0, 0, 0, 0, 0.2f, -1.2f, 0, 0, 0.4f, 0, 0, 0, 0.8f, 0, 0, 0),
                    HEAD, k(0, 0, 0.15f, 0.1f, 0.4f, 0, -0.15f, -0.1f, 0.8f, 0, 0.15f, 0.1f),
                    RLEG, k(0, 0, 0, 0, 0.2f, -0.2f, 0, 0, 0.4f, 0, 0, 0, 0.8f, 0, 0, 0),
                    LLEG, k(0, 0, 0, 0, 0.2f, -0.2f, 0, 0, 0.4f, 0, 0, 0, 0.8f, 0, 0, 0)),

            // 37 drink
            anim(3.0f, false,
                    RARM, k(0, 0, 0, 0, 0.5f, -1.9f, -0.5f, 0, 2.2f, -2.2f, -0.5f, 0, 2.6f, -1.9f, -0.5f, 0,
                            3.0f, 0, 0, 0),
                    HEAD, k(0, 0, 0, 0, 0.6f, 0, 0, 0, 1.0f, -0.45f, 0, 0, 2.2f, -0.5f, 0, 0, 2.6f, 0, 0, 0,
                            3.0f, 0, 0, 0)),

            // 38 celebrate (fist pump)
            anim(0.7f, true,
                    RARM, k(0, -2.3f, 0, 0.2f, 0.17f, -3.0f, 0, 0.1f, 0.35f, -2.3f, 0, 0.2f,
                            0.52f, -3.0f, 0, 0.1f, 0.7f, -2.3f, 0, 0.2f),
                    LARM, k(0, -0.5f, 0, -0.4f, 0.7f, -0.5f, 0, -0.4f),
                    HEAD, k(0, -0.3f, 0, 0, 0.35f, -0.2f, 0, 0, 0.7f, -0.3f, 0, 0),
                    ROOT, k(0, 0, 0, 0, 0.17f, -0.5f, 0, 0, 0.35f, 0, 0, 0, 0.52f, -0.5f, 0, 0, 0.7f, 0, 0, 0)),

            // 39 violin
            anim(1.6f, true,
                    LARM, k(0, -1.75f, 0.35f, 0.15f, 1.6f, -1.75f, 0.35f, 0.15f),
                    RARM, k(0, -1.25f, -0.6f, 0, 0.8f, -1.25f, 0.3f, 0, 1.6f, -1.25f, -0.6f, 0),
                    HEAD, k(0, 0.1f, 0.3f, 0.3f, 0.8f, 0.15f, 0.3f, 0.32f, 1.6f, 0.1f, 0.3f, 0.3f),
                    BODY, k(0, 0, 0, 0.04f, 0.8f, 0, 0, -0.04f, 1.6f, 0, 0, 0.04f)),

            // 40 piano
            anim(1.0f, true,
                    RLEG, k(0, -1.45f, 0.1f, 0, 1.0f, -1.45f, 0.1f, 0),
                    LLEG, k(0, -1.45f, -0.1f, 0, 1.0f, -1.45f, -0.1f, 0),
                    RARM, k(0, -1.2f, -0.1f, 0, 0.25f, -1.05f, -0.25f, 0, 0.5f, -1.2f, -0.1f, 0,
                            0.75f, -1.05f, 0.05f, 0, 1.0f, -1.2f, -0.1f, 0),
                    LARM, k(0, -1.05f, 0.1f, 0, 0.25f, -1.2f, 0.25f, 0, 0.5f, -1.05f, 0.1f, 0,
                            0.75f, -1.2f, -0.05f, 0, 1.0f, -1.05f, 0.1f, 0),
                    HEAD, k(0, 0.3f, 0, 0, 0.5f, 0.15f, 0.1f, 0, 1.0f, 0.3f, 0, 0),
                    BODY, k(0, 0.1f, 0, 0, 0.5f, 0.15f, 0, 0, 1.0f, 0.1f, 0, 0)),

            // 41 front kick
            anim(1.4f, true,
                    RLEG, k(0, 0, 0, 0.05f, 0.4f, 0.3f, 0, 0.05f, 0.6f, -1.5f, 0, 0.05f, 0.85f, -1.5f, 0, 0.05f,
                            1.1f, 0, 0, 0.05f, 1.4f, 0, 0, 0.05f),
                    RARM, k(0, -1.6f, -0.5f, 0, 1.4f, -1.6f, -0.5f, 0),
                    LARM, k(0, -1.6f, 0.5f, 0, 1.4f, -1.6f, 0.5f, 0),
                    BODY, k(0, 0, 0, 0, 0.6f, -0.2f, 0, 0, 0.85f, -0.2f, 0, 0, 1.1f, 0, 0, 0, 1.4f, 0, 0, 0)),

            // 42 skip
            anim(0.8f, true,
                    RLEG, k(0, -0.9f, 0, 0.05f, 0.4f, 0.1f, 0, 0.05f, 0.8f, -0.9f, 0, 0.05f),
                    LLEG, k(0, 0.1f, 0, -0.05f, 0.4f, -0.9f, 0, -0.05f, 0.8f, 0.1f, 0, -0.05f),
                    RARM, k(0, 0.6f, 0, 0.1f, 0.4f, -0.8f, 0, 0.1f, 0.8f, 0.6f, 0, 0.1f),
                    LARM, k(0, -0.8f, 0, -0.1f, 0.4f, 0.6f, 0, -0.1f, 0.8f, -0.8f, 0, -0.1f),
                    ROOT, k(0, 0, 0, 0, 0.2f, -1.3f, 0, 0, 0.4f, 0, 0, 0, 0.6f, -1.3f, 0, 0, 0.8f, 0, 0, 0)),

            // 43 march
            anim(1.0f, true,
                    RLEG, k(0, 0, 0, 0, 0.25f, -0.85f, 0, 0, 0.5f, 0, 0, 0, 1.0f, 0, 0, 0),
                    LLEG, k(0, 0, 0, 0, 0.5f, 0, 0, 0, 0.75f, -0.85f, 0, 0, 1.0f, 0, 0, 0),
                    RARM, k(0, 0, 0, 0, 0.25f, 0.7f, 0, 0.05f, 0.5f, 0, 0, 0, 0.75f, -1.0f, 0, 0.05f,
                            1.0f, 0, 0, 0),
                    LARM, k(0, 0, 0, 0, 0.25f, -1.0f, 0, -0.05f, 0.5f, 0, 0, 0, 0.75f, 0.7f, 0, -0.05f,
                            1.0f, 0, 0, 0),
                    HEAD, k(0, -0.1f, 0, 0, 1.0f, -0.1f, 0, 0)),

            // 44 bored
            anim(2.0f, true,
                    RARM, k(0, -1.0f, -0.7f, 0, 2.0f, -1.0f, -0.7f, 0),
                    LARM, k(0, -1.0f, 0.7f, 0, 2.0f, -1.0f, 0.7f, 0),
                    RLEG, k(0, 0, 0, 0.05f, 0.25f, -0.25f, 0, 0.05f, 0.5f, 0, 0, 0.05f, 0.75f, -0.25f, 0, 0.05f,
                            1.0f, 0, 0, 0.05f, 2.0f, 0, 0, 0.05f),
                    HEAD, k(0, 0, 0, 0, 0.8f, 0, 0.5f, 0, 1.4f, 0, 0.5f, 0, 2.0f, 0, 0, 0),
                    BODY, k(0, 0, 0, 0.03f, 1.0f, 0, 0, -0.03f, 2.0f, 0, 0, 0.03f)),

            // 45 shy
            anim(2.4f, true,
                    RARM, k(0, 0.45f, 0, -0.25f, 2.4f, 0.45f, 0, -0.25f),
                    LARM, k(0, 0.45f, 0, 0.25f, 2.4f, 0.45f, 0, 0.25f),
                    HEAD, k(0, 0.45f, 0.25f, 0.1f, 1.2f, 0.45f, -0.25f, -0.1f, 2.4f, 0.45f, 0.25f, 0.1f),
                    BODY, k(0, 0, 0.1f, 0, 1.2f, 0, -0.1f, 0, 2.4f, 0, 0.1f, 0),
                    RLEG, k(0, 0, 0.3f, 0.05f, 1.2f, 0, -0.1f, 0.05f, 2.4f, 0, 0.3f, 0.05f)),

            // 46 sneeze
            anim(2.4f, false,
                    HEAD, k(0, 0, 0, 0, 0.9f, -0.5f, 0, 0, 1.1f, -0.55f, 0, 0, 1.25f, 0.6f, 0, 0,
                            1.6f, 0.3f, 0, 0, 2.4f, 0, 0, 0),
                    BODY, k(0, 0, 0, 0, 0.9f, -0.12f, 0, 0, 1.1f, -0.14f, 0, 0, 1.25f, 0.35f, 0, 0,
                            1.6f, 0.15f, 0, 0, 2.4f, 0, 0, 0),
                    RARM, k(0, 0, 0, 0, 0.9f, -1.8f, -0.4f, 0, 1.25f, -2.1f, -0.5f, 0, 1.8f, -1.8f, -0.4f, 0,
                            2.4f, 0, 0, 0),
                    LARM, k(0, 0, 0, 0, 0.9f, -1.8f, 0.4f, 0, 1.25f, -2.1f, 0.5f, 0, 1.8f, -1.8f, 0.4f, 0,
                            2.4f, 0, 0, 0),
                    ROOT, k(0, 0, 0, 0, 1.25f, 0.8f, 0, 0, 1.6f, 0, 0, 0, 2.4f, 0, 0, 0)),

            // 47 pom-poms
            anim(1.0f, true,
                    RARM, k(0, -0.2f, 0, 2.6f, 0.25f, -0.2f, 0, 0.4f, 0.5f, -0.2f, 0, 2.6f,
                            0.75f, -1.6f, 0, 0.2f, 1.0f, -0.2f, 0, 2.6f),
                    LARM, k(0, -0.2f, 0, -0.4f, 0.25f, -0.2f, 0, -2.6f, 0.5f, -0.2f, 0, -2.6f,
                            0.75f, -1.6f, 0, -0.2f, 1.0f, -0.2f, 0, -0.4f),
                    ROOT, k(0, 0, 0, 0, 0.12f, -1.2f, 0, 0, 0.25f, 0, 0, 0, 0.5f, 0, 0, 0,
                            0.62f, -1.2f, 0, 0, 0.75f, 0, 0, 0, 1.0f, 0, 0, 0),
                    HEAD, k(0, -0.2f, 0, 0, 1.0f, -0.2f, 0, 0))
    };

    /**
     * Drives the model from the clip at {@code time}, blended into the idle baseline by
     * {@code weight}. Returns whether the clip moves the whole model.
     */
    static boolean apply(class_591 model, int index, float time, float weight) {
        // index must be a valid ANIMS position or this lookup throws. weight is not clamped: 0
        // leaves the limb parts unchanged but zeroes the root fields, 1 sets the limb parts to the
        // sampled pose, and values above 1 push past it.
        Anim a = ANIMS[index];
        // Looping clips wrap with %: floss (period 0.8) at time 2.0 gives 2.0 % 0.8 = 0.4, its
        // middle key. Non-looping clips clamp, so stretch (period 3.2) at time 5.0 samples 3.2 and
        // holds its final pose. A negative time stays negative under Java's % and under min, and
        // sample then pins it to the first key.
        float clipTime = a.loop ? time % a.period : Math.min(time, a.period);
        // The order here must match the constants HEAD through LLEG, because p indexes both this
        // array and a.tracks.
        class_630[] parts = {model.field_3398, model.field_3391, model.field_3401,
                model.field_27433, model.field_3392, model.field_3397};
        // One scratch buffer is reused for every sample call; each call fills all three slots
        // before any of them is read.
        float[] out = new float[3];
        for (int p = 0; p < 6; p++) {
            // A null track means the clip never touches this part, so its fields keep whatever
            // value they held on entry.
            if (a.tracks[p] == null) {
                continue;
            }
            // Every track gets the same clipTime, loop flag and period, so all parts move in
            // phase.
            sample(a.tracks[p], clipTime, a.loop, a.period, out);
            class_630 part = parts[p];
            // Linear blend from the part's current value toward the sample. For example, current
            // 0.2, sample -0.35 and weight 0.5 give 0.2 + (-0.55 * 0.5) = -0.075. The blend starts
            // from whatever the field holds on entry, so the result depends on values written to
            // the part before this call, and a second call in the same pass blends again from the
            // already-blended value.
            part.field_3654 += (out[0] - part.field_3654) * weight;
            part.field_3675 += (out[1] - part.field_3675) * weight;
            part.field_3674 += (out[2] - part.field_3674) * weight;
        }
        // ROOT is handled only after the limb loop, and whether it is present is what the boolean
        // result reports.
        float[] rootTrack = a.tracks[ROOT];
        if (rootTrack == null) {
            return false;
        }
        // The root track uses the same clipTime, loop flag and period as the limbs, so any
        // vertical movement stays in step with them.
        sample(rootTrack, clipTime, a.loop, a.period, out);
        // Root values are scaled by weight rather than blended, so both fields are overwritten
        // outright: at weight 0 they become 0, and at weight 1 they take the sampled values. The
        // third sampled value, out[2], is not used.
        model.method_63512().field_3656 = out[0] * weight;
        model.method_63512().field_3675 = out[1] * weight;
        // true means this call wrote the root fields; false means it left them alone.
        return true;
    }

    /** Catmull-Rom interpolation over {@code [time, a, b, c, ...]} keys. */
    static void sample(float[] keys, float t, boolean loop, float period, float[] out) {
        // Keys are read in groups of four, so integer division drops any trailing partial group.
        // An empty array falls through to read keys[0] and throws, so at least one full key is
        // needed.
        int count = keys.length / 4;
        // A single key is a constant pose and is copied out directly, because there is no segment
        // or neighbour to read.
        if (count == 1) {
            out[0] = keys[1];
            out[1] = keys[2];
            out[2] = keys[3];
            return;
        }
        // For floss's arm track (times 0, 0.4 and 0.8, so count is 3), t = 0.5 passes 0.4 and
        // moves seg to 1. The bound count - 2 stops seg there, so seg + 1 always names a real key
        // even when t runs past the last time.
        int seg = 0;
        // Find the segment containing t.
        while (seg < count - 2 && t >= keys[(seg + 1) * 4]) {
            seg++;
        }
        float startTime = keys[seg * 4];
        float endTime = keys[(seg + 1) * 4];
        // frac is the position inside the segment; in the floss case above it is (0.5 - 0.4) /
        // (0.8 - 0.4) = 0.25. Clamping to 0..1 pins a t before the first key to that key and a t
        // after the last key to the last one. Equal key times would make the divisor zero, so that
        // case jumps straight to frac 1.
        float frac = endTime > startTime
                ? Math.max(0, Math.min(1, (t - startTime) / (endTime - startTime)))
                : 1;
        // Neighbours for the curve: wrap around when looping, otherwise clamp to the end keys.
        int prev = seg > 0 ? seg - 1 : loop ? count - 2 : 0;
        // With count 3 and looping, seg 1 gives after = 3, which is out of range and wraps to 1,
        // while seg 0 gives prev = count - 2 = 1. When the last key repeats the first, these are
        // the keys on either side of the seam, so the tangent there matches the one a cycle later.
        // A non-looping clip at seg 0 gets prev = 0, the current key itself, so its opening
        // tangent is half the step to the next key. With count 2, every index resolves to 0 or 1.
        int after = seg + 2 < count ? seg + 2 : loop ? 1 : count - 1;
        // Each of the three value columns is interpolated independently with the same frac.
        for (int axis = 0; axis < 3; axis++) {
            float prevKey = keys[prev * 4 + 1 + axis];
            float curKey = keys[seg * 4 + 1 + axis];
            float nextKey = keys[(seg + 1) * 4 + 1 + axis];
            float afterKey = keys[after * 4 + 1 + axis];
            // The powers of frac are computed once per axis and reused in the cubic below.
            float frac2 = frac * frac;
            float frac3 = frac2 * frac;
            // Uniform Catmull-Rom in polynomial form. At frac 0 it gives curKey and at frac 1 it
            // reduces to nextKey, so the curve passes through every key. The tangents come from
            // the neighbours' values alone, not from how far apart the keys are in time. Worked
            // example with the first value of floss's right arm at t = 0.2: seg 0, frac 0.5, prev
            // 0.35, cur -0.35, next 0.35 and after -0.35 give 0.5 * (-0.7 + 0 + 4.2 * 0.25 - 2.8 *
            // 0.125) = 0. Between keys the curve can swing past its end values.
            out[axis] = 0.5f * (2 * curKey
                    + (-prevKey + nextKey) * frac
                    + (2 * prevKey - 5 * curKey + 4 * nextKey - afterKey) * frac2
                    + (-prevKey + 3 * curKey - 3 * nextKey + afterKey) * frac3);
        }
    }
}
