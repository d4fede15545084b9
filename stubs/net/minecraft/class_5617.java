// Stand-in for the game's entity renderer factory (EntityRendererFactory): only its context type, which Fabric's renderer callback hands over.
package net.minecraft;

public interface class_5617 {
    final class class_5618 {}
}
