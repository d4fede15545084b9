// Stand-in for the game's session (User): an offline player name and UUID.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_320 {
    private final String name;
    private final UUID uuid;

    /** An offline session: the UUID is derived from the name as the game does for offline players. */
    public class_320(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String method_1676() { return name; }
    public UUID method_44717() { return uuid; }
    /** Offline sessions carry no access token. */
    public String method_1674() { return ""; }
}
