/*
 * Reads and edits Essential's config.toml under the game directory by matching lines of text
 * rather than parsing TOML. Each reader and writer rereads the whole file through file(), so no
 * state is kept between calls. I/O and parse errors are swallowed and reported only through the
 * return value: null, -1 or false.
 */
package dev.torlelin.client.compat;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;

/** Best-effort read/write of Essential's show_username_and_avatar flag. */
public final class EssentialConfig {
        private static final String KEY = "show_username_and_avatar";

        private EssentialConfig() {
        }

        private static Path file() {
                return FabricLoader.getInstance().getGameDir().resolve("essential").resolve("config.toml");
        }

        public static boolean installed() {
                return FabricLoader.getInstance().isModLoaded("essential") || Files.exists(file());
        }

        /**
         * Returns the verdict of the first trimmed line that starts with the key: true only if
         * that line ends in "true", otherwise false. Returns null when no line matches or the file
         * can't be read.
         */
        public static Boolean showProfile() {
                try {
                        for (String line : Files.readAllLines(file(), StandardCharsets.UTF_8)) {
                                String l = line.trim();
                                if (l.startsWith(KEY))
                                        return l.endsWith("true");
                        }
                } catch (Exception ignored) {
                }
                return null;
        }

        // Essential's menu-layout keys.
        public static final String MENU_LAYOUT = "essential_menu_layout";
        public static final String QUICK_BAR = "quick_action_bar";

        /** Read an integer key's numeric value, or -1 if absent/unreadable. */
        public static int getInt(String key) {
                try {
                        for (String line : Files.readAllLines(file(), StandardCharsets.UTF_8)) {
                                String l = line.trim();
                                // Requiring a space or '=' after the key stops a longer key with
                                // the same prefix from matching. The value is whatever follows the
                                // first '=', so a line without '=' or with a non-numeric value
                                // throws and yields -1.
                                if (l.startsWith(key + " ") || l.startsWith(key + "=")) {
                                        return Integer.parseInt(l.substring(l.indexOf('=') + 1).trim());
                                }
                        }
                } catch (Exception ignored) {
                }
                return -1;
        }

        /** Set an existing key's value; true if the file now holds that value. */
        public static boolean set(String key, String value) {
                try {
                        Path f = file();
                        if (!Files.exists(f))
                                return false;
                        String text = Files.readString(f, StandardCharsets.UTF_8);
                        // Replaces the first non-whitespace run after "key =" on every line that
                        // holds the key, and quoteReplacement keeps '$' and '\' in the value
                        // literal. For example, with value "2", quick_action_bar = 1 becomes
                        // quick_action_bar = 2.
                        String repl = text.replaceAll("(?m)^(\\s*" + Pattern.quote(key) + "\\s*=\\s*)\\S+",
                                        "$1" + Matcher.quoteReplacement(value));
                        // An unchanged text means the key is either missing or already holds this
                        // value. Only the second case returns true, and nothing is written.
                        if (repl.equals(text)) {
                                return text.matches("(?s).*(?m)^\\s*" + Pattern.quote(key) + "\\s*=\\s*"
                                                + Pattern.quote(value) + "\\s*$.*");
                        }
                        Files.writeString(f, repl, StandardCharsets.UTF_8);
                        return true;
                } catch (Exception ignored) {
                        return false;
                }
        }

        public static boolean setShowProfile(boolean show) {
                try {
                        Path f = file();
                        if (!Files.exists(f))
                                return false;
                        String text = Files.readString(f, StandardCharsets.UTF_8);
                        String repl = text.replaceAll("(?m)^(\\s*show_username_and_avatar\\s*=\\s*)(true|false)",
                                        "$1" + show);
                        // Once the key line exists, the file is written back and true is returned
                        // even when nothing changed.
                        if (repl.equals(text) && showProfile() == null)
                                return false;
                        Files.writeString(f, repl, StandardCharsets.UTF_8);
                        return true;
                } catch (Exception ignored) {
                        return false;
                }
        }
}
