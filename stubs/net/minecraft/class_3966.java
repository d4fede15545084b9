// Stand-in for the game's entity hit result (EntityHitResult): what an attack callback is handed.
package net.minecraft;

public class class_3966 extends class_239 {
    private final class_1297 entity;

    public class_3966(class_1297 entity, class_243 pos) {
        super(pos);
        this.entity = entity;
    }

    @Override
    public class_240 method_17783() { return class_240.field_1331; }
}
