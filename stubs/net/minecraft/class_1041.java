// Stand-in for the game's window: a framebuffer size and the GUI scale; nothing is shown.
package net.minecraft;

public class class_1041 {
    private final int width, height;
    int scale = 1;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Applies a GUI scale setting (0 = auto: the largest that keeps 320x240), as the game computes it. */
    void applyGuiScale(int setting) {
        int s = 1;
        while (s != setting && s < width && s < height && width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        scale = s;
    }

    public int method_4489() { return width; }
    public int method_4506() { return height; }
    public int method_4486() { return (int) Math.ceil(width / (double) scale); }
    public int method_4502() { return (int) Math.ceil(height / (double) scale); }
}
