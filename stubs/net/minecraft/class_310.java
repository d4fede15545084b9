// Stand-in for the game's client (Minecraft): only the members the mod calls, plus the host's tick and frame.
package net.minecraft;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_636 field_1761;
    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309(this);
    public final class_312 field_1729 = new class_312(this);
    public final class_329 field_1705 = new class_329();
    public final class_757 field_1773 = new class_757(this);
    public final class_761 field_1769 = new class_761();
    public final class_702 field_1713 = new class_702();

    private final class_320 session;
    private final class_1041 window = new class_1041(854, 480);
    private final Path packDir;
    private final class_3283 packs;
    private class_3294 resources;
    private final class_1060 textures = new class_1060();
    private final class_1142 music = new class_1142();
    private final class_374 toasts = new class_374();
    private final class_898 entityRenderers = new class_898();
    private final class_10156 shaders = new class_10156();
    private final class_276 framebuffer = new class_276();
    private final class_7853 profileKeys = new class_7853();
    private final class_7497 services = new class_7497((id, token, serverId) -> {
        throw new IllegalStateException("offline session: no account to announce the join with");
    });
    // Frames run right after the ticks of a loop pass, so no part of the next tick has elapsed.
    private final class_9779 tickCounter = ignoreFrozen -> 0f;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_642 serverEntry;
    private class_1132 server;
    private boolean running = true;
    private int fps, framesThisSecond;
    private long fpsSecondStart = System.currentTimeMillis();

    /** Created once by the host, after the mods' entrypoints (so their key bindings load from options.txt). */
    public class_310(class_320 session) {
        instance = this;
        this.session = session;
        this.field_1697 = FabricLoader.getInstance().getGameDir().toFile();
        this.field_1690 = new class_315(field_1697);
        window.applyGuiScale(field_1690.method_42474().method_41753());
        this.packDir = field_1697.toPath().resolve("resourcepacks");
        try {
            Files.createDirectories(packDir);
        } catch (Exception e) {
            System.err.println("[client] could not create " + packDir + ": " + e);
        }
        this.packs = new class_3283(packDir);
        packs.method_14447(field_1690.field_1887);
        this.resources = new class_3294(class_3264.field_14188, packs.method_29211());
    }

    public static class_310 method_1551() { return instance; }

    /** Closes the current screen and opens the given one (null: none), with Fabric's screen events. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null && old != screen) {
            ScreenEvents.remove(old).invoker().onRemove(old);
            old.method_25432();
        }
        // A null screen stays null here, unlike the game, which shows the title screen instead
        // when no world is loaded.
        field_1755 = screen;
        if (screen != null) initScreen(screen);
    }

    private void initScreen(class_437 screen) {
        int w = window.method_4486(), h = window.method_4502();
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(this, screen, w, h);
        screen.method_25423(w, h);
        ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, w, h);
    }

    /** Runs the task on the client loop's next pass. */
    public void execute(Runnable task) { tasks.add(task); }

    /** GUI scale changed: rescale the window and re-init the open screen. */
    public void method_15993() {
        window.applyGuiScale(field_1690.method_42474().method_41753());
        if (field_1755 != null) initScreen(field_1755);
    }

    public class_1041 method_22683() { return window; }
    public class_320 method_1548() { return session; }
    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }
    public class_642 method_1558() { return serverEntry; }
    public class_1132 method_1576() { return server; }
    public boolean method_1496() { return server != null; }
    public boolean method_1542() { return server != null; }
    public boolean method_1493() { return server != null && field_1755 != null && field_1755.method_25421(); }
    public int method_47599() { return fps; }
    public class_4071 method_18506() { return null; } // no loading overlay: resources load at once
    public class_1060 method_1531() { return textures; }
    public class_1142 method_1538() { return music; }
    public class_374 method_1566() { return toasts; }
    public class_898 method_1561() { return entityRenderers; }
    public class_10156 method_62887() { return shaders; }
    public class_276 method_1522() { return framebuffer; }
    public class_7853 method_43590() { return profileKeys; }
    public class_7497 method_73361() { return services; }
    public class_9779 method_61966() { return tickCounter; }
    public class_3283 method_1520() { return packs; }
    public class_3300 method_1478() { return resources; }
    public Path method_1479() { return packDir; }

    /** Rescans the packs and rebuilds the resources from the enabled ones. */
    public CompletableFuture<Void> method_1521() {
        packs.method_14445();
        resources.close();
        resources = new class_3294(class_3264.field_14188, packs.method_29211());
        // The future is already complete because the rebuild above runs synchronously, unlike the
        // game, whose reload runs in the background behind a loading overlay.
        return CompletableFuture.completedFuture(null);
    }

    public void method_1592() { running = false; }

    // ---- host side ----

    public boolean isRunning() { return running; }

    /** Enters a world; server is the integrated server for singleplayer, serverEntry the server joined otherwise. */
    public void join(class_638 level, class_746 player, class_636 gameMode, class_642 serverEntry, class_1132 server) {
        field_1687 = level;
        field_1724 = player;
        field_1761 = gameMode;
        this.serverEntry = serverEntry;
        this.server = server;
        field_1769.method_3244(level);
        field_1713.method_3045(level);
    }

    public void leave() { join(null, null, null, null, null); }

    /** One client tick: queued tasks, the screen, the HUD and particles, then Fabric's end-of-tick event. */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (field_1755 != null) field_1755.method_25393();
        if (field_1687 != null) field_1687.tick();
        field_1705.tick();
        field_1713.method_3057();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the HUD while in a world, then the screen; returns the draw context with the text drawn. */
    public class_332 frame() {
        int w = window.method_4486(), h = window.method_4502();
        int mx = (int) field_1729.guiX(), my = (int) field_1729.guiY();
        float delta = tickCounter.method_60637(false);
        class_332 g = new class_332(w, h);
        if (field_1687 != null && field_1724 != null) {
            field_1773.method_19418().method_19321(field_1687, field_1724, false, false, 1f);
            field_1769.renderLevel(this, field_1773.method_19418());
            if (!field_1690.field_1842) HudElementRegistry.renderAll(g, tickCounter);
        }
        if (field_1755 != null) {
            field_1755.method_25420(g, mx, my, delta);
            field_1755.method_25394(g, mx, my, delta);
            ScreenEvents.afterRender(field_1755).invoker().afterRender(field_1755, g, mx, my, delta);
        }
        framesThisSecond++;
        long now = System.currentTimeMillis();
        if (now - fpsSecondStart >= 1000) {
            fps = framesThisSecond;
            framesThisSecond = 0;
            fpsSecondStart = now;
        }
        return g;
    }

    /** Shuts down: Fabric's stopping event, then the options are saved. */
    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        field_1690.method_1640();
    }
}
