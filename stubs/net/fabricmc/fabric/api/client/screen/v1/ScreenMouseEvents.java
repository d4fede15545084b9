// Stand-in for Fabric API's per-screen mouse events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11909;
import net.minecraft.class_437;

/**
 * Fabric also has click, release and scroll events besides this one.
 */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    /** False from any listener keeps the click from the screen. */
    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) { return PerScreen.of(screen).allowMouseClick; }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, class_11909 click);
    }
}
