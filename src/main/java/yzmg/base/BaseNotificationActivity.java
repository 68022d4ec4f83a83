/*
 * Shows a web page opened from a notification, with the page URL and push id taken from the
 * intent. initWebView needs adBar and webView to be set already; it wires back navigation, a
 * JavaScript bridge named jsObj, and a three-item menu (open in browser, reload, share) behind the
 * bar's more button. The bridge gives device info and a token to script only while pageUrl has the
 * same host as url. reportBrowseStatus sends browse status 4 for the push id, and each activity
 * result goes to activityResultHandler before the base class gets it.
 */
package yzmg.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.galnofen.ad.R;

import core.dl.internal.DLIntent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdBarClickListener;
import unnamed.AdHttpRequest;
import unnamed.AdLoadListener;
import unnamed.AdMenuPopupWindow;
import unnamed.ApiUrls;
import unnamed.AdSdkManager;
import unnamed.SdkConfigManager;
import unnamed.AdReporter;
import unnamed.CodeCallback;
import unnamed.FullscreenHost;
import unnamed.ErrorLogger;
import unnamed.WmLogger;
import unnamed.RequestConfig;
import unnamed.SharePopupWindow;
import unnamed.ShareUtils;
import unnamed.StatusBarUtils;
import unnamed.WebViewWrapper;

import yzmg.bean.ADBean;
import yzmg.bean.UploadInfo;
import yzmg.view.AdBarView;
import yzmg.view.WebviewProgressBar;

/**
 * 消息页面
 *
 */
public class BaseNotificationActivity extends BaseDLActivity {
    protected AdBarView adBar;
    protected WebViewWrapper webView;
    protected String url;
    protected String pushId;
    private AdMenuPopupWindow shareMenu;
    private SharePopupWindow shareDialog;
    protected FullscreenHost activityResultHandler;
    protected WebviewProgressBar progressBar;
    /**
     * Set by showPendingPage and cleared in onResume, so sharing runs at most once between two
     * resumes.
     */
    protected boolean reloadPending = false;
    /** The page now shown, set by the web client as each page starts; the bridge's thread reads it. */
    protected volatile String pageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(true, that);
        url = getIntent().getStringExtra("url");
        pushId = getIntent().getStringExtra("push_Id");
        WmLogger.newLoggerWithTag("BaseNotificationActivity").debug(url);
        // The sensor decides the orientation, so the page turns with the device.
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void initWebView() {
        webView.setSaveHistory(false);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Back with page history steps back and consumes the
                // event; anything else falls through to onBackPressed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WmLogger.newLoggerWithTag("GuanggaoActivity").error("开始返回");
                    // 点击返回按钮的时候判断有没有上一页
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });
        // Comes from createJsInterface so a subclass can swap the bridge; scripts reach it as
        // window.jsObj.
        webView.addJavascriptInterface(createJsInterface(), "jsObj");
        shareMenu = new AdMenuPopupWindow(that);
        // The order must match cases 0, 1 and 2 in the listener below.
        shareMenu.setItems(new String[]{"打开浏览器", "刷新", "分享"});
        shareMenu.setItemClickListener(new CodeCallback() {
            @Override
            public void onCode(int index) {
                switch (index) {
                    case 0:
                        openInBrowser();
                        break;
                    case 1:
                        // Reloads the starting url, not whatever page is showing now.
                        webView.loadUrl(url);
                        break;
                    case 2:
                        showPendingPage();
                        break;
                }
                shareMenu.dismiss();
            }
        });
        adBar.setAdBarClickListener(new AdBarClickListener() {
            @Override
            public void onReturnClick() {
                finish();
            }

            @Override
            public void onRefreshClick() {

            }

            @Override
            public void onMoreClick() {
                if (!shareMenu.isShowing()) {
                    try {
                        // Anchored to the root view; if showing fails, the error is logged and the
                        // menu stays closed.
                        shareMenu.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } catch (Exception e) {
                        ErrorLogger.error("", "%s", e, "展示失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLeftDrawerClick() {

            }

            @Override
            public void onHomeClick() {

            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onScanClick() {

            }
        });
        adBar.resetToTitleMode();
    }

    /**
     * The first call since the last onResume tries to share through the plugin, falling back to
     * the share dialog; later calls only keep the flag set.
     */
    private void showPendingPage() {
        if (!reloadPending) {
            if (!ShareUtils.shareWebPageToPlugin(webView, that)) {
                ShareUtils.showShareDialog(shareDialog, that, webView, findViewById(R.id.root));
            }
            reloadPending = true;
        } else {
            reloadPending = true;
        }
    }

    private void openInBrowser() {
        // Opens the starting url, not the current page. The application context is not an
        // activity, so FLAG_ACTIVITY_NEW_TASK is required to start the activity.
        Uri uri = Uri.parse(url);
        DLIntent it = new DLIntent();
        it.setAction(android.content.Intent.ACTION_VIEW);
        it.setData(uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdSdkManager.getAppContext().startActivity(it);
    }

    protected void reportBrowseStatus() {
        // The result is ignored and only errors are logged, together with the push id.
        AdHttpRequest httpRequest = new AdHttpRequest(null);
        httpRequest.setCallback(new AdLoadListener() {
            @Override
            public void onSuccess(int requestCode, String content) {

            }

            @Override
            public void onError(int requestCode, Exception e, RequestConfig requestBuilder) {
                ErrorLogger.error("NotificationActivity", "%s%s", e, "统计出现错误", "id=" + pushId);
            }

            @Override
            public void onAdLoaded(int requestCode, ADBean adBean, RequestConfig requestBuilder) {

            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("push_id", pushId);
        params.put("key", AdSdkManager.getAppKey());
        params.put("pakname", that.getPackageName());
        params.put("browsestatus", "4");
        httpRequest.getRequestWithParams(ApiUrls.getPushBrowseStatusUrl(), params);
    }

    /**
     * A hook for subclasses to supply a different bridge object.
     */
    protected Object createJsInterface() {
        return new JsJavaCallEachOtherObject();
    }

    /**
     * The device info and the token go only to pages on the notification address's own host, not
     * to the pages that it links to.
     */
    private boolean isNotificationHost() {
        // Hosts are compared ignoring case. A null url, pageUrl or host yields false, so nothing
        // is given out before the first page starts.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    public class JsJavaCallEachOtherObject {
        @JavascriptInterface
        public String getAppInfo() {
            if (!isNotificationHost()) {
                return "";
            }
            String url = ((UploadInfo)UploadInfo.getInstance().clone()).getJsonString();
            WmLogger.newLoggerForClass(AdReporter.class).debug("GuanggaoActivity1 --- url=" + url);
            return URLEncoder.encode(new String(Base64.encode(url.getBytes(), 0)));
        }
        @JavascriptInterface
        public String getToken() {
            if (!isNotificationHost()) {
                return "-1";
            }
            String token = "";
            try {
                token = SdkConfigManager.getInstance().getConfiguration().system_value.token;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return TextUtils.isEmpty(token) ? "-1" : token;
        }

        @JavascriptInterface
        public void showTitleBarMenu(final String enable) {
            boolean visiable = true;
            try {
                // parseBoolean gives true only for "true" in any case; null or any other text
                // hides the icon.
                visiable = Boolean.parseBoolean(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean v = visiable;
            // Bridge methods are called off the UI thread, so the view change is posted to the
            // main handler.
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    adBar.setMoreIconVisible(v);
                }
            });
        }
    }

    public void handleJsObject(Object jsObj) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows the next share request.
        reloadPending = false;
        if (webView != null) {
            webView.doOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.doOnPause();
        }
    }

    @Override
    public void onBackPressed() {
        WmLogger.newLoggerWithTag("GuanggaoActivity").debug("开始按返回键");
        // Does not call super; it passes true to setBackFinish only when the page has no history
        // left to go back to.
        if (webView.canGoBack()) {
            WmLogger.newLoggerWithTag("GuanggaoActivity").debug("不返回");
            webView.goBack();
            setBackFinish(false);
        } else {
            WmLogger.newLoggerWithTag("GuanggaoActivity").debug("开始返回");
            setBackFinish(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler sees the result before the base class does.
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
