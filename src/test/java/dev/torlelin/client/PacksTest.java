/*
 * Builds two small resource packs in the directory method_1479 returns: a folder holding a totem,
 * obsidian, glint and a sound, and a zip holding its own totem and a diamond sword. The tests then
 * drive the pack picker and pack splitter screens through TestHost commands and check which pack
 * serves each texture. makePacks writes both packs and reloads, so the repository lists them
 * before any test runs, and removePacks deletes them and reloads again. Each test copies the
 * ZConfig fields and pack selection it changes and writes them back in a finally block, because
 * both are shared by every test in the JVM.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.PackPickerScreen;
import dev.torlelin.client.gui.PackSplitterScreen;
import dev.torlelin.client.packs.PackOverride;
import dev.torlelin.client.packs.PackSplitter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_3294;
import net.minecraft.class_3298;
import net.minecraft.class_442;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Pack picker and pack splitter (and the repository mixin's hand-on), over a made pack folder
 *  and a made zip in resourcepacks/. */
class PacksTest {
    /**
     * Pack ids as the repository lists them: "file/" followed by the folder or zip name written in
     * makePacks; they are compared with ids(...) and with the source name of served resources.
     */
    private static final String FOLDER = "file/Picker Folder", ZIP = "file/Picker Zip.zip";
    /**
     * TOTEM is in both packs, so the pack on top or a pick decides who serves it. OBSIDIAN and
     * GLINT are only in the folder, so their source shows whether the folder is still on and
     * unsplit.
     */
    private static final String TOTEM = "textures/item/totem_of_undying.png", OBSIDIAN = "textures/block/obsidian.png",
            GLINT = "textures/misc/enchanted_glint_item.png";
    /**
     * The same pack.mcmeta body is written into both packs.
     */
    private static final String META = "{\"pack\":{\"pack_format\":46,\"description\":\"made for a test\"}}";

    /**
     * Encodes a 16x16 PNG filled with one colour; the picker test compares a served totem with
     * png(0xFFFF0000) byte for byte, so it relies on one colour always encoding to the same bytes.
     */
    private static byte[] png(int argb) throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @BeforeAll
    static void makePacks() throws Exception {
        class_310 mc = TestHost.mc();
        Path dir = mc.method_1479();
        Path folder = dir.resolve("Picker Folder");
        // Map.of has no fixed order, so the parent directories are created for every entry rather
        // than relying on one file being written first.
        Map<String, byte[]> files = Map.of("pack.mcmeta", META.getBytes(),
                "assets/minecraft/" + TOTEM, png(0xFF00FF00), "assets/minecraft/" + OBSIDIAN, png(0xFF101010),
                "assets/minecraft/" + GLINT, png(0xFF808080), "assets/minecraft/sounds/random/orb.ogg", new byte[] {1});
        for (var f : files.entrySet()) {
            Files.createDirectories(folder.resolve(f.getKey()).getParent());
            Files.write(folder.resolve(f.getKey()), f.getValue());
        }
        // The zip's totem is red (0xFFFF0000) and the folder's is green (0xFF00FF00), so the bytes
        // alone tell the two packs apart.
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(dir.resolve("Picker Zip.zip")))) {
            for (var f : Map.of("pack.mcmeta", META.getBytes(), "assets/minecraft/" + TOTEM, png(0xFFFF0000),
                    "assets/minecraft/textures/item/diamond_sword.png", png(0xFF0000FF)).entrySet()) {
                z.putNextEntry(new ZipEntry(f.getKey()));
                z.write(f.getValue());
                z.closeEntry();
            }
        }
        mc.method_1521(); // the game rescans its pack folder on a resource reload
    }

    @AfterAll
    static void removePacks() throws Exception {
        class_310 mc = TestHost.mc();
        TestHost.deleteTree(mc.method_1479().resolve("Picker Folder"));
        Files.deleteIfExists(mc.method_1479().resolve("Picker Zip.zip"));
        // Reloads once more so the repository drops the two deleted packs before later test
        // classes run.
        mc.method_1521();
    }


    /**
     * Reads the whole stream; try-with-resources closes it, so no stream into the pack stays open.
     */
    private static byte[] bytes(class_3298 r) throws Exception {
        try (InputStream in = r.method_14482()) { return in.readAllBytes(); }
    }

    /** The packs the client loads, through the splitter and the picks layer as the repository mixin hands them on. */
    private static class_3294 loaded(class_310 mc) {
        // Each call builds a fresh class_3294 over the packs from method_29211; callers use it in
        // try-with-resources so it is closed after the checks.
        List<class_3262> packs = mc.method_1520().method_29211();
        // wrapAll runs before apply, so the layer added by PackOverride sits over packs that the
        // splitter has already filtered.
        return new class_3294(class_3264.field_14188, PackOverride.apply(PackSplitter.wrapAll(packs)));
    }

    /**
     * Selected ids in the order method_14444 gives; the picker test treats the last entry as the
     * top of the stack.
     */
    private static List<String> ids(class_3283 repo) {
        List<String> out = new ArrayList<>();
        for (class_3288 p : repo.method_14444()) out.add(p.method_14463());
        return out;
    }

    @Test
    void pickerEnablesReordersPicksFavouritesPresetsAndThePickIsServed() throws Exception {
        class_310 mc = TestHost.mc();
        // Copies of every config value the test mutates in place, written back in finally.
        ZConfig c = ZConfig.get();
        Map<String, String> picks = new HashMap<>(c.packPicks);
        List<String> favs = new ArrayList<>(c.packFavorites);
        Map<String, Map<String, String>> presets = new LinkedHashMap<>(c.packPresets);
        List<String> selection = ids(mc.method_1520());
        boolean glint = c.glintColorEnabled;
        int glintColor = c.glintColor;
        // Starting with no picks, favourites or presets is why the first save is named "My preset
        // 1" and the favourites list ends up with exactly one entry.
        c.packPicks.clear(); c.packFavorites.clear(); c.packPresets.clear();
        mc.method_1507(new PackPickerScreen(new class_442()));
        try {
            String text = TestHost.frameText(mc);
            // Waits at most 200 frames of 25 ms, about 5 s, for the picker to finish reading
            // packs.
            for (int i = 0; i < 200 && text.contains("Reading packs"); i++) { Thread.sleep(25); text = TestHost.frameText(mc); }
            assertFalse(text.contains("Reading packs"), text);
            // 427x240 GUI: "My packs" rows from (112,36), 33 apart, the switch in their last 32 px
            TestHost.command("click 300 14");
            // Typing "picker" narrows the list to the two test packs, which puts them in the first
            // two row positions the clicks below use.
            TestHost.command("type picker");
            assertTrue(TestHost.frameText(mc).contains("Picker Folder") && TestHost.frameText(mc).contains("Picker Zip"));
            TestHost.command("click 260 50");   // Folder on (the list is A to Z among packs that are off)
            TestHost.command("click 260 80");   // Zip on, placed on top
            TestHost.command("click 150 80");   // select Folder, now the second row
            assertTrue(TestHost.frameText(mc).contains("On \u00b7 #2"));
            TestHost.command("click 310 174");  // ▲ Up in the inspector
            assertTrue(TestHost.frameText(mc).contains("On \u00b7 #1"));
            TestHost.command("click 60 224");   // Apply
            List<String> on = ids(mc.method_1520());
            // The folder, moved to #1, is last in the selection, with the zip just below it.
            assertEquals(List.of(ZIP, FOLDER), on.subList(on.size() - 2, on.size()));
            assertTrue(mc.field_1690.field_1887.contains(FOLDER) && mc.field_1690.field_1887.contains(ZIP));
            // With the folder on top and no picks yet, the folder's totem is served.
            assertEquals(FOLDER, mc.method_1478().method_14486(class_2960.method_60656(TOTEM)).get().method_14480());

            // Totems: cards are the packs holding one (search still "picker"); pick the zip's, favour it
            TestHost.command("click 40 95");
            assertTrue(TestHost.frameText(mc).contains("Select a card"));
            // Opens the card whose pack is then equipped; packPicks maps the "totem" slot to that
            // pack's id.
            TestHost.command("click 230 80");
            TestHost.command("click 340 174");  // Equip
            assertEquals(ZIP, c.packPicks.get("totem"));
            TestHost.command("click 340 194");  // Favorite
            // Favourites are kept as "packId|slot" strings.
            assertEquals(List.of(ZIP + "|totem"), c.packFavorites);
            TestHost.command("click 60 224");   // Apply (reload)

            // served by the picks layer: the zip's totem above the folder, the rest left to the packs
            c.glintColorEnabled = true;
            c.glintColor = 0xFF0000;
            try (class_3294 res = loaded(mc)) {
                class_3298 totem = res.method_14486(class_2960.method_60656(TOTEM)).get();
                assertEquals("torlelin_picks", totem.method_14480());
                // Equal bytes show that the zip's red totem is handed on unchanged through the
                // picks layer.
                assertArrayEquals(png(0xFFFF0000), bytes(totem));
                // Obsidian has no pick, so the top pack, the folder, still serves it.
                assertEquals(FOLDER, res.method_14486(class_2960.method_60656(OBSIDIAN)).get().method_14480());
                BufferedImage g = ImageIO.read(res.method_14486(class_2960.method_60656(GLINT)).get().method_14482());
                // Worked case: the grey pixel 0xFF808080 with colour 0xFF0000 becomes 0xFF800000,
                // red at the grey's brightness and zero green and blue.
                assertEquals(0xFF800000, g.getRGB(3, 3), "the glint keeps its brightness in the chosen colour");
            }

            // Favourites view shows the favoured card
            TestHost.command("click 40 52");
            assertTrue(TestHost.frameText(mc).contains("Picker Zip"));

            // Save the picks as a preset, reset them, then equip the preset again from the Presets view
            TestHost.command("click 160 224");
            // The preset holds a copy of the picks, slot to pack id.
            assertEquals(Map.of("totem", ZIP), c.packPresets.get("My preset 1"));
            TestHost.command("click 260 224");
            // Reset empties packPicks at once, before any Apply.
            assertTrue(c.packPicks.isEmpty());
            TestHost.command("click 40 65");
            TestHost.command("click 300 14");
            // Six presses of key 259 erase the six letters of "picker" left in the search box, so
            // "my preset" can be typed in.
            for (int i = 0; i < 6; i++) TestHost.command("key 259");
            TestHost.command("type my preset");
            TestHost.command("click 150 80");
            TestHost.command("click 340 174"); // Equip preset
            assertEquals(Map.of("totem", ZIP), c.packPicks);
            // Save a second preset, delete the first, save again: the new name must not take the second's
            TestHost.command("click 160 224");
            TestHost.command("click 340 194"); // Delete the selected first preset
            TestHost.command("click 160 224");
            // Saving after the delete yields "My preset 3", so the preset kept from before still
            // has its own name, "My preset 2".
            assertEquals(Set.of("My preset 2", "My preset 3"), c.packPresets.keySet());
            TestHost.command("key 256");        // leaving applies the pending picks
            // Esc leaves for the class_442 given to the picker as its parent.
            assertTrue(mc.field_1755 instanceof class_442);
        } finally {
            c.packPicks.clear(); c.packPicks.putAll(picks);
            c.packFavorites.clear(); c.packFavorites.addAll(favs);
            c.packPresets.clear(); c.packPresets.putAll(presets);
            c.glintColorEnabled = glint; c.glintColor = glintColor;
            ZConfig.save();
            mc.method_1507(null);
            // Puts back the selection saved at the start and hands the repository to method_49598
            // on the options, the same two steps the splitter test uses for its reorder.
            mc.method_1520().method_14447(selection);
            mc.field_1690.method_49598(mc.method_1520());
        }
    }

    @Test
    void splitterTurnsACategoryOffSoTheNextPackServesIt() throws Exception {
        class_310 mc = TestHost.mc();
        class_3283 repo = mc.method_1520();
        List<String> selection = ids(repo);
        List<String> sel = new ArrayList<>(selection);
        // Removing and then adding keeps each id exactly once, whatever the saved selection held.
        sel.remove(FOLDER); sel.remove(ZIP);
        sel.add(ZIP); sel.add(FOLDER);      // as the game's own pack screen would: the folder on top
        repo.method_14447(sel);
        mc.field_1690.method_49598(repo);
        ZConfig c = ZConfig.get();
        // Clears any categories left disabled for the folder, so only this test's toggle counts.
        c.disabledFor(FOLDER).clear();
        Map<String, String> picks = new HashMap<>(c.packPicks);
        boolean glint = c.glintColorEnabled;
        c.packPicks.clear();
        // With no picks and no glint colour, PackOverride has nothing to add.
        c.glintColorEnabled = false;
        try {
            // Nothing turned off, picked or recoloured: the packs go on as they were.
            List<class_3262> plain = repo.method_29211();
            List<class_3262> same = PackOverride.apply(PackSplitter.wrapAll(plain));
            // An equal list shows that both wrappers hand back the packs they were given when
            // nothing is split or picked.
            assertEquals(plain, same);
            // These packs are not handed to a class_3294, so each one is closed here.
            same.forEach(class_3262::close);
            mc.method_1507(new PackSplitterScreen(new class_442()));
            // row 0 is the top pack; chips from (18,68): Blocks 46 px wide, then Items
            TestHost.command("click 85 75");
            assertEquals(List.of("Items"), ZConfig.get().disabledFor(FOLDER));
            TestHost.command("click 50 218");   // Apply + reload packs
            try (class_3294 res = loaded(mc)) {
                // The totem is an item texture and Items is off in the folder, so the zip below
                // serves it, while obsidian, a block texture, still comes from the folder.
                assertEquals(ZIP, res.method_14486(class_2960.method_60656(TOTEM)).get().method_14480());
                assertEquals(FOLDER, res.method_14486(class_2960.method_60656(OBSIDIAN)).get().method_14480());
            }
            // The split pack's listing leaves out the files of the category turned off.
            List<class_3262> split = PackSplitter.wrapAll(repo.method_29211());
            List<String> listed = new ArrayList<>();
            split.stream().filter(p -> p.method_14409().equals(FOLDER)).findFirst().orElseThrow()
                    .method_14408(class_3264.field_14188, "minecraft", "textures", (id, r) -> listed.add(id.method_12832()));
            split.forEach(class_3262::close);
            assertTrue(listed.contains(OBSIDIAN) && !listed.contains(TOTEM), listed.toString());
        } finally {
            // Removing the folder's entry from packDisabled undoes the toggle made through
            // disabledFor(FOLDER).
            c.packDisabled.remove(FOLDER);
            c.packPicks.putAll(picks);
            c.glintColorEnabled = glint;
            ZConfig.save();
            mc.method_1507(null);
            repo.method_14447(selection);
            mc.field_1690.method_49598(repo);
        }
    }
}
