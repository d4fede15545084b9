/*
 * Drives the skin locker with dropped PNG files, the arms button, delete and the Modrinth import.
 * It checks ZConfig.skins, the files in SkinLibrary.dir() and the saved config/torlelin.json. The
 * import reads an SQLite app.db that the test builds under a temporary user.home, from which
 * ModrinthSkins.appDb derives the path. New skins go to the front of c.skins, so indices 0 and 1
 * hold the latest additions. The finally block restores user.home and deletes only the skins added
 * here.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.gui.SkinLockerScreen;
import dev.torlelin.client.skin.ModrinthSkins;
import dev.torlelin.client.skin.SkinLibrary;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

/** Skins dropped on the Locker, arms toggled, deleted, and imported from the Modrinth App. */
class SkinLockerTest {
    // 427x240 GUI: panel 411x224 at (8,8). Buttons (18,206) arms, (236,206) delete, (256,184) Modrinth.
    private static final String ARMS = "click 50 214", DELETE = "click 260 214", MODRINTH = "click 290 190";

    /** A 64x64 skin; noisy ones are big enough to spill over SQLite overflow pages. */
    private static byte[] skin(int seed, boolean slim) throws Exception {
        // Colours come from a seeded Random, so the same seed always gives the same bytes. This is
        // what lets the import check rebuild skin(3, false) and compare it with what was read.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Random r = new Random(seed);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0xFF000000 | r.nextInt(0x1000000));
        // Rows 20 to 31 at x 54 are made fully transparent on slim skins, while wide skins keep
        // that column opaque.
        if (slim) for (int y = 20; y < 32; y++) img.setRGB(54, y, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }


    @Test
    void dropToggleDeleteAndImportFromTheModrinthAppDatabase() throws Exception {
        // The test is skipped when APPDATA is set, because the path then comes from it, and
        // redirecting user.home below would not move the database.
        assumeTrue(System.getenv("APPDATA") == null, "the app database is looked up under APPDATA here");
        class_310 mc = TestHost.mc();
        ZConfig c = ZConfig.get();
        // The copy lets cleanup tell which entries were added by comparing against it.
        List<ZConfig.SkinEntry> before = new ArrayList<>(c.skins);
        Path tmp = Files.createTempDirectory("torlelin-skins");
        String home = System.getProperty("user.home");
        mc.method_1507(new SkinLockerScreen(new class_442()));
        try {
            byte[] slimPng = skin(1, true), widePng = skin(2, false);
            Path slim = Files.write(tmp.resolve("Slim One.png"), slimPng);
            Path wide = Files.write(tmp.resolve("wide.png"), widePng);
            TestHost.command("drop " + slim);
            TestHost.command("drop " + wide);
            // Each drop adds one entry, and the later drop lands at index 0.
            assertEquals(before.size() + 2, c.skins.size());
            ZConfig.SkinEntry top = c.skins.get(0), second = c.skins.get(1);
            assertEquals("wide", top.name);
            assertFalse(top.slim);
            assertEquals("Slim One", second.name);
            // The stored file replaces the space with an underscore, while the display name keeps
            // the space and drops ".png".
            assertEquals("Slim_One.png", second.file);
            assertTrue(second.slim, "the transparent arm column marks a slim skin");
            assertTrue(Files.exists(SkinLibrary.dir().resolve(top.file)));
            // The message counts only the last drop.
            assertTrue(TestHost.frameText(mc).contains("Added 1 skin"));

            // Arms toggles the selected (newest) skin and is saved at once
            TestHost.command(ARMS);
            assertTrue(top.slim);
            // Reading the file under mc.field_1697 shows that the toggle was written to disk, not
            // only changed in memory.
            String saved = Files.readString(mc.field_1697.toPath().resolve("config/torlelin.json"));
            assertTrue(com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("skins").asList().stream()
                    .anyMatch(e -> e.getAsJsonObject().get("file").getAsString().equals(top.file) && e.getAsJsonObject().get("slim").getAsBoolean()));

            TestHost.command(DELETE);
            // After the delete, the older skin moves up to index 0.
            assertFalse(c.skins.contains(top));
            assertFalse(Files.exists(SkinLibrary.dir().resolve(top.file)));
            assertEquals(second, c.skins.get(0));

            // The Modrinth App's app.db under this home: two new skins, one already here, one not an image
            System.setProperty("user.home", tmp.toString());
            Path db = ModrinthSkins.appDb();
            assertTrue(db.startsWith(tmp));
            TestHost.command(MODRINTH);
            assertTrue(TestHost.frameText(mc).contains("Modrinth App not found"));
            Files.createDirectories(db.getParent());
            try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + db)) {
                // These are the two tables the import reads: textures by key, and skin rows that
                // point to a key with a variant and a sort order.
                con.createStatement().execute("CREATE TABLE custom_minecraft_skin_textures (texture_key TEXT PRIMARY KEY, texture BLOB)");
                con.createStatement().execute("CREATE TABLE custom_minecraft_skins (minecraft_user_id TEXT, texture_key TEXT,"
                        + " variant TEXT, cape_id TEXT, sort_order INTEGER)");
                // k1 and k2 are new, k3 repeats the slim skin already in the locker, and k4 is not
                // a PNG, so only two should be imported.
                Object[][] tex = {{"k1", skin(3, false)}, {"k2", skin(4, true)}, {"k3", slimPng}, {"k4", "nope".getBytes()}};
                try (PreparedStatement ps = con.prepareStatement("INSERT INTO custom_minecraft_skin_textures VALUES (?, ?)")) {
                    for (Object[] t : tex) { ps.setString(1, (String) t[0]); ps.setBytes(2, (byte[]) t[1]); ps.executeUpdate(); }
                }
                // The rows are inserted out of sort order. After the import, index 0 must hold
                // k1's texture and index 1 k2's slim one.
                Object[][] rows = {{"k2", "SLIM", 2}, {"k1", "CLASSIC", 1}, {"k3", "CLASSIC", 3}, {"k4", "CLASSIC", 0}};
                try (PreparedStatement ps = con.prepareStatement("INSERT INTO custom_minecraft_skins VALUES ('u', ?, ?, NULL, ?)")) {
                    for (Object[] r : rows) { ps.setString(1, (String) r[0]); ps.setString(2, (String) r[1]); ps.setInt(3, (Integer) r[2]); ps.executeUpdate(); }
                }
            }
            TestHost.command(MODRINTH);
            assertTrue(TestHost.frameText(mc).contains("Imported 2 skins from the Modrinth App"), TestHost.frameText(mc));
            ZConfig.SkinEntry m1 = c.skins.get(0), m2 = c.skins.get(1);
            assertEquals("Modrinth skin 2", m1.name);
            assertFalse(m1.slim);
            assertEquals("Modrinth skin 3", m2.name);
            assertTrue(m2.slim);
            assertTrue(java.util.Arrays.equals(skin(3, false), SkinLibrary.read(m1)), "a blob spread over overflow pages reads whole");
            // The earlier slim skin is now third; its duplicate, k3, was not added again.
            assertEquals(second, c.skins.get(2));
            TestHost.command(MODRINTH);
            // A second import finds nothing new and says so.
            assertTrue(TestHost.frameText(mc).contains("Your Modrinth skins are already here"));
        } finally {
            System.setProperty("user.home", home);
            // A copy is iterated so that removing entries does not disturb the loop.
            for (ZConfig.SkinEntry e : new ArrayList<>(c.skins)) if (!before.contains(e)) SkinLibrary.delete(e);
            TestHost.deleteTree(tmp);
            mc.method_1507(null);
        }
    }
}
