/*
 * Adds a fixed set of server entries to the game's saved server list once, and removes them again
 * on request. register hooks screen initialisation so ensure runs when a class_442 screen opens;
 * ensure adds each entry whose host is not yet listed, records its address in the config and sets
 * featuredDone so later openings skip the work. setEnabled switches the feature: on resets
 * featuredDone and reruns ensure, off removes only recorded entries whose address still matches.
 * Before the first change in a pass, the server file is copied aside if no copy exists yet.
 */
package dev.torlelin.client.extras;

import dev.torlelin.client.config.ZConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.class_641;
import net.minecraft.class_642;

public final class FeaturedServers {
    private FeaturedServers() {
    }

    public record Entry(String name, String ip, String blurb) {
    }

    public static final Entry[] LIST = {
            new Entry("MCPVP", "mcpvp.club", "Classic PvP network: Hunger Games, kit PvP and more."),
            new Entry("PvPHQ", "pvphq.com", "Duels, practice, FFA and events."),
            new Entry("Minemen Club", "minemen.club", "Competitive practice PvP, ranked and unranked.")
    };

    public static void register() {
        // The entries are added once the title screen has opened.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (!(screen instanceof class_442)) {
                return;
            }
            try {
                ensure(client);
            } catch (Throwable t) {
                System.err.println("[Torlelin] featured servers skipped: " + t); // never block the menu
            }
        });
    }

    /** Canonical host: lowercase, no default port, no trailing dot. */
    private static String norm(String ip) {
        String s = ip == null ? "" : ip.trim().toLowerCase(Locale.ROOT);
        // The port is stripped before the trailing dot, so "Host.Example.:25565" becomes
        // "host.example".
        if (s.endsWith(":25565")) {
            s = s.substring(0, s.length() - 6);
        }
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static int find(class_641 list, String ip) {
        String want = norm(ip);
        for (int i = 0; i < list.method_2984(); i++) {
            String have = norm(list.method_2982(i).field_3761);
            // Also matches subdomains, so a listed "play.example.net" counts as having
            // "example.net"; the first match wins.
            if (have.equals(want) || have.endsWith("." + want)) {
                return i;
            }
        }
        return -1;
    }

    /** Snapshot servers.dat before the first change so the user can always roll back. */
    private static void backup(class_310 mc) {
        try {
            Path dat = mc.field_1697.toPath().resolve("servers.dat");
            Path bak = mc.field_1697.toPath().resolve("servers.dat.torlelin-backup");
            // Copies only when no backup exists yet, so the copy holds the file as it was before
            // the first change; a failure is logged and the change still goes ahead.
            if (Files.exists(dat) && !Files.exists(bak)) {
                Files.copy(dat, bak);
            }
        } catch (Exception e) {
            System.err.println("[Torlelin] could not back up servers.dat: " + e);
        }
    }

    public static void ensure(class_310 mc) {
        ZConfig c = ZConfig.get();
        // featuredDone makes this a one-time pass; it is set and saved even when nothing was
        // added.
        if (!c.featuredServers || c.featuredDone) {
            return;
        }
        class_641 list = new class_641(mc);
        list.method_2981();
        boolean changed = false;
        for (Entry e : LIST) {
            if (find(list, e.ip()) >= 0) {
                continue;
            }
            // The backup is attempted once per pass, before the first addition.
            if (!changed) {
                backup(mc);
            }
            list.method_2988(new class_642(e.name(), e.ip(), class_642.class_8678.field_45611), false);
            // Records the address so disabling can later remove just these entries; an address
            // already recorded is not added twice.
            if (!c.featuredAdded.contains(e.ip())) {
                c.featuredAdded.add(e.ip());
            }
            changed = true;
        }
        // The server list is written back only when something was added.
        if (changed) {
            list.method_2987();
        }
        c.featuredDone = true;
        ZConfig.save();
    }

    /** Add or remove the featured entries (the toggle). Only ever touches servers Torlelin added. */
    public static void setEnabled(class_310 mc, boolean on) {
        ZConfig c = ZConfig.get();
        c.featuredServers = on;
        if (on) {
            c.featuredDone = false;
            ensure(mc);
            return;
        }
        class_641 list = new class_641(mc);
        list.method_2981();
        boolean changed = false;
        // Recorded addresses that no longer match any entry are skipped, and every recorded
        // address is forgotten afterwards.
        for (String ip : c.featuredAdded) {
            int i = find(list, ip);
            if (i < 0) {
                continue;
            }
            class_642 d = list.method_2982(i);
            // find also accepts subdomains, so removal requires the normalized address to equal
            // the recorded one exactly.
            if (!norm(d.field_3761).equals(norm(ip))) {
                continue; // the user re-pointed it at a different address; hands off
            }
            if (!changed) {
                backup(mc);
            }
            list.method_2983(d);
            changed = true;
        }
        if (changed) {
            list.method_2987();
        }
        c.featuredAdded.clear(); // forget what was added
        ZConfig.save();
    }

    public static boolean inList(class_310 mc, String ip) {
        // Any failure while loading the list reports the address as absent.
        try {
            class_641 list = new class_641(mc);
            list.method_2981();
            return find(list, ip) >= 0;
        } catch (Throwable t) {
            return false;
        }
    }
}
