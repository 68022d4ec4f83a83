package unnamed;

import java.util.Map;

/**
 * HTTP 的 POST 发送者（PostHttpRequester）。
 */
public interface TrackListener {
    void onTrack(RequestConfig requestConfig, Map<String, String> extraParams, BaseCallback callback, String flag);
}
