// Replacement for the tier-list sites' profile API (tiers/Tiers, reached with -Dtorlelin.tiersUrl=http://127.0.0.1:PORT).
package standin;

import com.google.gson.JsonParser;

import io.javalin.Javalin;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves {@code GET /api/v2/profile/<uuid without dashes>} from a folder on 127.0.0.1: the file
 * {@code <folder>/<uuid without dashes>.json}, read on each request, e.g.
 * {@code {"name":"Steve","rankings":{"sword":{"tier":2,"pos":0,"retired":false}}}}
 * (per mode: tier 1-5, pos 0 = HT else LT, retired). A uuid with no file is 404.
 */
public final class TierServer {
    private TierServer() {}

    public static Javalin start(int port, Path folder) {
        Javalin app = Javalin.create(cfg -> cfg.showJavalinBanner = false);
        app.get("/api/v2/profile/{uuid}", ctx -> {
            String uuid = ctx.pathParam("uuid").toLowerCase();
            Path f = folder.resolve(uuid + ".json");
            if (!uuid.matches("[0-9a-f]{32}") || !Files.isRegularFile(f)) {
                ctx.status(404).contentType("application/json").result("{\"error\":\"not found\"}");
                return;
            }
            String body = Files.readString(f);
            JsonParser.parseString(body); // a broken file is a server error, not a profile
            ctx.contentType("application/json").result(body);
        });
        return app.start("127.0.0.1", port);
    }

    /** Arguments: port, folder. */
    public static void main(String[] args) {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }
}
