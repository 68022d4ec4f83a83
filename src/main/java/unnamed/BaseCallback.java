package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 发送者回调的全部结果：文本（onResponse）、内存中的图片（loadSuccess/loadError）、
 * 下载到文件（DownloadCallback 的四个方法）和错误（onError）。
 */
public interface BaseCallback extends DownloadCallback {

    /**
     * @param result getClazz 不为 null 时是按它解析出的对象，否则为 null
     * @param text   服务器返回的原文
     */
    void onResponse(Object result, String text);

    void onError(Exception e, String msg);

    /**
     * gif 图片 bitmap 为 null、rect 为图片大小；其他图片 bitmap 为解码结果、rect 为 null。
     */
    void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect);

    void loadError(int code, String msg, Exception e);

    /**
     * 返回文本要解析成的类，null 表示直接交回原文。
     */
    Class getClazz();
}
