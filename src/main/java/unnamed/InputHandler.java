/*
 * Handles a request configuration together with headers, a callback and a tag string.
 */
package unnamed;

import java.util.Map;

public interface InputHandler {
    void onTrack(RequestConfig request, Map<String, String> headers,
                       BaseCallback callback, String tag);
}
