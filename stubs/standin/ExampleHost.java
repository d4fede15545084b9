// Example host: stands in for the game's launcher and Fabric's entrypoint runner, and no more.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_1132;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_442;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_742;
import net.minecraft.class_746;

/**
 * Reads fabric.mod.json from the class path, runs the client entrypoints, creates the client,
 * opens the title screen and runs the loop (20 passes a second, each a tick and a frame) while
 * taking commands on standard input: key, click, type, drop, join [address], player, attack, leave,
 * tick, screen, modmenu, quit. The end of the input quits too.
 */
public final class ExampleHost {
    private ExampleHost() {}

    /** The ModMenu entrypoints' factories, opened by the "modmenu" command. */
    public static final List<ConfigScreenFactory<?>> MODMENU = new ArrayList<>();
    private static class_332 lastFrame;

    public static class_310 start() throws Exception {
        JsonObject mod;
        try (var in = ExampleHost.class.getResourceAsStream("/fabric.mod.json")) {
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject entry = mod.getAsJsonObject("entrypoints");
        // Only the client entrypoints run here, while Fabric runs the main entrypoints before the
        // client ones. Each value must be a plain string here: Fabric also accepts an object with
        // adapter and value, and getAsString throws on that.
        for (JsonElement e : entry.getAsJsonArray("client"))
            ((ClientModInitializer) create(e.getAsString())).onInitializeClient();
        // A fabric.mod.json without an entrypoints object or a modmenu array gives null here, and
        // the loop throws. Fabric treats an absent entrypoint kind as having none.
        for (JsonElement e : entry.getAsJsonArray("modmenu"))
            MODMENU.add(((ModMenuApi) create(e.getAsString())).getModConfigScreenFactory());
        // The client comes after the entrypoints so their key bindings load from options.txt.
        // The launcher hands the game the user name: -Dstandin.name, "Player" when unset.
        class_310 mc = new class_310(new class_320(System.getProperty("standin.name", "Player"),
                System.getProperty("standin.accessToken", "")));
        mc.method_1507(new class_442());
        pass(mc);
        return mc;
    }

    private static Object create(String name) throws Exception {
        // Only a class name with a no-argument constructor works here. Fabric's default adapter
        // also accepts the Class::method and Class::field forms, which Class.forName rejects.
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    /** One loop pass: a tick, then a frame. */
    public static void pass(class_310 mc) {
        mc.tick();
        lastFrame = mc.frame();
    }

    /** Runs one command line; false once the host should stop. */
    public static boolean command(class_310 mc, String line) {
        String[] a = line.trim().split("\\s+", 2);
        String arg = a.length > 1 ? a[1] : "";
        switch (a[0]) {
            case "key" -> {
                class_11908 key = new class_11908(Integer.parseInt(arg), 0, 0);
                mc.field_1774.method_1466(0L, 1, key);
                mc.field_1774.method_1466(0L, 0, key);
            }
            case "click" -> {
                String[] xy = arg.split("\\s+");
                double scale = mc.method_22683().method_4489() / (double) mc.method_22683().method_4486();
                mc.field_1729.method_1600(0L, Double.parseDouble(xy[0]) * scale, Double.parseDouble(xy[1]) * scale);
                int mods = xy.length > 2 ? Integer.parseInt(xy[2]) : 0; // GLFW modifier bits
                mc.field_1729.method_1601(0L, 0, 1, mods);
                mc.field_1729.method_1601(0L, 0, 0, mods);
            }
            case "type" -> arg.codePoints().forEach(cp -> mc.field_1774.method_1457(0L, new class_11905(cp, 0)));
            case "drop" -> mc.field_1729.method_29616(0L, List.of(Path.of(arg)), 0);
            case "join" -> join(mc, arg.isEmpty() ? null : arg);
            case "player" -> {
                String[] p = arg.split("\\s+");
                addPlayer(mc, p[0], UUID.fromString(p[1]));
            }
            case "attack" -> mc.field_1687.method_18456().stream().filter(p -> p.method_7334().name().equals(arg))
                    .findFirst().ifPresent(p -> mc.field_1761.method_2918(mc.field_1724, p));
            case "leave" -> mc.leave();
            case "tick" -> {
                for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0 && mc.isRunning(); i--) pass(mc);
            }
            case "screen" -> {
                System.out.println("[screen] " + (mc.field_1755 == null ? "none" : mc.field_1755.getClass().getName()));
                if (lastFrame != null) lastFrame.drawnText().forEach(t -> System.out.println("  " + t));
            }
            case "modmenu" -> mc.method_1507(MODMENU.get(0).create(mc.field_1755));
            case "quit" -> { return false; }
            default -> System.out.println("[host] unknown command: " + a[0]);
        }
        return mc.isRunning();
    }

    /** Enters a singleplayer world, or a server when an address is given. */
    public static void join(class_310 mc, String address) {
        class_638 level = new class_638();
        class_634 net = new class_634();
        class_746 player = new class_746(level, new GameProfile(mc.method_1548().method_44717(), mc.method_1548().method_1676()), net);
        level.method_53875(player);
        net.players.put(player.method_7334().id(), new class_640(player.method_7334()));
        class_642 server = address == null ? null : new class_642(address, address, class_642.class_8678.field_45611);
        mc.join(level, player, new class_636(class_1934.field_9215), server, address == null ? new class_1132(() -> "World") : null);
        mc.method_1507(null);
    }

    /** Another player on the server, as the server shows one: on the tab list and in the world beside us. */
    public static void addPlayer(class_310 mc, String name, UUID id) {
        class_742 other = new class_742(mc.field_1687, new GameProfile(id, name));
        other.method_5814(mc.field_1724.x + 2, mc.field_1724.y, mc.field_1724.z);
        mc.field_1687.method_53875(other);
        mc.field_1724.field_3944.players.put(id, new class_640(other.method_7334()));
    }

    public static void main(String[] args) throws Exception {
        class_310 mc = start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // an unreadable input ends like an ended one
            }
            lines.add("quit"); // the end of the input quits, as quit does
        });
        reader.setDaemon(true);
        reader.start();
        loop:
        while (mc.isRunning()) {
            for (String line; (line = lines.poll()) != null; )
                if (!line.isBlank() && !command(mc, line)) break loop;
            pass(mc);
            Thread.sleep(50);
        }
        mc.stop();
        System.exit(0);
    }
}
