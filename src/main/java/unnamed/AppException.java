package unnamed;

/**
 * 应用自身给出的错误（不是网络错误），例如开屏请求发出后立即报告的"显示前一个"。
 */
public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
