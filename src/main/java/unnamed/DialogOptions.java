package unnamed;

/**
 * 请求时的加载对话框设置。Setters return DialogOptions, so calls can chain (CgMainThreadProxy
 * keeps the chain on the proxy and retries calls that need the main thread).
 */
public interface DialogOptions {
    DialogOptions setLoadingMessage(String message);
    DialogOptions setShowDialog(boolean show);
    boolean isShowDialog();
    DialogOptions showDialog();
    void dismiss();
}
