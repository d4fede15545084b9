// Stand-in for the game's model part (ModelPart): pivot and rotation fields, no cubes are drawn.
package net.minecraft;

import org.joml.Quaternionf;

public class class_630 {
    /** Pivot in model pixels (1/16 block). */
    public float field_3657, field_3656, field_3655;
    /** Rotations in radians about x, y and z. */
    public float field_3654, field_3675, field_3674;

    public class_630() {
    }

    public class_630(float x, float y, float z) {
        this.field_3657 = x;
        this.field_3656 = y;
        this.field_3655 = z;
    }

    /** Moves the pose to this part's pivot and applies its rotation (z, then y, then x). */
    public void method_22703(class_4587 pose) {
        pose.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        // Unlike Minecraft, no part scale is applied after the rotation.
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0)
            pose.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
    }
}
