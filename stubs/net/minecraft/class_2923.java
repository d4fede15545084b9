// Stand-in for the game's pong packet (ClientboundPongResponsePacket): echoes the time the ping carried.
package net.minecraft;

public record class_2923(long comp_2201) implements class_2596 {}
