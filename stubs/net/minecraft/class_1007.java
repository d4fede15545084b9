// Stand-in for the game's avatar (player) renderer (AvatarRenderer): only the members the mod hooks.
package net.minecraft;

public class class_1007<T extends class_11890> extends class_922<T, class_10055, class_591> {
    public class_1007() {
        super(new class_591());
    }

    @Override
    public class_10055 method_55269() {
        return new class_10055();
    }

    @Override
    public void method_62354(T avatar, class_10055 state, float partialTick) {
        super.method_62354(avatar, state, partialTick);
        method_62604(avatar, state, partialTick);
    }

    /** Copies the avatar's own data into its render state. */
    public void method_62604(T avatar, class_10055 state, float partialTick) {
        state.field_53528 = avatar.method_5628();
    }

    /** Poses the model for the state, then submits the layers. */
    @Override
    public void submit(class_10055 state, class_4587 pose, class_11659 collector) {
        model.method_62110(state);
        super.submit(state, pose, collector);
    }

    /** Submits the name tag; the stand-in draws nothing. */
    protected void method_4213(class_10055 state, class_4587 pose, class_11659 collector, class_12075 camera) {
    }
}
