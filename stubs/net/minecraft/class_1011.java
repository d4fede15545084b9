// Stand-in for the game's native image (NativeImage): ARGB pixels kept in memory, PNGs read with ImageIO.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useStb is ignored here and the pixels sit in a Java int array; the game uses it to choose
     * how the native pixel memory is allocated.
     */
    public class_1011(int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage b = ImageIO.read(in);
        if (b == null) throw new IOException("Could not load image: not a readable image");
        class_1011 img = new class_1011(b.getWidth(), b.getHeight(), true);
        b.getRGB(0, 0, img.width, img.height, img.pixels, 0, img.width);
        return img;
    }

    public static class_1011 method_49277(byte[] png) throws IOException {
        return method_4309(new ByteArrayInputStream(png));
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        return y * width + x;
    }

    public int method_61940(int x, int y) {
        return pixels[index(x, y)];
    }

    public void method_61941(int x, int y, int argb) {
        pixels[index(x, y)] = argb;
    }

    /** Copies a w*h block at (x, y) to (x + dx, y + dy) of {@code target}, as the game does. */
    public void method_47594(class_1011 target, int x, int y, int dx, int dy, int w, int h, boolean flipX, boolean flipY) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int tx = flipX ? w - 1 - i : i;
                int ty = flipY ? h - 1 - j : j;
                target.method_61941(x + dx + tx, y + dy + ty, method_61940(x + i, y + j));
            }
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
