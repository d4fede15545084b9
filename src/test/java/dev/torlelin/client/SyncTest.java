/*
 * Tests sync against a SyncRelay server, with the game client connected by RelayPeer.connectGame
 * and further RelayPeer instances acting as other players on their own sockets. Messages are JSON
 * objects with a "t" type field. Peers send them with send and block for the next message of a
 * given type with await. The client side is checked through ZSync's static state and the text each
 * frame draws. Every test connects the game itself, and restore puts the game back after all
 * tests.
 */
package dev.torlelin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.cosmetics.Cosmetics;
import dev.torlelin.client.emotes.Emotes;
import dev.torlelin.client.gui.DmScreen;
import dev.torlelin.client.gui.MessagesScreen;
import dev.torlelin.client.sync.ZSync;
import net.minecraft.class_310;
import net.minecraft.class_640;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import standin.SyncRelay;

/** Sync, friends and DMs, remote emotes: the client and a second player on the relay replacement. */
class SyncTest {
    /**
     * The uuid the relay assigns to the name "Player", the local account, so messages about the
     * client can be matched against it.
     */
    private static final UUID ME = SyncRelay.uuidOf("Player");

    @AfterAll
    static void restore() { RelayPeer.restoreGame(); }

    /**
     * Draws a fresh frame and matches by substring, so a drawn line with extra text around the
     * wanted words still counts.
     */
    private static boolean said(class_310 mc, String text) {
        return mc.frame().drawnText().stream().anyMatch(s -> s.contains(text));
    }

    @Test
    void loginThenCosmeticsAndEmotesGoBothWaysAndGoneForgets() throws Exception {
        RelayPeer.connectGame();
        assertNull(ZSync.authError); // the legacy login (no profile keys offline) got a token from verify
        class_310 mc = TestHost.mc();
        ZConfig.get().showOthersCosmetics = true;
        TestHost.command("join");
        RelayPeer alex = new RelayPeer("Alex");
        try {
            mc.method_1562().players.put(alex.uuid, new class_640(new GameProfile(alex.uuid, "Alex")));
            // Subscribing Alex to the client's uuid is what brings the client's own cos message to
            // Alex, which await("cos") relies on below.
            alex.send("{\"t\":\"sub\",\"uuids\":[\"" + ME + "\"]}");
            alex.send("{\"t\":\"cos\",\"cape\":\"galaxy\",\"halo\":true,\"haloColor\":1193046,\"wings\":\"angel\",\"aura\":\"nope\",\"hat\":\"crown\",\"pet\":\"duck\"}");
            RelayPeer.waitFor(() -> ZSync.PROVIDER.get(alex.uuid) != null, "Alex's cosmetics");
            // Shows how received cosmetics are normalised: haloColor 1193046 is 0x123456 and is
            // stored with full alpha as 0xFF123456, and the unknown aura "nope" becomes "none".
            assertEquals(new Cosmetics.Set("galaxy", true, 0xFF123456, "angel", "none", "crown", "duck"), ZSync.PROVIDER.get(alex.uuid));
            assertTrue(ZSync.isTorlelin(alex.uuid));
            // The client's own cosmetics reach Alex through the subscription and carry the
            // client's uuid and its configured hat.
            JsonObject mine = alex.await("cos");
            assertEquals(ME.toString(), mine.get("uuid").getAsString());
            assertEquals(ZConfig.get().hat, mine.get("hat").getAsString());

            alex.send("{\"t\":\"emote\",\"id\":\"wave\"}");
            RelayPeer.waitFor(() -> Emotes.playing(alex.uuid), "Alex's emote");
            TestHost.command("key 71"); // G: the emote wheel
            TestHost.passes(1);
            TestHost.command("key 49"); // 1: the first emote of the wheel
            JsonObject e = alex.await("emote");
            assertEquals(ME.toString(), e.get("uuid").getAsString());
            assertTrue(Emotes.index(e.get("id").getAsString()) >= 0);
            // Stops the local emote started by the wheel so it does not carry into later tests.
            Emotes.stop(mc.field_1724.method_5667());
        } finally {
            alex.close();
        }
        // Waits outside the try, once Alex's socket is closed, for the client to drop Alex's
        // cosmetics.
        RelayPeer.waitFor(() -> ZSync.PROVIDER.get(alex.uuid) == null, "gone to forget Alex");
        Emotes.stop(alex.uuid);
        mc.method_1507(null);
        TestHost.command("leave");
    }

    @Test
    void friendOnlineThenDmsBothWaysAndABlockedNameIsDropped() throws Exception {
        RelayPeer.connectGame();
        class_310 mc = TestHost.mc();
        ZConfig.get().friendDms = true;
        RelayPeer bea = new RelayPeer("Bea");
        try {
            // Bea opts into DMs, reports her server and lists Player as a friend before the client
            // adds her, so the client sees her as online on that server.
            bea.send("{\"t\":\"dmopt\",\"on\":true}");
            bea.send("{\"t\":\"presence\",\"server\":\"play.example.net\"}");
            bea.send("{\"t\":\"friends\",\"names\":[\"Player\"]}");
            MessagesScreen messages = new MessagesScreen(null);
            mc.method_1507(messages);
            // Mirrors MessagesScreen's layout: the panel is w-20 wide, capped at 380, and centred;
            // on a 400-wide screen pw is 380 and px is 10, so the add field is clicked at x 20, y
            // h-25.
            int w = messages.field_22789, h = messages.field_22790, pw = Math.min(w - 20, 380), px = (w - pw) / 2;
            TestHost.command("click " + (px + 10) + " " + (h - 25)); // the "Add a friend" field
            TestHost.command("type Bea");
            TestHost.command("key 257");
            RelayPeer.waitFor(() -> ZSync.friendList().contains(new ZSync.Friend("Bea", true, "play.example.net")), "Bea online");
            assertTrue(said(mc, "on play.example.net"));
            assertTrue(bea.await("friendon").get("name").getAsString().equals("Player"));

            int row = ZSync.conversations().indexOf("Bea");
            // Row y comes from the list layout: top 44, a padding of 4, 26 per row and 10 into the
            // row, so row 0 is clicked at y 58 and row 1 at y 84.
            TestHost.command("click " + (px + 20) + " " + (44 + 4 + row * 26 + 10));
            assertTrue(mc.field_1755 instanceof DmScreen);
            TestHost.command("type hi Bea");
            TestHost.command("key 257");
            JsonObject got = bea.await("dm");
            assertEquals("Player", got.get("from").getAsString());
            assertEquals("hi Bea", got.get("text").getAsString());
            // The client's own line shows up in the conversation only when the relay's dmok echo
            // arrives, so the test waits for it.
            RelayPeer.waitFor(() -> beaSaid(true, "hi Bea"), "the dmok echo");

            bea.send("{\"t\":\"dm\",\"to\":\"Player\",\"text\":\"hello back\"}");
            RelayPeer.waitFor(() -> beaSaid(false, "hello back"), "Bea's DM");
            assertTrue(said(mc, "hello back"));
            // Unread stays at 0 because the DmScreen for Bea is open when her message arrives.
            assertEquals(0, ZSync.unread("Bea")); // the conversation is open

            // DmScreen caps its panel at 360 rather than 380, so its x offset differs from the
            // messages screen.
            int dpw = Math.min(w - 20, 360), dpx = (w - dpw) / 2;
            TestHost.command("click " + (dpx + 10) + " " + (h - 20)); // Block
            assertTrue(ZSync.isBlocked("Bea"));
            // The wait compares references, so it passes as soon as the reply installs a new list
            // object, even when the contents are the same.
            var before = ZSync.friendList(); // a friends round trip on the same socket: the block has arrived
            ZSync.refreshFriends();
            RelayPeer.waitFor(() -> ZSync.friendList() != before, "the friends reply");
            bea.send("{\"t\":\"dm\",\"to\":\"Player\",\"text\":\"spam\"}");
            // The relay refuses Bea's DM with a dmerr naming Player; after five passes, no "spam"
            // line may be in the conversation.
            assertTrue(bea.await("dmerr").get("reason").getAsString().contains("Player"));
            TestHost.passes(5);
            assertFalse(ZSync.dms("Bea").stream().anyMatch(l -> l.text().equals("spam")));
        } finally {
            bea.close();
            // Removes Bea from friends and from the block list and saves, so the saved config does
            // not carry her into later tests.
            ZConfig.get().friends.removeIf("Bea"::equals);
            ZConfig.get().dmBlocked.removeIf("Bea"::equals);
            ZConfig.save();
            mc.method_1507(null);
        }
    }

    @Test
    void aSecondSignInOfTheAccountClosesTheFirstWith4000() throws Exception {
        RelayPeer.connectGame();
        RelayPeer other = new RelayPeer("Player");
        try {
            // Signing in as Player again from a second peer makes the relay close the client's
            // socket, and the client reports this in the status checked below.
            RelayPeer.waitFor(() -> !ZSync.connected(), "the client's socket to close");
            assertEquals("Signed in somewhere else", ZSync.status());
        } finally {
            other.close();
        }
    }

    /**
     * Matches on side and text and skips error lines, so a failed send never counts as the echo.
     */
    private static boolean beaSaid(boolean mine, String text) {
        return ZSync.dms("Bea").stream().anyMatch(l -> l.mine() == mine && !l.err() && l.text().equals(text));
    }
}
