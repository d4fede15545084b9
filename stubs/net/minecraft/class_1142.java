// Stand-in for the game's music tracker (MusicTracker). The stand-in plays no music.
package net.minecraft;

public class class_1142 {
    /** Picks and starts background music in the game; no music here. */
    public void method_18669() {
    }

    /** Stops the current music in the game; nothing is playing here. */
    public void method_4859() {
    }
}
