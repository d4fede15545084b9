/*
 * Runs a scripted screenshot tour of the client's screens, but only when the system property is
 * set. register fills STEPS and hooks the end-of-tick event. tick shares index, wait and title
 * across calls, so the order is fixed: wait for the title screen, count down each step's ticks,
 * shoot, open the next step's screen, and quit after the last shot.
 */
package dev.torlelin.client;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.FeaturedServersScreen;
import dev.torlelin.client.gui.HudEditorScreen;
import dev.torlelin.client.gui.PackPickerScreen;
import dev.torlelin.client.gui.PresetsScreen;
import dev.torlelin.client.gui.SkinLockerScreen;
import dev.torlelin.client.gui.WardrobeScreen;
import dev.torlelin.client.gui.TorlelinScreen;
import dev.torlelin.client.presets.Presets;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_437;
import net.minecraft.class_442;

/**
 * Automated GUI self-test (compiled into the jar but inert unless the system property
 * {@code torlelin.selftest} is set). It walks the title screen through each Torlelin
 * screen, waits some ticks for each to render, screenshots the window to the run
 * directory, then quits.
 */
public final class SelfTest {
    private SelfTest() {}

    /**
     * open receives the saved title screen and returns the screen to show; returning null keeps
     * the title screen.
     */
    private record Step(String name, int waitTicks, Function<class_437, class_437> open) {}

    private static final List<Step> STEPS = new ArrayList<>();
    /**
     * -1 means not started yet. Once it reaches STEPS.size(), the run is finished and tick ignores
     * every later call.
     */
    private static int index = -1;
    private static int wait = 0;
    private static class_437 title;

    public static void register() {
        if (System.getProperty("torlelin.selftest") == null) return;
        // Give every cosmetic slot content so the Wardrobe actually shows something to shoot.
        ZConfig c = ZConfig.get();
        c.cape = "nebula"; c.wings = "pixie"; c.hat = "cowboy"; c.pet = "ufo"; c.aura = "fireflies";

        // This step opens nothing, so its shot is of the title screen itself. Its wait is the one
        // loaded when the run starts.
        STEPS.add(new Step("st_title", 60, p -> null));
        STEPS.add(new Step("st_packpicker", 120, PackPickerScreen::new));
        STEPS.add(new Step("st_featured", 160, FeaturedServersScreen::new));
        STEPS.add(new Step("st_locker", 60, SkinLockerScreen::new));
        STEPS.add(new Step("st_wardrobe", 80, WardrobeScreen::new));
        STEPS.add(new Step("st_hudeditor", 60, HudEditorScreen::new));
        STEPS.add(new Step("st_servers_tab", 60, p -> TorlelinScreen.openOnTab(p, TorlelinScreen.tabIndex("Servers"))));
        STEPS.add(new Step("st_presets", 60, p -> new PresetsScreen(p, Presets.Kind.HUD)));
        ClientTickEvents.END_CLIENT_TICK.register(SelfTest::tick);
    }

    private static void tick(class_310 mc) {
        if (index < 0) {
            // Starts only when the current screen is the title screen and method_18506 returns
            // null. That screen is kept as the parent for every later step.
            if (mc.field_1755 instanceof class_442 && mc.method_18506() == null) {
                title = mc.field_1755;
                index = 0;
                wait = STEPS.get(0).waitTicks();
                log("start");
            }
            return;
        }
        if (index >= STEPS.size()) return;
        // The pre-decrement means a wait of 60 takes the shot on the 60th tick after it was set.
        if (--wait > 0) return;

        Step s = STEPS.get(index);
        File dir = mc.field_1697;
        // The image goes to the directory in mc.field_1697 as the step name plus ".png". The
        // result callback is ignored.
        class_318.method_22690(dir, s.name() + ".png", mc.method_1522(), 1, m -> {});
        log("shot " + s.name() + " screen=" + (mc.field_1755 == null ? "none" : mc.field_1755.getClass().getSimpleName()));

        // index advances before quitting, so any ticks that follow return at the size check.
        index++;
        if (index >= STEPS.size()) {
            log("done");
            mc.method_1592();
            return;
        }
        Step next = STEPS.get(index);
        // If opening fails, the error is logged and the current screen stays up. wait is still
        // reset, so the tour goes on.
        try {
            class_437 sc = next.open().apply(title);
            mc.method_1507(sc == null ? title : sc);
        } catch (Throwable t) {
            log("FAIL opening " + next.name() + ": " + t);
            t.printStackTrace();
        }
        wait = next.waitTicks();
    }

    private static void log(String s) {
        System.out.println("[Torlelin selftest] " + s);
    }
}
