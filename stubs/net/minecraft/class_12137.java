// Stand-in for the game's GPU texture sampler: the stand-in samples nothing.
package net.minecraft;

public class class_12137 {}
