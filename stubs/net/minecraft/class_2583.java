// Stand-in for the game's text style (Style): immutable colour, bold flag and font.
package net.minecraft;

/**
 * Holds only colour, bold and font; italic, underline and the game style's other properties are
 * absent.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    private final class_5251 color;
    private final Boolean bold;
    private final class_11719 font;

    private class_2583(class_5251 color, Boolean bold, class_11719 font) {
        this.color = color;
        this.bold = bold;
        this.font = font;
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold, font);
    }

    public class_2583 method_36139(int rgb) {
        return method_27703(class_5251.method_27717(rgb));
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, font);
    }

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, bold, font);
    }

    /** This style with the unset values taken from {@code parent}. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                font != null ? font : parent.font);
    }
}
