// Stand-in for the game's player model (PlayerModel): the humanoid parts and the pose set-up the mod hooks.
package net.minecraft;

public class class_591 {
    private final class_630 root = new class_630();
    public final class_630 field_3398 = new class_630();            // head
    public final class_630 field_3391 = new class_630();            // body
    public final class_630 field_3401 = new class_630(-5f, 2f, 0f); // right arm
    public final class_630 field_27433 = new class_630(5f, 2f, 0f); // left arm
    public final class_630 field_3392 = new class_630(-1.9f, 12f, 0f); // right leg
    public final class_630 field_3397 = new class_630(1.9f, 12f, 0f);  // left leg

    public class_630 method_63512() {
        return root;
    }

    /** Poses the model for a state: the head follows the state's look angles (degrees). */
    public void method_62110(class_10055 state) {
        // Only the head is posed in this stub; Minecraft's model also swings the arms and legs and
        // handles sneaking and riding.
        field_3398.field_3675 = state.field_53447 * ((float) Math.PI / 180f);
        field_3398.field_3654 = state.field_53448 * ((float) Math.PI / 180f);
    }
}
