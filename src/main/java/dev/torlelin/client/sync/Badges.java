package dev.torlelin.client.sync;

import dev.torlelin.client.config.ZConfig;

import java.util.UUID;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

/**
 * In-game identity through the badge glyph: names of Torlelin users get a
 * badge glyph spliced in front of them. The {@code showBadges} config switch
 * governs every badge; everything goes through this class so that rule cannot
 * be bypassed.
 */
public final class Badges {
    private Badges() {}

    /** The Torlelin badge accent color. */
    public static final int COLOR = 0xB57BFF;

    /** The badge glyph + space, ready to sit in front of a name. */
    private static final class_2561 MARK = class_2561.method_43473()
            .method_10852(class_2561.method_43470("\uE000")
                    .method_10862(class_2583.field_24360
                            .method_27704(new class_11719.class_11721(
                                    class_2960.method_60655("torlelin", "badge")))
                            .method_36139(0xFFFFFF)))
            .method_10852(class_2561.method_43470(" "));

    /** True when the badge should be shown for {@code id} at all. */
    public static boolean show(UUID id) {
        // Both the config switch and ZSync membership must agree, so turning showBadges off hides
        // every badge at once.
        return ZConfig.get().showBadges && ZSync.isTorlelin(id);
    }

    /** {@code name} with the badge IN FRONT of it, or {@code name} unchanged
     * when no badge should be shown. */
    public static class_2561 decorate(UUID id, class_2561 name) {
        // A null name comes back as null. With no badge, the same object is returned unchanged.
        if (name == null || !show(id)) return name;
        return class_2561.method_43473().method_10852(MARK).method_10852(name);
    }

    /** The badge mark alone. */
    public static class_2561 mark() {
        return MARK;
    }
}
