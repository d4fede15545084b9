// Stand-in for the game's resource pack profile (ResourcePackProfile): a pack the repository found.
package net.minecraft;

import java.util.function.Supplier;

public class class_3288 {
    private final class_9224 info;
    private final Supplier<class_3262> factory;
    private final class_2561 description;
    private final boolean required;

    class_3288(class_9224 info, Supplier<class_3262> factory, class_2561 description, boolean required) {
        this.info = info;
        this.factory = factory;
        this.description = description;
        this.required = required;
    }

    public String method_14463() {
        return info.comp_2329();
    }

    public class_2561 method_14457() {
        return info.comp_2330();
    }

    public class_2561 method_14459() {
        return description;
    }

    public class_3281 method_14460() {
        // Always compatible; the game compares the pack's format with its own.
        return class_3281.field_14224;
    }

    public boolean method_14464() {
        return required;
    }

    /** Required packs keep their place at the bottom of the selection. */
    public boolean method_14465() {
        return required;
    }

    /** Opens the pack; the caller closes it. */
    public class_3262 method_14458() {
        return factory.get();
    }
}
