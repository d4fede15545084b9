// Stand-in for Fabric API's per-screen keyboard events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11908;
import net.minecraft.class_437;

/**
 * Fabric also has before, after and allow-release key events.
 */
public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {}

    /** False from any listener keeps the key from the screen. */
    public static Event<AllowKeyPress> allowKeyPress(class_437 screen) { return PerScreen.of(screen).allowKeyPress; }

    @FunctionalInterface
    public interface AllowKeyPress {
        boolean allowKeyPress(class_437 screen, class_11908 context);
    }
}
