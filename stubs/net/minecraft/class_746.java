// Stand-in for the game's local player (LocalPlayer): its connection and the messages shown to it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public final class_634 field_3944;

    public class_746(class_638 level, GameProfile profile, class_634 connection) {
        super(level, profile);
        this.field_3944 = connection;
    }

    /** Attack strength that lowers the held item (1 = full). */
    public float method_75194(float partialTick) { return method_7261(partialTick); }

    @Override
    public void method_7353(class_2561 message, boolean actionBar) {
        class_329 gui = class_310.method_1551().field_1705;
        if (actionBar) gui.method_1758(message, false);
        else gui.method_1743().method_1812(message);
    }
}
