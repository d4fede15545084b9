// Stand-in for the game's living entity renderer (LivingEntityRenderer): holds its model and render layers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, S extends class_10042, M> extends class_897<T, S>
        implements class_3883<S, M> {
    protected final M model;
    protected final List<class_3887<S, M>> layers = new ArrayList<>();

    protected class_922(M model) {
        this.model = model;
    }

    @Override
    public M method_4038() {
        return model;
    }

    /** Adds a render layer (the order of adding is the order of drawing). */
    public final boolean method_4046(class_3887<S, M> layer) {
        return layers.add(layer);
    }

    /** Submits the entity: the model draws nothing in the stand-in, then each render layer in order. */
    public void submit(S state, class_4587 pose, class_11659 collector) {
        for (class_3887<S, M> layer : layers)
            layer.method_4199(pose, collector, state.field_61820, state, state.field_53446, state.field_53448);
    }
}
