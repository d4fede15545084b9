/*
 * Tests emotes both through the keys and through the model. G opens the wheel, and a quick-pick
 * key starts an emote and closes the wheel. A render pass built by hand then poses a player model,
 * and the absolute rotations of its parts are summed to detect movement. The posed helper runs the
 * two hooks in their real order, capturing the render state and then posing the model, so a test
 * can read the pose without a full render. The after-each hook stops any emote of the local
 * player, closes the screen and leaves.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.emotes.EmoteWheelScreen;
import dev.torlelin.client.emotes.Emotes;
import java.util.UUID;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11890;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_746;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The emote wheel (G) plays an emote; the pose (run by the model mixins) moves the model's parts. */
class EmotesTest {
    @AfterEach
    void leave() {
        class_310 mc = TestHost.mc();
        // The player is checked first because a test that failed before joining leaves no player
        // to stop.
        if (mc.field_1724 != null) Emotes.stop(mc.field_1724.method_5667());
        mc.method_1507(null);
        TestHost.command("leave");
    }

    /** What the avatar renderer and player model mixins do for one frame; returns the posed model. */
    @SuppressWarnings("unchecked")
    private static class_591 posed(class_746 me) {
        // The cast goes through Object so the renderer can be used as the parameterised type that
        // the state call returns.
        class_1007<class_11890> r = (class_1007<class_11890>) (Object) TestHost.mc().method_1561().method_3953(me);
        class_10055 state = r.method_62425(me, 0f);
        Emotes.capture(me, state);  // AvatarRendererMixin, after the state is filled in
        class_591 model = new class_591();
        // The model is set up from the state first; posing after that call means the emote
        // overrides the normal setup, as the hook order requires.
        model.method_62110(state);
        Emotes.pose(model, state);  // PlayerModelMixin, after the model is set up
        return model;
    }

    private static float motion(class_591 m) {
        float s = 0;
        // The check covers six parts, with the last one coming from method_63512(). A model at
        // rest sums to exactly 0, as the first assertion shows.
        for (class_630 p : new class_630[]{m.field_3401, m.field_27433, m.field_3392, m.field_3397, m.field_3391, m.method_63512()})
            s += Math.abs(p.field_3654) + Math.abs(p.field_3675) + Math.abs(p.field_3674);
        return s;
    }

    @Test
    void wheelPlaysAnEmoteThatPosesTheModel() throws Exception {
        class_310 mc = TestHost.mc();
        TestHost.command("join");
        class_746 me = mc.field_1724;
        UUID id = me.method_5667();
        assertEquals(0f, motion(posed(me)));

        TestHost.command("key 71"); // G
        TestHost.passes(1);
        assertInstanceOf(EmoteWheelScreen.class, mc.field_1755);
        TestHost.command("key 49"); // quick-pick slot 1
        assertNull(mc.field_1755);
        assertTrue(Emotes.playing(id));
        Thread.sleep(400); // past the fade-in
        assertTrue(motion(posed(me)) > 0.1f, "coded emote moves the limbs");

        // Starting a second emote here replaces the coded one, and the last id is the keyframe
        // emote.
        Emotes.start(id, Emotes.IDS.length - 1); // a keyframe emote
        Thread.sleep(400);
        assertTrue(motion(posed(me)) > 0.1f, "keyframe emote moves the limbs");

        me.velocity = new class_243(0.3, 0, 0); // walking cancels the local player's emote
        // Posing runs the capture step, and that step is where movement stops the emote.
        posed(me);
        assertFalse(Emotes.playing(id));
    }
}
