// Stand-in for the game's selection list (EntryListWidget): only its frame drawing (entries are not modelled).
package net.minecraft;

public abstract class class_350<E> extends class_339 {
    public class_350(int x, int y, int width, int height) {
        super(x, y, width, height, null);
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        // Both hooks draw nothing here, whereas the game's list draws its background and
        // separators from textures.
        method_57715(g);
        method_57713(g);
    }

    /** List background. */
    protected void method_57715(class_332 g) {}

    /** Separators above and below the list. */
    protected void method_57713(class_332 g) {}

    /** Selection highlight of a row: an outer border fill, then the inner fill. */
    protected void method_44398(class_332 g, int y, int width, int height, int border, int fill) {
        int x0 = method_46426() + (method_25368() - width) / 2, x1 = x0 + width;
        g.method_25294(x0, y - 2, x1, y + height + 2, border);
        g.method_25294(x0 + 1, y - 1, x1 - 1, y + height + 1, fill);
    }
}
