// Stand-in for the game's entity type (EntityType): id and body size of an entity kind.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = new class_1299<>("lightning_bolt", 0f, 0f);
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", 1.8f, 1.62f);

    private final class_2960 id;
    final float height, eyeHeight;

    private class_1299(String name, float height, float eyeHeight) {
        this.id = class_2960.method_60656(name);
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    @Override public String toString() { return id.toString(); }
}
