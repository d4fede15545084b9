// Stand-in for the game's client-side player (AbstractClientPlayer); here also used for the other players in a level.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    public class_742(class_638 level, GameProfile profile) { super(level, profile); }
}
