/*
 * Reacts to web view lifecycle and navigation callbacks: it injects scripts and styles, schedules
 * a periodic ad task, records browsing history, blocks requests whose URL contains configured ad
 * strings and sends non-HTTP links to other apps. loadConfig runs in the constructor and reads the
 * reader-mode element ids and the QR scan switch from the SDK configuration, and onPageStarted
 * then uses them. onPageStarted also stores the web view that onStop later uses to restart the ad
 * timer, while onStart cancels the timer. shouldOverrideUrlLoading decides per link between a
 * forced external browser, in-view loading of http URLs, whitelist suppression and intent
 * launches.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import yzmg.bean.ConfigurerationBean;
import yzmg.beantwo.AdIdBean;
import yzmg.newthree.AdInterceptBean;
import yzmg.newthree.AdInterceptDBBean;
import yzmg.view.ShareView;

public class WebViewClientAdapter implements WebViewClientListener {

    /**
     * Timer for the periodic AdIdUploadTask; it is null between onStart and the next
     * restartAdTimer, which always creates a new one.
     */
    private Timer timer = new Timer();
    private boolean loading = false;
    private boolean allowScan = true;// 是否允许扫描，默认true
    /**
     * Set only by loadConfig; when false, injectScanScript does nothing and scanId keeps its
     * default.
     */
    private boolean scanEnabled = false;// 扫描开关，默认关闭
    private String scanId = "scan";
    // 是否保存历史记录,默认false。
    private boolean canAddHistory = false;
    // 是否能够处理一般的schme. 默认false
    private boolean canRedirect = false;

    // 等待加载的url
    private String pendingUrl = "";

    /**
     * Element id passed to findPageContent in reader mode; loadConfig falls back to kycontent when
     * the config gives none, and setReaderContent can override it afterwards.
     */
    public String readerContent;// 阅读区域id
    public String readerTitle;// 标题id

    /**
     * Last web view seen by onPageStarted; onStop and injectJsBridge read it, so it is null until
     * a page has started.
     */
    private WebViewWrapper webView;

    private WmLogger logger;
    private HistoryDao historyDao;

    public WebViewClientAdapter() {
        loadConfig();
    }

    public void setCanAddHistory(boolean canAddHistory) {
        WmLogger.newLoggerWithTag("setCanAddHistory").error("canAddHistory = " + canAddHistory);
        this.canAddHistory = canAddHistory;
    }

    //设置阅读模式的id
    public void setReaderContent(String id) {
        this.readerContent = id;
    }

    public void setReaderTitle(String id) {
        this.readerTitle = id;
    }

    /**
     * The reader ids and the scan settings load in separate try blocks, so a failure reading one
     * does not stop the other; each block fetches the configuration again.
     */
    public void loadConfig() {
        historyDao = new HistoryDao();
        logger = WmLogger.newLoggerWithTag("WebviewClientAdater");
        //加载类型
        try {
            logger.debug("开始解析配置文件");
            ConfigurerationBean configurerationBean = SdkConfigManager.getInstance().getConfiguration();
            logger.debug("开始解析配置文件" + configurerationBean);
            try {
                // A failure here is caught by the inner block, so the empty checks below still put
                // in the default ids.
                readerContent = configurerationBean.reader_value.reader_content;
                readerTitle = configurerationBean.reader_value.reader_title;
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("解析阅读模式失败" + (e == null ? "e==null" : e.getMessage()));
            }
            if (TextUtils.isEmpty(readerContent)) {
                readerContent = "kycontent";
            }
            if (TextUtils.isEmpty(readerTitle)) {
                readerTitle = "kytitle";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //加载扫描模式
        try {
            ConfigurerationBean configurerationBean = SdkConfigManager.getInstance().getConfiguration();
            // Only the exact string 1 turns scanning on; a missing section throws, and the catch
            // forces scanning off.
            this.scanEnabled = configurerationBean.config.qrcode_set.equals("1");
            //如果允许扫描，执行扫描的id
            if (scanEnabled)
                scanId = configurerationBean.config.qrcode_id;
            logger.debug("加载二维码扫描成功" + scanEnabled + "  scanId=" + scanId);
        } catch (Exception e) {
            logger.error("解析二维码扫描失败" + e.getMessage());
            this.scanEnabled = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(final WebViewWrapper webView, String url) {
        // Stored so that onStop and injectJsBridge can reach the current web view later.
        this.webView = webView;
        // History is recorded from a posted task, after the current callback returns;
        // recordHistory then reads the page data on the main thread and writes it on a background
        // thread.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                recordHistory(webView, url);
            }
        });
        WmLogger.newLoggerWithTag("CustomWebViewClient").debug(
                "开始onPageFinished：" + url);
        // The ad id list is read once here and used below only when the view allows ads.
        List<AdIdBean> ad = AdSdkManager.getAdIdList();

        // 注入push
        loadAdPush(this.webView);
        // 注入js脚本
        injectScanScript(webView);

        //延时注入
        AdSdkManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after onPageStarted, after the push call and scan script above have
                // been sent to the page.
                injectPageControl(webView);
            }
        }, 1000);

        //加载广告
        if (webView.isloadAd()) {
            // Only views that report isloadAd get the ad timer, the ad script and the create-js,
            // CSS and bridge injections; other views stop after the scan and page-control steps.
            logger.debug("开始加载广告");
            //重新设置定时器
            restartAdTimer(webView);
            //注入广告
            if (ad != null && ad.size() != 0) {
                // The ad list is turned into one script passed to loadUrl; a null or empty list
                // skips it, but the timer above is still restarted.
                String content = AdScriptBuilder.buildAdScript(ad);

                WmLogger.newLoggerWithTag("typecall").debug(content);
                try {
                    webView.loadUrl(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //注入js
            try {
                // Catching Throwable keeps a failure in any of the three, even an Error, from
                // escaping the page-start callback; a failure in an earlier call skips the ones
                // after it.
                injectCreateJs(webView);
                injectCss(webView);
                injectJsBridge(webView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void recordHistory(WebViewWrapper webView, String url) {
        // With history off nothing runs. The task reads the favicon, title and URL from the view
        // in onPreExecute, then in the background either refreshes the time of an existing entry
        // for that URL or saves the favicon as a timestamp-named PNG and inserts a new entry. The
        // url argument is not used: the task's own url field, read from the view, is what gets
        // stored.
        if (canAddHistory) {
            new AsyncTask<String, Void, String>() {

                private Bitmap favicon;
                private String url;
                private String title;

                @Override
                protected String doInBackground(String... strings) {
                    // 插入到数据库，注意不要阻塞主线程
                    HistoryDao historyDao = new HistoryDao();
                    if (historyDao.getHistoryByUrl(url) != null) {
                        // 更新历史记录时间
                        historyDao.touchHistory(url);
                    } else {
                        // An empty path is stored when the page has no favicon.
                        String path = "";
                        if (favicon != null) {
                            // 保存至文件
                            File iconFile = new File(
                                    FileUtils.getStorageDir("historyIcon"),
                                    System.currentTimeMillis() + ".png");
                            BitmapUtils.saveAsPng(favicon, iconFile.getAbsolutePath());
                            path = iconFile.getAbsolutePath();
                        } else {
                            WmLogger.newLoggerWithTag("CommonLoadWebviewActivity")
                                    .debug("获取icon为null");
                        }
                        boolean result = false;
                        try {

                            // An exception from the insert is printed and result stays false,
                            // which is only logged.
                            result = historyDao.addHistory(title, url, path);
                        } catch (Throwable e) {

                            e.printStackTrace();
                        }
                        WmLogger.newLoggerWithTag("CommonLoadWebviewActivity")
                                .debug("加入历史记录" + url + "  :" + result);
                    }
                    return null;
                }

                // 在doInBackground之前执行，用来在主线程做一些初始化操作等(如显示dialog等)
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // 在主线程获取更新ui里要用到的数据
                    try {
                        favicon = webView.getFavicon();
                        title = webView.getTitle();
                        url = webView.getUrl();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.execute("");
        }
    }

    /**
     * 推送服务
     */
    private void loadAdPush(WebViewWrapper webView) {
        Log.d("CustomWebViewClient", "loadAdPush");
        // Calls a page function of that name; the result is not read back on the Java side.
        String js = "javascript:get_app_facility_V()";
        webView.loadUrl(js);
    }

    private void injectPageControl(WebViewWrapper webView) {
        try {
            //新的阅读模式
            AppCategory type = SdkConfigManager.getInstance().getAppType();
            // Only reader-type apps get the page-control script and the findPageContent call with
            // the literal index plus the two ids, e.g.
            // javascript:findPageContent("index","kycontent","kytitle") with the defaults.
            if (type == AppCategory.READER) {
                String script = AdScriptBuilder.loadScript(AdSdkManager.getAppContext(),
                        "pageContorl.js");
                logger.debug("pageContorl.js=" + script);
                if (script != null) {
                    webView.loadUrl(script);
                }
                webView.loadUrl("javascript:findPageContent("
                        + '"' + "index" + '"' + "," + '"'
                        + readerContent + '"' + "," + '"' + readerTitle + '"' + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log("WebviewClientAdater", "%s", e, "加载类型失败");
        }
    }

    private void injectScanScript(WebViewWrapper webView) {
        // The scan call is made only after scan.js loaded, with scanId passed as a quoted string
        // argument.
        if (scanEnabled) {
            try {
                String script = AdScriptBuilder.loadScript(AdSdkManager.getAppContext(),
                        "scan.js");
                logger.debug("scan.js=" + script);
                if (script != null) {
                    webView.loadUrl(script);
                    webView.loadUrl("javascript:scan(\"" + scanId + "\")");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log("WebviewClientAdater", "%s", e, "加载二维码扫描失败");
            }
        }
    }

    @Override
    public void onPageFinished(WebViewWrapper webView, String url, Bitmap favicon) {

        // Only logs the URL; all injection is done in onPageStarted.
        WmLogger.newLoggerWithTag("torefresh").debug(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebViewWrapper webView,
                                                      String url) {
        // Returning null lets the web view load the resource normally; for a matched URL, a
        // response with an empty encoding and no data stream gives the page an empty body instead.
        WebResourceResponse webResourceResponse = null;
        logger.debug("截获到url = " + url);
        // 广告拦截
        boolean intercent = shouldIntercept(url);
        if (intercent) {
            logger.debug("开始拦截url" + url);
            webResourceResponse = new WebResourceResponse(
                    "text/json", "", null);
        } else {
//			 否则正常显示
        }
        return webResourceResponse;
    }

    @Override
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequestExternal(
            WebViewWrapper webView, String url) {
        // Same decision as shouldInterceptRequest, built with the X5 response type, so both
        // engines block the same URLs.
        com.tencent.smtt.export.external.interfaces.WebResourceResponse webResourceResponse = null;
        logger.debug("截获到url = " + url);

        // 广告拦截，仅针对X5内核
        boolean intercent = shouldIntercept(url);
        if (intercent) {
            logger.debug("开始拦截url" + url);
            webResourceResponse = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                    "text/json", "", null);
        } else {
//			 否则正常显示
        }
        return webResourceResponse;
    }

    @Override
    public void onStart() {
        // Cancelling and nulling stops further upload runs; restartAdTimer later builds a fresh
        // Timer because a cancelled Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onReceivedState(WebViewWrapper webView, String url,
                                boolean isReceived) {
        if (loading) {
            loading = false;
            webView.clearHistory();
        }
    }

    @Override
    public void onStop() {
        // Reuses onStart to cancel the running timer, then starts a new one only for a stored view
        // with ads enabled, so the upload task runs while stopped and is cancelled on the next
        // onStart.
        this.onStart();
        if (webView != null && webView.isloadAd()) {
            //重新设置定时器
            restartAdTimer(webView);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewWrapper webView, String url) {
        WmLogger.newLoggerWithTag("shouldOverrideUrlLoading")
                .debug(url);
        // Returning false lets the web view load the URL itself; true tells it the link was
        // handled elsewhere.
        boolean consumed = false;

        // 需要解析url里面的参数，通过kyapp-target字段强制系统浏览器打开
        final Map<String, String> queryParams = ArrayUtils.parseQuery(url);

        // A kyapp-target=browser query parameter, e.g. a URL ending in ?kyapp-target=browser,
        // sends the link to whatever app handles ACTION_VIEW for it; the link counts as handled
        // even when no app starts, because the exception is ignored.
        if (queryParams.containsKey("kyapp-target")
                && "browser".equals(queryParams.get("kyapp-target"))) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            consumed = true;
            WmLogger.newLoggerWithTag("shouldOverrideUrlLoading").debug(
                    "开始启动浏览器");
            try {
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
            }
            return consumed;
        }

        // 解析http
        if (url.startsWith("http")) {
            // Any URL beginning with http, https included, loads in the view.
            return consumed;
        } else {
            // 是否需要加载自定义schme，白名单内的直接拦截
            if (canRedirect && matchesWhitelist(url)) {
                // Only after setEnabled(true): a whitelisted prefix swallows the link, and nothing
                // is opened.
                return true;
            }
            WmLogger.newLoggerWithTag("shareApps").debug(url);
            //发现切页面之后，click状态不清除，这样会导致再次点击不会触发的问题
            if (SchemeManager.getInstance().shouldHandle(url)) {
                WmLogger.newLoggerWithTag("shareApps").debug("start" + url);
                ResolveInfo resolveInfo = ShareView.findViewActivity(
                        AdSdkManager.getAppContext(), Uri.parse(url));
                if (resolveInfo != null) {
                    SchemeManager.getInstance().reset();
                    WmLogger.newLoggerWithTag("shareApps").debug(
                            "shareApps:" + resolveInfo.toString());
                } else {
                    WmLogger.newLoggerWithTag("shareApps").debug("shareApps:null");
                }
            }

            // 开始处理schme.
            if (url.startsWith("intent://")) {
                try {
                    // Clearing the component and selector and adding BROWSABLE means the link can
                    // only reach activities that accept browsable intents, never a named class.
                    // Success or failure returns true so the web view does not load the intent
                    // URL itself.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (webView.getContext() instanceof Activity)
                        ((Activity) webView.getContext()).startActivityIfNeeded(intent,
                                -1);
                    else
                        webView.getContext().startActivity(intent);
                    consumed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            } else {
                // Any other scheme goes to the system as ACTION_VIEW; true is returned whether or
                // not an app opened it, so the view never tries to load it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    webView.getContext().startActivity(intent);
                    // 终止加载
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }

            return consumed;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.canRedirect = enabled;
    }

    private boolean matchesWhitelist(String url) {
        boolean result = false;
        List<String> whiteList = SdkDataManager.getInstance()
                .getSkipList();
        if (whiteList != null) {
            // 在白名单列表里面
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                for (String key : whiteList) {
                    // 前缀匹配
                    if (url.startsWith(key)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    // 是否拦截指定的url
    public boolean shouldIntercept(String url) {
        // A missing config or an empty list intercepts nothing. Otherwise the first filter whose
        // value appears anywhere in the URL wins: an intercept record with that filter's key, its
        // value and the app web URL is saved and true is returned, so each matched request writes
        // one record.
        AdInterceptBean bean = SdkDataManager.getInstance().getInterceptConfig();
        if (bean == null || bean.newvalue == null
                || bean.newvalue.size() == 0) {
            return false;
        }
        List<AdInterceptBean.AdInfo> filters = bean.newvalue;
        for (AdInterceptBean.AdInfo filter : filters) {
            if (url.contains(filter.value)) {
                AdInterceptDBBean record = new AdInterceptDBBean();
                record.serverAdid = filter.key;
                record.url = AdSdkManager.getSdkConfig().getAppWebUrl();
                record.adData = filter.value;
                SdkDataManager.getInstance().addInterceptRecord(record);
                return true;
            }
        }
        return false;
    }

    // 启动广告定时器
    private void restartAdTimer(final Object webView) {
        //重新设置定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        // Default 3 * 60 * 1000 = 180000 ms, used when the configured interval cannot be read or
        // is not positive (Timer.schedule throws then). The value serves as both delay and
        // period, in milliseconds.
        long duration = 3 * 60 * 1000;
        try {
            duration = SdkConfigManager.getInstance().getConfiguration().system_value.interval_time;
        } catch (Exception e) {
        }
        if (duration <= 0) {
            duration = 3 * 60 * 1000;
        }
        // The first run comes one interval after scheduling, then it repeats every interval; the
        // task is given the view as a plain Object.
        timer.schedule(new AdIdUploadTask(webView), duration, duration);
    }

    //注入createJs函数
    public void injectCreateJs(WebViewWrapper webView) {
        // The loaded text goes straight to loadUrl, the same way scan.js and pageContorl.js are
        // used.
        String js = AssetScriptLoader.loadScript(
                AdSdkManager.getAppContext(), "createJsUrl.js");
        logger.debug("js内容：" + js);
        webView.loadUrl(js);
    }

    private void injectJsBridge(WebViewWrapper webView) {
        // 解析配置文件，注入promise,jsBridge
        try {
            logger.debug("isOpenJs："
                    + SdkConfigManager.getInstance().getConfiguration().js_value.isOpenJs);
            logger.debug("jsType："
                    + SdkConfigManager.getInstance().getConfiguration().js_value.jsType);

            // Only isOpenJs equal to 1 injects: without a jsBridgeUrl, JsBridge loads into the
            // stored web view from onPageStarted; otherwise the page function
            // loadJsUrlWithCallback gets the URL and the flag 1. A missing js_value section
            // throws, is printed and skips injection.
            if ("1".equals(SdkConfigManager.getInstance().getConfiguration().js_value.isOpenJs)) {
                //尝试注入
                if (TextUtils.isEmpty(SdkConfigManager.getInstance().getConfiguration().js_value.jsBridgeUrl)) {
                    JsBridge.loadJsAfterLoad(this.webView);
                } else {
                    webView.loadUrl("javascript:loadJsUrlWithCallback('"
                            + SdkConfigManager.getInstance().getConfiguration().js_value.jsBridgeUrl
                            + "','1')");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注入css
    private void injectCss(WebViewWrapper webView) {
        try {
            // Only isOpenCss equal to 1 applies styles; cssType 1 passes cssUrl to createCss, 2
            // passes inline content, and any other type does nothing.
            if (("1").equals(SdkConfigManager.getInstance().getConfiguration()
                    .css_value.isOpenCss)) {
                //执行css
                String type = SdkConfigManager.getInstance().getConfiguration().css_value.cssType;
                //在线样式表
                if (("1").equals(type)) {
                    webView.loadUrl("javascript:createCss(\""
                            + SdkConfigManager.getInstance().getConfiguration().css_value.cssUrl + "\")");
                }
                //样式表内容
                else if (("2").equals(type)) {
                    // Escapes backslashes first, then quotes and line breaks, so the content fits
                    // in one double-quoted JavaScript string, e.g. a{color:"red"} plus a newline
                    // becomes a{color:\"red\"}\n; backslashes go first so the ones added for
                    // quotes are not doubled again.
                    String cssContent = SdkConfigManager.getInstance().getConfiguration()
                            .css_value.cssContent
                            .replace("\\", "\\\\")
                            .replace("\"", "\\\"")
                            .replace("\r", "\\r")
                            .replace("\n", "\\n");
                    logger.debug("handleCss = " + cssContent);
                    webView.loadUrl("javascript:loadCssFunction(\""
                            + cssContent + "\")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
