// Stand-in for the game's item-in-hand renderer (ItemInHandRenderer): equip heights per tick, hands draw nothing.
package net.minecraft;

public class class_759 {
    private float mainHandHeight, oMainHandHeight, offHandHeight, oOffHandHeight;

    /** Per-tick update: the main hand rises with the attack cooldown, the off hand to full height. */
    public void method_3220() {
        oMainHandHeight = mainHandHeight;
        oOffHandHeight = offHandHeight;
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        float strength = player.method_75194(1f);
        // Held-item changes are not tracked: the game aims the hand at 0 when the item changes and
        // swaps the item in below 0.1.
        mainHandHeight += clamp(strength * strength * strength - mainHandHeight);
        offHandHeight += clamp(1f - offHandHeight);
    }

    private static float clamp(float step) {
        return Math.max(-0.4f, Math.min(0.4f, step));
    }

    /** Submits both hands; no swing animation in the stand-in. */
    public void method_22976(float partialTick, class_4587 pose, class_11659 collector, class_746 player, int light) {
        float pitch = player.method_36455();
        float mainEquip = 1f - (oMainHandHeight + (mainHandHeight - oMainHandHeight) * partialTick);
        float offEquip = 1f - (oOffHandHeight + (offHandHeight - oOffHandHeight) * partialTick);
        method_3228(player, partialTick, pitch, class_1268.field_5808, 0f, player.method_6047(), mainEquip, pose,
                collector, light);
        method_3228(player, partialTick, pitch, class_1268.field_5810, 0f, player.method_6079(), offEquip, pose,
                collector, light);
    }

    /** Submits one arm with its item; the stand-in draws nothing. */
    private void method_3228(class_742 player, float partialTick, float pitch, class_1268 hand, float swing,
            class_1799 stack, float equip, class_4587 pose, class_11659 collector, int light) {
    }
}
