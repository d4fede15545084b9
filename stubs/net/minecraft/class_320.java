// Stand-in for the game's session (User): an offline player name and UUID.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_320 {
    private final String name;
    private final UUID uuid;
    private final String accessToken;

    /** An offline session: the UUID is derived from the name as the game does for offline players. */
    public class_320(String name) { this(name, ""); }

    /** A session with the access token the launcher hands over (for the account service stand-in). */
    public class_320(String name, String accessToken) {
        this.name = name;
        this.accessToken = accessToken;
        // The game's session is given its UUID; here it is always the offline one, token or not.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String method_1676() { return name; }
    public UUID method_44717() { return uuid; }
    public String method_1674() { return accessToken; }
}
