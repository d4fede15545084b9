/*
 * Calls the project's helpers exactly as its mixins would, without going through the mixins. Chat
 * goes through ChatTweaks.decorate and the chat's accessor; zoom uses Zoom with real key events;
 * nametags use NameTags.hidden with ids taken from render states; the sky uses SkyStyle.override.
 * Emotes go through Emotes.capture and then Emotes.pose on a shared model, and menus through
 * MenuStyle against different current screens. Each test saves the ZConfig fields it sets and
 * restores them in finally; tests that need a level join first and leave at the end.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.emotes.Emotes;
import dev.torlelin.client.extras.ChatTweaks;
import dev.torlelin.client.extras.NameTags;
import dev.torlelin.client.extras.Zoom;
import dev.torlelin.client.gui.MenuStyle;
import dev.torlelin.client.mixin.AbstractWidgetAccessor;
import dev.torlelin.client.mixin.ChatComponentAccessor;
import dev.torlelin.client.render.SkyStyle;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11908;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_490;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.junit.jupiter.api.Test;

/** The project-side logic the mixins call, called as each mixin calls it. */
class MixinLogicTest {

    /** An incoming message, as the chat mixin hands it on: decorate's result is what the chat adds. */
    private static String add(class_338 chat, class_2561 message) {
        // The chat reaches decorate through the mixin's accessor interface; the cast goes through
        // Object because the compiler cannot see that the class implements it.
        class_2561 shown = ChatTweaks.decorate(message, (ChatComponentAccessor) (Object) chat);
        // The decorated text, not the original, is what gets added, with null for the other two
        // arguments.
        chat.method_44811(shown, null, null);
        return shown.getString();
    }

    /**
     * Wraps plain text with class_2561.method_43470 and returns the text the chat was given.
     */
    private static String add(class_338 chat, String text) { return add(chat, class_2561.method_43470(text)); }

    @Test
    void chatStacksRepeatsAndStampsTime() {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        boolean stack = c.chatStack, stamps = c.chatTimestamps;
        try {
            c.chatStack = true;
            c.chatTimestamps = false;
            // A fresh chat, so the stacking history starts empty.
            class_338 chat = new class_338(mc.field_1705);
            ChatComponentAccessor acc = (ChatComponentAccessor) (Object) chat;
            assertEquals("gg mlt", add(chat, "gg mlt"));
            assertEquals("gg mlt (x2)", add(chat, "gg mlt"));
            assertEquals("gg mlt (x3)", add(chat, "gg mlt"));   // rebuilt from the original: no "(x2) (x3)"
            // Three equal messages left only one stored entry, replaced in place each time.
            assertEquals(1, acc.torlelin$all().size());
            assertEquals(1, acc.torlelin$lines().size());       // the shown lines were rebuilt
            assertEquals("hi mlt", add(chat, "hi mlt"));
            // A different line in between ends the run, so the count starts over.
            assertEquals("gg mlt", add(chat, "gg mlt"));        // a new run
            // Added with method_1812 directly, not through decorate.
            chat.method_1812(class_2561.method_43470("from elsewhere"));
            assertEquals("gg mlt", add(chat, "gg mlt"));        // top line is not the one shown last
            // The first blank is added; the second must not become " (x2)".
            add(chat, " ");
            assertEquals(" ", add(chat, " "));                  // blank never stacks
            // Seven stored messages: gg (stacked three times), hi, gg, from elsewhere, gg, and the
            // two blanks.
            assertEquals(7, acc.torlelin$all().size());

            c.chatTimestamps = true;
            assertTrue(add(chat, "ts mlt").matches("\\[\\d\\d:\\d\\d] ts mlt"));
            // The count goes after the text and the stamp goes before both.
            assertTrue(add(chat, "ts mlt").matches("\\[\\d\\d:\\d\\d] ts mlt \\(x2\\)"));

            c.chatStack = false;
            c.chatTimestamps = false;
            class_2561 plain = class_2561.method_43470("ts mlt");
            // With both features off, decorate returns the very same object.
            assertSame(plain, ChatTweaks.decorate(plain, acc)); // the add goes on untouched
        } finally {
            c.chatStack = stack;
            c.chatTimestamps = stamps;
        }
    }

    @Test
    void zoomNarrowsTheFovWhileHeldAndScrollAdjustsIt() {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        boolean smooth = c.zoomSmooth, enabled = c.zoomEnabled, scroll = c.zoomScroll;
        int level = c.zoomLevel;
        class_11908 zoomKey = new class_11908(67, 0, 0); // C
        try {
            TestHost.command("join");
            c.zoomEnabled = true;
            c.zoomSmooth = false;
            c.zoomScroll = true;
            c.zoomLevel = 4;
            // Before the key is held, onScroll returns false and apply passes 70 straight through.
            assertFalse(Zoom.onScroll(1));                       // not zooming: the wheel stays the game's
            assertEquals(70f, Zoom.apply(70f));
            mc.field_1774.method_1466(0L, 1, zoomKey);            // held
            // Worked example: 70 / zoomLevel 4 = 17.5; with smoothing off, the first call is
            // already at the target.
            assertEquals(17.5f, Zoom.apply(70f), 1e-4);
            // Mouse sensitivity is lowered while zoomed.
            assertTrue(Zoom.sensitivity() < 1.0);
            assertTrue(Zoom.onScroll(1));
            // One wheel step multiplies the zoom by 1.15: 70 / (4 * 1.15) is about 15.22.
            assertEquals(70f / (4 * 1.15f), Zoom.apply(70f), 1e-3);
            mc.field_1774.method_1466(0L, 0, zoomKey);            // released
            // Releasing restores the full value at once, even after scrolling, and sensitivity
            // returns to exactly 1.
            assertEquals(70f, Zoom.apply(70f));
            assertEquals(1.0, Zoom.sensitivity());
        } finally {
            // Releases again in case an assertion failed while the key was held.
            mc.field_1774.method_1466(0L, 0, zoomKey);
            c.zoomSmooth = smooth;
            c.zoomEnabled = enabled;
            c.zoomScroll = scroll;
            c.zoomLevel = level;
            Zoom.apply(70f);
            TestHost.command("leave");
        }
    }

    @Test
    void nameTagsHideOthersButKeepFriendsAndFollowTheOwnSetting() {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        boolean own = c.hideOwnNametag, others = c.hideOtherNametags, keep = c.keepFriendNametags;
        List<String> friends = List.copyOf(c.friends);
        try {
            TestHost.command("join");
            class_742 bob = new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Bob"));
            class_742 ann = new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Ann"));
            // Both players are added to the level, so hidden can resolve their ids; an id outside
            // the level is checked below.
            mc.field_1687.method_53875(bob);
            mc.field_1687.method_53875(ann);
            // Added in upper case while the profile says Ann, so friend names match regardless of
            // case.
            c.friends.add("ANN");
            c.hideOwnNametag = false;
            c.hideOtherNametags = true;
            c.keepFriendNametags = true;
            // the renderer's state carries the id the mixin hands over
            class_10055 bobState = new class_1007<class_742>().method_62425(bob, 0f);
            assertTrue(NameTags.hidden(bobState.field_53528));
            assertFalse(NameTags.hidden(ann.method_5628()));
            assertFalse(NameTags.hidden(mc.field_1724.method_5628()));
            assertFalse(NameTags.hidden(-12345));                // not an entity of this level
            c.hideOwnNametag = true;
            c.hideOtherNametags = false;
            assertTrue(NameTags.hidden(mc.field_1724.method_5628()));
            // With hideOtherNametags off, bob shows even though he is not a friend.
            assertFalse(NameTags.hidden(bob.method_5628()));
        } finally {
            c.hideOwnNametag = own;
            c.hideOtherNametags = others;
            c.keepFriendNametags = keep;
            c.friends.clear();
            // Refilled by content from the immutable copy taken at the start.
            c.friends.addAll(friends);
            TestHost.command("leave");
        }
    }

    @Test
    void skyOverrideKeepsAlphaAndSwapsTheColour() {
        TestHost.mc();
        ZConfig c = ZConfig.get();
        int preset = c.skyPreset, colour = c.skyColor;
        try {
            c.skyPreset = 0;
            // Preset 0 gives null, meaning the caller keeps its own colour.
            assertNull(SkyStyle.override(0x80112233));
            c.skyPreset = 2; // Midnight
            // Only the low 24 bits change: the input's 0x80 alpha stays in front of the preset's
            // colour.
            assertEquals(0x8014143A, SkyStyle.override(0x80112233));
            c.skyPreset = -1; // wraps to Custom
            c.skyColor = 0xFFABCDEF;
            // Custom takes skyColor's colour with the input's alpha: 0xFFABCDEF with input alpha
            // 0x40 gives 0x40ABCDEF.
            assertEquals(0x40ABCDEF, SkyStyle.override(0x40000000));
        } finally {
            c.skyPreset = preset;
            c.skyColor = colour;
        }
    }

    @Test
    void emotePosesTheModelAndLeavesNoOffsetBehind() throws Exception {
        class_310 mc = TestHost.mc();
        try {
            TestHost.command("join");
            class_742 bob = new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Bob"));
            class_1007<class_742> renderer = new class_1007<>();
            class_591 model = new class_591();
            Emotes.start(bob.method_5667(), Emotes.index("sit"));
            Thread.sleep(300); // past the fade-in
            float[] drops = new float[2];
            // One model is reused for both frames, so an offset that was added rather than set
            // would grow between them.
            for (int frame = 0; frame < 2; frame++) {
                class_10055 state = renderer.method_62425(bob, 0f);
                Emotes.capture(bob, state);                      // the avatar renderer mixin
                Emotes.pose(model, state);                       // the player model mixin
                // Records method_63512().field_3656 after each frame's pose.
                drops[frame] = model.method_63512().field_3656;
            }
            assertTrue(model.field_3392.field_3654 < -1f, "legs raised to sit");
            assertTrue(drops[0] > 0.3f);
            assertEquals(drops[0], drops[1], 0.05f);             // not added up frame after frame
            Emotes.stop(bob.method_5667());
            class_10055 state = renderer.method_62425(bob, 0f);
            Emotes.capture(bob, state);
            Emotes.pose(model, state);
            // After stop, the same model's value must be back at exactly 0, so pose undoes what it
            // set.
            assertEquals(0f, model.method_63512().field_3656);
        } finally {
            TestHost.command("leave");
        }
    }

    @Test
    void menuStyleAppliesToMenusButNotContainersOrHiddenPauseMenus() {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        boolean custom = c.customMenus;
        try {
            c.customMenus = true;
            mc.method_1507(new class_433(true));
            // With customMenus on, a pause screen built with true styles its buttons.
            assertTrue(MenuStyle.styleButtons());
            var button = class_4185.method_46430(class_2561.method_43470("x"), b -> {}).method_46431();
            assertTrue(MenuStyle.styles(button));
            // offset maps {0, 0} to 8 and {1, 1} to -1.5.
            assertEquals(8f, MenuStyle.offset(new float[]{0f, 0f}));
            assertEquals(-1.5f, MenuStyle.offset(new float[]{1f, 1f}));
            // The restyled box fades with the widget's alpha: a faded-out button draws nothing.
            class_332 g = new class_332(854, 480);
            MenuStyle.buttonBox(g, button);
            // A fresh class_332 for each draw keeps the first draw's fills out of the second
            // check.
            assertFalse(g.fills().isEmpty());
            g = new class_332(854, 480);
            ((AbstractWidgetAccessor) button).torlelin$setAlpha(0f);
            MenuStyle.buttonBox(g, button);
            assertTrue(g.fills().isEmpty());
            mc.method_1507(new class_433(false));
            // A pause screen built with false is one of the hidden pause menus in the test name,
            // and it is not styled.
            assertFalse(MenuStyle.styleButtons());
            mc.method_1507(new class_490(new class_1703()));
            assertFalse(MenuStyle.styleButtons());
            // Under a container screen, neither the screen nor a single button counts as styled.
            assertFalse(MenuStyle.styles(button));
            mc.method_1507(new class_433(true));
            c.customMenus = false;
            // Turning customMenus off stops styling even on a pause screen that was styled before.
            assertFalse(MenuStyle.styleButtons());
        } finally {
            c.customMenus = custom;
            mc.method_1507(null);
        }
    }
}
