package server.standin;

import java.io.File;
import java.nio.file.Files;

/**
 * The app configuration (ApiUrls.getConfigUrl(), POST ver/versions/v): the content of the data
 * file config.json, read on every request so an edited file takes effect at once.
 */
public class ConfigEndpoints implements Endpoints {

    @Override
    public void register(final StandInServer server) {
        server.route("/app/config", new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                File file = new File(server.dataDir(), "config.json");
                if (!file.isFile()) {
                    return Reply.status(500, "no config data: " + file.getPath());
                }
                return Reply.bytes("application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
            }
        });
    }
}
