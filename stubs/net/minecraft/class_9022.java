// Stand-in for the game's score number format (NumberFormat).
package net.minecraft;

public interface class_9022 {}
