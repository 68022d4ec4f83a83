package server.standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an endpoint answers: status, content type, body, extra headers. A "broken" reply sends
 * the status line and part of the body and then drops the connection, as a failing server does.
 */
public final class Reply {
    final int status;
    final String contentType;
    final byte[] body;
    final boolean broken;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    private Reply(int status, String contentType, byte[] body, boolean broken) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.broken = broken;
    }

    public static Reply text(String text) {
        return status(200, text);
    }

    public static Reply json(String json) {
        return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), false);
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body, false);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), false);
    }

    public static Reply notFound(String path) {
        return status(404, "not found: " + path);
    }

    /** 200, then the first bytes of the body, then the connection is closed mid-reply. */
    public static Reply broken(String partialBody) {
        return new Reply(200, "application/json; charset=utf-8", partialBody.getBytes(StandardCharsets.UTF_8), true);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
