// Stand-in for the game's coloured particle options (ColorParticleOption): only the members the mod calls.
package net.minecraft;

public class class_9381 implements class_2394 {
    private final class_2396<class_9381> type;
    private final int color;

    private class_9381(class_2396<class_9381> type, int argb) {
        this.type = type;
        this.color = argb;
    }

    public static class_9381 method_58256(class_2396<class_9381> type, int argb) {
        return new class_9381(type, argb);
    }

    @Override
    public class_2396<class_9381> method_10295() { return type; }
}
