package dev.torlelin.client;

import dev.torlelin.client.audio.TitleMusic;
import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.cosmetics.CosmeticFx;
import dev.torlelin.client.cosmetics.CosmeticLayer;
import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.cosmetics.HaloLayer;
import dev.torlelin.client.discord.DiscordRpc;
import dev.torlelin.client.emotes.EmoteWheelScreen;
import dev.torlelin.client.extras.ChatTweaks;
import dev.torlelin.client.extras.FeaturedServers;
import dev.torlelin.client.extras.InventorySearch;
import dev.torlelin.client.extras.NameTags;
import dev.torlelin.client.extras.ServerProfiles;
import dev.torlelin.client.extras.Waypoints;
import dev.torlelin.client.extras.Zoom;
import dev.torlelin.client.fx.CombatFx;
import dev.torlelin.client.fx.FrameStats;
import dev.torlelin.client.fx.FxBudget;
import dev.torlelin.client.fx.MotionBlur;
import dev.torlelin.client.fx.VisualFx;
import dev.torlelin.client.fx.WorldFx;
import dev.torlelin.client.fx.ZProf;
import dev.torlelin.client.gui.MessagesScreen;
import dev.torlelin.client.gui.ProfileCard;
import dev.torlelin.client.gui.TitleBar;
import dev.torlelin.client.gui.WelcomeScreen;
import dev.torlelin.client.gui.WhatsNewScreen;
import dev.torlelin.client.gui.TorlelinScreen;
import dev.torlelin.client.hud.Fights;
import dev.torlelin.client.hud.PingTracker;
import dev.torlelin.client.hud.Stats;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.skin.ModrinthSkins;
import dev.torlelin.client.skin.SkinLibrary;
import dev.torlelin.client.spotify.SpotifyClient;
import dev.torlelin.client.spotify.WindowsMedia;
import dev.torlelin.client.sync.ZSync;
import dev.torlelin.client.update.Updater;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1269;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3883;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_442;
import net.minecraft.class_591;
import org.lwjgl.glfw.GLFW;

/**
 * Client entry point. ZConfig is loaded before anything reads it. All key, tick, HUD, layer and
 * screen hooks are registered here, once per session.
 */
public class TorlelinClient implements ClientModInitializer {
    public static final String MOD_ID = "torlelin";
    /** Adopt the running build's version (set from the mod metadata on init). */
    public static String VERSION = "1.0.3";

    private static boolean onboardShown = false;
    private static class_304 menuKey;
    private static class_304 emoteKey;
    private static class_304 waypointKey;
    private static class_304 ggKey;
    /**
     * Wall-clock ms of the last GG and macro sends. They start at 0, so the first press always
     * passes its cooldown.
     */
    private static long lastGg;
    private static long lastMacro;
    /**
     * Eight slots; slot i fires only while the config holds more than i macros.
     */
    private static final class_304[] macroKeys = new class_304[ZConfig.MACRO_COUNT];

    /** Fire macro {@code i} — a chat message, or {@code /command} when it starts with one. */
    private static void sendMacro(class_310 client, int i) {
        // Sends only while field_1724 is set and no screen is open.
        if (client.field_1724 == null || client.field_1755 != null) return;
        List<ZConfig.Macro> ms = ZConfig.get().macros;
        if (i >= ms.size()) return;
        String t = ms.get(i).text == null ? "" : ms.get(i).text.trim();
        // One 1 s cooldown is shared by all macros. It starts only once a non-empty text gets past
        // this check.
        if (t.isEmpty() || System.currentTimeMillis() - lastMacro < 1000) return;
        lastMacro = System.currentTimeMillis();
        // Strip control chars + section signs.
        t = t.replaceAll("[\\p{Cntrl}§]", "");
        if (t.length() > 256) t = t.substring(0, 256); // chat length cap
        // Leading slash dropped for the command path: "/home" is sent as "home".
        if (t.startsWith("/")) client.field_1724.field_3944.method_45730(t.substring(1));
        else client.field_1724.field_3944.method_45729(t);
    }

    @Override
    public void onInitializeClient() {
        // The running version is read from the mod jar's own metadata.
        FabricLoader.getInstance().getModContainer(MOD_ID).ifPresent(m ->
                VERSION = m.getMetadata().getVersion().getFriendlyString()
                        .split("\\+")[0]); // drop any build metadata

        // Must come before SelfTest.register, which overwrites loaded cosmetic fields, and before
        // the Modrinth check reads modrinthSkinsImported.
        ZConfig.load();

        class_304.class_11900 category =
                class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "main"));
        menuKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.torlelin.menu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_RIGHT_SHIFT, category));

        emoteKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.torlelin.emotes", class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, category));

        Zoom.key = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.torlelin.zoom", class_3675.class_307.field_1668, GLFW.GLFW_KEY_C, category));

        waypointKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.torlelin.waypoint", class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, category));
        ggKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.torlelin.gg", class_3675.class_307.field_1668, -1, category));
        for (int i = 0; i < macroKeys.length; i++) {
            macroKeys[i] = KeyBindingHelper.registerKeyBinding(new class_304(
                    "key.torlelin.macro" + (i + 1), class_3675.class_307.field_1668, -1, category));
        }
        // messagesKey and nametagKey are declared at the end of the class and must be set here,
        // before the tick handler first runs.
        messagesKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.torlelin.messages", class_3675.class_307.field_1668, -1, category));
        nametagKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.torlelin.nametags", class_3675.class_307.field_1668, -1, category));

        TitleBar.register();
        FeaturedServers.register();
        SelfTest.register();

        // One-shot import of the already-installed Modrinth skins library into the Locker,
        // off the render thread. It only runs while Modrinth is installed and the import
        // hasn't happened yet — then it never runs again. Daemon so it can't hold the JVM open.
        if (!ZConfig.get().modrinthSkinsImported
                && ModrinthSkins.available()) {
            Thread mt = new Thread(() -> {
                try {
                    int n = SkinLibrary.importModrinth();
                    System.out.println("[Torlelin] imported " + n + " Modrinth skin(s) into the Locker");
                } catch (Throwable t) { System.err.println("[Torlelin] Modrinth skin import skipped: " + t); }
                // Arm the one-shot either way, even if the import failed.
                ZConfig.get().modrinthSkinsImported = true;
                ZConfig.save();
            }, "Torlelin-ModrinthSkins");
            mt.setDaemon(true);
            mt.start();
        }

        // Cosmetics are provided over the sync channel.
        Cosmetics.provider = ZSync.PROVIDER;

        InventorySearch.register();

        // ---------- END_CLIENT_TICK: key handling ----------
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each while runs until method_1436 returns false. A press that arrives with a screen
            // open is dropped, not kept for later.
            while (menuKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new TorlelinScreen(null));
                }
            }
            while (emoteKey.method_1436()) {
                if (client.field_1755 == null && client.field_1724 != null) {
                    client.method_1507(new EmoteWheelScreen(
                            class_3675.method_15981(emoteKey.method_1428()).method_1444()));
                }
            }
            // Quick waypoint (only when the feature is on).
            while (waypointKey.method_1436()) {
                if (client.field_1755 == null && ZConfig.get().waypointsEnabled) Waypoints.addHere();
            }
            // Chat shortcuts: "gg" + up to 8 custom macros, all unbound by default.
            // GG is guarded against accidental spam.
            while (ggKey.method_1436()) {
                ZConfig zc = ZConfig.get();
                if (zc.ggEnabled && client.field_1755 == null && client.field_1724 != null
                        && System.currentTimeMillis() - lastGg > 3000) {
                    lastGg = System.currentTimeMillis();
                    client.field_1724.field_3944.method_45729(zc.ggText);
                }
            }
            // Key i sends macros.get(i).
            for (int i = 0; i < macroKeys.length; i++) {
                while (macroKeys[i].method_1436()) sendMacro(client, i);
            }
            // Toggle everyone else's nametags.
            while (nametagKey.method_1436()) NameTags.toggleOthers(client);

            // Messages overlay, opened by key.
            while (messagesKey.method_1436()) {
                if (client.field_1755 == null) client.method_1507(new MessagesScreen(null));
            }

            // Profile the tick work in three ranges: effects, sync/HUD, audio.
            long pf = ZProf.begin();
            CombatFx.tick(client);
            VisualFx.tick(client);
            Stats.tick(client);
            FxBudget.tick(client);
            CosmeticFx.tick(client);
            ZProf.end(ZProf.TICK_FX, pf);
            long pn = ZProf.begin();
            ZSync.tick(client);
            DiscordRpc.tick(client);
            ZHud.autoTidy(client);
            Fights.tick(client);
            ServerProfiles.tick(client);
            ZProf.end(ZProf.TICK_NET, pn);
            long pa = ZProf.begin();
            PingTracker.tick(client);
            TitleMusic.tick(client);
            ZProf.end(ZProf.TICK_AUDIO, pa);
        });

        // Swing effects for the local player's attacks (client side only).
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Only runs when method_8608 is true for the world.
            if (world.method_8608()) CombatFx.onLocalAttack(player, entity);
            return class_1269.field_5811;
        });

        // Motion blur at the very first HUD layer, so every overlay draws on top.
        HudElementRegistry.addFirst(class_2960.method_60655(MOD_ID, "motion_blur"), (g, tick) -> {
            long p = ZProf.begin();
            MotionBlur.apply();
            ZProf.end(ZProf.BLUR, p);
        });
        // Color grading, also at the bottom of the 2D stack.
        HudElementRegistry.addFirst(class_2960.method_60655(MOD_ID, "color_grade"), (g, tick) -> {
            long p = ZProf.begin();
            VisualFx.applyGrade();
            ZProf.end(ZProf.GRADE, p);
        });
        // Our micro-HUD at the top of the HUD stack.
        HudElementRegistry.addLast(class_2960.method_60655(MOD_ID, "info"), (g, tick) -> {
            long p = ZProf.begin();
            ZHud.renderInfo(g, tick);
            WorldFx.renderScreenFlash(g); // screen-space effect, so here
            ZProf.end(ZProf.HUD, p);
            // One ZProf frame per HUD pass, closed here after ZProf.HUD is timed; the overlay is
            // drawn after that.
            ZProf.frame(); // new profiler frame at the end of the HUD stack
            ZProf.draw(g, class_310.method_1551().field_1772);
        });

        // Waypoint labels; this element also samples every HUD frame for the frame graph.
        HudElementRegistry.addFirst(class_2960.method_60655(MOD_ID, "waypoints"), (g, tick) -> {
            long p = ZProf.begin();
            // Sampled every HUD frame even while the graph is hidden, so its history stays
            // current.
            FrameStats.record();
            class_310 m = class_310.method_1551();
            Waypoints.render(g, m.field_1772);
            ZProf.end(ZProf.WAYPOINTS, p);
            // Shown only with frameGraph on, no screen open and field_1842 false. It is 120 wide
            // and centred: width 854 puts it at x 367.
            if (ZConfig.get().frameGraph && m.field_1755 == null && !m.field_1690.field_1842) {
                FrameStats.draw(g, m.field_1772, g.method_51421() / 2 - 60, 2, 120, 40);
            }
        });

        // World-space effects, drawn after entities.
        WorldRenderEvents.AFTER_ENTITIES.register((WorldRenderEvents.AfterEntities) context -> {
            long p = ZProf.begin();
            WorldFx.render(context.matrices(), context.consumers());
            ZProf.end(ZProf.WORLDFX, p);
        });

        // Crosshair: ours replaces vanilla's, with vanilla drawn whenever ours lets go.
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, vanilla ->
                (g, tick) -> {
                    long p = ZProf.begin();
                    boolean ours = ZHud.renderCrosshair(g);
                    ZProf.end(ZProf.CROSSHAIR, p);
                    // Vanilla draws only when renderCrosshair returns false. Its time is outside
                    // ZProf.CROSSHAIR.
                    if (!ours) vanilla.render(g, tick);
                });

        // ---------- Body cosmetics on every player ----------
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register(
                (type, renderer, helper, context) -> {
                    // Only class_1007 renderers get layers, cast through the raw type. The halo is
                    // registered before the other cosmetics.
                    if (renderer instanceof class_1007<?> avatar) {
                        @SuppressWarnings({"unchecked", "rawtypes"})
                        class_3883<class_10055, class_591> parent = (class_3883) avatar;
                        helper.register(new HaloLayer(parent));
                        helper.register(new CosmeticLayer(parent));
                    }
                });

        // ---------- SCREEN_EVENT_AFTER_INIT: inject buttons + gate onboarding ----------
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Ctrl+left-click in chat copies the clicked line when chat copy is on;
            // a handled click is swallowed.
            if (screen instanceof class_408) {
                // Returning true lets the click through. Only button 0 with the control modifier
                // bit is checked, and it is blocked only when copyAt returns true.
                ScreenMouseEvents.allowMouseClick(screen).register((s, click) -> {
                    if (!ZConfig.get().chatCopy || click.method_74245() != 0
                            || (click.comp_4797() & GLFW.GLFW_MOD_CONTROL) == 0) return true;
                    return !ChatTweaks.copyAt(click.comp_4798(), click.comp_4799());
                });
            }
            boolean title = screen instanceof class_442;
            // Only the title screen and the full pause menu get our buttons.
            boolean pause = screen instanceof class_433 gm
                    && gm.method_53558();
            if (!title && !pause) return;

            // onboardShown lives only in memory, so the welcome check runs on the first title init
            // of each session; welcomeDone is what persists.
            if (title && !onboardShown) {
                onboardShown = true;
                ZConfig c = ZConfig.get();
                if (!c.welcomeDone) {
                    // Defer so the title screen finishes its own init first.
                    client.execute(() -> client.method_1507(new WelcomeScreen(screen)));
                }
            }

            // Entry button in the top-right corner.
            Screens.getButtons(screen).add(
                    class_4185.method_46430(class_2561.method_43470("Torlelin"), b -> client.method_1507(new TorlelinScreen(screen)))
                            .method_46434(w - 86, 6, 80, 20).method_46431()
            );
            // The update button opens the release notes.
            if (title) {
                Updater.checkOnce();
                Updater.Release rel = Updater.available;
                // If available is still null here, no update button appears until the title screen
                // is initialized again.
                if (rel != null) {
                    Screens.getButtons(screen).add(
                            class_4185.method_46430(class_2561.method_43470("Update " + rel.version()),
                                    b -> client.method_1507(new WhatsNewScreen(screen)))
                                    .method_46434(w - 86, 30, 80, 20).method_46431()
                    );
                }
            }

            if (pause) {
                ProfileCard.addButtons(screen, Screens.getButtons(screen)); // profile card
                // Registered per screen instance, on each init of the pause menu.
                ScreenEvents.afterRender(screen).register((s, g, mx, my, pt) -> ProfileCard.render(s, g, mx, my, pt));
            }
        });

        // Stop the media workers on exit; the shutdown hook also covers paths that
        // never fire CLIENT_STOPPING.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // applyOnExit runs only on this path. The shutdown hook calls only stop, so stop can
            // run twice.
            WindowsMedia.stop();
            Updater.applyOnExit();
        });
        Runtime.getRuntime().addShutdownHook(new Thread(
                WindowsMedia::stop, "Torlelin-Shutdown"));

        // ---------- Spotify sync ----------
        SpotifyClient.start();
    }

    /**
     * Assigned in onInitializeClient before the tick handler reads them.
     */
    private static class_304 messagesKey;
    private static class_304 nametagKey;
}
