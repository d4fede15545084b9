// Stand-in for the game's mutable text (MutableText): content, style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_5250 implements class_2561 {
    private final Supplier<String> content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(Supplier<String> content) {
        this.content = content;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content.get());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_27692(class_124 formatting) {
        // Only a colour is applied here; in Minecraft a non-colour formatting such as bold or
        // reset sets the style's flags instead.
        style = style.method_27703(class_5251.method_27717(formatting.rgb));
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** Values set in {@code override} win, the rest are kept. */
    public class_5250 method_27696(class_2583 override) {
        style = override.method_27702(style);
        return this;
    }
}
