// Stand-in for the game's entity hitbox debug renderer: only the method the mod hooks.
package net.minecraft;

public class class_12155 {
    /** Shows an entity's hitbox: a white box outline and a point at its position (not drawn). */
    public void method_75432(class_1297 entity, float partialTick) {
        class_12179 box = class_12179.method_75535(0xFFFFFFFF);
        class_12180.method_75544(entity.method_73189(), box.color(), box.width());
    }
}
