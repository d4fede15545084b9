// Stand-in for Fabric API's HUD element registry: ids and elements in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Lacks the real registry's attachElementBefore, attachElementAfter and removeElement.
 */
public final class HudElementRegistry {
    private HudElementRegistry() {}

    // The game's crosshair draws nothing in the stand-in, but holds its place in the order.
    private static final List<Map.Entry<class_2960, HudElement>> ELEMENTS =
            new ArrayList<>(List.of(Map.entry(VanillaHudElements.CROSSHAIR, (g, t) -> {})));

    public static synchronized void addFirst(class_2960 id, HudElement element) { ELEMENTS.add(0, Map.entry(free(id), element)); }

    public static synchronized void addLast(class_2960 id, HudElement element) { ELEMENTS.add(Map.entry(free(id), element)); }

    public static synchronized void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        // Of the game's ids only CROSSHAIR is held, so replacing any other vanilla element throws
        // here; Fabric's registry holds them all.
        if (i < 0) throw new IllegalArgumentException("no HUD element " + id);
        ELEMENTS.set(i, Map.entry(id, replacer.apply(ELEMENTS.get(i).getValue())));
    }

    /** For the host's frame: draws every element in order. */
    public static void renderAll(class_332 context, class_9779 tickCounter) {
        List<Map.Entry<class_2960, HudElement>> now;
        synchronized (HudElementRegistry.class) { now = List.copyOf(ELEMENTS); }
        for (Map.Entry<class_2960, HudElement> e : now) e.getValue().render(context, tickCounter);
    }

    private static int indexOf(class_2960 id) {
        for (int i = 0; i < ELEMENTS.size(); i++) if (ELEMENTS.get(i).getKey().equals(id)) return i;
        return -1;
    }

    private static class_2960 free(class_2960 id) {
        if (indexOf(id) >= 0) throw new IllegalArgumentException("HUD element " + id + " already registered");
        return id;
    }
}
