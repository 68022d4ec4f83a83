package server.standin;

import java.nio.charset.StandardCharsets;

/**
 * Pages for the JS bridge's jobs: /bridge/video is a detail page with a <video src> (the bridge's
 * jiexiVideoUrlFromUrl fetches it and reads the src). The video is /file?name=NAME.mp4 of
 * NetEndpoints, NAME from the request (default "clip").
 */
public class BridgeEndpoints implements Endpoints {

    @Override
    public void register(final StandInServer server) {
        server.route("/bridge/video", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                String name = r.param("name") == null ? "clip" : r.param("name").replaceAll("[^A-Za-z0-9_-]", "");
                String page = "<html><head><title>" + name + "</title></head><body>\n<h1>" + name + "</h1>\n"
                        + "<video controls=\"controls\" src=\"" + server.baseUrl() + "/file?name=" + name + ".mp4\"></video>\n"
                        + "</body></html>";
                return Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
