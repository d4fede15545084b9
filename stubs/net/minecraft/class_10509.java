// Stand-in for the game's shield special item renderer (ShieldSpecialRenderer): submits the shield model.
package net.minecraft;

public class class_10509 {
    private static final class_1921 SHIELD = new class_1921("entity_solid_shield");
    private final class_630 model;

    public class_10509(class_630 model) {
        this.model = model;
    }

    /** Submits the shield; vanilla tints it white (-1). No atlas sprite or crumbling in the stand-in. */
    public void method_65707(class_4587 pose, class_11659 collector, int light, int overlay, boolean foil,
            int outline) {
        collector.method_73494(model, pose, SHIELD, light, overlay, null, false, foil, -1, null, outline);
    }
}
