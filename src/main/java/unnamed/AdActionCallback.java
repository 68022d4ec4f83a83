package unnamed;

/**
 * 文件上传的发送者（MultipartSender 的子类）。
 */
public interface AdActionCallback {
    void onAction(RequestConfig requestConfig, BaseCallback callback, String url);
}
