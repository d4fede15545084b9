// Stand-in for the game's entity render dispatcher (EntityRenderDispatcher): the avatar renderer for players.
package net.minecraft;

public class class_898 {
    private final class_1007<class_11890> avatars = new class_1007<>();

    public class_898() {
        // As Fabric API does when the game builds its living renderers: mods add their layers here.
        net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker()
                .registerRenderers(class_1299.field_6097, avatars, layer -> addLayer(avatars, layer), new class_5617.class_5618());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addLayer(class_922 renderer, class_3887 layer) { renderer.method_4046(layer); }

    /** The renderer for an entity; the stand-in only has the player (avatar) renderer. */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T, ?> method_3953(T entity) {
        if (entity instanceof class_11890) return (class_897<? super T, ?>) (class_897<?, ?>) avatars;
        // Other entities throw here; the game's dispatcher has renderers for every entity type.
        throw new IllegalArgumentException("no renderer for " + entity);
    }
}
