// Stand-in for the game's item entity renderer (ItemEntityRenderer): places a dropped item (bob, spin); nothing is drawn.
package net.minecraft;

import org.joml.Quaternionf;

public class class_916 {
    /**
     * Submits the item, lifted by its bob and turned by its spin (the stand-in's item is always at
     * age 0). The game's takes the item entity render state; the stand-in takes its base type.
     */
    public void method_3936(class_10017 state, class_4587 pose, class_11659 collector, class_12075 camera) {
        float age = 0f;
        pose.method_22903();
        // No per-item bob phase; the game's adds each item's random offset.
        pose.method_46416(0f, (float) Math.sin(age / 10f) * 0.1f + 0.1f + 0.0625f, 0f);
        pose.method_22907(new Quaternionf().rotationY(age / 20f));
        pose.method_22909();
    }
}
