// Stand-in for the game's game renderer (GameRenderer): only the members the mod calls; draws nothing.
package net.minecraft;

public class class_757 {
    private final class_310 minecraft;
    private final class_4184 camera = new class_4184();
    private final class_4608 overlayTexture = new class_4608();

    public class_757(class_310 minecraft) { this.minecraft = minecraft; }

    public class_4184 method_19418() { return camera; }

    public class_4608 method_22975() { return overlayTexture; }

    /** Field of view in degrees: the options' FOV when asked for, else 70. */
    private float method_3196(class_4184 camera, float partialTick, boolean useFovSetting) {
        // No FOV effects or fluid and death changes, which the game's applies.
        return useFovSetting ? minecraft.field_1690.method_41808().method_41753().intValue() : 70f;
    }
}
