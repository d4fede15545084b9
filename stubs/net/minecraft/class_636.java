// Stand-in for the game's multiplayer game mode (MultiPlayerGameMode): the local player's game mode.
package net.minecraft;

public class class_636 {
    private final class_1934 mode;

    public class_636(class_1934 mode) { this.mode = mode; }

    public class_1934 method_2920() { return mode; }

    /**
     * The local player attacks an entity: Fabric's attack callback first (anything but PASS cancels),
     * then the swing resets the attack strength and the hit comes back from the server as lost health.
     */
    public void method_2918(class_1657 player, class_1297 target) {
        class_1269 r = net.fabricmc.fabric.api.event.player.AttackEntityCallback.EVENT.invoker()
                .interact(player, player.level, class_1268.field_5808, target, null);
        if (r != class_1269.field_5811) return;
        // No attack packet is sent, and the health loss is applied locally at once.
        player.attackTicks = 0;
        if (target instanceof class_1309 hit) {
            hit.health = Math.max(0f, hit.health - HIT_DAMAGE);
            hit.field_6235 = hit.field_6254 = 10;
        }
    }

    /** The health a hit takes off, as a server reports it (a plain fixed amount). */
    private static final float HIT_DAMAGE = 4f;
}
