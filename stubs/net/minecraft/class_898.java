// Stand-in for the game's entity render dispatcher (EntityRenderDispatcher): the avatar renderer for players.
package net.minecraft;

public class class_898 {
    private final class_1007<class_11890> avatars = new class_1007<>();

    /** The renderer for an entity; the stand-in only has the player (avatar) renderer. */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T, ?> method_3953(T entity) {
        if (entity instanceof class_11890) return (class_897<? super T, ?>) (class_897<?, ?>) avatars;
        throw new IllegalArgumentException("no renderer for " + entity);
    }
}
