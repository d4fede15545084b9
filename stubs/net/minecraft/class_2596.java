// Stand-in for the game's network packet (Packet): a marker for what a connection carries.
package net.minecraft;

public interface class_2596 {}
