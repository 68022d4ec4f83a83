package unnamed;

/**
 * 请求协议。HTTP 走 HttpURLConnection 的发送者，HTTPS 走 HttpsURLConnection 的发送者。
 */
public enum Protocol {
    HTTP,
    HTTPS
}
