/*
 * Callbacks that a web view client forwards for a WebViewWrapper: page start and finish, URL
 * override decisions, a state report, start, stop and enable toggles, and request interception.
 * Interception returns either the platform response type or the com.tencent.smtt response type.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

public interface WebViewClientListener {


    void onPageStarted(WebViewWrapper wv, String url);

    void onStart();
    void setEnabled(boolean isEnabled);

    void onPageFinished(WebViewWrapper wv, String url, Bitmap favicon);

    /**
     * 判断是否拦截url请求
     */
    boolean shouldOverrideUrlLoading(WebViewWrapper wv, String url);

    void onReceivedState(WebViewWrapper wv, String url, boolean state);

    WebResourceResponse shouldInterceptRequest(WebViewWrapper wv, String url);

    com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequestExternal(WebViewWrapper wv, String url);

    void onStop();
}
