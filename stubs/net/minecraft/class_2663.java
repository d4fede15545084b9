// Stand-in for the game's entity event packet (ClientboundEntityEventPacket): entity id and event id.
package net.minecraft;

public class class_2663 implements class_2596 {
    private final int entityId;
    private final byte event;

    public class_2663(class_1297 entity, byte event) {
        this.entityId = entity.method_5628();
        this.event = event;
    }

    public byte method_11470() { return event; }

    public class_1297 method_11469(class_1937 level) { return level.method_8469(entityId); }
}
