/*
 * Hosts an ad web page in an X5 WebView that is added at runtime to the fm_vedio layout. When
 * AdSdkManager.x5Ready is already set, onCreate builds the view, loads the inherited url and calls
 * initViews at once. Otherwise it shows a loading dialog and does the same steps when a
 * "com.example.x5InitAction" broadcast arrives. installApk creates the view, its chrome and page
 * clients, and a progress listener that drives the loading overlay and the title bar, and it must
 * run before any loadUrl call.
 */
package yzmg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnofen.ad.R;
import com.tencent.smtt.sdk.WebView;

import unnamed.AdSdkManager;
import unnamed.StatusBarUtils;
import unnamed.X5WebChromeClient;
import unnamed.YzmgWebViewClient;

import yzmg.base.BaseGuanggaoActivity;
import yzmg.view.AdBarView;
import yzmg.view.WebviewProgressBar;
import yzmg.x5web.X5WebView;

/**
 * 腾讯内核广告的Activity
 */
public class X5GuanggaoActivity extends BaseGuanggaoActivity {

    public View loadingView;
    /**
     * Null until installApk runs, so onCreate must call installApk before loadUrl or the call
     * would dereference null.
     */
    private X5WebView webView3;
    private X5WebChromeClient chromeClient;
    /**
     * Stays null on the ready path, so onDestroy unregisters only a receiver that onCreate
     * actually registered.
     */
    private BroadcastReceiver receiver;
    private YzmgWebViewClient webViewClient;
    private Dialog dialog;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.activity_x5webview_adload);
        dialog = StatusBarUtils.createLoadingDialog(that, "内核加载中...");
        adBarView = (AdBarView) findViewById(R.id.web_adbar);
        Log.d("appVersion", "3.0.3" + (adBarView == null));
        if (AdSdkManager.x5Ready) {
            installApk();
            webView3.loadUrl(url);
            initViews();
            return;
        }
        // The kernel is not ready yet: the dialog stays up until the broadcast arrives, and the
        // handler then repeats the ready-path steps in the same order.
        dialog.show();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialog.dismiss();
                installApk();
                webView3.loadUrl(url);
                initViews();
            }
        };
        IntentFilter filter = new IntentFilter("com.example.x5InitAction");
        that.registerReceiver(receiver, filter);
    }

    public void installApk() {
        loadingView = that.findViewById(R.id.in_loading);
        progressBar = (WebviewProgressBar) loadingView.findViewById(R.id.pb_loading);
        LinearLayout fm = (LinearLayout) that.findViewById(R.id.fm_vedio);

        webView3 = new X5WebView(that);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        fm.addView(webView3, fl);
        // Published through the inherited webView field so that base-class code works on this same
        // instance.
        webView = webView3;
        chromeClient = new X5WebChromeClient(fm, webView3, that);
        chromeClient.setSystemBarTintManager(statusBarConfig);
        // The chrome client also receives activity results through the inherited listener field.
        activityResultListener = chromeClient;
        webViewClient = new YzmgWebViewClient(true);

        chromeClient.setOnWebStateListener(new X5WebChromeClient.OnWebStateListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 90 percent or more the overlay is hidden instead of showing a nearly full
                // bar. Progress 95 hides it, and progress 40 shows it with the bar set to 40.
                if (progress >= 90) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                adBarView.setText(title);
            }
        });
        webView3.setWebChromeClient(chromeClient);
        webView3.setWebViewClient(webViewClient);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            that.unregisterReceiver(receiver);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
