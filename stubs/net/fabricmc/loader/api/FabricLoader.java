// Stand-in for Fabric Loader: the run folder and the mods found as fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * A final class here; Fabric Loader's FabricLoader is an interface with an implementation behind
 * getInstance.
 */
public final class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir = Paths.get("").toAbsolutePath();
    private final Path configDir = gameDir.resolve("config");
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private record Mod(ModMetadata getMetadata, ModOrigin getOrigin) implements ModContainer {}

    private FabricLoader() {
        try {
            Files.createDirectories(configDir);
            Enumeration<URL> urls = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) read(urls.nextElement());
        } catch (Exception e) {
            throw new IllegalStateException("mod discovery failed", e);
        }
    }

    private void read(URL url) throws Exception {
        JsonObject json;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        }
        // A missing version becomes "0" here, while Fabric Loader rejects a fabric.mod.json
        // without one.
        String version = json.has("version") ? json.get("version").getAsString() : "0";
        // The jar holding the file, or the folder it sits in.
        String s = url.toString();
        Path origin = s.startsWith("jar:") ? Path.of(URI.create(s.substring(4, s.indexOf("!/"))))
                : Path.of(url.toURI()).getParent();
        Mod mod = new Mod(() -> () -> version, () -> List.of(origin));
        mods.putIfAbsent(json.get("id").getAsString(), mod);
        if (json.has("provides")) for (JsonElement id : json.getAsJsonArray("provides")) mods.putIfAbsent(id.getAsString(), mod);
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() { return configDir; }

    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }
}
