// Stand-in for the game's authentication library session service: announces a server join for a profile.
package com.mojang.authlib.minecraft;

import java.util.UUID;

public interface MinecraftSessionService {
    /**
     * Declares no AuthenticationException, which authlib's joinServer throws.
     */
    void joinServer(UUID profileId, String authenticationToken, String serverId);
}
