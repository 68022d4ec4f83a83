package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * NetClient.get/post/upload 的回调。每个方法默认什么也不做，子类只覆盖关心的结果。
 * net 与 context 由 NetworkCheckProxy 在发送前填入。
 */
public class HttpCallback implements BaseCallback {

    protected NetClient net;
    private Context context;

    public HttpCallback() {
    }

    public HttpCallback(NetClient net) {
        this.net = net;
    }

    public HttpCallback setNet(NetClient net) {
        this.net = net;
        return this;
    }

    public HttpCallback setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 加载图片到内存之前在主线程调用。
     */
    public void preload() {
    }

    @Override
    public void onResponse(Object result, String text) {
    }

    @Override
    public void onError(Exception e, String msg) {
        WmLogger.newLoggerFor(this).debug("onError:" + msg);
    }

    @Override
    public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
    }

    @Override
    public void loadError(int code, String msg, Exception e) {
    }

    @Override
    public Class getClazz() {
        return null;
    }

    @Override
    public void beforeDownload(int length) {
    }

    @Override
    public void downloading(long total, long written) {
    }

    @Override
    public void downloadOk(String filePath) {
    }

    @Override
    public void downloadError(Exception e, String msg) {
    }
}
