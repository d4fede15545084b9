/*
 * Draws a player's equipped cosmetics (wings, a hat and a pet) as coloured boxes added on top of
 * the player model. The render entry point times the work through ZProf, then resolves the entity
 * behind the render state and looks up its Cosmetics.Set; if the state is flagged by field_53333,
 * the entity or set is missing, or the world is null, nothing is drawn. The three slots are
 * independent: a slot whose string is not "none" saves the pose, applies a frame (the torso part
 * for wings, the head part for hats, a fixed offset for pets), and submits a callback that
 * switches on the style string to a builder made of Geo.box and Geo.quad calls. One time value,
 * offset per entity, drives flapping, bobbing and spinning, and the halo colour forced to full
 * alpha is the accent used by hats and pets. Style strings the switches do not list fall to empty
 * defaults and add no geometry.
 */
package dev.torlelin.client.cosmetics;

import dev.torlelin.client.fx.ZProf;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_591;

import org.joml.Matrix4f;

/**
 * Adds wings + hats + follow-pets to every player for their equipped cosmetics. Wings attach to
 * the torso's own transform, so they rotate with the body. Hats ride the head part.
 */
public class CosmeticLayer extends class_3887<class_10055, class_591> {

    /**
     * The parent renderer is only handed to the superclass; this layer keeps no state of its own,
     * so all per-frame data comes from the render state and the Cosmetics lookup.
     */
    public CosmeticLayer(class_3883<class_10055, class_591> parent) {
        super(parent);
    }

    /**
     * The light value and both rotation angles are ignored: the drawing depends only on the pose,
     * the collector and the render state.
     */
    @Override
    public void method_4199(class_4587 pose, class_11659 collector, int light,
                            class_10055 state, float yRot, float xRot) {
        // The token from ZProf.begin is passed back to ZProf.end in the finally block, so the
        // COSMETICS timing is closed even if submitCosmetics returns early or throws.
        long pz = ZProf.begin();
        try {
            submitCosmetics(pose, collector, state);
        } finally {
            ZProf.end(ZProf.COSMETICS, pz);
        }
    }

    /**
     * Bails out at four points, in this order: the field_53333 flag, no loaded world, no entity
     * for the state's id, and no cosmetic set. The lookups are needed because the render state
     * carries only an id, while cosmetics are keyed by the entity's method_5667 value.
     */
    private void submitCosmetics(class_4587 pose, class_11659 collector, class_10055 state) {
        if (state.field_53333) return; // invisible — no floating gear

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;
        class_1297 e = mc.field_1687.method_8469(state.field_53528);
        if (e == null) return;

        // A null set is the normal case for players without cosmetics; returning here leaves the
        // model exactly as the parent drew it.
        Cosmetics.Set set = Cosmetics.of(e.method_5667());
        if (set == null) return; // no cosmetics → untouched vanilla

        // Milliseconds are reduced modulo one hour before conversion, so time stays between 0 and
        // 3600 seconds and the float keeps fine precision; it wraps back once an hour. The
        // id-based term spreads entities over 0 to 16 × 0.37 = 5.92 seconds, so two players with
        // the same wings flap out of step. For example, an id of 40 gives 40 % 17 = 6, an offset
        // of 2.22 s.
        float time = (System.currentTimeMillis() % 3_600_000L) / 1000f + (e.method_5628() % 17) * 0.37f;
        // OR-ing in 0xFF000000 forces the alpha byte to opaque whatever the stored colour holds,
        // e.g. 0x3D8BFF becomes 0xFF3D8BFF.
        int accent = set.haloColor() | 0xFF000000;

        // ---- Wings: draped down the back, on the TORSO transform ----
        if (!"none".equals(set.wings())) {
            // Each slot brackets its transforms with this call and the matching method_22909, so
            // the torso transform does not leak into the hat block or the pet offset.
            pose.method_22903();
            // Apply the torso's rotation/scale/translate so the wings inherit the body's pose.
            this.method_17165().field_3391.method_22703(pose);
            String wings = set.wings();
            // Flap speed in radians per second of time. Example: bee at 22 repeats every 2π/22 ≈
            // 0.29 s, while mech at 1.2 takes about 5.2 s. Styles not listed here (angel, demon,
            // dragon, crystal, phoenix) share the 2.4 default.
            double speed = switch (wings) {
                case "bee" -> 22.0;
                case "pixie" -> 9.0;
                case "bat_wing" -> 4.0;
                case "bone", "frost" -> 1.8;
                case "mech" -> 1.2;
                case "butterfly" -> 5.0;
                default -> 2.4;
            };
            // flap lies in [-1, 1], or [-0.5, 0.5] for bee, whose fast buzz is kept shallow.
            // wings() turns it into the opening angle.
            float flap = (float) Math.sin(time * speed) * (wings.equals("bee") ? 0.5f : 1.0f);
            // Geometry is built inside the callback from the matrix of the callback's own pose
            // argument, not from the outer pose object, which is popped on the next line. The
            // style and flap values are captured as effectively-final locals.
            collector.method_73483(pose, class_12249.method_76023(), (pp, vc) -> wings(vc, pp.method_23761(), wings, flap));
            pose.method_22909();
        }

        // ---- Hat: free-standing gear riding the head (a fixed local frame, no bending) ----
        if (!"none".equals(set.hat())) {
            pose.method_22903();
            this.method_17165().field_3398.method_22703(pose);
            String hat = set.hat();
            // The hat is drawn in the head frame alone, so every hat coordinate below is relative
            // to that part.
            collector.method_73483(pose, class_12249.method_76023(), (pp, vc) -> hat(vc, pp.method_23761(), hat, accent));
            pose.method_22909();
        }

        // ---- Pet: a life-like critter that strolls off your right shoulder ----
        if (!"none".equals(set.pet())) {
            pose.method_22903();
            String pet = set.pet();
            // sin(time × 2) repeats every π ≈ 3.14 s, moving the pet ±0.06 units up and down.
            float bob = (float) Math.sin(time * 2.0) * 0.06f; // gentle walking bob
            // No body-part transform is applied here, so the pet follows the layer's base pose
            // rather than the torso or head. The offset lifts it by 0.22 and shifts it 0.62
            // sideways and 0.18 in depth.
            pose.method_46416(0.62f, -0.22f + bob, 0.18f);
            collector.method_73483(pose, class_12249.method_76023(), (pp, vc) -> pet(vc, pp.method_23761(), pet, time, accent));
            pose.method_22909();
        }
    }

    // ================================================================== //
    //  Wings — built along +X from the back, mirrored for the other side  //
    // ================================================================== //

    /**
     * Each wing is a root spar with layered segments, rigged to the torso. {@code flap} drives
     * how far the wing opens; species differ by geometry and colour.
     */
    private static void wings(class_4588 vc, Matrix4f base, String style, float flap) {
        // flap in [-1, 1] maps to an opening of 0° to 44° (22° ± 22°), converted to radians; the
        // bee's halved flap gives 11° to 33°.
        float beat = (float) Math.toRadians(22.0f + 22.0f * flap);
        for (int side = 0; side < 2; side++) {
            // Each side gets a fresh copy of the torso matrix, so the mirror scale and rotations
            // of side 0 never reach side 1. The wing roots sit 0.07 either side of centre, 0.18
            // down and 0.16 back.
            Matrix4f m = new Matrix4f(base).translate(side == 0 ? 0.07f : -0.07f, 0.18f, 0.16f);
            // Scaling X by −1 lets one set of +X coordinates in the builders describe both wings,
            // and the opening rotation below is mirrored with it.
            if (side == 1) m.scale(-1f, 1f, 1f);
            // Every style receives the same opened and lifted frame, so a style differs from the
            // others only through its builder and colours.
            m.rotateY(-beat).rotateZ(-0.30f); // open + lift
            switch (style) {
                case "angel" -> feathers(vc, m, 0xFFFFFFFF, 0xFFD9E4F2, 0xFFFFD45C, 0xFF);
                case "demon" -> membrane(vc, m, 0xFF2A0A0E, 0xFF8E1622, 0xFF);
                case "dragon" -> { membrane(vc, m, 0xFF2B1446, 0xFF7A3CC8, 0xFF);
                                   // Four claw-like boxes step outward 0.13 and upward 0.05 each,
                                   // from x 0.10 to 0.49, over the purple membrane.
                                   for (int i = 0; i < 4; i++) Geo.box(vc, m, 0.10f + i * 0.13f, -0.31f - i * 0.05f, -0.02f, 0.14f + i * 0.13f, -0.25f - i * 0.05f, 0.02f, 0xFFE8D9FF); }
                // The last argument sets the alpha byte: 0xAA makes crystal feathers partly
                // see-through, while angel uses 0xFF for opaque.
                case "crystal" -> feathers(vc, m, 0xB06FE6FF, 0x90C8F6FF, 0xFFFFFFFF, 0xAA);
                case "phoenix" -> { feathers(vc, m, 0xFFFF4A12, 0xFFFFD23D, 0xFFB3200E, 0xF5);
                                    // Three extra plumes start 0.14 apart and shorten by 0.05
                                    // each. The mix factor i/2 runs 0, 0.5, 1 from the first
                                    // colour to the second.
                                    for (int i = 0; i < 3; i++) { float fx = 0.18f + i * 0.14f; Geo.box(vc, m, fx, 0.20f, -0.010f, fx + 0.05f, 0.42f - i * 0.05f, 0.010f, Geo.mix(0xFFFF8A1F, 0xFFFFE680, i / 2f)); } }
                case "mech" -> mech(vc, m);
                case "bee" -> bee(vc, m);
                case "pixie" -> pixie(vc, m);
                case "bat_wing" -> membrane(vc, m, 0xFF3B2A24, 0xFF1E1410, 0xFF);
                case "frost" -> { feathers(vc, m, 0xC0BFEFFF, 0xA0E8FBFF, 0xFFFFFFFF, 0xBE);
                                  // Four icicles sit along the lower edge, each 0.03 wide and 0.12
                                  // long, rising 0.06 per step.
                                  for (int i = 0; i < 4; i++) Geo.box(vc, m, 0.12f + i * 0.13f, 0.30f - i * 0.06f, -0.012f, 0.15f + i * 0.13f, 0.42f - i * 0.06f, 0.012f, 0xD0FFFFFF); }
                case "bone" -> bone(vc, m);
                case "butterfly" -> butterfly(vc, m);
                // "none" never gets here because the caller checks it first; any other unknown
                // name still has a flap speed but adds no geometry.
                default -> { }
            }
        }
    }

    /** Mechanical steel wing: hull spar with riveted ribs. */
    private static void mech(class_4588 vc, Matrix4f m) {
        // The rivet colour is held in a local named light; it sets only vertex colour and has
        // nothing to do with the light argument ignored by method_4199.
        int steel = 0xFF6B7280, dark = 0xFF2E333D, light = 0xFF4DE8FF;
        // hull spar
        Geo.box(vc, m, 0.00f, -0.26f, -0.035f, 0.50f, -0.18f, 0.035f, dark);
        Geo.box(vc, m, 0.46f, -0.30f, -0.04f, 0.56f, -0.16f, 0.04f, steel);
        // ribs
        for (int i = 0; i < 5; i++) {
            // Five ribs 0.10 apart shrink by 0.06 each: rib 0 reaches 0.50 below the spar, rib 4
            // only 0.26. Their colour steps by i/4 = 0, 0.25 … 1 between the two steels.
            float fx = 0.05f + i * 0.10f, len = 0.5f - i * 0.06f;
            Geo.box(vc, m, fx, -0.18f, -0.020f, fx + 0.08f, -0.18f + len, 0.020f, Geo.mix(steel, 0xFF9AA3B2, i / 4f));
            // The rivet strip is narrower than its rib (0.02 against 0.08) and a little thicker in
            // Z (±0.024 against ±0.020), so its faces lie just outside the rib's instead of
            // coinciding with them.
            Geo.box(vc, m, fx + 0.03f, -0.16f, -0.024f, fx + 0.05f, -0.20f + len, 0.024f, light); // rivet line
        }
    }

    /** Bee wing: TWO translucent pairs — big upper, smaller lower — with veins. */
    private static void bee(class_4588 vc, Matrix4f m) {
        // Layering rule used across the wing builders: each overlying box is slightly thicker in Z
        // than the one under it (edge ±0.008, fill ±0.011, veins ±0.013), so each inner layer's
        // faces sit in front and show instead of sharing a plane with the layer beneath.
        int wing = 0xB0E4F6FF, edge = 0xD08AA8C0, vein = 0xC0404858;
        // upper pair
        Geo.box(vc, m, 0.00f, -0.44f, -0.008f, 0.50f, -0.06f, 0.008f, edge);
        Geo.box(vc, m, 0.015f, -0.425f, -0.011f, 0.485f, -0.075f, 0.011f, wing);
        Geo.box(vc, m, 0.03f, -0.26f, -0.013f, 0.47f, -0.24f, 0.013f, vein);
        Geo.box(vc, m, 0.20f, -0.42f, -0.013f, 0.215f, -0.08f, 0.013f, vein);
        // lower pair
        Geo.box(vc, m, 0.00f, -0.04f, -0.008f, 0.34f, 0.20f, 0.008f, edge);
        Geo.box(vc, m, 0.015f, -0.025f, -0.011f, 0.325f, 0.185f, 0.011f, wing);
        Geo.box(vc, m, 0.03f, 0.07f, -0.013f, 0.31f, 0.085f, 0.013f, vein);
    }

    /** Pixie wings: small, cool, sparkling pinions with a shimmer dusting. */
    private static void pixie(class_4588 vc, Matrix4f m) {
        // The same edge/fill layering as the bee wing, with a larger upper panel (0.42 wide) and a
        // smaller lower one (0.30).
        int edge = 0xC0E2B4FF, fill = 0x80F4D8FF, glow = 0xB0FFFFFF;
        Geo.box(vc, m, 0.00f, -0.48f, -0.006f, 0.42f, -0.08f, 0.006f, edge);
        Geo.box(vc, m, 0.02f, -0.46f, -0.009f, 0.40f, -0.10f, 0.009f, fill);
        Geo.box(vc, m, 0.00f, -0.04f, -0.006f, 0.30f, 0.28f, 0.006f, edge);
        Geo.box(vc, m, 0.02f, -0.02f, -0.009f, 0.28f, 0.26f, 0.009f, fill);
        // Four sparkle specks run diagonally, each 0.08 further out and 0.05 lower than the last.
        for (int i = 0; i < 4; i++)
            Geo.box(vc, m, 0.08f + i * 0.08f, -0.40f + i * 0.05f, -0.012f, 0.10f + i * 0.08f, -0.38f + i * 0.05f, 0.012f, glow);
    }

    /** Skeletal wing: a bone spar with four finger bones and knuckle joints. */
    private static void bone(class_4588 vc, Matrix4f m) {
        // Uses the same four rib positions as membrane(), but the fingers are plain bones with no
        // skin panel between them.
        int b = 0xFFEDE6D2, dark = 0xFFB8AF96;
        Geo.box(vc, m, 0.00f, -0.25f, -0.03f, 0.55f, -0.19f, 0.03f, b);
        Geo.box(vc, m, 0.52f, -0.29f, -0.04f, 0.60f, -0.17f, 0.04f, dark);
        float[] fx = { 0.12f, 0.27f, 0.42f, 0.55f };
        for (int i = 0; i < fx.length; i++) {
            // Fingers shorten by 0.10 outward, 0.6 down to 0.3; the joint box is centred on the
            // finger's end at −0.22 + len.
            float len = 0.6f - i * 0.10f;
            Geo.box(vc, m, fx[i] - 0.018f, -0.22f, -0.018f, fx[i] + 0.018f, -0.22f + len, 0.018f, b);
            Geo.box(vc, m, fx[i] - 0.03f, -0.24f + len, -0.025f, fx[i] + 0.03f, -0.20f + len, 0.025f, dark); // joint
        }
    }

    /**
     * Six feathers fan out along the spar, each starting 0.10 further out and 0.035 higher, and
     * 0.07 shorter. Example j = 2: fx = 0.23, top = −0.27, len = 0.48, so the coloured part ends
     * at −0.27 + 0.288 = 0.018 and the tip runs on to 0.21.
     */
    private static void feathers(class_4588 vc, Matrix4f m, int root, int tip, int bone, int alpha) {
        Geo.box(vc, m, 0.00f, -0.24f, -0.025f, 0.62f, -0.18f, 0.025f, bone);
        for (int j = 0; j < 6; j++) {
            float fx = 0.03f + j * 0.10f, top = -0.20f - j * 0.035f, len = 0.62f - j * 0.07f;
            // The mix factor j/5 runs 0 to 1 across the six feathers, grading the shafts from root
            // to tip colour; the tips always use the tip colour.
            int c = Geo.mix(root, tip, j / 5f);
            // Geo.alpha applies the caller's alpha to both parts, which is how crystal and frost
            // come out translucent while angel and phoenix stay (near) opaque.
            Geo.box(vc, m, fx, top, -0.015f, fx + 0.10f, top + len * 0.6f, 0.015f, Geo.alpha(c, alpha));
            Geo.box(vc, m, fx + 0.015f, top + len * 0.6f, -0.012f, fx + 0.085f, top + len, 0.012f, Geo.alpha(tip, alpha));
        }
    }

    /**
     * Four ribs hang from the spar, and a flat quad at z = 0 fills each gap between consecutive
     * ribs. The quad's near edge ends at 85 % of the previous rib's length and its far edge at 85
     * % of this rib's, so the skin sags short of the rib tips.
     */
    private static void membrane(class_4588 vc, Matrix4f m, int skin, int bone, int alpha) {
        Geo.box(vc, m, 0.00f, -0.25f, -0.03f, 0.55f, -0.19f, 0.03f, bone);
        float[] fx = { 0.12f, 0.27f, 0.42f, 0.55f };
        for (int i = 0; i < fx.length; i++) {
            float len = 0.62f - i * 0.10f;
            Geo.box(vc, m, fx[i] - 0.020f, -0.22f, -0.020f, fx[i] + 0.020f, -0.22f + len, 0.020f, bone);
            // Flat membrane panel spanning from the previous rib to this one.
            float prev = i == 0 ? 0.00f : fx[i - 1];
            // The first panel has no previous rib, so its root edge is given a fixed 0.40 length.
            // Example i = 1: prev = 0.12 with plen = 0.62, bottom at −0.22 + 0.527 = 0.307; the
            // far rib has len 0.52, bottom at −0.22 + 0.442 = 0.222.
            float plen = i == 0 ? 0.40f : 0.62f - (i - 1) * 0.10f;
            Geo.quad(vc, m, prev, -0.20f, 0.0f, fx[i], -0.20f, 0.0f,
                     fx[i], -0.22f + len * 0.85f, 0.0f, prev, -0.22f + plen * 0.85f, 0.0f,
                     Geo.alpha(skin, alpha - 20));
        }
        Geo.box(vc, m, 0.53f, -0.30f, -0.02f, 0.58f, -0.24f, 0.02f, 0xFFEDE4D0); // claw tip
    }

    /** Butterfly wing: dark-edged upper and lower panels with white spots. */
    private static void butterfly(class_4588 vc, Matrix4f m) {
        // Same layering as the bee wing: the edge, fill and inner boxes get thicker in Z (0.012,
        // 0.016, 0.020), so each shows in front of the one below.
        int edge = 0xFF1A1A1A, fill = 0xFFFF8C1A, inner = 0xFFFFC04D;
        // upper panel
        Geo.box(vc, m, 0.02f, -0.50f, -0.012f, 0.50f, -0.02f, 0.012f, edge);
        Geo.box(vc, m, 0.05f, -0.47f, -0.016f, 0.47f, -0.05f, 0.016f, fill);
        Geo.box(vc, m, 0.12f, -0.38f, -0.020f, 0.34f, -0.14f, 0.020f, inner);
        // lower panel
        Geo.box(vc, m, 0.02f, 0.00f, -0.012f, 0.36f, 0.32f, 0.012f, edge);
        Geo.box(vc, m, 0.05f, 0.03f, -0.016f, 0.33f, 0.29f, 0.016f, fill);
        // Three white spots step 0.10 inward from x 0.40 near the top edge, drawn at the thickest
        // Z so they sit on top.
        for (int i = 0; i < 3; i++) // spots
            Geo.box(vc, m, 0.40f - i * 0.10f, -0.46f, -0.020f, 0.43f - i * 0.10f, -0.43f, 0.020f, 0xFFFFFFFF);
    }

    // ================================================================== //
    //  Hats — fixed gear on the head                                       //
    // ================================================================== //

    /** Hats: each style stands on the head's flat local frame (no bending). */
    private static void hat(class_4588 vc, Matrix4f m, String style, int accent) {
        // In this frame negative Y points up, away from the head: the top hat's brim sits at −0.54
        // to −0.50 and its crown rises to −0.95. Hats that bend (wizard, santa, party, bunny ears,
        // bandana tails, propeller) build a separate Matrix4f per piece so that their transforms
        // do not reach the rest of the hat.
        switch (style) {
            case "tophat" -> {
                Geo.box(vc, m, -0.38f, -0.54f, -0.38f, 0.38f, -0.50f, 0.38f, 0xFF18181C); // brim
                Geo.box(vc, m, -0.23f, -0.95f, -0.23f, 0.23f, -0.54f, 0.23f, 0xFF1F1F25); // crown
                Geo.box(vc, m, -0.235f, -0.64f, -0.235f, 0.235f, -0.56f, 0.235f, accent); // band
            }
            case "crown" -> {
                int gold = 0xFFFFC83D, dark = 0xFFC48A12;
                // Base band of the crown: outer half-width 0.295, wall 0.04, from y −0.62 to
                // −0.50.
                ring(vc, m, 0.295f, 0.040f, -0.62f, -0.50f, gold);
                // Three spike positions on each of four sides make twelve spikes. Each spike's
                // strip in depth (0.255 to 0.33) straddles the band's outer face at 0.295.
                for (float px : new float[]{ -0.25f, 0.0f, 0.25f }) { // spikes, seated on the brim
                    Geo.box(vc, m, px - 0.04f, -0.73f, -0.33f, px + 0.04f, -0.62f, -0.255f, gold);
                    Geo.box(vc, m, px - 0.04f, -0.73f, 0.255f, px + 0.04f, -0.62f, 0.33f, gold);
                    Geo.box(vc, m, -0.33f, -0.73f, px - 0.04f, -0.255f, -0.62f, px + 0.04f, gold);
                    Geo.box(vc, m, 0.255f, -0.73f, px - 0.04f, 0.33f, -0.62f, px + 0.04f, gold);
                }
                // The gems sit 0.015 in front of the band, from z −0.345 to −0.33.
                Geo.box(vc, m, -0.05f, -0.60f, -0.345f, 0.05f, -0.52f, -0.33f, 0xFFE0234E); // gem
                Geo.box(vc, m, -0.20f, -0.58f, -0.34f, -0.14f, -0.53f, -0.33f, 0xFF3D8BFF);
                Geo.box(vc, m, 0.14f, -0.58f, -0.34f, 0.20f, -0.53f, -0.33f, 0xFF3D8BFF);
                ring(vc, m, 0.30f, 0.010f, -0.505f, -0.495f, dark); // rim
            }
            case "viking" -> {
                int steel = 0xFF8A93A3, rim = 0xFF6B4A2A;
                Geo.box(vc, m, -0.285f, -0.60f, -0.285f, 0.285f, -0.42f, 0.285f, steel); // bowl
                Geo.box(vc, m, -0.22f, -0.66f, -0.22f, 0.22f, -0.60f, 0.22f, steel);     // dome
                ring(vc, m, 0.30f, 0.025f, -0.46f, -0.40f, rim);                          // brim band
                Geo.box(vc, m, -0.025f, -0.42f, -0.31f, 0.025f, -0.24f, -0.28f, steel); // nose guard
                // Two horns, s = −1 and +1, each made of five cubes. Half-size shrinks 0.060 →
                // 0.024, x steps out 0.06 per cube, and y rises with k², so the horn curves
                // upward: k = 4 gives cx = ±0.54 and cy = −0.52 − 0.352 = −0.872.
                for (int s = -1; s <= 1; s += 2)
                    for (int k = 0; k < 5; k++) {                                          // horns
                        float h = 0.060f - k * 0.009f;
                        float cx = s * (0.30f + k * 0.060f), cy = -0.52f - k * k * 0.022f;
                        Geo.box(vc, m, cx - h, cy - h, -h, cx + h, cy + h, h, Geo.mix(0xFFF2EAD8, 0xFFC9B48A, k / 4f));
                    }
            }
            case "wizard" -> {
                int navy = 0xFF262A6E, navy2 = 0xFF323894;                               // brim + cone
                Geo.box(vc, m, -0.42f, -0.54f, -0.42f, 0.42f, -0.50f, 0.42f, navy);
                // The cone is built from the brim's top (y −0.54) upward in its own matrix, so the
                // bend does not touch the brim, band or stars.
                Matrix4f c = new Matrix4f(m).translate(0.0f, -0.54f, 0.02f);             // bent, drooping cone
                for (int k = 0; k < 9; k++) {
                    float half = 0.26f - k * 0.027f;
                    // Each of the nine slices starts from a fresh copy of c, so the offsets do not
                    // add up: slice k shifts back k² × 0.004 (0.256 at k = 8) and tilts k × 0.035
                    // rad. That makes the droop speed up toward the tip. Slices are 0.065 tall and
                    // narrow from half-width 0.26 to 0.044.
                    Matrix4f s = new Matrix4f(c).translate(0.0f, 0.0f, k * k * 0.004f).rotateX(k * 0.035f);
                    Geo.box(vc, s, -half, -0.065f * (k + 1), -half, half, -0.065f * k, half, k % 2 == 0 ? navy : navy2);
                }
                Geo.box(vc, m, -0.265f, -0.62f, -0.265f, 0.265f, -0.57f, 0.265f, 0xFFFFC83D); // band
                Geo.box(vc, m, -0.12f, -0.78f, -0.21f, -0.08f, -0.74f, -0.20f, 0xFFFFF0A0);    // stars
                Geo.box(vc, m, 0.07f, -0.90f, -0.17f, 0.10f, -0.87f, -0.16f, 0xFFFFF0A0);
                Geo.box(vc, m, -0.02f, -0.68f, -0.25f, 0.02f, -0.64f, -0.24f, 0xFFFFF0A0);
            }
            case "cowboy" -> {
                int tan = 0xFF8A5A2B, dark = 0xFF5E3B1A;
                Geo.box(vc, m, -0.50f, -0.54f, -0.46f, 0.50f, -0.50f, 0.46f, tan);       // brim
                // The two side strips rise 0.06 above the brim along its full depth, giving the
                // turned-up edges.
                Geo.box(vc, m, -0.50f, -0.60f, -0.46f, -0.42f, -0.54f, 0.46f, tan);      // curls up
                Geo.box(vc, m, 0.42f, -0.60f, -0.46f, 0.50f, -0.54f, 0.46f, tan);
                Geo.box(vc, m, -0.26f, -0.80f, -0.26f, 0.26f, -0.54f, 0.26f, tan);      // low crown
                Geo.box(vc, m, -0.06f, -0.82f, -0.20f, 0.06f, -0.78f, 0.20f, dark);     // dent
                Geo.box(vc, m, -0.265f, -0.62f, -0.265f, 0.265f, -0.57f, 0.265f, dark);  // band
            }
            case "santa" -> {
                int red = 0xFFD8242E;
                Matrix4f c = new Matrix4f(m).translate(0.0f, -0.52f, 0.0f);
                for (int k = 0; k < 7; k++) {
                    float half = 0.27f - k * 0.034f;
                    // Like the wizard cone, but the tip drifts along X by k² × 0.006 (0.216 at k =
                    // 6) and tilts about Z by −0.06 rad per slice, so the hat leans sideways.
                    Matrix4f s = new Matrix4f(c).translate(k * k * 0.006f, 0.0f, 0.0f).rotateZ(-k * 0.06f);
                    Geo.box(vc, s, -half, -0.070f * (k + 1), -half, half, -0.070f * k, half, red);
                    // The ball is drawn only in the frame of the last slice (k = 6, which spans
                    // −0.49 to −0.42), so it follows the full bend.
                    if (k == 6) Geo.box(vc, s, -0.06f, -0.59000003f, -0.06f, 0.06f, -0.47f, 0.06f, 0xFFF4F4F8); // tip ball
                }
                // The white brim ring is drawn in the unbent head frame, around the cone's base.
                ring(vc, m, 0.31f, 0.060f, -0.60f, -0.47f, 0xFFF4F4F8);                  // white brim
            }
            case "cat_ears" -> {
                for (int s = -1; s <= 1; s += 2)
                    for (int k = 0; k < 4; k++) {                                          // tapered + pink inner
                        // Four tiers per ear, each 0.055 tall and stepped up by 0.055 so they
                        // stack with no gap. Half-width tapers 0.090 → 0.024 to form a point.
                        float hw = 0.090f - k * 0.022f, y0 = -0.50f - k * 0.055f;
                        Geo.box(vc, m, s * 0.17f - hw, y0 - 0.055f, -0.04f, s * 0.17f + hw, y0, 0.02f, 0xFF2A2A30);
                        // Only the three lower tiers get the pink lining, placed 0.006 in front of
                        // the ear's front face at −0.04.
                        if (k < 3) Geo.box(vc, m, s * 0.17f - hw * 0.55f, y0 - 0.050f, -0.046f, s * 0.17f + hw * 0.55f, y0, -0.04f, 0xFFFF9CC0);
                    }
            }
            case "bunny_ears" -> {
                for (int s = -1; s <= 1; s += 2) {                                        // tall, tilted slightly
                    // Each ear gets its own matrix, moved 0.13 out from centre to the head top and
                    // tilted s × 0.18 rad about Z; the sign of s mirrors the tilt for the other
                    // ear.
                    Matrix4f e = new Matrix4f(m).translate(s * 0.13f, -0.50f, 0.0f).rotateZ(s * 0.18f);
                    Geo.box(vc, e, -0.07f, -0.50f, -0.035f, 0.07f, 0.0f, 0.035f, 0xFFF4F0F0);
                    Geo.box(vc, e, -0.04f, -0.44f, -0.04f, 0.04f, -0.04f, -0.035f, 0xFFFFA8C8); // inner pink
                }
            }
            case "propeller" -> {
                int[] q = { 0xFFE0234E, 0xFF3D8BFF, 0xFFFFD23D, 0xFF3FBF5A };
                for (int i = 0; i < 4; i++) {                                             // quartered dome
                    // Even i puts a quarter on the −X half and odd i on the +X half, while i < 2
                    // picks the −Z half: i = 0 is (−x, −z), 1 (+x, −z), 2 (−x, +z), 3 (+x, +z).
                    // Colours follow the order of q.
                    float x0 = i % 2 == 0 ? -0.29f : 0.0f, z0 = i < 2 ? -0.29f : 0.0f;
                    Geo.box(vc, m, x0, -0.64f, z0, x0 + 0.29f, -0.48f, z0 + 0.29f, q[i]);
                }
                Geo.box(vc, m, -0.02f, -0.74f, -0.02f, 0.02f, -0.64f, 0.02f, 0xFF8A93A3);
                // The blade turns at 20 rad per second of wall-clock time; taking milliseconds
                // modulo 100 000 makes the angle start over every 100 seconds.
                float spin = (System.currentTimeMillis() % 100_000L) / 1000f * 20f;
                // The blade frame sits on top of the 0.10-tall mast at y −0.74, so the rotation
                // turns the blade about the mast's axis.
                Matrix4f p = new Matrix4f(m).translate(0.0f, -0.74f, 0.0f).rotateY(spin);
                Geo.box(vc, p, -0.34f, -0.015f, -0.04f, 0.34f, 0.015f, 0.04f, accent);
            }
            case "bandana" -> {
                int red = 0xFFD8242E;
                ring(vc, m, 0.30f, 0.025f, -0.44f, -0.33f, red);                          // wrapped band
                Geo.box(vc, m, -0.06f, -0.43f, 0.30f, 0.06f, -0.33f, 0.36f, 0xFFB01A23); // knot
                // Both tails hang from the knot at the back (z 0.34), splayed ±0.35 rad about Z
                // and tipped 0.5 rad about X. Their lengths differ, 0.26 against 0.22.
                Matrix4f t1 = new Matrix4f(m).translate(0.0f, -0.36f, 0.34f).rotateZ(0.35f).rotateX(0.5f);
                Geo.box(vc, t1, -0.03f, 0.0f, -0.01f, 0.03f, 0.26f, 0.01f, red);
                Matrix4f t2 = new Matrix4f(m).translate(0.0f, -0.36f, 0.34f).rotateZ(-0.35f).rotateX(0.5f);
                Geo.box(vc, t2, -0.03f, 0.0f, -0.01f, 0.03f, 0.22f, 0.01f, red);
                // Six dots at x −0.25 to 0.25, placed 0.005 in front of the band's front face at
                // −0.33.
                for (int i = 0; i < 6; i++)                                               // polka dots
                    Geo.box(vc, m, -0.25f + i * 0.10f, -0.40f, -0.33f, -0.23f + i * 0.10f, -0.38f, -0.325f, 0xFFFFFFFF);
            }
            case "headphones" -> {
                int band = 0xFF1C1C22;
                Geo.box(vc, m, -0.24f, -0.60f, -0.05f, 0.24f, -0.55f, 0.05f, band);     // top band
                for (int s = -1; s <= 1; s += 2) {
                    // The ternaries place each box on the right for s > 0 and mirror it to the
                    // left otherwise.
                    Geo.box(vc, m, s > 0 ? 0.22f : -0.30f, -0.58f, -0.05f, s > 0 ? 0.30f : -0.22f, -0.50f, 0.05f, band); // arm
                    Geo.box(vc, m, s > 0 ? 0.27f : -0.31f, -0.52f, -0.04f, s > 0 ? 0.31f : -0.27f, -0.30f, 0.04f, band); // earpiece
                    Geo.box(vc, m, s > 0 ? 0.25f : -0.35f, -0.30f, -0.10f, s > 0 ? 0.35f : -0.25f, -0.10f, 0.10f, 0xFF2A2A33); // cushion
                    // The light strip is a 0.01-thick slab on the cushion's outer face, in the
                    // halo accent colour.
                    Geo.box(vc, m, s > 0 ? 0.35f : -0.36f, -0.27f, -0.07f, s > 0 ? 0.36f : -0.35f, -0.13f, 0.07f, accent); // LED
                }
            }
            case "flower_crown" -> {
                ring(vc, m, 0.29f, 0.030f, -0.53f, -0.48f, 0xFF3F8F3A);                  // vine
                int[] cols = { 0xFFFF7EB6, 0xFFFFE14D, 0xFFFFFFFF, 0xFFB57BFF, 0xFFFF9A4D };
                int n = 0;
                // Sides 0 and 1 are the front (z −0.3) and back (z +0.3) with x = t; sides 2 and 3
                // are the left and right (x ∓0.3) with z = t. With t in {−0.2, 0, 0.2} that makes
                // twelve blossoms.
                for (int side = 0; side < 4; side++)
                    for (int k = 0; k < 3; k++) {                                          // three blossoms per side
                        float t = -0.2f + k * 0.2f;
                        float fx = side == 0 ? t : side == 1 ? t : side == 2 ? -0.3f : 0.3f;
                        float fz = side == 0 ? -0.3f : side == 1 ? 0.3f : t;
                        // The running counter n spreads the five colours over all twelve blossoms,
                        // not per side, so the sequence runs 0–4, 0–4, 0, 1.
                        int col = cols[n++ % cols.length];
                        Geo.box(vc, m, fx - 0.045f, -0.56f, fz - 0.045f, fx + 0.045f, -0.50f, fz + 0.045f, col);
                        Geo.box(vc, m, fx - 0.018f, -0.565f, fz - 0.018f, fx + 0.018f, -0.555f, fz + 0.018f, 0xFFFFD23D); // centre
                    }
            }
            case "beanie" -> {
                int wool = accent;
                // The cuff is the wool colour moved 30 % toward black, so the beanie follows the
                // accent and the cuff stays a shade darker.
                int cuff = Geo.mix(accent, 0xFF000000, 0.3f);
                Geo.box(vc, m, -0.27f, -0.63f, -0.27f, 0.27f, -0.46f, 0.27f, wool);     // body
                Geo.box(vc, m, -0.20f, -0.67f, -0.20f, 0.20f, -0.63f, 0.20f, wool);
                ring(vc, m, 0.295f, 0.040f, -0.50f, -0.37f, cuff);                        // folded cuff
                Geo.box(vc, m, -0.07f, -0.79f, -0.07f, 0.07f, -0.66f, 0.07f, 0xFFF4F4F8); // pom
            }
            case "party" -> {
                // The whole cone is shifted 0.08 and leaned 0.22 rad about Z in one frame, and its
                // stripes and pom share that frame.
                Matrix4f c = new Matrix4f(m).translate(0.08f, -0.50f, 0.0f).rotateZ(0.22f);
                for (int k = 0; k < 8; k++) {
                    // Eight stripes 0.06 tall narrow from half-width 0.15 to 0.031, alternating
                    // between accent and white; the pom sits just above the last stripe's top at
                    // −0.48.
                    float hw = 0.15f - k * 0.017f;
                    int col = k % 2 == 0 ? accent : 0xFFFFFFFF;
                    Geo.box(vc, c, -hw, -0.060f * (k + 1), -hw, hw, -0.060f * k, hw, col);
                }
                Geo.box(vc, c, -0.04f, -0.56f, -0.04f, 0.04f, -0.48f, 0.04f, 0xFFFFE14D); // pom
            }
            case "horns" -> {
                for (int s = -1; s <= 1; s += 2)
                    for (int k = 0; k < 5; k++) {                                          // curl + taper
                        float h = 0.075f - k * 0.011f;
                        float cx = s * (0.17f + k * 0.045f);
                        float cy = -0.53f - k * 0.075f;
                        // The depth offset is −0.08 + 0.012 × k², so the horn sweeps back faster
                        // near its tip: k = 4 gives cz = 0.112. Meanwhile y rises 0.075 per cube,
                        // and the colour goes from bone to dark as k/4 runs 0 → 1.
                        float cz = -0.08f + k * 0.03f * k * 0.4f;
                        Geo.box(vc, m, cx - h, cy - 0.06f, cz - h, cx + h, cy + 0.04f, cz + h,
                                Geo.mix(0xFFEDE4D0, 0xFF3A2A22, k / 4f));
                    }
            }
            case "chef" -> {
                int w = 0xFFF8F8FA, sh = 0xFFE2E2E8;
                // The band's outer half-width 0.30 just encloses the base puff's 0.27, and it
                // spans the puff's full height.
                ring(vc, m, 0.30f, 0.030f, -0.66f, -0.46f, sh);                           // band
                Geo.box(vc, m, -0.27f, -0.66f, -0.27f, 0.27f, -0.48f, 0.27f, w);        // base puff
                Geo.box(vc, m, -0.34f, -0.92f, -0.34f, 0.34f, -0.66f, 0.34f, w);        // poof top
                Geo.box(vc, m, -0.20f, -0.98f, -0.20f, 0.20f, -0.92f, 0.20f, w);
            }
            case "witch" -> {
                int purple = 0xFF3A1F4F, band = 0xFF7A3CC8;
                Geo.box(vc, m, -0.46f, -0.54f, -0.46f, 0.46f, -0.50f, 0.46f, purple);   // brim
                Matrix4f c = new Matrix4f(m).translate(0.0f, -0.54f, 0.0f);
                for (int k = 0; k < 9; k++) {
                    float half = 0.27f - k * 0.028f;
                    // Unlike the wizard cone, each slice is only shifted back (k² × 0.005,
                    // reaching 0.32 at k = 8) and never rotated, so the slices stay upright while
                    // the tip moves behind the head.
                    Matrix4f s = new Matrix4f(c).translate(0.0f, 0.0f, k * k * 0.005f);
                    Geo.box(vc, s, -half, -0.070f * (k + 1), -half, half, -0.070f * k, half, purple);
                }
                Geo.box(vc, m, -0.275f, -0.63f, -0.275f, 0.275f, -0.57f, 0.275f, band); // band
                // The buckle is 0.01 in front of the band and slightly taller than it.
                Geo.box(vc, m, -0.05f, -0.635f, -0.285f, 0.05f, -0.565f, -0.275f, 0xFFFFC83D); // buckle
            }
            case "pirate" -> {
                int black = 0xFF16161A;
                // The brim is much wider in X (±0.46) than in Z (±0.24), which gives the sideways
                // hat shape.
                Geo.box(vc, m, -0.46f, -0.56f, -0.24f, 0.46f, -0.50f, 0.24f, black);    // wide brim
                Geo.box(vc, m, -0.40f, -0.76f, -0.06f, 0.40f, -0.56f, 0.06f, black);    // low crown
                Geo.box(vc, m, -0.28f, -0.82f, -0.05f, 0.28f, -0.76f, 0.05f, black);
                Geo.box(vc, m, -0.40f, -0.60f, -0.065f, 0.40f, -0.57f, 0.065f, 0xFFFFC83D); // gold band
                Geo.box(vc, m, -0.05f, -0.72f, -0.075f, 0.05f, -0.63f, -0.065f, 0xFFF4F4F8); // skull
                // The patch strap and patch hang below the brim at the front of the face; they are
                // still drawn in the head frame.
                Geo.box(vc, m, -0.30f, -0.36f, -0.31f, 0.30f, -0.33f, -0.30f, black);   // eye patch strap
                Geo.box(vc, m, 0.06f, -0.32f, -0.32f, 0.20f, -0.20f, -0.30f, black);    // eye patch
            }
            default -> { /* none */ }
        }
    }

    /** Closed 4-sided ring of {@code col}; r = outer half-width, t = band thickness. */
    private static void ring(class_4588 vc, Matrix4f m, float r, float t, float y0, float y1, int col) {
        // The front and back strips cover the full width. The side strips are shortened by t at
        // both ends, so the four boxes meet at the corners without overlapping. Example r = 0.30,
        // t = 0.025: sides span z −0.275 to 0.275.
        Geo.box(vc, m, -r, y0, -r, r, y1, -r + t, col);
        Geo.box(vc, m, -r, y0, r - t, r, y1, r, col);
        Geo.box(vc, m, -r, y0, -r + t, -r + t, y1, r - t, col);
        Geo.box(vc, m, r - t, y0, -r + t, r, y1, r - t, col);
    }

    // ================================================================== //
    //  Pets — small full-3D critters that follow your right shoulder      //
    //  (centered at origin; the caller translates them into place)        //
    // ================================================================== //

    private static void pet(class_4588 vc, Matrix4f base, String style, float time, int accent) {
        // This shared spinning matrix is used only by orb and fairy. Every other pet builds its
        // own matrix from base with its own sway, so time × 0.8 does not affect them.
        Matrix4f m = new Matrix4f(base).rotateY(time * 0.8f); // slow spin, used by orb and fairy
        switch (style) {
            case "orb" -> {
                // Three boxes, each long along a different axis, cross to make a rounded core. The
                // shell around them uses alpha 0x3C (60), so the core shows through.
                Geo.box(vc, m, -0.07f, -0.05f, -0.05f, 0.07f, 0.05f, 0.05f, accent); // capsule halves
                Geo.box(vc, m, -0.05f, -0.07f, -0.05f, 0.05f, 0.07f, 0.05f, accent);
                Geo.box(vc, m, -0.05f, -0.05f, -0.07f, 0.05f, 0.05f, 0.07f, accent);
                Geo.box(vc, m, -0.10f, -0.10f, -0.10f, 0.10f, 0.10f, 0.10f, Geo.alpha(accent, 0x3C)); // glow shell
                Geo.box(vc, m, -0.025f, -0.025f, -0.075f, 0.025f, 0.025f, -0.070f, 0xFFFFFFFF);       // core, faces forward
            }
            case "fairy" -> {
                Geo.box(vc, m, -0.03f, -0.03f, -0.03f, 0.03f, 0.05f, 0.03f, 0xFFFFF4B0); // glowing body
                Geo.box(vc, m, -0.06f, -0.06f, -0.06f, 0.06f, 0.08f, 0.06f, 0x50FFE97A); // aura
                float f = (float) Math.sin(time * 18f) * 0.6f;                           // wing flutter
                // The wing frames start 0.03 behind the body. 2.241593 is π − 0.9, so the second
                // wing sits at the mirror angle of the first, and +f on one with −f on the other
                // moves them symmetrically. f swings ±0.6 rad at 18 rad/s.
                Geo.box(vc, new Matrix4f(m).translate(0, 0, 0.03f).rotateY( 0.9f + f), 0, -0.09f, -0.003f, 0.12f, 0.03f, 0.003f, 0x9AB4ECFF);
                Geo.box(vc, new Matrix4f(m).translate(0, 0, 0.03f).rotateY(2.241593f - f), 0, -0.09f, -0.003f, 0.12f, 0.03f, 0.003f, 0x9AB4ECFF);
            }
            case "cube" -> {
                // squash ranges over 0.88 to 1.12. Y is scaled by squash and X and Z each by
                // 1/√squash, so their product stays 1 and the volume looks constant. Example:
                // squash = 1.12 gives 0.945 across.
                float squash = 1.0f + (float) Math.sin(time * 4f) * 0.12f; // gel bounce
                Matrix4f c = new Matrix4f(base).rotateY((float) Math.sin(time * 0.5) * 0.4f)
                        .scale(1.0f / (float) Math.sqrt(squash), squash, 1.0f / (float) Math.sqrt(squash));
                Geo.box(vc, c, -0.05f, -0.05f, -0.05f, 0.05f, 0.05f, 0.05f, 0xFF4FB33A); // cube body
                Geo.box(vc, c, -0.09f, -0.09f, -0.09f, 0.09f, 0.09f, 0.09f, 0x9078E05A); // gel shell
                Geo.box(vc, c, -0.06f, -0.040f, -0.095f, -0.025f, -0.005f, -0.090f, 0xFF1C2A18); // eyes
                Geo.box(vc, c, 0.025f, -0.040f, -0.095f, 0.06f, -0.005f, -0.090f, 0xFF1C2A18);
            }
            case "duck" -> {
                Matrix4f d = new Matrix4f(base).rotateY((float) Math.sin(time * 0.5) * 0.5f);
                int yellow = 0xFFFFD84A;
                Geo.box(vc, d, -0.06f, -0.02f, -0.07f, 0.06f, 0.07f, 0.07f, yellow); // plump body
                Geo.box(vc, d, -0.04f, 0.0f, 0.06f, 0.04f, 0.04f, 0.10f, yellow);      // tail nub
                float nod = (float) Math.sin(time * 3f) * 0.08f;                        // head bob
                // The head frame comes from d, so it inherits the body's sway and then nods ±0.08
                // rad about X on top of it.
                Matrix4f h = new Matrix4f(d).translate(0, -0.02f, -0.05f).rotateX(nod);
                Geo.box(vc, h, -0.045f, -0.09f, -0.045f, 0.045f, 0.0f, 0.035f, yellow);
                Geo.box(vc, h, -0.03f, -0.045f, -0.085f, 0.03f, -0.025f, -0.045f, 0xFFFF8A1F); // beak
                Geo.box(vc, h, -0.035f, -0.07f, -0.047f, -0.018f, -0.055f, -0.044f, 0xFF16161C); // eye
                Geo.box(vc, h,  0.018f, -0.07f, -0.047f, 0.035f, -0.055f, -0.044f, 0xFF16161C);
                float f = (float) Math.sin(time * 6f) * 0.25f;                          // wing flap
                // The wing hinges are at the body's sides (x ±0.06), with the flap angle mirrored;
                // each box extends 0.02 outward from its hinge.
                Geo.box(vc, new Matrix4f(d).translate( 0.06f, 0.01f, 0).rotateZ(f), 0,     -0.01f, -0.04f, 0.02f, 0.05f, 0.04f, 0xFFF2C53A);
                Geo.box(vc, new Matrix4f(d).translate(-0.06f, 0.01f, 0).rotateZ(-f), -0.02f, -0.01f, -0.04f, 0.0f, 0.05f, 0.04f, 0xFFF2C53A);
            }
            case "dragon" -> {
                Matrix4f d = new Matrix4f(base).rotateY((float) Math.sin(time * 0.4) * 0.6f);
                int body = 0xFF7A3CC8, belly = 0xFFE8D9FF, dark = 0xFF4A1F80;
                Geo.box(vc, d, -0.05f, -0.04f, -0.06f, 0.05f, 0.05f, 0.07f, body);     // body
                Geo.box(vc, d, -0.035f, 0.0f, -0.065f, 0.035f, 0.045f, 0.0f, belly);
                // The neck and head reach forward into −Z, the side the eye boxes face, and the
                // tail is built toward +Z.
                Geo.box(vc, d, -0.045f, -0.10f, -0.11f, 0.045f, -0.02f, -0.04f, body);   // neck
                Geo.box(vc, d, -0.03f, -0.07f, -0.15f, 0.03f, -0.03f, -0.10f, body);    // head
                Geo.box(vc, d, -0.035f, -0.08f, -0.112f, -0.015f, -0.065f, -0.108f, 0xFFFFD23D); // eyes
                Geo.box(vc, d,  0.015f, -0.08f, -0.112f, 0.035f, -0.065f, -0.108f, 0xFFFFD23D);
                Geo.box(vc, d, -0.035f, -0.13f, -0.06f, -0.02f, -0.10f, -0.045f, belly);// horns
                Geo.box(vc, d,  0.020f, -0.13f, -0.06f,  0.035f, -0.10f, -0.045f, belly);
                float sw = (float) Math.sin(time * 3f) * 0.4f;                          // long sweeping tail
                Matrix4f t = new Matrix4f(d).translate(0, 0.02f, 0.07f).rotateY(sw);
                Geo.box(vc, t, -0.025f, -0.02f, 0.0f, 0.025f, 0.02f, 0.06f, body);
                // The tip segment is built from t and then turned by sw again, so at the tip the
                // tail bends twice as far as at its base.
                Geo.box(vc, new Matrix4f(t).translate(0, 0, 0.06f).rotateY(sw), -0.015f, -0.015f, 0.0f, 0.015f, 0.015f, 0.05f, dark);
                float f = (float) Math.sin(time * 9f) * 0.6f;                           // wing flap
                // The wings rest at ±0.3 rad and swing ±0.6 rad at 9 rad/s, mirrored between the
                // sides.
                Geo.box(vc, new Matrix4f(d).translate( 0.05f, -0.03f, 0).rotateZ(-0.3f + f), 0.0f, -0.005f, -0.05f, 0.14f, 0.005f, 0.04f, dark);
                Geo.box(vc, new Matrix4f(d).translate(-0.05f, -0.03f, 0).rotateZ( 0.3f - f), -0.14f, -0.005f, -0.05f, 0.0f, 0.005f, 0.04f, dark);
            }
            case "bat" -> {
                Matrix4f b = new Matrix4f(base).rotateY((float) Math.sin(time * 0.6) * 0.5f);
                Geo.box(vc, b, -0.05f, -0.05f, -0.05f, 0.05f, 0.07f, 0.05f, 0xFF3B2A24); // body
                Geo.box(vc, b, -0.05f, -0.09f, -0.02f, -0.02f, -0.05f, 0.01f, 0xFF3B2A24); // ears
                Geo.box(vc, b,  0.02f, -0.09f, -0.02f,  0.05f, -0.05f, 0.01f, 0xFF3B2A24);
                Geo.box(vc, b, -0.035f, -0.02f, -0.055f, -0.015f, 0.0f, -0.050f, 0xFFFF3030); // eyes
                Geo.box(vc, b,  0.015f, -0.02f, -0.055f, 0.035f, 0.0f, -0.050f, 0xFFFF3030);
                float f = (float) Math.sin(time * 14f) * 0.7f;                          // rapid wing beat
                // At 14 rad/s each full beat takes about 0.45 s; each wing is a 0.16-long slab
                // hinged at the body side.
                Geo.box(vc, new Matrix4f(b).translate( 0.05f, 0, 0).rotateZ( f), 0.00f, -0.01f, -0.04f, 0.16f, 0.01f, 0.04f, 0xFF241914);
                Geo.box(vc, new Matrix4f(b).translate(-0.05f, 0, 0).rotateZ(-f), -0.16f, -0.01f, -0.04f, 0.00f, 0.01f, 0.04f, 0xFF241914);
            }
            case "frog" -> {
                Matrix4f fr = new Matrix4f(base).rotateY((float) Math.sin(time * 0.4) * 0.5f);
                // Clamping the sine at zero lifts the frog (negative Y is up) for half of each
                // cycle, at most 0.05, and leaves it still for the other half.
                float hop = Math.max(0, (float) Math.sin(time * 3f)) * -0.05f;           // little hops
                // This translate changes fr itself after its sway rotation, so every part below
                // moves with the hop.
                fr.translate(0, hop, 0);
                int green = 0xFF5BA83A, belly = 0xFFD8E8A0;
                Geo.box(vc, fr, -0.06f, -0.03f, -0.06f, 0.06f, 0.05f, 0.06f, green);    // squat body
                Geo.box(vc, fr, -0.045f, 0.0f, -0.065f, 0.045f, 0.05f, -0.060f, belly); // belly
                for (int s = -1; s <= 1; s += 2) {
                    // For each side s, the eye mound, the eye and the back leg are placed mirrored
                    // at x = s × 0.04 or s × 0.07.
                    Geo.box(vc, fr, s * 0.04f - 0.022f, -0.075f, -0.045f, s * 0.04f + 0.022f, -0.03f, -0.005f, green); // eye mound
                    Geo.box(vc, fr, s * 0.04f - 0.012f, -0.065f, -0.048f, s * 0.04f + 0.012f, -0.045f, -0.044f, 0xFF16161C); // eye
                    Geo.box(vc, fr, s * 0.07f - 0.020f,  0.03f, -0.030f, s * 0.07f + 0.020f, 0.06f,  0.060f, green); // leg
                }
            }
            case "jellyfish" -> {
                Matrix4f j = new Matrix4f(base).rotateY(time * 0.3f);
                float pulse = 1.0f + (float) Math.sin(time * 3f) * 0.1f;                // bell pulse
                // The bell widens by pulse in X and Z and flattens by 1/pulse in Y, with pulse
                // between 0.9 and 1.1. The tentacles use j instead, so they do not stretch.
                Matrix4f top = new Matrix4f(j).scale(pulse, 1.0f / pulse, pulse);
                Geo.box(vc, top, -0.08f, -0.08f, -0.08f, 0.08f, 0.0f, 0.08f, 0xB0FF8AD8);    // bell
                Geo.box(vc, top, -0.05f, -0.11f, -0.05f, 0.05f, -0.08f, 0.05f, 0xB0FFB0E6);  // crown
                Geo.box(vc, top, -0.04f, -0.06f, -0.04f, 0.04f, -0.01f, 0.04f, 0xE0FFE0F6);  // inner glow
                for (int i = 0; i < 4; i++) {                                           // swaying tentacles
                    // The four tentacles sit a quarter turn apart at radius 0.05. Each gets the
                    // phase offset i, so they sway out of step, and the wobble moves only the X
                    // extent.
                    float a = (float) (i * Math.PI / 2);
                    float wob = (float) Math.sin(time * 4f + i) * 0.03f;
                    float x = (float) Math.cos(a) * 0.05f, z = (float) Math.sin(a) * 0.05f;
                    Geo.box(vc, j, x - 0.008f + wob, 0.0f, z - 0.008f, x + 0.008f + wob, 0.16f, z + 0.008f, 0x90FF8AD8);
                }
            }
            case "ufo" -> {
                // The saucer spins at 2 rad/s and rocks ±0.12 rad about Z.
                Matrix4f u = new Matrix4f(base).rotateY(time * 2.0f).rotateZ((float) Math.sin(time * 1.5) * 0.12f);
                Geo.box(vc, u, -0.12f, -0.015f, -0.12f, 0.12f, 0.015f, 0.12f, 0xFF9AA3B2); // saucer rim
                Geo.box(vc, u, -0.08f,  0.015f, -0.08f, 0.08f, 0.040f, 0.08f, 0xFF6B7280); // hull
                Geo.box(vc, u, -0.05f, -0.070f, -0.05f, 0.05f, -0.015f, 0.05f, 0xA07FE8FF); // dome
                for (int i = 0; i < 4; i++) {                                           // rim beacons
                    // The beacons add time × 3 on top of the saucer's own spin, so they circle the
                    // rim faster than the hull turns.
                    float a = (float) (i * Math.PI / 2 + time * 3f);
                    float x = (float) Math.cos(a) * 0.10f, z = (float) Math.sin(a) * 0.10f;
                    Geo.box(vc, u, x - 0.012f, -0.005f, z - 0.012f, x + 0.012f, 0.020f, z + 0.012f, accent);
                }
                // A faint beam (alpha 0x20) hangs 0.16 below the hull.
                Geo.box(vc, u, -0.05f, 0.04f, -0.05f, 0.05f, 0.20f, 0.05f, 0x2080FF80); // tractor beam
            }
            case "ghost" -> {
                Matrix4f g = new Matrix4f(base).rotateY((float) Math.sin(time * 0.7) * 0.6f);
                Geo.box(vc, g, -0.08f, -0.10f, -0.08f, 0.08f, 0.08f, 0.08f, 0xD0F4F6FF); // body
                for (int i = 0; i < 4; i++) {                                            // wavy tail
                    float wob = (float) Math.sin(time * 6f + i) * 0.02f;
                    // Four strips 0.03 wide at 0.04 spacing hang from the body's bottom. Each
                    // length wobbles ±0.02 with its own phase i.
                    Geo.box(vc, g, -0.08f + i * 0.04f, 0.08f, -0.08f, -0.05f + i * 0.04f, 0.13f + wob, 0.08f, 0xB0F4F6FF);
                }
                Geo.box(vc, g, -0.05f, -0.05f, -0.085f, -0.02f, 0.0f, -0.080f, 0xFF16161C); // eyes
                Geo.box(vc, g,  0.02f, -0.05f, -0.085f,  0.05f, 0.0f, -0.080f, 0xFF16161C);
            }
            case "bee" -> {
                Matrix4f b = new Matrix4f(base).rotateY((float) Math.sin(time * 0.9) * 0.7f);
                for (int i = 0; i < 4; i++)                                              // body bands
                    Geo.box(vc, b, -0.045f, -0.045f, -0.06f + i * 0.03f, 0.045f, 0.045f, -0.03f + i * 0.03f,
                            i % 2 == 0 ? 0xFFFFC21A : 0xFF201A12);
                Geo.box(vc, b, -0.035f, -0.01f, -0.064f, -0.015f, 0.01f, -0.060f, 0xFF16161C); // eyes
                Geo.box(vc, b,  0.015f, -0.01f, -0.064f, 0.035f, 0.01f, -0.060f, 0xFF16161C);
                Geo.box(vc, b, -0.008f, -0.008f,  0.060f, 0.008f, 0.008f, 0.080f, 0xFF201A12); // stinger
                // The fastest animation here, at 40 rad/s: one buzz cycle takes about 0.16 s.
                float f = (float) Math.sin(time * 40f) * 0.5f;                           // buzzing wings
                Geo.box(vc, new Matrix4f(b).translate( 0.02f, -0.045f, 0).rotateZ(-0.4f + f), 0.0f, -0.003f, -0.03f, 0.10f, 0.003f, 0.04f, 0x90D8F0FF);
                Geo.box(vc, new Matrix4f(b).translate(-0.02f, -0.045f, 0).rotateZ( 0.4f - f), -0.10f, -0.003f, -0.03f, 0.0f, 0.003f, 0.04f, 0x90D8F0FF);
            }
            case "cat" -> {
                Matrix4f c = new Matrix4f(base).rotateY((float) Math.sin(time * 0.5) * 0.5f);
                int fur = 0xFFE08A3A, dark = 0xFFB0632A;
                Geo.box(vc, c, -0.045f, -0.02f, -0.07f, 0.045f, 0.06f, 0.07f, fur);    // body
                Geo.box(vc, c, -0.050f, -0.10f, -0.12f, 0.050f, -0.01f, -0.05f, fur);   // head
                Geo.box(vc, c, -0.045f, -0.13f, -0.09f, -0.020f, -0.10f, -0.07f, dark); // ears
                Geo.box(vc, c,  0.020f, -0.13f, -0.09f, 0.045f, -0.10f, -0.07f, dark);
                Geo.box(vc, c, -0.035f, -0.070f, -0.122f, -0.015f, -0.05f, -0.118f, 0xFF5CE05C); // eyes
                Geo.box(vc, c,  0.015f, -0.07f, -0.122f, 0.035f, -0.05f, -0.118f, 0xFF5CE05C);
                Geo.box(vc, c, -0.010f, -0.040f, -0.124f, 0.010f, -0.03f, -0.120f, 0xFFFF9CC0); // nose
                for (int i = 0; i < 4; i++)                                              // legs
                    Geo.box(vc, c, i % 2 == 0 ? -0.04f : 0.015f, 0.06f, i < 2 ? -0.06f : 0.035f,
                            i % 2 == 0 ? -0.015f : 0.04f, 0.10f, i < 2 ? -0.035f : 0.06f, fur);
                float sw = (float) Math.sin(time * 2.5) * 0.5f;                          // tail sway
                // The tail is tipped 0.9 rad about X and then swung ±0.5 rad about Z, in a frame
                // starting at the body's rear edge (z 0.07).
                Geo.box(vc, new Matrix4f(c).translate(0, 0, 0.07f).rotateX(-0.9f).rotateZ(sw), -0.012f, -0.012f, 0.0f, 0.012f, 0.012f, 0.120f, dark);
            }
            case "star" -> {
                Matrix4f s = new Matrix4f(base).rotateY(time * 1.6f);
                int gold = 0xFFFFD23D;
                for (int i = 0; i < 5; i++) {                                            // 5 points
                    // Five arms are spaced 2π/5 rad (72°) apart about Z, each 0.12 long with a
                    // 0.02 tip cap.
                    Matrix4f arm = new Matrix4f(s).rotateZ((float) (i * Math.PI * 2 / 5));
                    Geo.box(vc, arm, -0.025f, -0.12f, -0.020f, 0.025f, 0.0f, 0.020f, gold);
                    Geo.box(vc, arm, -0.012f, -0.14f, -0.012f, 0.012f, -0.12f, 0.012f, 0xFFFFF4B0); // tips
                }
                Geo.box(vc, s, -0.045f, -0.045f, -0.030f, 0.045f, 0.045f, 0.030f, gold); // core
                // The glow slab, 0.30 square at alpha 0x30, is drawn last around the core.
                Geo.box(vc, s, -0.150f, -0.150f, -0.050f, 0.150f, 0.150f, 0.050f, 0x30FFE97A); // glow
            }
            default -> { } // "none" handled by caller
        }
    }
}
