// Replacement for the mod's update server (update/Updater, reached with -Dtorlelin.updateUrl=http://127.0.0.1:PORT).
package standin;

import io.javalin.Javalin;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves {@code GET /update.json} and {@code GET /download/<name>.jar} from a folder on 127.0.0.1:
 * {@code <folder>/update.json} and {@code <folder>/download/<name>.jar}, read on each request, 404
 * when missing. It holds no private key: whatever manifest it serves is unsigned for the mod's
 * public key, so the mod's Ed25519 check refuses it.
 */
public final class UpdateServer {
    private UpdateServer() {}

    public static Javalin start(int port, Path folder) {
        Javalin app = Javalin.create(cfg -> cfg.showJavalinBanner = false);
        app.get("/update.json", ctx -> {
            Path f = folder.resolve("update.json");
            if (!Files.isRegularFile(f)) { ctx.status(404).result("no update.json"); return; }
            ctx.contentType("application/json").result(Files.readAllBytes(f));
        });
        app.get("/download/{name}", ctx -> {
            String name = ctx.pathParam("name");
            // One plain file name ending in .jar, nothing that leaves the download folder.
            Path f = folder.resolve("download").resolve(name);
            if (!name.matches("[A-Za-z0-9._-]+\\.jar") || !Files.isRegularFile(f)) { ctx.status(404).result("not found"); return; }
            ctx.contentType("application/java-archive").result(Files.readAllBytes(f));
        });
        return app.start("127.0.0.1", port);
    }

    /** Arguments: port, folder. */
    public static void main(String[] args) {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }
}
