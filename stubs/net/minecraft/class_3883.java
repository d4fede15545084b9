// Stand-in for the game's render layer parent (RenderLayerParent): gives layers the renderer's model.
package net.minecraft;

public interface class_3883<S extends class_10017, M> {
    M method_4038();
}
