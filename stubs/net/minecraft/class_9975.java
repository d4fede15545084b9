// Stand-in for the game's sky renderer (SkyRenderer): holds the method the mod's mixin targets; draws nothing.
package net.minecraft;

public class class_9975 {
    /** Fills the sky render state; the stand-in has no sky colour of its own and leaves it as given. */
    public void method_74926(class_638 level, float partialTick, class_4184 camera, class_12076 state) {
    }
}
