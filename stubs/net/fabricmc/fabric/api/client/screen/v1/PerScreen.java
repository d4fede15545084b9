// Stand-in for Fabric API's per-screen state: each screen's own events, renewed on every init.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

/**
 * Holds four events; Fabric's screens also carry others, such as beforeRender and afterTick.
 */
final class PerScreen {
    private static final Map<class_437, PerScreen> STATE = new WeakHashMap<>();

    final Event<ScreenEvents.AfterRender> afterRender = new Event<>(ls -> (s, g, mx, my, delta) -> {
        for (ScreenEvents.AfterRender l : ls) l.afterRender(s, g, mx, my, delta);
    });
    final Event<ScreenEvents.Remove> remove = new Event<>(ls -> s -> {
        for (ScreenEvents.Remove l : ls) l.onRemove(s);
    });
    final Event<ScreenKeyboardEvents.AllowKeyPress> allowKeyPress = new Event<>(ls -> (s, key) -> {
        for (ScreenKeyboardEvents.AllowKeyPress l : ls) if (!l.allowKeyPress(s, key)) return false;
        return true;
    });
    final Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = new Event<>(ls -> (s, click) -> {
        for (ScreenMouseEvents.AllowMouseClick l : ls) if (!l.allowMouseClick(s, click)) return false;
        return true;
    });

    static synchronized PerScreen of(class_437 screen) {
        return STATE.computeIfAbsent(screen, s -> new PerScreen());
    }

    /** A screen's widgets are rebuilt on init, so its listeners start over too. */
    static synchronized void reset(class_437 screen) {
        STATE.remove(screen);
    }
}
