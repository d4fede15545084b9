// Stand-in for the game's server status answer (ServerMetadata): only its player counts.
package net.minecraft;

public final class class_2926 {
    private class_2926() {}

    public record class_2927(int comp_1280) {}
}
