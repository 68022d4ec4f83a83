/*
 * Shows an ad or content page in a CustomWebview, with a loading overlay and progress bar, an
 * error view and a title bar. onCreate inflates the layout and looks up the views before
 * installApk runs, because installApk needs them. installApk builds the web view client and the
 * Chrome client and links fullscreen video to the window flags. It then exposes the web view and
 * the Chrome client through the inherited webView and activityResultListener fields and loads the
 * inherited url. Progress and page-finished events drive the loading overlay, and onVideoEnd
 * closes the custom video view.
 */
package yzmg.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.galnofen.ad.R;

import unnamed.AdSdkManager;
import unnamed.WmLogger;

import yzmg.base.BaseGuanggaoActivity;
import yzmg.listener.ToggledFullscreenCallback;
import yzmg.view.AdBarView;
import yzmg.view.WebviewProgressBar;
import yzmg.websetting.CustomWebChromeClient;
import yzmg.websetting.CustomWebViewClient;
import yzmg.websetting.CustomWebview;

/**
 * 类描述：整个广告界面（谨慎修改）
 */
public class GuanggaoActivity extends BaseGuanggaoActivity {

    /**
     * Typed reference to the page's CustomWebview; installApk also stores it in the inherited
     * webView field, which ActivityGuanggaoActivity uses for back navigation.
     */
    private CustomWebview webView2;
    public View loadingView;// 进度界面
    public Button errorButton;//网络异常
    public View errorView;//网络异常

    private CustomWebChromeClient chromeClient;
    private CustomWebViewClient viewClient;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_commonload_guanggao);

        webView2 = (CustomWebview) this.findViewById(R.id.wv_content);
        loadingView = this.findViewById(R.id.in_loading);
        errorButton = (Button) this.findViewById(R.id.bt_error);
        errorView = this.findViewById(R.id.in_error);
        progressBar = (WebviewProgressBar) loadingView.findViewById(R.id.pb_loading);
        adBarView = (AdBarView) this.findViewById(R.id.web_adbar);
        // Must run after the lookups above, since the clients and callbacks it creates read
        // webView2, loadingView, progressBar and adBarView.
        installApk();
        initViews();
    }


    /**
     * Called from onPageFinished, and the only place in this class that makes webView2 visible.
     */
    public void showWebContent() {
        // 设置webview可见，隐藏进度
        webView2.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void installApk() {

        // 设置全屏自定义全屏页面
        final View nonVideoLayout = that.findViewById(R.id.nonVideoLayout);
        final ViewGroup contentView = (ViewGroup) that.findViewById(R.id.rl_content_full);
        // 全屏视频加载时显示的视图
        final View videoLoadingView = View.inflate(that, R.layout.view_loading_video, null);

        viewClient = new CustomWebViewClient(true) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 显示webview 隐藏进度
                showWebContent();
                WmLogger.getLog("type000").debug("开始onPageFinished：" + url);
            }
        };

        chromeClient = new CustomWebChromeClient(nonVideoLayout, contentView, videoLoadingView, webView2, that) {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The overlay is hidden once progress reaches 90, not 100; for example 45 keeps it
                // visible and sets the bar to 45, while 92 hides it and leaves the bar unchanged.
                if (newProgress >= 90) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String titile) {
                super.onReceivedTitle(webView, titile);
                // The page title is shown as the text of the ad bar.
                adBarView.setText(titile);
            }

        };
        // 监听全屏变化
        chromeClient.setOnToggledFullscreen(new ToggledFullscreenCallback() {
            // 全屏状态
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) // 全屏播放
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // The flags are OR-ed in so other window flags stay set; the exit branch
                    // clears the same two bits with AND NOT.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;// 保持屏幕长亮
                    that.getWindow().setAttributes(attrs);
                    // setSystemUiVisibility exists only from API 14, so older devices get just the
                    // window flags.
                    if (Build.VERSION.SDK_INT >= 14) {
                        that.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else // 取消全屏播发
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;// 取消保持屏幕长亮
                    that.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        that.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });

        // The Chrome client is given the inherited statusBarConfig so it can work with the status
        // bar during fullscreen.
        chromeClient.setSystemBarTintManager(statusBarConfig);
        webView2.setWebChromeClient(chromeClient);
        webView2.setWebViewClient(viewClient);
        webView = webView2;
        // Registering the Chrome client as activityResultListener lets the base activity pass
        // activity results to it.
        activityResultListener = chromeClient;
        WmLogger.getLog("GuanggaoActivity").debug("GuanggaoActivity开始加载apkurl=" + url);
        // An empty or null url falls back to a fixed default page, so the web view never loads an
        // empty address.
        webView.loadUrl(TextUtils.isEmpty(url) ? "https://www.hao123.com/" : url);
    }

    /**
     * 视频播放完毕的回调方法
     */

    @Override
    public void onVideoEnd() {
        // The hide step is posted through AdSdkManager's main handler instead of running directly;
        // the null check covers a call made before installApk has created the client.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (chromeClient != null) {
                    chromeClient.onHideCustomView();
                }
            }
        });
    }

}
