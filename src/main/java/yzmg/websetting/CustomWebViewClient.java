package yzmg.websetting;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.WebViewClientAdapter;
import unnamed.WebViewClientListener;

/**
 * 系统 WebView 的客户端，与 YzmgWebViewClient 相同：把 CustomWebview 的事件转给
 * WebViewClientListener。页面加载完成调用 handler.onPageStarted（注入脚本等），
 * 开始加载调用 handler.onPageFinished，两者有意对调。
 */
public class CustomWebViewClient extends WebViewClient {

    private WebViewClientListener handler;
    private boolean flag = false;

    public WebViewClientListener getHandler() {
        return handler;
    }

    public CustomWebViewClient() {
        handler = new WebViewClientAdapter();
    }

    public CustomWebViewClient(boolean flag) {
        this.flag = flag;
        this.handler = new WebViewClientAdapter();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        // 页面加载完再加载网络图片
        view.getSettings().setBlockNetworkImage(false);
        if (view instanceof CustomWebview) {
            handler.onPageStarted((CustomWebview) view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        view.getSettings().setBlockNetworkImage(true);
        if (view instanceof CustomWebview) {
            handler.onPageFinished((CustomWebview) view, url, favicon);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (view instanceof CustomWebview) {
            WebResourceResponse response = handler.shouldInterceptRequest((CustomWebview) view, url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view instanceof CustomWebview) {
            if (handler.shouldOverrideUrlLoading((CustomWebview) view, url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
        // 证书有误的页面不加载
        sslHandler.cancel();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (view instanceof CustomWebview) {
            handler.onReceivedState((CustomWebview) view, url, isReload);
        }
    }

    public void destroy() {
        handler.onStart();
    }
}
