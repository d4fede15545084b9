// Stand-in for the game's pack repository (ResourcePackManager): the built-in pack read from the
// class path plus the folders and zips in the resource packs folder, and the enabled selection.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class class_3283 {
    private final Path dir;
    private Map<String, class_3288> profiles = new LinkedHashMap<>();
    private List<class_3288> enabled = List.of();

    public class_3283(Path dir) {
        this.dir = dir;
        method_14445();
    }

    /** Rescans the folder; the enabled packs that still exist stay enabled. */
    public synchronized void method_14445() {
        Map<String, class_3288> found = new LinkedHashMap<>();
        // A literal title and, below, an empty description, where the game's default pack uses
        // translatable ones.
        class_9224 vanilla = new class_9224("vanilla", class_2561.method_43470("Default"), class_5352.field_25348, Optional.empty());
        found.put("vanilla", new class_3288(vanilla, () -> new ClassPathPack(vanilla), class_2561.method_43473(), true));
        File[] files = dir.toFile().listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                boolean zip = f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(".zip");
                if (!zip && !f.isDirectory()) continue;
                String id = "file/" + f.getName();
                class_9224 info = new class_9224(id, class_2561.method_43470(f.getName()), class_5352.field_25347, Optional.empty());
                Path p = f.toPath();
                java.util.function.Supplier<class_3262> open = zip ? () -> new ZipPack(info, p) : () -> new FolderPack(info, p);
                class_2561 desc = description(open);
                if (desc != null) found.put(id, new class_3288(info, open, desc, false));
            }
        }
        profiles = found;
        List<String> ids = new ArrayList<>();
        for (class_3288 p : enabled) ids.add(p.method_14463());
        method_14447(ids);
    }

    /** The description in pack.mcmeta, or null when the pack has no readable one. */
    private static class_2561 description(java.util.function.Supplier<class_3262> open) {
        try (class_3262 pack = open.get()) {
            JsonObject section = pack.method_14407(new class_7677<>("pack", JsonElement::getAsJsonObject));
            if (section == null) return null;
            JsonElement d = section.get("description");
            if (d == null || d.isJsonNull()) return class_2561.method_43473();
            if (d.isJsonPrimitive()) return class_2561.method_43470(d.getAsString());
            // Only an object's text field is kept and any other JSON becomes its raw string; the
            // game parses the whole text component, with arrays, translations and styles.
            if (d.isJsonObject() && d.getAsJsonObject().has("text")) return class_2561.method_43470(d.getAsJsonObject().get("text").getAsString());
            return class_2561.method_43470(d.toString());
        } catch (Exception e) {
            return null;
        }
    }

    public Collection<class_3288> method_14441() {
        return List.copyOf(profiles.values());
    }

    /** Enabled packs, lowest priority first. */
    public Collection<class_3288> method_14444() {
        return enabled;
    }

    public class_3288 method_14449(String id) {
        return profiles.get(id);
    }

    public boolean method_29207(String id) {
        return profiles.containsKey(id);
    }

    /** Enables the given ids in order (unknown ids are skipped); required packs stay at the bottom. */
    public synchronized void method_14447(Collection<String> ids) {
        List<class_3288> sel = new ArrayList<>();
        // Required packs not chosen always go first; the game places each by its own initial
        // position, which is the bottom for its built-in pack.
        for (class_3288 p : profiles.values()) if (p.method_14464() && !ids.contains(p.method_14463())) sel.add(p);
        for (String id : ids) {
            class_3288 p = profiles.get(id);
            if (p != null && !sel.contains(p)) sel.add(p);
        }
        enabled = List.copyOf(sel);
    }

    /** Opens the enabled packs, lowest priority first; the caller closes them. */
    public List<class_3262> method_29211() {
        List<class_3262> out = new ArrayList<>();
        for (class_3288 p : enabled) out.add(p.method_14458());
        return out;
    }

    /** A pack whose files are addressed by '/'-separated paths from its root. */
    private abstract static class FilePack implements class_3262 {
        private final class_9224 info;

        FilePack(class_9224 info) {
            this.info = info;
        }

        abstract class_7367<InputStream> file(String path);

        /** Each file whose path starts with {@code prefix}, by full path. */
        abstract void list(String prefix, BiConsumer<String, class_7367<InputStream>> out);

        /** The names of the folders directly inside {@code path}. */
        abstract Set<String> folders(String path);

        @Override
        public class_7367<InputStream> method_14410(String... segments) {
            return file(String.join("/", segments));
        }

        @Override
        public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
            return file(type.method_14413() + "/" + id.method_12836() + "/" + id.method_12832());
        }

        @Override
        public void method_14408(class_3264 type, String namespace, String path, class_7664 output) {
            String root = type.method_14413() + "/" + namespace + "/";
            list(root + path + "/", (name, sup) -> {
                class_2960 id;
                try { id = class_2960.method_60655(namespace, name.substring(root.length())); }
                catch (IllegalArgumentException e) { return; } // the game skips invalid names too
                output.accept(id, sup);
            });
        }

        @Override
        public Set<String> method_14406(class_3264 type) {
            Set<String> out = new HashSet<>();
            for (String ns : folders(type.method_14413())) {
                try { out.add(class_2960.method_60655(ns, "x").method_12836()); } catch (IllegalArgumentException ignored) {}
            }
            return out;
        }

        @Override
        public <T> T method_14407(class_7677<T> type) throws IOException {
            class_7367<InputStream> s = file("pack.mcmeta");
            if (s == null) return null;
            try (InputStream in = s.get()) {
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                return o.has(type.name()) ? type.reader().apply(o.get(type.name())) : null;
            } catch (RuntimeException e) {
                throw new IOException("Bad pack.mcmeta in " + info.comp_2329(), e);
            }
        }

        @Override
        public class_9224 method_56926() {
            return info;
        }
    }

    private static final class FolderPack extends FilePack {
        private final Path root;

        FolderPack(class_9224 info, Path root) {
            super(info);
            this.root = root.toAbsolutePath().normalize();
        }

        @Override
        class_7367<InputStream> file(String path) {
            Path p = root.resolve(path).normalize();
            return p.startsWith(root) && Files.isRegularFile(p) ? () -> Files.newInputStream(p) : null;
        }

        @Override
        void list(String prefix, BiConsumer<String, class_7367<InputStream>> out) {
            Path start = root.resolve(prefix).normalize();
            if (!start.startsWith(root) || !Files.isDirectory(start)) return;
            try (Stream<Path> s = Files.walk(start)) {
                s.filter(Files::isRegularFile).sorted().forEach(p ->
                        out.accept(root.relativize(p).toString().replace(File.separatorChar, '/'), () -> Files.newInputStream(p)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        Set<String> folders(String path) {
            Set<String> out = new LinkedHashSet<>();
            File[] fs = root.resolve(path).toFile().listFiles(File::isDirectory);
            if (fs != null) for (File f : fs) out.add(f.getName());
            return out;
        }

        @Override
        public void close() {
        }
    }

    private static final class ZipPack extends FilePack {
        private final Path file;
        private ZipFile zip;
        private boolean closed;

        ZipPack(class_9224 info, Path file) {
            super(info);
            this.file = file;
        }

        private synchronized ZipFile zip() {
            if (zip == null && !closed) {
                try { zip = new ZipFile(file.toFile()); } catch (IOException e) { closed = true; }
            }
            return zip;
        }

        @Override
        class_7367<InputStream> file(String path) {
            ZipFile z = zip();
            ZipEntry e = z == null ? null : z.getEntry(path);
            return e == null || e.isDirectory() ? null : () -> z.getInputStream(e);
        }

        @Override
        void list(String prefix, BiConsumer<String, class_7367<InputStream>> out) {
            ZipFile z = zip();
            if (z == null) return;
            for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                if (!e.isDirectory() && e.getName().startsWith(prefix)) out.accept(e.getName(), () -> z.getInputStream(e));
            }
        }

        @Override
        Set<String> folders(String path) {
            Set<String> out = new LinkedHashSet<>();
            ZipFile z = zip();
            if (z == null) return out;
            String prefix = path + "/";
            for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
                String name = en.nextElement().getName();
                int slash = name.indexOf('/', prefix.length());
                if (name.startsWith(prefix) && slash > prefix.length()) out.add(name.substring(prefix.length(), slash));
            }
            return out;
        }

        @Override
        public synchronized void close() {
            closed = true;
            if (zip != null) try { zip.close(); } catch (IOException ignored) {}
            zip = null;
        }
    }

    /** The built-in pack: the folders and jars of the class path, the first one that has a file wins. */
    private static final class ClassPathPack extends FilePack {
        private final List<FilePack> roots = new ArrayList<>();

        ClassPathPack(class_9224 info) {
            super(info);
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (entry.isEmpty()) continue;
                Path p = Path.of(entry);
                if (Files.isDirectory(p)) roots.add(new FolderPack(info, p));
                else if (entry.endsWith(".jar") && Files.isRegularFile(p)) roots.add(new ZipPack(info, p));
            }
        }

        @Override
        class_7367<InputStream> file(String path) {
            for (FilePack r : roots) {
                class_7367<InputStream> s = r.file(path);
                if (s != null) return s;
            }
            return null;
        }

        @Override
        void list(String prefix, BiConsumer<String, class_7367<InputStream>> out) {
            Set<String> seen = new HashSet<>();
            for (FilePack r : roots) r.list(prefix, (name, sup) -> { if (seen.add(name)) out.accept(name, sup); });
        }

        @Override
        Set<String> folders(String path) {
            Set<String> out = new LinkedHashSet<>();
            for (FilePack r : roots) out.addAll(r.folders(path));
            return out;
        }

        @Override
        public void close() {
            for (FilePack r : roots) r.close();
        }
    }
}
