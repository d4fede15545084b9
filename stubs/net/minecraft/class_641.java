// Stand-in for the game's saved server list (ServerList), kept as JSON in servers.dat in the run folder.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class class_641 {
    private final Path file;
    private final List<class_642> servers = new ArrayList<>();
    private final List<class_642> hidden = new ArrayList<>();

    public class_641(class_310 client) {
        this.file = client.field_1697.toPath().resolve("servers.dat");
    }

    /** Load: a missing or unreadable file leaves the list empty. */
    public void method_2981() {
        servers.clear();
        hidden.clear();
        if (!Files.exists(file)) return;
        try {
            // Reads JSON, while the game's servers.dat holds NBT; only the name and ip of each
            // entry are kept.
            for (JsonElement e : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                class_642 s = new class_642(o.get("name").getAsString(), o.get("ip").getAsString(), class_642.class_8678.field_45611);
                (o.has("hidden") && o.get("hidden").getAsBoolean() ? hidden : servers).add(s);
            }
        } catch (Exception e) {
            System.err.println("Couldn't load server list: " + e);
        }
    }

    /** Save: written to a temporary file first, then moved over servers.dat. */
    public void method_2987() {
        JsonArray a = new JsonArray();
        for (class_642 s : servers) a.add(entry(s, false));
        for (class_642 s : hidden) a.add(entry(s, true));
        try {
            Path tmp = file.resolveSibling("servers.dat.tmp");
            Files.writeString(tmp, new Gson().toJson(a), StandardCharsets.UTF_8);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            System.err.println("Couldn't save server list: " + e);
        }
    }

    private static JsonObject entry(class_642 s, boolean isHidden) {
        JsonObject o = new JsonObject();
        o.addProperty("name", s.field_3752);
        o.addProperty("ip", s.field_3761);
        if (isHidden) o.addProperty("hidden", true);
        return o;
    }

    public class_642 method_2982(int index) { return servers.get(index); }

    public void method_2983(class_642 server) {
        servers.remove(server);
        hidden.remove(server);
    }

    /** Hidden entries (direct connects) are saved but not listed. */
    public void method_2988(class_642 server, boolean isHidden) {
        // There is no cap on hidden entries here; the game drops the oldest past 16.
        if (isHidden) hidden.add(0, server);
        else servers.add(server);
    }

    public int method_2984() { return servers.size(); }
}
