/*
 * Decides per entity id whether its nametag is hidden, and toggles hiding for other players.
 * hidden looks the entity up in the current world: the own player follows hideOwnNametag, other
 * players follow hideOtherNametags unless named in the friends list, and every other entity keeps
 * its tag.
 */
package dev.torlelin.client.extras;

import dev.torlelin.client.config.ZConfig;

import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class NameTags {
    private NameTags() {
    }

    /** Whether the nametag of the entity with the given id should be hidden. */
    public static boolean hidden(int entityId) {
        try {
            ZConfig c = ZConfig.get();
            if (!c.hideOwnNametag && !c.hideOtherNametags) {
                return false;
            }
            class_310 mc = class_310.method_1551();
            // No world loaded, or any exception below, leaves the tag shown.
            if (mc.field_1687 == null) {
                return false;
            }
            class_1297 e = mc.field_1687.method_8469(entityId);
            if (!(e instanceof class_1657 p)) {
                return false; // armor stands, mobs, displays: not ours to touch
            }
            if (p == mc.field_1724) {
                // The own-tag setting applies even while other players' tags are shown.
                return c.hideOwnNametag;
            }
            if (!c.hideOtherNametags) {
                return false;
            }
            if (c.keepFriendNametags) {
                // friends keep their nametags visible
                String name = p.method_7334().name().toLowerCase(Locale.ROOT);
                for (String f : c.friends) {
                    // Friend names compare case-insensitively against the profile name; null
                    // entries are skipped.
                    if (f != null && f.toLowerCase(Locale.ROOT).equals(name)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void toggleOthers(class_310 mc) {
        ZConfig c = ZConfig.get();
        // Flips and saves at once, then reports the new state to the player when one exists.
        c.hideOtherNametags = !c.hideOtherNametags;
        ZConfig.save();
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(
                    class_2561.method_43470(c.hideOtherNametags ? "Nametags hidden" : "Nametags shown"), true);
        }
    }
}
