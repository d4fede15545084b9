// Stand-in for the game's text colour (TextColor).
package net.minecraft;

/**
 * equals is not overridden in this stub, so two colours with the same rgb are not equal, unlike
 * Minecraft's TextColor.
 */
public final class class_5251 {
    private final int rgb;

    private class_5251(int rgb) {
        this.rgb = rgb;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb & 0xFFFFFF);
    }
}
