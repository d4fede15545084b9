// Stand-in for the game's level renderer (LevelRenderer): holds the members the mod's mixin targets; draws nothing.
package net.minecraft;

public class class_761 {
    private class_638 field_4085;

    /** Sets the level being rendered (null when leaving a world). */
    public void method_3244(class_638 level) { this.field_4085 = level; }

    /** Block outline pass; nothing is drawn. */
    private void method_62210(class_4597 buffers, class_4587 pose, boolean translucent) {
    }

    private void method_22712(class_4587 pose, class_4588 consumer, double x, double y, double z,
                              class_12074 state, int color, float width) {
    }
}
