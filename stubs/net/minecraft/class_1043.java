// Stand-in for the game's dynamic texture (NativeImageBackedTexture): holds its image, no GPU upload.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final Supplier<String> name;
    private class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }

    public class_1011 method_4525() {
        return image;
    }

    /** Sends the pixels to the GPU in the game; nothing to do here. */
    public void method_4524() {
    }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
    }
}
