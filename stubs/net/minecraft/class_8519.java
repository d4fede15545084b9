// Stand-in for the game's splash text renderer (SplashTextRenderer): draws its line of text.
package net.minecraft;

public class class_8519 {
    private final String text;

    public class_8519(String text) { this.text = text; }

    public void method_51453(class_332 g, int screenWidth, class_327 font, float alpha) {
        // Drawn flat; the game's splash tilts and pulses.
        g.method_25300(font, text, screenWidth / 2 + 90, 70, ((int) (alpha * 255) << 24) | 0xFFFF00);
    }
}
