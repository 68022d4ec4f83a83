package unnamed;

import java.util.Map;

/**
 * HTTPS 的 GET 发送者（HttpGetRequest）。
 */
public interface TrackHandler {
    void onTrack(RequestConfig requestConfig, Map<String, String> map, BaseCallback callback, String url);
}
