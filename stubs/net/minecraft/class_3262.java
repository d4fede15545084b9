// Stand-in for the game's resource pack (ResourcePack): reads files of one pack.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

public interface class_3262 extends AutoCloseable {
    /** A file at the pack root (e.g. "pack.png"), or null. */
    class_7367<InputStream> method_14410(String... segments);

    /** The file for {@code id} under the type's folder, or null when the pack has none. */
    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    /** Every file under namespace/path, handed to {@code output}. */
    void method_14408(class_3264 type, String namespace, String path, class_7664 output);

    Set<String> method_14406(class_3264 type);

    /** The section of pack.mcmeta this type reads, or null. */
    <T> T method_14407(class_7677<T> type) throws IOException;

    class_9224 method_56926();

    default String method_14409() {
        return method_56926().comp_2329();
    }

    default Optional<class_9226> method_56929() {
        return method_56926().comp_2332();
    }

    @Override
    void close();

    /** Receives each listed file: its id and how to open it. */
    @FunctionalInterface
    interface class_7664 extends BiConsumer<class_2960, class_7367<InputStream>> {
    }
}
