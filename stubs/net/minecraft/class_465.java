// Stand-in for the game's container screen (HandledScreen): the panel placed in the middle over its screen handler.
package net.minecraft;

// Implements the mod's accessor interface, as the accessor mixin makes the real class do at load.
public abstract class class_465<T extends class_1703> extends class_437
        implements dev.torlelin.client.mixin.AbstractContainerScreenAccessor {
    protected int field_2792 = 176, field_2779 = 166;
    protected int field_2776, field_2800;
    protected final T field_2797;

    protected class_465(T handler, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    public T method_17577() { return field_2797; }

    @Override public int torlelin$left() { return field_2776; }
    @Override public int torlelin$top() { return field_2800; }
    @Override public int torlelin$width() { return field_2792; }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** A click on a slot: the stand-in has no server container to send it to. */
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {}

    @Override
    public boolean method_25421() { return false; }
}
