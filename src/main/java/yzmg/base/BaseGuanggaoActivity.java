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
import java.util.Map;

import unnamed.AdBarClickListener;
import unnamed.AdConfigManager;
import unnamed.ResumeAdLauncher;
import unnamed.AdMenuPopupWindow;
import unnamed.AdRefreshCountManager;
import unnamed.AdReporter;
import unnamed.AdSdkManager;
import unnamed.ArrayUtils;
import unnamed.CodeCallback;
import unnamed.ErrorLogger;
import unnamed.FullscreenHost;
import unnamed.SchemeManager;
import unnamed.SdkConfigManager;
import unnamed.SharePopupWindow;
import unnamed.ShareUtils;
import unnamed.WebViewWrapper;
import unnamed.WmLogger;

import yzmg.bean.UploadInfo;
import yzmg.view.AdBarView;
import yzmg.view.WebviewProgressBar;

public class BaseGuanggaoActivity extends BaseDLActivity {
    protected String url;
    protected String apkUrl;

    protected String adId;
    protected String adStatus;

    protected AdBarView adBarView;
    protected WebviewProgressBar progressBar;
    protected WebViewWrapper webView;
    protected boolean installPending;
    protected AdMenuPopupWindow menuDialog;
    protected SharePopupWindow downloadHelper;
    protected FullscreenHost activityResultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        final Intent intent = getIntent();
        adId = intent.getStringExtra("id");
        String type = intent.getStringExtra("type");
        url = intent.getStringExtra("url");
        parseAdParams(url);
        adStatus = intent.getStringExtra("status");
        apkUrl = intent.getStringExtra("apkurl");
        WmLogger.newLoggerWithTag("CommonLoadWebviewActivity").debug("url=" + apkUrl);
        if ("1".equals(adStatus)) {
            AdRefreshCountManager.recordLaunch(null,adId+"click",url,type);
        } else if ("2".equals(adStatus)){
            AdRefreshCountManager.recordLaunch(apkUrl,adId+"click",url,type);
        }

        url = apkUrl;
        //在apkUrl上添加token
        url = appendToken(url);
        WmLogger.newLoggerWithTag("CommonLoadWebviewActivity").debug("url=" + url);
        if(TextUtils.isEmpty(url)) {
            ErrorLogger.logError("X5GuanggaoActivity", "%s", new RuntimeException("url = null"), "url = null");
        }
    }

    //替换成真实的token
    public String appendToken(String tURL) {
        try {
            String token = SdkConfigManager.getInstance().getConfiguration().system_value.token;
            Map<String, String> params = ArrayUtils.parseUrlParams(tURL);
            if (params.containsKey("kuaiyanrand") && "1".equals(params.get("kuaiyanrand"))) {
                if (!tURL.contains("?") && !TextUtils.isEmpty(token)) {
                    tURL += "?token=" + token;
                } else {
                    String baseUrl = tURL.substring(0, tURL.indexOf("?"));
                    if (!TextUtils.isEmpty(token) && !token.equals(params.get("token"))) {
                        params.put("token", token);
                        StringBuilder params2UrlSb = ArrayUtils.buildUrl(baseUrl, params);
                        tURL = params2UrlSb.toString();
                    }
                }
            }
        } catch (Exception e) {}

        return tURL;
    }

    public void parseAdParams(String adUrl) {
        try {
            String s = ArrayUtils.parseUrlParams(adUrl).get("s");
            if (s != null) {
                int index = s.indexOf(";");
                String base64Data = s.substring(0, index);
                WmLogger.newLoggerWithTag("GuanggaoActivity").error(base64Data);
                String jsonData = new String(android.util.Base64.decode(base64Data.getBytes(), android.util.Base64.DEFAULT));
                WmLogger.newLoggerWithTag("GuanggaoActivity").error(jsonData);
                Map<String, String> params = ArrayUtils.parseUrlParams(jsonData);
                AdConfigManager.getInstance().setAdsId(params.get("adsid"));
                SchemeManager.getInstance().setZoneId(params.get("zoneid"));
                SchemeManager.getInstance().setAdsId(params.get("adsid"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        menuDialog = new AdMenuPopupWindow(that);
        menuDialog.setItems(new String[]{"打开浏览器", "刷新", "分享"});
        menuDialog.setItemClickListener(new CodeCallback() {
            @Override
            public void onCode(int code) {
                switch (code) {
                    case 0:
                        openInBrowser();

                        break;

                    case 1: {
                        webView.loadUrl(apkUrl);
                    }
                    break;

                    case 2: {
                        installApk();
                    }
                    break;
                }

                menuDialog.dismiss();
            }
        });
        adBarView.resetToTitleMode();
        adBarView.setAdBarClickListener(new AdBarClickListener() {
            @Override
            public void onScanClick() {
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onHomeClick() {

            }

            @Override
            public void onRefreshClick() {

            }

            @Override
            public void onReturnClick() {
                finish();
            }

            @Override
            public void onMoreClick() {
                if (!menuDialog.isShowing()) {
                    try {
                        menuDialog.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } catch (Exception e) {
                        ErrorLogger.logError("", "%s", e, "展示失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLeftDrawerClick() {
            }
        });

        webView.addJavascriptInterface(createJsBridge(), "jsObj");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WmLogger.newLoggerWithTag("GuanggaoActivity").error("开始返回");
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键 时的操作
                        webView.goBack();   //后退
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setSaveHistory(false);

    }

    private void installApk() {
        if (!installPending) {
            installPending = true;
            if (!ShareUtils.shareWebPageToPlugin(webView, that)) {
                ShareUtils.showShareDialog(downloadHelper, that, webView, findViewById(R.id.root));
            }
        }
    }

    private void openInBrowser() {
        Uri uri = Uri.parse(apkUrl);
        DLIntent intent = new DLIntent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdSdkManager.getAppContext().startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        WmLogger.newLoggerWithTag("GuanggaoActivity").debug("开始按返回键");
        if (webView.canGoBack()) {  //表示按返回键 时的操作
            WmLogger.newLoggerWithTag("GuanggaoActivity").debug("不返回");
            webView.goBack();   //后退
            setBackFinish(false);
        } else {
            WmLogger.newLoggerWithTag("GuanggaoActivity").debug("开始返回");
            setBackFinish(true);
        }
    }

    protected Object createJsBridge() {
        return new JsJavaCallEachOtherObject();
    }

    public void onVideoEnd() {

    }

    public class JsJavaCallEachOtherObject {
        @JavascriptInterface
        public void putAds(int adsid) {
            WmLogger.newLoggerWithTag("CPSAdsid").debug("" + adsid);
            SchemeManager.getInstance().setAdsId("" + adsid);
        }

        @JavascriptInterface
        public void saveData(String data) {
        }

        @JavascriptInterface
        public String getToken() {
            String token = "";
            try {
                token = SdkConfigManager.getInstance().getConfiguration().system_value.token;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return TextUtils.isEmpty(token) ? "-1" : token;
        }

        @JavascriptInterface
        public String getAppInfo() {
            UploadInfo info = (UploadInfo) UploadInfo.getInstance().clone();
            String content = info.getJsonString();
            WmLogger.newLoggerForClass(AdReporter.class).debug("GuanggaoActivity1 --- url=" + content);
            byte[] bytes = android.util.Base64.encode(content.getBytes(), Base64.DEFAULT);
            return URLEncoder.encode(new String(bytes));
        }

        @JavascriptInterface
        public void showTitleBarMenu(String set) {
            WmLogger.newLoggerWithTag("showTitleBarMenu").debug("showTitleBarMenu" + set);
            boolean show = true;
            try {
                show = Boolean.parseBoolean(set);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean s = show;
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    adBarView.setMoreIconVisible(s);
                }
            });
        }

        @JavascriptInterface
        public void notifyVideoEnd() {
            WmLogger.newLoggerWithTag("jsCallJava").error("GOT IT");
            onVideoEnd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        installPending = false;
        ResumeAdLauncher.getInstance().showAd();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityResultListener) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
