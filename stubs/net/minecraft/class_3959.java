// Stand-in for the game's clip context (ClipContext): a segment to trace and what to collide with.
package net.minecraft;

public class class_3959 {
    private final class_243 from, to;

    /**
     * Only the endpoints are kept; the game's context also keeps the shape, fluid and entity.
     */
    public class_3959(class_243 from, class_243 to, class_3960 block, class_242 fluid, class_1297 entity) {
        this.from = from;
        this.to = to;
    }

    public class_243 method_17750() { return from; }

    public class_243 method_17747() { return to; }

    public enum class_3960 { field_17558 } // collider shape

    public enum class_242 { field_1348 } // no fluids
}
