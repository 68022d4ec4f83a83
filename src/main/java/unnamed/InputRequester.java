package unnamed;

/**
 * HTTPS 的 POST 发送者。HttpsURLConnection 是 HttpURLConnection 的子类，
 * 所以发送过程与 PostHttpRequester 相同。
 */
public class InputRequester extends PostHttpRequester implements InputHandler {
}
