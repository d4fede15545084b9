// Plain stand-in for Spotify's accounts service and Web API, served on 127.0.0.1.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.http.HttpStatus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A plain stand-in for Spotify's accounts service and Web API (a sign-in and media service that is
 * not rebuilt here), served on 127.0.0.1 for SpotifyClient via -Dtorlelin.spotifyUrl. It keeps real
 * state in memory: issued codes with their PKCE challenge, access and refresh tokens, and the one
 * track set through PUT /standin/playing.
 */
public final class SpotifyStandIn {
    private SpotifyStandIn() {}

    private record Code(String clientId, String redirectUri, String challenge) {}
    private record Track(String title, String artist, long progressMs, long durationMs, boolean playing, long setAt) {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long EXPIRES_IN = 3600;

    public static Javalin start(int port) {
        Map<String, Code> codes = new ConcurrentHashMap<>();
        // access token -> expiry (epoch ms); refresh token -> client id
        Map<String, Long> access = new ConcurrentHashMap<>();
        Map<String, String> refresh = new ConcurrentHashMap<>();
        AtomicReference<Track> playing = new AtomicReference<>();

        Javalin app = Javalin.create(cfg -> cfg.showJavalinBanner = false);

        // Spotify shows a sign-in and consent page and checks the client id and redirect URI
        // against a registered app. Here any values pass, scope is ignored and the redirect comes
        // at once.
        app.get("/authorize", ctx -> {
            String clientId = ctx.queryParam("client_id"), redirect = ctx.queryParam("redirect_uri");
            String challenge = ctx.queryParam("code_challenge");
            if (clientId == null || redirect == null || challenge == null
                    || !"code".equals(ctx.queryParam("response_type"))
                    || !"S256".equals(ctx.queryParam("code_challenge_method"))) {
                ctx.status(400).result("bad authorize request");
                return;
            }
            String code = token();
            codes.put(code, new Code(clientId, redirect, challenge));
            String state = ctx.queryParam("state");
            ctx.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code)
                    + (state != null ? "&state=" + enc(state) : ""), HttpStatus.FOUND);
        });

        app.post("/api/token", ctx -> {
            String grant = ctx.formParam("grant_type");
            String clientId;
            String rt;
            if ("authorization_code".equals(grant)) {
                // Codes are single-use: removed whatever the outcome.
                Code c = ctx.formParam("code") == null ? null : codes.remove(ctx.formParam("code"));
                String verifier = ctx.formParam("code_verifier");
                if (c == null || verifier == null || !c.clientId.equals(ctx.formParam("client_id"))
                        || !c.redirectUri.equals(ctx.formParam("redirect_uri")) || !s256(verifier).equals(c.challenge)) {
                    error(ctx, "invalid_grant");
                    return;
                }
                clientId = c.clientId;
                rt = token();
                refresh.put(rt, clientId);
            } else if ("refresh_token".equals(grant)) {
                rt = ctx.formParam("refresh_token");
                clientId = rt == null ? null : refresh.get(rt);
                if (clientId == null || !clientId.equals(ctx.formParam("client_id"))) {
                    error(ctx, "invalid_grant");
                    return;
                }
            } else {
                error(ctx, "unsupported_grant_type");
                return;
            }
            String at = token();
            access.put(at, System.currentTimeMillis() + EXPIRES_IN * 1000);
            JsonObject o = new JsonObject();
            // Spotify's token answer also carries token_type and scope, but here only these three
            // fields are sent.
            o.addProperty("access_token", at);
            o.addProperty("expires_in", EXPIRES_IN);
            o.addProperty("refresh_token", rt);
            json(ctx, 200, o);
        });

        app.get("/v1/me/player/currently-playing", ctx -> {
            String auth = ctx.header("Authorization");
            // No scope is checked here, while Spotify refuses a token whose scopes don't allow
            // reading playback.
            Long exp = auth == null || !auth.startsWith("Bearer ") ? null : access.get(auth.substring(7));
            if (exp == null || exp < System.currentTimeMillis()) {
                JsonObject e = new JsonObject(), inner = new JsonObject();
                inner.addProperty("status", 401);
                inner.addProperty("message", exp == null ? "Invalid access token" : "The access token expired");
                e.add("error", inner);
                json(ctx, 401, e);
                return;
            }
            Track t = playing.get();
            if (t == null) { ctx.status(204); return; }
            // Progress runs on from when the track was set, as a real player would.
            long progress = t.playing ? Math.min(t.durationMs, t.progressMs + System.currentTimeMillis() - t.setAt) : t.progressMs;
            // Spotify's answer holds much more, such as a timestamp, the context, and the item's
            // id and album. Here only the fields set below are sent.
            JsonObject o = new JsonObject(), item = new JsonObject(), artist = new JsonObject();
            JsonArray artists = new JsonArray();
            artist.addProperty("name", t.artist);
            artists.add(artist);
            item.addProperty("name", t.title);
            item.addProperty("duration_ms", t.durationMs);
            item.add("artists", artists);
            o.addProperty("progress_ms", progress);
            o.addProperty("is_playing", t.playing);
            o.add("item", item);
            json(ctx, 200, o);
        });

        // Stand-in control: sets (or with an empty body / null, clears) the track being played.
        app.put("/standin/playing", ctx -> {
            String body = ctx.body().trim();
            if (body.isEmpty() || body.equals("null")) {
                playing.set(null);
            } else {
                JsonObject j = JsonParser.parseString(body).getAsJsonObject();
                playing.set(new Track(j.get("title").getAsString(), j.get("artist").getAsString(),
                        j.get("progress_ms").getAsLong(), j.get("duration_ms").getAsLong(),
                        j.get("is_playing").getAsBoolean(), System.currentTimeMillis()));
            }
            ctx.status(204);
        });

        return app.start("127.0.0.1", port);
    }

    private static void error(Context ctx, String error) {
        JsonObject o = new JsonObject();
        // Spotify's token errors also carry an error_description, but here only the error code is
        // sent.
        o.addProperty("error", error);
        json(ctx, 400, o);
    }

    private static void json(Context ctx, int status, JsonObject o) {
        ctx.status(status).contentType("application/json").result(o.toString());
    }

    private static String s256(String verifier) throws Exception {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
    }

    private static String token() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) {
        start(Integer.parseInt(args[0]));
    }
}
