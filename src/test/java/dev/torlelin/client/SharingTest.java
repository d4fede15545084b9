/*
 * Exercises public presets and pack sharing against the relay that RelayPeer.connectGame points
 * the game at, with a second RelayPeer named Cleo posting content of its own. Screens are driven
 * by clicks computed from their layout arithmetic. Private fields (cards, list, linkBox) are read
 * through reflection, and RelayPeer.waitFor polls each condition because the lists fill
 * asynchronously. Each test's finally closes Cleo, undoes local changes and clears the screen, and
 * restore puts the game back after all tests.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.PackShareScreen;
import dev.torlelin.client.gui.PresetsScreen;
import dev.torlelin.client.presets.Presets;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Public presets and pack sharing through the relay replacement, with a second player sharing too. */
class SharingTest {
    @AfterAll
    static void restore() { RelayPeer.restoreGame(); }

    /**
     * Only fields declared on the object's own class are found, not inherited ones. Any reflection
     * failure becomes an unchecked IllegalStateException, so callers can use this inside waitFor
     * lambdas.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    private static boolean said(String text) {
        // Any drawn string containing the text counts, so labels that are longer or cut short
        // still match.
        return TestHost.mc().frame().drawnText().stream().anyMatch(s -> s.contains(text));
    }

    private static void click(double x, double y, double w, double h) {
        // Clicks the centre of a rectangle; e.g. (10, h-24, 96, 16) clicks at (58, h-16).
        TestHost.command("click " + (x + w / 2) + " " + (y + h / 2));
    }

    /** Index of the preset card with this name on the screen (-1 if none). */
    private static int card(PresetsScreen s, String name) {
        List<?> cards = (List<?>) field(s, "cards");
        // Each card's private preset is compared by name, and the first match wins.
        for (int i = 0; i < cards.size(); i++) if (((Presets.Preset) field(cards.get(i), "preset")).name.equals(name)) return i;
        return -1;
    }

    /** Clicks action j of card i of n actions, where the grid lays them out. */
    private static void cardAction(class_437 s, int i, int j, int n) {
        // This mirrors the grid: columns need at least 156 pixels after a 14-pixel margin and have
        // 6-pixel gaps. At width 427 that gives cols = 413/156 = 2 and cw = (427-20-6)/2 = 200.
        int w = s.field_22789, cols = Math.max(1, (w - 14) / 156), cw = (w - 20 - 6 * (cols - 1)) / cols;
        // Card i sits in row i/cols, with rows 70 pixels apart from y 44. The n action buttons
        // share the card width less 8 and their 3-pixel gaps, so n = 4 at cw 200 gives bw =
        // (200-8-9)/4 = 45.
        int x = 10 + (i % cols) * (cw + 6), y = 44 + (i / cols) * 70, bw = (cw - 8 - (n - 1) * 3) / n;
        // Action buttons sit 47 pixels below the card top and are 13 high.
        click(x + 4 + j * (bw + 3), y + 47, bw, 13);
    }

    @Test
    void aSharedPresetIsAppliedFromThePublicListAndOwnOneDeleted() throws Exception {
        RelayPeer.connectGame();
        class_310 mc = TestHost.mc();
        int accent = ZConfig.get().accentColor;
        RelayPeer cleo = new RelayPeer("Cleo");
        PresetsScreen s = new PresetsScreen(null, null);
        try {
            // Cleo posts a theme preset straight to the relay first, so the public list holds
            // another player's entry to apply and like.
            assertEquals(200, RelayPeer.post("/presets", "{\"name\":\"Teal\",\"kind\":\"theme\",\"data\":{\"accentColor\":-16733560},\"preview\":{}}", cleo.token).statusCode());
            mc.method_1507(s);
            int w = s.field_22789, h = s.field_22790;
            click(10, h - 24, 96, 16); // the name box
            TestHost.command("type i10 setup");
            click(110, h - 24, 84, 16); // Save setup
            // A saved card in the own list has four actions, and Share is the third.
            cardAction(s, card(s, "i10 setup"), 2, 4); // Share
            RelayPeer.waitFor(() -> said("Shared! Find it under Public presets."), "the share");

            click(w / 2 + 2, 5, 60, 16); // Public
            RelayPeer.waitFor(() -> card(s, "Teal") >= 0 && card(s, "i10 setup") >= 0, "the public list");
            // Cards in the public list have three actions, and Apply is the first.
            cardAction(s, card(s, "Teal"), 0, 3); // Apply
            // 0xFF00AA88 is the same int as the -16733560 Cleo posted, written in hex.
            RelayPeer.waitFor(() -> ZConfig.get().accentColor == 0xFF00AA88, "the preset to apply");
            cardAction(s, card(s, "Teal"), 1, 3); // like
            RelayPeer.waitFor(() -> said("\u2665 1"), "the like");

            int mine = card(s, "i10 setup");
            // The first click only asks and the second confirms. Both use the index taken
            // beforehand, while the card is still listed.
            cardAction(s, mine, 2, 3); // Delete, then confirm
            cardAction(s, mine, 2, 3);
            RelayPeer.waitFor(() -> card(s, "i10 setup") < 0, "the delete");
            // A fresh screen loads the list again, so what it shows comes from the relay and not
            // from the old screen's memory.
            s.method_25419();
            PresetsScreen again = new PresetsScreen(null, null);
            mc.method_1507(again);
            click(w / 2 + 2, 5, 60, 16);
            RelayPeer.waitFor(() -> card(again, "Teal") >= 0, "the public list again");
            assertTrue(card(again, "i10 setup") < 0);
            assertTrue(said("\u2665 1") && said("\u2B07 1")); // the like and the download stayed on the relay
        } finally {
            cleo.close();
            // The local preset is removed and the list saved even if a step failed, so later runs
            // do not see it.
            Presets.saved().removeIf(p -> p.name.equals("i10 setup"));
            Presets.save();
            ZConfig.get().accentColor = accent;
            ZConfig.save();
            mc.method_1507(null);
        }
    }

    @SuppressWarnings("unchecked")
    private static JsonObject pack(PackShareScreen s, String name) {
        // Returns the first listed pack with that name, or null while the list has not loaded or
        // once the pack is hidden.
        for (JsonObject p : (List<JsonObject>) field(s, "list")) if (p.get("name").getAsString().equals(name)) return p;
        return null;
    }

    private static int row(PackShareScreen s, String name) {
        // indexOf gives -1 when the pack is absent, since pack then returns null.
        return ((List<?>) field(s, "list")).indexOf(pack(s, name));
    }

    @Test
    void packsAreSharedListedLikedReportedAndRemoved() throws Exception {
        RelayPeer.connectGame();
        class_310 mc = TestHost.mc();
        // The pack folder holds only a pack.mcmeta. mc.method_1520().method_14445() is called
        // after creating it, and again in finally after deleting it.
        Path folder = mc.method_1479().resolve("i10share");
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":64,\"description\":\"test pack\"}}");
        mc.method_1520().method_14445();
        RelayPeer cleo = new RelayPeer("Cleo");
        PackShareScreen s = new PackShareScreen(null);
        try {
            assertEquals(200, RelayPeer.post("/packs", "{\"name\":\"Crisp 16x\",\"description\":\"Clean PvP\",\"url\":\"https://127.0.0.1:1/crisp.zip\","
                    + "\"size\":1234,\"mc\":\"1.21.11\",\"owner\":true}", cleo.token).statusCode());
            mc.method_1507(s);
            // The panel is at most 470x300, centred, and at least 8 from the top; right lies 12
            // inside its right edge. At 427x240 this gives pw 411, ph 224, px 8, py 8 and right
            // 407.
            int w = s.field_22789, h = s.field_22790, pw = Math.min(w - 16, 470), ph = Math.min(h - 16, 300);
            int px = (w - pw) / 2, py = Math.max(8, (h - ph) / 2), right = px + pw - 12;
            RelayPeer.waitFor(() -> pack(s, "Crisp 16x") != null, "the pack list");
            assertTrue(said("by Cleo"));
            // Rows start 46 below the panel top and are 40 apart. The like button sits 86 left of
            // right.
            click(right - 86, py + 46 + row(s, "Crisp 16x") * 40 + 4, 38, 16); // like
            RelayPeer.waitFor(() -> pack(s, "Crisp 16x") != null && pack(s, "Crisp 16x").get("likes").getAsInt() == 1, "the like");

            click(px + 86, py + 24, 70, 16); // Share yours
            // Steps through the local pack picker up to 20 times until i10share is drawn, because
            // its position among the installed packs is not fixed.
            for (int i = 0; i < 20 && !said("i10share"); i++) click(px + pw - 34, py + 66, 22, 16);
            click(px + 12, py + 166, pw - 24, 16); // I made this pack
            click(px + 12, py + 138, pw - 24, 18);
            TestHost.command("type http://127.0.0.1:1/i10share.zip");
            click(px + 12, py + 188, 120, 16); // Share pack
            // An http link is refused on the screen before anything is sent.
            assertTrue(said("The link must start with https://"));
            ((class_342) field(s, "linkBox")).method_1852("https://127.0.0.1:1/i10share.zip"); // unreachable: accepted unchecked
            click(px + 12, py + 188, 120, 16);
            RelayPeer.waitFor(() -> pack(s, "i10share") != null, "our pack in Browse");
            // The relay marks the pack posted with this game's token as mine.
            assertTrue(pack(s, "i10share").get("mine").getAsBoolean());

            // The same spot, right-134, holds Report on Cleo's pack and Remove on our own, as the
            // next click shows.
            click(right - 134, py + 46 + row(s, "Crisp 16x") * 40 + 4, 46, 16); // Report
            RelayPeer.waitFor(() -> pack(s, "Crisp 16x") == null, "the reported pack to hide");
            click(right - 134, py + 46 + row(s, "i10share") * 40 + 4, 46, 16); // Remove
            RelayPeer.waitFor(() -> pack(s, "i10share") == null, "our pack to go");
        } finally {
            cleo.close();
            mc.method_1507(null);
            // The folder is deleted before the second method_14445 call, so that call runs without
            // it.
            TestHost.deleteTree(folder);
            mc.method_1520().method_14445();
        }
    }
}
