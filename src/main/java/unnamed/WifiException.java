package unnamed;

/**
 * 只允许在 wifi 下进行的请求在非 wifi 网络下被拦截时交给回调的异常。
 */
public class WifiException extends Exception {
    public WifiException(String message) {
        super(message);
    }
}
