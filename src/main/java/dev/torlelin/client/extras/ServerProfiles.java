package dev.torlelin.client.extras;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.presets.GameSettings;
import dev.torlelin.client.presets.Presets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_642;

public final class ServerProfiles {
    private ServerProfiles() {
    }

    /**
     * Host whose profile is live. Null while offline or when there is none.
     */
    private static String current = null;
    private static boolean started = false;

    /** Strip port and trailing dot; matching runs off the bare host. */
    public static String host(String ip) {
        String s = ip == null ? "" : ip.trim().toLowerCase(Locale.ROOT);
        int colon = s.lastIndexOf(':');
        // Cut only at a single colon that is not first: "Host:25565" gives "host", while "::1"
        // keeps its many colons.
        if (colon > 0 && s.indexOf(':') == colon) {
            s = s.substring(0, colon); // leave raw ipv6 alone
        }
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Everything assignable to a server: built-ins + your saved, minus pack presets. */
    public static List<Presets.Preset> choices() {
        List<Presets.Preset> out = new ArrayList<>();
        // Built-ins come first, so find returns a built-in over a saved preset with the same name.
        List<Presets.Preset> all = new ArrayList<>(Presets.builtIns());
        all.addAll(Presets.saved());
        for (Presets.Preset p : all) {
            if (p.kind() != Presets.Kind.PACKS) {
                out.add(p);
            }
        }
        return out;
    }

    public static Presets.Preset find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Presets.Preset p : choices()) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Exact host first, then any parent-domain assignment (play.server.example inherits server.example). */
    public static String profileFor(String host) {
        Map<String, String> map = ZConfig.get().serverProfiles;
        if (map.containsKey(host)) {
            return map.get(host);
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Needs a dot boundary: "play.server.example" matches "server.example" but not
            // "ver.example". When several parents match, map order decides.
            if (host.endsWith("." + e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    public static void tick(class_310 mc) {
        ZConfig c = ZConfig.get();
        class_642 sd = mc.method_1558();
        String now = (mc.field_1687 == null || sd == null || mc.method_1542()) ? null : host(sd.field_3761);
        // On the first tick with no server, a backup left from the last session is put back.
        if (!started) {
            started = true;
            if (now == null) {
                restore();
            } // a profile may still be applied from the last session; put it back first
        }
        // Acts only when the host changes.
        if (Objects.equals(now, current)) {
            return;
        }
        // Restore happens before current moves, so switching servers passes through the original
        // settings.
        restore(); // leaving a server (or switching straight to another)
        c = ZConfig.get(); // restore may have swapped in a new live config
        current = now;
        if (now == null) {
            return;
        }
        Presets.Preset p = find(profileFor(now));
        if (p == null) {
            return;
        }
        try {
            JsonObject backup = Presets.capture(p.kind());
            if (p.kind() == Presets.Kind.GAME) {
                // GAME profiles take their backup from GameSettings instead.
                backup = GameSettings.capture(true);
            }
            c.profileBackupKind = p.kind().id;
            c.profileBackup = backup.toString();
            ZConfig.save(); // backup goes to disk BEFORE anything is overwritten
            Presets.apply(p);
            ZConfig.save();
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470("§d[Torlelin]§r Using your \"" + p.name + "\" profile on " + now + "."), false);
            }
        } catch (Throwable t) {
            // If apply fails after the save, the backup stays on disk and the next restore applies
            // it.
            System.err.println("[Torlelin] server profile failed: " + t);
        }
    }

    /** Put back whatever an auto-applied profile overwrote. No-op if nothing is applied. */
    public static void restore() {
        ZConfig c = ZConfig.get();
        if (c.profileBackup == null || c.profileBackup.isEmpty()) {
            return;
        }
        try {
            // Wrap the saved JSON in a one-off preset and apply it.
            Presets.Preset back = new Presets.Preset();
            back.name = "Before server profile";
            back.kind = Presets.Kind.of(c.profileBackupKind).id;
            back.data = JsonParser.parseString(c.profileBackup).getAsJsonObject();

            String keepGameBackup = c.gameBackup; // keep the game backup as it was
            Presets.apply(back);
            c = ZConfig.get(); // apply may have swapped in a new live config
            c.gameBackup = keepGameBackup;
        } catch (Throwable t) {
            System.err.println("[Torlelin] could not restore settings after a server profile: " + t);
        }
        // Cleared even when restore failed, so a broken backup is not retried on every switch.
        c.profileBackup = "";
        c.profileBackupKind = "";
        ZConfig.save();
    }
}
