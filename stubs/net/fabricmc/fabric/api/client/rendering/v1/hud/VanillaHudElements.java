// Stand-in for Fabric API's ids of the game's own HUD elements.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    /**
     * Fabric defines many more vanilla ids.
     */
    public static final class_2960 CROSSHAIR = class_2960.method_60655("minecraft", "crosshair");
}
