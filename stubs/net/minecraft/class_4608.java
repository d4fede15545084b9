// Stand-in for the game's overlay texture (OverlayTexture): the 16x16 hurt/flash overlay image.
package net.minecraft;

// Implements the mod's accessor interface, as the accessor mixin makes the real class do at load.
public class class_4608 implements dev.torlelin.client.mixin.OverlayTextureAccessor {
    private final class_1043 field_21013;

    /** Top 8 rows: the red hurt tint; bottom rows: white, fading out to the right. */
    public class_4608() {
        class_1011 image = new class_1011(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (y < 8) image.method_61941(x, y, 0xB2FF0000);
                else image.method_61941(x, y, (int) ((1f - x / 15f * 0.75f) * 255f) << 24 | 0xFFFFFF);
            }
        }
        field_21013 = new class_1043(() -> "Entity Color Overlay", image);
        field_21013.method_4524();
    }

    @Override
    public class_1043 torlelin$texture() { return field_21013; }
}
