// Stand-in for the game's cookie storage handed to the connect screen (the stand-in keeps no cookies).
package net.minecraft;

public class class_9112 {}
