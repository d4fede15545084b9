// Stand-in for the game's ping request packet (ServerboundPingRequestPacket): the time it was sent.
package net.minecraft;

public class class_2935 implements class_2596 {
    final long time;

    public class_2935(long time) { this.time = time; }
}
