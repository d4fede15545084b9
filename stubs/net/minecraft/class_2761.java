// Stand-in for the game's time packet (ClientboundSetTimePacket): the server's game time.
package net.minecraft;

public record class_2761(long comp_3219) implements class_2596 {}
