// Plain stand-in for the game's account service (skin upload), served on 127.0.0.1.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.http.UploadedFile;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in for the game's account service (a sign-in service that is not rebuilt here),
 * served on 127.0.0.1 for SkinUploader via -Dtorlelin.accountUrl. It accepts the bearer tokens it
 * was started with, checks uploaded skins the way the client expects (PNG, 64x64 or 64x32) and
 * keeps the active skin per token in memory.
 */
public final class AccountStandIn {
    private AccountStandIn() {}

    private static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /** One account per accepted token; skin fields stay null until an upload. */
    private static final class Account {
        /**
         * A fresh random id is made on every start, where the real service keeps a fixed profile
         * id per account.
         */
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String name;
        volatile String skinHash, variant;
        Account(String name) { this.name = name; }
    }

    public static Javalin start(int port) {
        return start(port, List.of());
    }

    public static Javalin start(int port, Collection<String> tokens) {
        // Nothing is saved: accounts and uploaded skins are lost when the server stops, unlike the
        // real service.
        Map<String, Account> accounts = new ConcurrentHashMap<>();
        Map<String, byte[]> textures = new ConcurrentHashMap<>();
        // Every token gets the name Player; real profiles carry the account's own name.
        for (String t : tokens) accounts.put(t, new Account("Player"));

        Javalin app = Javalin.create(cfg -> cfg.showJavalinBanner = false);

        app.post("/minecraft/profile/skins", ctx -> {
            Account a = account(ctx, accounts);
            if (a == null) return;
            String variant = ctx.formParam("variant");
            UploadedFile file = ctx.uploadedFile("file");
            if (variant == null || !variant.matches("classic|slim") || file == null) {
                error(ctx, 400, "IllegalArgumentException", "variant and file are required");
                return;
            }
            byte[] png;
            try (InputStream in = file.content()) { png = in.readAllBytes(); }
            if (png.length < 24 || !Arrays.equals(Arrays.copyOf(png, 8), PNG_MAGIC)) {
                error(ctx, 400, "IllegalArgumentException", "Could not read image data");
                return;
            }
            // IHDR is the first chunk: width and height are big-endian ints at bytes 16 and 20.
            int w = ByteBuffer.wrap(png, 16, 4).getInt(), h = ByteBuffer.wrap(png, 20, 4).getInt();
            if (w != 64 || (h != 64 && h != 32)) {
                error(ctx, 400, "IllegalArgumentException", "Image must be 64x64 or 64x32, got " + w + "x" + h);
                return;
            }
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(png));
            textures.put(hash, png);
            a.skinHash = hash;
            a.variant = variant.toUpperCase();
            json(ctx, 200, profile(a, ctx.host()));
        });

        app.get("/minecraft/profile", ctx -> {
            Account a = account(ctx, accounts);
            if (a != null) json(ctx, 200, profile(a, ctx.host()));
        });

        // The skin urls in the profile point here.
        app.get("/textures/{hash}", ctx -> {
            byte[] png = textures.get(ctx.pathParam("hash"));
            if (png == null) ctx.status(404);
            else ctx.contentType("image/png").result(png);
        });

        return app.start("127.0.0.1", port);
    }

    /** The account for the bearer token, or null after answering 401. */
    private static Account account(Context ctx, Map<String, Account> accounts) {
        String auth = ctx.header("Authorization");
        Account a = auth == null || !auth.startsWith("Bearer ") ? null : accounts.get(auth.substring(7));
        if (a == null) error(ctx, 401, "UnauthorizedOperationException", "Unauthorized");
        return a;
    }

    private static JsonObject profile(Account a, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        JsonArray skins = new JsonArray();
        if (a.skinHash != null) {
            JsonObject s = new JsonObject();
            s.addProperty("id", UUID.nameUUIDFromBytes(a.skinHash.getBytes()).toString());
            s.addProperty("state", "ACTIVE");
            // Texture URLs point back at this server rather than at the game's texture host.
            s.addProperty("url", "http://" + host + "/textures/" + a.skinHash);
            s.addProperty("variant", a.variant);
            skins.add(s);
        }
        o.add("skins", skins);
        // Always empty; a real profile lists the capes the account owns.
        o.add("capes", new JsonArray());
        return o;
    }

    private static void error(Context ctx, int status, String error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("errorMessage", message);
        json(ctx, status, o);
    }

    private static void json(Context ctx, int status, JsonObject o) {
        ctx.status(status).contentType("application/json").result(o.toString());
    }

    /** Args: the port, then any tokens to accept from the start. */
    public static void main(String[] args) {
        start(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length));
    }
}
