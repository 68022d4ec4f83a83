/*
 * Routes web view events to a WebViewClientListener, by default a new WebViewClientAdapter,
 * whenever the view is an X5WebView. Other views get only the base class behavior and the image
 * settings. Network images are blocked when a page starts and unblocked when it finishes, with
 * automatic image loading switched on at both points. For interception and URL overriding, the
 * listener answers first, and the base class takes over when it returns null or false. Any SSL
 * error cancels the load.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import yzmg.x5web.X5WebView;

public class YzmgWebViewClient extends WebViewClient {

    /**
     * Both constructors create this listener, so it is never null unless a subclass changes it,
     * and getHandler exposes it to callers.
     */
    private WebViewClientListener handler;
    private boolean flag = false;

    public WebViewClientListener getHandler() {
        return handler;
    }

    public YzmgWebViewClient() {
        handler = new WebViewClientAdapter();
    }

    public YzmgWebViewClient(boolean flag) {
        this.flag = flag;
        this.handler = new WebViewClientAdapter();

    }

    /**
     * Clearing the image block here lets network images load once the page has finished. An
     * X5WebView's listener then receives the page URL through its onPageStarted method.
     */
    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        webView.getSettings().setBlockNetworkImage(false);
        if (webView instanceof X5WebView) {
            X5WebView mWebView = (X5WebView) webView;
            handler.onPageStarted(mWebView, s);
        }
    }


    /**
     * Network images stay blocked while the page loads. For an X5WebView, the listener's
     * onPageFinished method receives the URL and the favicon bitmap.
     */
    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        webView.getSettings().setBlockNetworkImage(true);

        if (webView instanceof X5WebView) {
            X5WebView mWebView = (X5WebView) webView;
            handler.onPageFinished(mWebView, s, bitmap);
        }


    }

    /**
     * A non-null listener response replaces the real one, and null falls through to the base
     * class. The request's URL is turned into a string, so this overload reaches the same listener
     * method as the string overload.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        if (webView instanceof X5WebView) {
            X5WebView mWebView = (X5WebView) webView;
            WebResourceResponse response;
            String url = request.getUrl().toString();
            response = handler.shouldInterceptRequestExternal(mWebView, url);
            if (response != null)
                return response;

        }
        WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, request);

        return webResourceResponse;
    }

    /**
     * Only an X5WebView consults the listener. A null answer, or any other view type, lets the
     * base class decide.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        if (webView instanceof X5WebView) {
            X5WebView mWebView = (X5WebView) webView;


            WebResourceResponse response;
            response = handler.shouldInterceptRequestExternal(mWebView, s);
            if (response != null)
                return response;
        }
        WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, s);
        return webResourceResponse;
    }

    /**
     * The local flag shadows the field of the same name. Only a true listener result stops the
     * base class from handling the URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        if (webView instanceof X5WebView) {
            X5WebView mWebView = (X5WebView) webView;
            boolean flag = handler.shouldOverrideUrlLoading(mWebView, url);
            if (flag) {
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(webView, url);

    }

    /**
     * The handler parameter shadows the listener field. cancel() aborts the load on every SSL
     * error, whatever its type.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * This only calls the listener's onStart, and nothing else in this class is released.
     */
    public void destroy() {
        handler.onStart();
    }

    /**
     * Base handling runs first, then an X5WebView's listener receives the URL and the reload flag.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);


        if (webView instanceof X5WebView) {
            X5WebView mWebView = (X5WebView) webView;
            handler.onReceivedState(mWebView, url, isReload);

        }


    }


}
