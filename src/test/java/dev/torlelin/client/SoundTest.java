/*
 * Checks the synthesised title music and menu click sounds by reading private statics of
 * AudioEngine and UiSound through reflection. Each test starts from the config as the running mod
 * has it, snapshotted as JSON. Afterwards the config is put back, the world left and the screen
 * cleared, so settings changed here do not leak. The music test pulls samples from the stream
 * directly, so it works with or without an audio device.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import dev.torlelin.client.audio.AudioEngine;
import dev.torlelin.client.audio.TitleMusic;
import dev.torlelin.client.audio.UiSound;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.TorlelinScreen;
import net.minecraft.class_310;
import net.minecraft.class_442;

/** Title music and menu clicks are synthesised and handed to the mod's Java Sound mixer. */
class SoundTest {
    /**
     * This is the config snapshot taken before each test and reapplied after it.
     */
    private JsonObject before;

    @BeforeEach
    void start() {
        MenuDriver.ready(); // the config as the started mod has it
        before = ZConfig.toJson();
    }

    @AfterEach
    void restore() {
        ZConfig.applyJson(before);
        TestHost.command("leave");
        TestHost.mc().method_1507(null);
        TestHost.passes(1);
    }

    private static Object stat(Class<?> c, String field) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        // get(null) works only for static fields, which is all this is used for.
        return f.get(null);
    }

    private static float peak(float[] d) {
        float p = 0;
        for (float x : d) p = Math.max(p, Math.abs(x));
        // Returns the largest absolute sample, or 0 for an empty array.
        return p;
    }

    private static TorlelinScreen soundTab(class_310 mc) {
        ZConfig.get().lastSeenVersion = TorlelinClient.VERSION; // no What's-new popup over the menu
        TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("Sound"));
        mc.method_1507(menu);
        MenuDriver.settle();
        return menu;
    }

    @Test
    void titleMusicStreamsOutsideWorldsAndAMissingDeviceIsReported() throws Exception {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        c.titleMusic = true; c.musicVolume = 60; c.musicTrack = 2;
        mc.method_1507(new class_442());
        TestHost.passes(1);
        // One pass on the title screen starts the track chosen by musicTrack.
        assertEquals(TitleMusic.TRACKS[2].name(), TitleMusic.nowPlaying());

        // The stream the tick handed to the mixer makes sound: one second of it, as the mixer pulls it.
        AudioEngine.Stream s = (AudioEngine.Stream) stat(AudioEngine.class, "stream");
        // RATE samples per channel make one second, and render fills both arrays as the mixer
        // would.
        float[] l = new float[AudioEngine.RATE], r = new float[AudioEngine.RATE];
        s.render(l, r, l.length);
        assertTrue(peak(l) > 0.01f && peak(r) > 0.01f, "silent title music");

        // Without an audio device the mixer gives up quietly and says why; the game goes on.
        AudioFormat fmt = new AudioFormat(AudioEngine.RATE, 16, 2, true, false);
        // Asks Java Sound whether a 16-bit signed little-endian stereo line exists at RATE.
        // Without one, the test waits up to 40 × 50 ms = 2 s for AudioEngine.error() to be set
        // before checking its wording.
        boolean device = AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class, fmt));
        for (int i = 0; i < 40 && !device && AudioEngine.error() == null; i++) Thread.sleep(50);
        if (!device) assertTrue(AudioEngine.error().startsWith("No audio device"), AudioEngine.error());

        TorlelinScreen menu = soundTab(mc);
        var text = mc.frame().drawnText();
        // (The labels are cut to the column's width.)
        assertTrue(text.stream().anyMatch(t -> t.startsWith("\u266A Playing \"Lowlight\"")), text.toString());
        if (!device) assertTrue(text.stream().anyMatch(t -> t.startsWith("No audio device")), text.toString());
        // The menu must still be the current screen, so a missing device neither closed nor
        // replaced it.
        assertEquals(menu, mc.field_1755);

        // In a world the title music stops.
        TestHost.command("join");
        TestHost.passes(1);
        assertNull(TitleMusic.nowPlaying());
        // The stream field is cleared once the world is joined, as well as the track name.
        assertNull(stat(AudioEngine.class, "stream"));
    }

    @Test
    void pickingAClickSoundInTheMenuSynthesisesIt() throws Exception {
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        c.clickSound = 7; c.clickVolume = 80; c.menuClicks = true;
        // Emptying cache slot 8 forces that sound to be synthesised on its next play, so a
        // non-null slot afterwards proves that a click was made.
        float[][] cache = (float[][]) stat(UiSound.class, "cache");
        cache[8] = null;
        TorlelinScreen menu = soundTab(mc);
        MenuDriver.clickMenu(menu, "Sound"); // steps to "Typewriter" and plays it as a preview
        // clickSound was 7 and one click stepped it to 8.
        assertEquals(8, c.clickSound);
        assertNotNull(cache[8], "no click was made");
        // The click lasts 0.08 seconds, so its length is RATE times 0.08, truncated to an int.
        assertEquals((int) (AudioEngine.RATE * 0.08), cache[8].length);
        // The cached samples peak at 0.5 within 1e-4; this is checked with clickVolume at 80.
        assertEquals(0.5f, peak(cache[8]), 1e-4f);

        // What AbstractWidgetSoundMixin asks before it swaps the game's own button click for this one.
        assertTrue(UiSound.replacesVanilla());
        c.clickVolume = 0;
        // At volume 0 the game's own button click is kept.
        assertFalse(UiSound.replacesVanilla());
    }
}
