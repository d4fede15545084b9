// Stand-in for the game's entity renderer (EntityRenderer): builds render states; nothing is drawn.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    /** A fresh, empty render state for this renderer. */
    public abstract S method_55269();

    /** Copies what the state needs from the entity. */
    public void method_62354(T entity, S state, float partialTick) {
        // One field only; the game's fills far more.
        state.field_53333 = entity.method_5767();
    }

    public final S method_62425(T entity, float partialTick) {
        S state = method_55269();
        method_62354(entity, state, partialTick);
        return state;
    }
}
