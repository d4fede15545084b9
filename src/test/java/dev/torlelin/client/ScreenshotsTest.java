/*
 * Drives the screenshot gallery through TestHost commands. Two PNGs are written into the game
 * folder's screenshots directory by class_318.method_22690, and the older one is backdated. The
 * screen is then opened, and clicks at fixed coordinates check the picture count, the folder and
 * file openers, the two-step trash and Esc. printed captures System.out around a single host
 * command so the test can read the "[open]" lines the opener prints. The finally block deletes
 * both files and clears the screen whatever failed.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlelin.client.gui.ScreenshotsScreen;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

/** The screenshot gallery lists the game's screenshots, opens one and the folder, and trashes one. */
class ScreenshotsTest {
    /** Runs a host command and returns what it printed. */
    private static String printed(String command) {
        // System.out is swapped for a buffer only for this one command and is always put back in
        // finally, so a command that throws cannot leave later output captured.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer at once and is in it when toString
        // runs.
        System.setOut(new PrintStream(out, true));
        try {
            TestHost.command(command);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }


    @Test
    void galleryListsNewestFirstOpensFileAndFolderAndTrashAsksFirst() throws Exception {
        class_310 mc = TestHost.mc();
        // This is the same base folder, mc.field_1697, that both method_22690 calls below are
        // given.
        File dir = new File(mc.field_1697, "screenshots");
        // two screenshots taken the game's way; the second one is newer
        class_318.method_22690(mc.field_1697, "shots_test_old.png", mc.method_1522(), 8, m -> {});
        class_318.method_22690(mc.field_1697, "shots_test_new.png", mc.method_1522(), 8, m -> {});
        File older = new File(dir, "shots_test_old.png"), newer = new File(dir, "shots_test_new.png");
        // Backdating by a minute makes the old file strictly older even if both were written
        // within the same clock tick, which the newest-first check relies on. setLastModified
        // returns false if the filesystem refuses, and that fails the test here.
        assertTrue(older.setLastModified(System.currentTimeMillis() - 60_000));
        // Every PNG already in the folder is counted, not just the two made here, because the
        // gallery's count includes them. For example, three leftover files plus these two must
        // show "5 pictures".
        int pngs = dir.listFiles((d, n) -> n.toLowerCase().endsWith(".png")).length;
        mc.method_1507(new ScreenshotsScreen(new class_442()));
        try {
            // One pass lets the screen lay out and draw before its frame text is read.
            TestHost.passes(1);
            assertTrue(TestHost.frameText(mc).contains(pngs + " pictures"), TestHost.frameText(mc));

            // Open folder (top right) prints the folder the stand-in opener was given
            assertTrue(printed("click 330 14").contains("[open] " + dir.getAbsolutePath()));

            // 427 wide: 4 columns from x 12, first thumbnail at (12,34); newest first
            TestHost.command("click 50 60");
            String viewer = TestHost.frameText(mc);
            assertTrue(viewer.contains("shots_test_new.png") && viewer.contains("Trash"), viewer);
            // With the viewer open, this click hits the button that opens the file itself. The
            // printed path must be the newer file, which confirms that the first thumbnail was the
            // newest.
            assertTrue(printed("click 200 224").contains("[open] " + newer.getAbsolutePath()));

            // Trash: the first click only asks, the second moves it when the desktop can
            TestHost.command("click 290 224");
            assertTrue(TestHost.frameText(mc).contains("Sure?"));
            assertTrue(newer.exists());
            TestHost.command("click 290 224");
            // Whether trashing can work is decided with the same java.awt.Desktop checks, so
            // either outcome is accepted. On a headless run the file must stay and an error must
            // show.
            boolean canTrash = !GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
                    && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH);
            String after = TestHost.frameText(mc);
            if (canTrash) {
                assertFalse(newer.exists());
                // Trashing one file lowers the count shown by one, e.g. from 5 to 4 pictures.
                assertTrue(after.contains("Moved to the Recycle Bin") && after.contains((pngs - 1) + " pictures"), after);
            } else {
                assertTrue(newer.exists());
                assertTrue(after.contains("Couldn't move it to the trash"), after);
                // still in the viewer; Back returns to the grid
                TestHost.command("click 120 224");
                // "Trash" disappearing from the frame text shows that the viewer closed and the
                // grid is back.
                assertFalse(TestHost.frameText(mc).contains("Trash"));
            }

            // Esc leaves the screen to its parent
            TestHost.command("key 256");
            // mc.field_1755 must now hold the class_442 that was passed as the gallery's parent.
            assertInstanceOf(class_442.class, mc.field_1755);
        } finally {
            // The delete results are ignored because the newer file may already have been trashed.
            older.delete();
            newer.delete();
            // Passing null to method_1507 leaves no screen open for the next test.
            mc.method_1507(null);
        }
    }
}
