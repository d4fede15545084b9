// Stand-in for the game's screen effect renderer (ScreenEffectRenderer): holds the method the mod's mixin targets.
package net.minecraft;

public class class_4603 {
    /** First-person fire overlay; nothing is drawn. */
    private static void method_23070(class_4587 pose, class_4597 buffers) {
    }
}
