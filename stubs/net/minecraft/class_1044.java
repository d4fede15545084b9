// Stand-in for the game's texture base class (AbstractTexture); nothing is uploaded to a GPU.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    /** The sampler the texture is drawn with; the stand-in draws nothing, so there is none. */
    public class_12137 method_75484() {
        return null;
    }

    @Override
    public void close() {
    }
}
