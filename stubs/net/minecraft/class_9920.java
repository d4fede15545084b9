// Stand-in for the game's cross-frame resource pool (CrossFrameResourcePool): no GPU targets are pooled.
package net.minecraft;

public class class_9920 {
    private final int framesToKeep;

    public class_9920(int framesToKeep) { this.framesToKeep = framesToKeep; }

    /** Ends the frame; the stand-in holds no resources to age out. */
    public void method_61947() {
    }
}
