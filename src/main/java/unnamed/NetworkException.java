package unnamed;

/**
 * 没有网络连接时由 NetworkCheckProxy 交给回调的异常。
 * 不是 IOException 的子类，回调才能把它和读写错误分开（错误码 1004）。
 */
public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
