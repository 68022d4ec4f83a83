package unnamed;

import java.util.Map;

/**
 * HTTP 的 GET 发送者（HttpGetRequester）。
 */
public interface TrackCallback {
    void onTrack(RequestConfig requestConfig, Map<String, String> extraParams, BaseCallback callback, String flag);
}
