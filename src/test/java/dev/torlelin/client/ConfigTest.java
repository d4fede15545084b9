/*
 * Checks how the client config file is kept on disk. Saving writes through a temporary file and
 * leaves one backup per day. Export and import round-trip the values, and each import first
 * exports the config it replaces. Malformed or oversized imports are refused. Two menu toggles
 * rewrite a config.toml under the game folder's essential directory. A damaged file is recovered
 * at startup. Most tests run against the live config singleton in this JVM and restore whatever
 * they change in finally blocks. The recovery test starts a separate JVM in a temporary game
 * folder, so its startup load really runs and nothing here is touched.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.TorlelinScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** The config saved, backed up, restored, exported and imported, and Essential's toggles. */
class ConfigTest {
    /**
     * This is the live config file in the loader's config directory. The tests read it back as
     * JSON rather than trusting the object in memory.
     */
    private static final Path CFG = FabricLoader.getInstance().getConfigDir().resolve("torlelin.json");

    private static int jsonInt(Path p, String key) throws Exception {
        // Parses the whole file and reads one top-level key as an int. A missing key makes get
        // return null, and the call then throws, which fails the test.
        return JsonParser.parseString(Files.readString(p)).getAsJsonObject().get(key).getAsInt();
    }

    @Test
    void saveIsAtomicWithADailyBackupAndExportImportRoundTrips() throws Exception {
        MenuDriver.ready();
        ZConfig c = ZConfig.get();
        int before = c.menuWidth;
        try {
            c.menuWidth = 611;
            ZConfig.save();
            // Reading the value back from disk shows the save really reached the file and not just
            // the object.
            assertEquals(611, jsonInt(CFG, "menuWidth"));
            // No .tmp sibling is left behind, so the temporary file was moved into place and not
            // abandoned.
            assertFalse(Files.exists(CFG.resolveSibling("torlelin.json.tmp")));
            assertTrue(Files.isRegularFile(ZConfig.backupDir().resolve("torlelin-" + LocalDate.now() + ".json")));

            Path export = ZConfig.exportTo();
            assertTrue(export.getFileName().toString().startsWith("export-"));
            // The export holds the values as they were at export time, 611, before the change
            // below.
            assertEquals(611, jsonInt(export, "menuWidth"));

            ZConfig.get().menuWidth = 700;
            ZConfig.save();
            long exportsBefore = exports();
            // A second here would give the import's own export the same name as the first export,
            // so the count check at the end could not see it.
            Thread.sleep(1100); // export names carry the second: the import's own export gets a new one

            // The import must update both the object in memory and the file on disk, which the
            // next two assertions check.
            ZConfig.importFrom(export);
            assertEquals(611, ZConfig.get().menuWidth);
            assertEquals(611, jsonInt(CFG, "menuWidth"));
            // The replaced config was exported first, so the import can be undone.
            assertEquals(exportsBefore + 1, exports());
        } finally {
            // The width is put back and saved even if an assertion fails, so 611 or 700 never
            // stays in the real config file.
            ZConfig.get().menuWidth = before;
            ZConfig.save();
        }
    }

    private static long exports() throws Exception {
        try (Stream<Path> s = Files.list(ZConfig.backupDir())) {
            return s.filter(p -> p.getFileName().toString().startsWith("export-")).count();
        }
    }

    @Test
    void importRefusesFilesThatAreNotAConfigAndLeavesTheLiveOneAlone() throws Exception {
        MenuDriver.ready();
        ZConfig live = ZConfig.get();
        Path junk = Files.createTempFile("torlelin-import", ".json");
        Files.writeString(junk, "{ not json");
        // Text that does not parse is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ZConfig.importFrom(junk));
        // A file of 2,000,001 bytes must be refused as well.
        Files.write(junk, new byte[2_000_001]);
        assertThrows(IllegalArgumentException.class, () -> ZConfig.importFrom(junk));
        // This is an identity check: a failed import must not have put a new config object in
        // place.
        assertTrue(live == ZConfig.get());
        Files.delete(junk);
    }

    @Test
    void essentialTogglesWriteItsConfigToml() throws Exception {
        class_310 mc = MenuDriver.ready();
        Path dir = FabricLoader.getInstance().getGameDir().resolve("essential");
        Path toml = dir.resolve("config.toml");
        Files.createDirectories(dir);
        // The layout line ends with a space before the newline. The later assertion expects "= 1
        // \n", so the toggle must change only the value and keep the rest of the line.
        Files.writeString(toml, "[general]\nshow_username_and_avatar = true\nessential_menu_layout = 0 \n");
        try {
            TorlelinScreen menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("Players"));
            mc.method_1507(menu);
            MenuDriver.settle();
            MenuDriver.clickMenu(menu, "Hide Essential profile");
            assertTrue(Files.readString(toml).contains("show_username_and_avatar = false"), Files.readString(toml));

            mc.method_1507(menu = TorlelinScreen.openOnTab(null, TorlelinScreen.tabIndex("Style")));
            MenuDriver.settle();
            MenuDriver.clickMenu(menu, "Essential buttons");
            assertTrue(Files.readString(toml).contains("essential_menu_layout = 1 \n"), Files.readString(toml));
        } finally {
            mc.method_1507(null);
            // The whole essential folder is removed, so the seeded file never outlives the test.
            TestHost.deleteTree(dir);
        }
    }

    /** From the start, in its own game folder: a damaged file falls back to the newest backup that parses, null HUD entry and all. */
    @Test
    void damagedConfigStartsFromTheNewestGoodBackupAndOnlySevenBackupsStay() throws Exception {
        // This temporary folder becomes the child process's working directory, and therefore its
        // game folder.
        Path dir = Files.createTempDirectory("torlelin-config");
        Path backups = dir.resolve("config/torlelin/backups");
        Files.createDirectories(backups);
        // The JSON is truncated, so the child's startup load must fail and fall back to a backup.
        Files.writeString(dir.resolve("config/torlelin.json"), "{\"menuWidth\": 5");
        // Files numbered 1 to 8 hold valid JSON with menuWidth set to 500 plus the number. File 9
        // does not parse. The newest good backup is therefore number 8, with a width of 508.
        for (int d = 1; d <= 9; d++)
            Files.writeString(backups.resolve("torlelin-2000-01-0" + d + ".json"),
                    d == 9 ? "garbage{" : "{\"welcomeDone\": true, \"hud\": {\"fps\": null}, \"menuWidth\": " + (500 + d) + "}");
        // Uses the java binary of the same runtime with the same class path, running
        // standin.ExampleHost, which reads its commands from standard input.
        var cmd = List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.ExampleHost");
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        // Right Shift opens the menu and Esc closes it, which saves.
        // The host sleeps 50 ms after each line, which lets the menu's timed close finish.
        p.getOutputStream().write(("tick 2\nkey 344\n" + "tick\n".repeat(8) + "key 256\n" + "tick\n".repeat(12) + "quit\n")
                .getBytes(StandardCharsets.UTF_8));
        // Closing the input ends the command stream after quit.
        p.getOutputStream().close();
        // All output is read before waitFor, so the child never blocks on a full pipe. The text
        // also serves as the failure message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS), out);

        assertEquals(508, jsonInt(dir.resolve("config/torlelin.json"), "menuWidth"), out);
        // The damaged file is kept byte for byte under the .broken name beside the config.
        assertEquals("{\"menuWidth\": 5", Files.readString(dir.resolve("config/torlelin.broken.json")));
        try (Stream<Path> s = Files.list(backups)) {
            List<String> left = s.map(f -> f.getFileName().toString()).sorted().toList();
            // The nine seeded backups plus today's save make ten, and seven remain. Names sort by
            // day, so the three oldest are gone and number 4 comes first. The unparseable number 9
            // is still there, and today's file comes last.
            assertEquals(7, left.size(), left.toString());
            assertEquals("torlelin-2000-01-04.json", left.get(0), left.toString());
            assertEquals("torlelin-" + LocalDate.now() + ".json", left.get(6), left.toString());
        }
    }
}
