// Stand-in for the game's sound manager (SoundManager). The stand-in plays no sound.
package net.minecraft;

public class class_1144 {
}
