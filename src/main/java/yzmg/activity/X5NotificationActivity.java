/*
 * Shows a notification's web page in an X5 WebView and waits for the X5 kernel when
 * AdSdkManager.x5Ready is not yet set. In that case a loading dialog stays up until a
 * "com.example.x5InitAction" broadcast arrives, and the receiver then runs showPendingPage and
 * initWebView. showPendingPage builds the view inside fm_vedio, attaches the chrome and page
 * clients, loads the inherited url and reports browse status. The page client records each started
 * URL in pageUrl and is passed to handleJsObject before loading. onDestroy closes the dialog,
 * destroys the page client and unregisters the receiver.
 */
package yzmg.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnofen.ad.R;
import com.tencent.smtt.sdk.WebView;

import unnamed.AdSdkManager;
import unnamed.WmLogger;
import unnamed.StatusBarUtils;
import unnamed.X5WebChromeClient;
import unnamed.YzmgWebViewClient;

import yzmg.anum.BindView;
import yzmg.base.BaseNotificationActivity;
import yzmg.reflect.ViewInjectRf;
import yzmg.view.AdBarView;
import yzmg.view.WebviewProgressBar;
import yzmg.x5web.X5WebView;

public class X5NotificationActivity extends BaseNotificationActivity {

    private Dialog dialog;
    private BroadcastReceiver receiver;
    /**
     * Filled by ViewInjectRf.bind in onCreate, then reassigned by showPendingPage to the view
     * found by id.
     */
    @BindView(R.id.in_loading) public View loadingView;
    /**
     * Bound by ViewInjectRf.bind, then replaced by the new X5WebView that showPendingPage creates
     * and adds to the layout.
     */
    @BindView(R.id.wv_content) public X5WebView webView5;
    private X5WebChromeClient chromeClient;
    private YzmgWebViewClient webViewClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = StatusBarUtils.createLoadingDialog(that, "内核加载中...");
        WmLogger.newLoggerWithTag("X5NotificationActivity").debug("that=" + that);
        setContentView(R.layout.activity_x5webview_adload);
        StatusBarUtils.setTranslucentStatusBar(true, that);
        adBar = (AdBarView) findViewById(R.id.web_adbar);

        ViewInjectRf.bind(this, that);
        if (AdSdkManager.x5Ready) {
            showPendingPage();
            initWebView();
            return;
        }

        dialog.show();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialog.dismiss();
                showPendingPage();
                initWebView();
            }
        };
        IntentFilter filter = new IntentFilter("com.example.x5InitAction");
        that.registerReceiver(receiver, filter);

    }

    public void showPendingPage() {
        loadingView = that.findViewById(R.id.in_loading);
        progressBar = (WebviewProgressBar) loadingView.findViewById(R.id.pb_loading);
        LinearLayout fm = (LinearLayout) that.findViewById(R.id.fm_vedio);

        webView5 = new X5WebView(that);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        fm.addView(webView5, fl);
        // TextUtils.isEmpty is true for both null and "", so a missing url becomes "" before it is
        // logged and loaded.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        WmLogger.newLoggerWithTag("CommonLoadWebviewActivity").debug("url=" + url);

        chromeClient = new X5WebChromeClient(fm, webView5, that);
        chromeClient.setSystemBarTintManager(statusBarConfig);
        webViewClient = new YzmgWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Overwritten on every page start, so after a redirect pageUrl holds the latest
                // URL rather than the one first loaded.
                pageUrl = url;
            }
        };
        handleJsObject(webViewClient);

        chromeClient.setOnWebStateListener(new X5WebChromeClient.OnWebStateListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 90) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                adBar.setText(title);
            }
        });
        webView5.setWebChromeClient(chromeClient);
        webView5.setWebViewClient(webViewClient);
        webView5.loadUrl(url);
        // Base-class code can reach the view through webView only from this point, after the first
        // load has been requested.
        webView = webView5;
        reportBrowseStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (webViewClient != null) webViewClient.destroy();
        if (receiver != null) {
            that.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because webView5 is only certain to be set once showPendingPage has run.
        if (webView5 != null) {
            webView5.onResume();
        }
        WmLogger.newLoggerWithTag("CommonLoadWebviewActivity").error("onResume");
    }

}
