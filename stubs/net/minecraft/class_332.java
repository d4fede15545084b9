// Stand-in for the game's GUI draw context (DrawContext): draws nothing, keeps the text drawn this frame.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_332 {
    private final int width, height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(32);
    private final List<String> text = new ArrayList<>();

    /** One context per frame, of the window's scaled size. */
    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The text drawn through this context, in order, for a host to print. */
    public List<String> drawnText() { return text; }

    private static String plain(class_5481 line) {
        StringBuilder sb = new StringBuilder();
        line.accept((i, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }

    private void record(String s) { if (s != null && !s.isBlank()) text.add(s); }

    /**
     * Transforms pushed on this stack affect nothing, as nothing is drawn.
     */
    public Matrix3x2fStack method_51448() { return matrices; }
    public int method_51421() { return width; }
    public int method_51443() { return height; }

    /**
     * These text methods draw nothing: only the string is kept, and position, color and shadow are
     * ignored.
     */
    public void method_51433(class_327 font, String s, int x, int y, int color, boolean shadow) { record(s); }
    public void method_51430(class_327 font, class_5481 s, int x, int y, int color, boolean shadow) { record(plain(s)); }
    public void method_25300(class_327 font, String s, int centerX, int y, int color) { record(s); }
    public void method_27534(class_327 font, class_2561 s, int centerX, int y, int color) { record(s.getString()); }
    public void method_35719(class_327 font, class_5481 s, int centerX, int y, int color) { record(plain(s)); }

    /** The rectangles filled this frame ({x0, y0, x1, y1, color}), for a host or test to inspect. */
    public List<int[]> fills() { return fills; }
    private final List<int[]> fills = new ArrayList<>();

    /**
     * Recorded, not painted; the gradient, item and texture calls below do nothing.
     */
    public void method_25294(int x0, int y0, int x1, int y1, int color) { fills.add(new int[]{x0, y0, x1, y1, color}); }
    public void method_25296(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {}
    /**
     * So recorded text is never clipped, where the game limits drawing to this rectangle.
     */
    public void method_44379(int x0, int y0, int x1, int y1) {}
    public void method_44380() {}
    public void method_71048() {}
    public void method_71278() {}
    public void method_51427(class_1799 stack, int x, int y) {}
    public void method_51431(class_327 font, class_1799 stack, int x, int y) {}
    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h) {}
    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h, int color) {}
    public void method_25291(RenderPipeline pipeline, class_2960 tex, int x, int y, float u, float v, int w, int h,
            int texW, int texH, int color) {}
    public void method_25302(RenderPipeline pipeline, class_2960 tex, int x, int y, float u, float v, int w, int h,
            int regionW, int regionH, int texW, int texH) {}
    public void method_25293(RenderPipeline pipeline, class_2960 tex, int x, int y, float u, float v, int w, int h,
            int regionW, int regionH, int texW, int texH, int color) {}
    public void method_70856(class_10017 state, float scale, Vector3f offset, Quaternionf rotation, Quaternionf camera,
            int x0, int y0, int x1, int y1) {}
}
