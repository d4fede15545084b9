// Stand-in for Fabric API's screen events: global init events and per-screen render/remove events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Lacks Fabric's per-screen beforeRender, beforeTick and afterTick events.
 */
public final class ScreenEvents {
    private ScreenEvents() {}

    public static final Event<BeforeInit> BEFORE_INIT = new Event<>(ls -> (client, screen, w, h) -> {
        PerScreen.reset(screen);
        for (BeforeInit l : ls) l.beforeInit(client, screen, w, h);
    });

    public static final Event<AfterInit> AFTER_INIT = new Event<>(ls -> (client, screen, w, h) -> {
        for (AfterInit l : ls) l.afterInit(client, screen, w, h);
    });

    public static Event<AfterRender> afterRender(class_437 screen) { return PerScreen.of(screen).afterRender; }

    public static Event<Remove> remove(class_437 screen) { return PerScreen.of(screen).remove; }

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(class_437 screen);
    }
}
