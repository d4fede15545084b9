// Stand-in for the game's translation lookup (I18n): en_us.json files of every assets namespace on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class class_1074 {
    private static Map<String, String> table;

    /** The translation of key formatted with args; the key itself when there is none. */
    public static String method_4662(String key, Object... args) {
        String s = table().getOrDefault(key, key);
        try {
            // The game always formats, but here a text with no args comes back as is, so "100%%"
            // stays "100%%" instead of "100%".
            return args.length == 0 ? s : String.format(s, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + s;
        }
    }

    private static synchronized Map<String, String> table() {
        if (table != null) return table;
        // Only en_us is read, whatever language is chosen; the game layers the selected language
        // over en_us.
        table = new HashMap<>();
        try {
            Enumeration<URL> roots = class_1074.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL u = roots.nextElement();
                if (u.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry e = en.nextElement();
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                            try (InputStream in = jar.getInputStream(e)) { read(in); }
                    }
                } else if (u.getProtocol().equals("file")) {
                    try (DirectoryStream<Path> ns = Files.newDirectoryStream(Paths.get(u.toURI()))) {
                        for (Path n : ns) {
                            Path f = n.resolve("lang/en_us.json");
                            if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { read(in); }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[i18n] could not read language files: " + e);
        }
        return table;
    }

    private static void read(InputStream in) throws IOException {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
    }
}
