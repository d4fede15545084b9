// Stand-in for the game's network transport choice handed to connections and pings.
package net.minecraft;

public final class class_12239 {
    private final boolean nativeTransport;

    private class_12239(boolean nativeTransport) { this.nativeTransport = nativeTransport; }

    public static class_12239 method_75867(boolean nativeTransport) { return new class_12239(nativeTransport); }
}
