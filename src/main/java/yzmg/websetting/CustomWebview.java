/*
 * Configures an Android WebView for the SDK's pages. The constructors run init, which sets
 * JavaScript, zoom, storage, geolocation, cookie and cache behaviour, attaches a download handler
 * and opens the icon database. Every loadUrl, loadData and loadDataWithBaseURL call passes through
 * addJavascriptInterface before reaching the platform. A CustomWebChromeClient given to
 * setWebChromeClient is kept so isVideoFullscreen can ask it. onScrollChanged keeps canPullDown in
 * step with the scroll position for pull-to-refresh callers, and when WmLogger.enabled is set
 * every draw paints a diagnostic text overlay over the page.
 */
package yzmg.websetting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;

import core.dl.DLActivity;
import core.dl.DLFragmentActivity;
import core.dl.internal.DLActivityManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import unnamed.AdSdkManager;
import unnamed.AppUtil;
import unnamed.FileUtils;
import unnamed.PullRefreshable;
import unnamed.WebDownloadAdapter;
import unnamed.WebViewWrapper;
import unnamed.WmLogger;

public class CustomWebview extends WebView implements WebViewWrapper, PullRefreshable {
    /**
     * The ad and history flags are only stored and returned here; both start true until a caller
     * changes them through the wrapper interface.
     */
    private boolean loadAd = true;
    protected boolean saveHistory = true;
    private boolean addedJavascriptInterface;
    /**
     * Holds the last CustomWebChromeClient passed to setWebChromeClient; it stays null if none was
     * passed, and then isVideoFullscreen reports false.
     */
    private CustomWebChromeClient videoEnabledWebChromeClient;
    /**
     * True while the page sits at its top edge; recomputed on every scroll change and read by
     * pull-to-refresh through canPullDown.
     */
    protected boolean canPullDown = true;

    public CustomWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomWebview(Context context) {
        // Chains to the two-argument constructor, so init runs exactly once per instance.
        this(context, null);
    }

    /**
     * 进行相关属性设置.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void init(Context context) {
        //设置背景颜色为透明
        setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        // init runs from every constructor before subclass field initializers, so an override such
        // as NoScrollWebview's must not depend on its own fields.
        final WebSettings webSetting = this.getSettings();
        // 设置WebView是否支持JavaScript(默认是不支持的)
        webSetting.setJavaScriptEnabled(true);
        // 是否支持页面缩放
        webSetting.setSupportZoom(true);
        // 关闭文件URL的跨源访问
        try {
            // Wrapped in a catch-all so that a platform rejecting the call still finishes the rest
            // of the setup.
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 设置支持编码方式
        webSetting.setDefaultTextEncodingName("utf-8");

        //设置是否展现宽屏模式
        webSetting.setUseWideViewPort(true);

        // 设置渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置插件支持
        try {
            // Looked up by reflection because the method is absent from newer platform levels; a
            // missing method or failed invoke is only logged and setup continues.
            Method pluginMethod = webSetting.getClass().getMethod("setPluginsEnabled", boolean.class);
            pluginMethod.invoke(webSetting, true);
        } catch (Exception e) {
            WmLogger.newLoggerWithTag("setPluginsEnabled").error("出现异常" + (e == null ? "" : e.getMessage()));
        }
        webSetting.setPluginState(WebSettings.PluginState.ON);
        // 设置是否支持数据库
        webSetting.setDatabaseEnabled(true);
        // 开启 Application Cache 功能
        webSetting.setAppCacheEnabled(true);
        // 设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // 是否支持地理位置
        webSetting.setGeolocationEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        // Password saving is turned off only through API 18; above that the call is skipped.
        if (Build.VERSION.SDK_INT <= 18) {
            //api 18及以下关闭自动保存密码
            webSetting.setSavePassword(false);
        }

        // 设置是否保存表单数据
        webSetting.setSaveFormData(true);

        webSetting.setDomStorageEnabled(true); //设置适应Html5
        // Mixed-content mode exists only from API 21, so older levels skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //是否允许多窗口
        webSetting.setSupportMultipleWindows(false);

        // 是否显示横向垂直的滚动条
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        //同步Cookie
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop, cookies are pushed through CookieSyncManager, which throws unless
            // createInstance has already been called in the process; from Lollipop on,
            // CookieManager.flush writes them to storage.
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        // Reset at setup; the first load call sets it again through addJavascriptInterface.
        addedJavascriptInterface = false;

        // 自定义客户端信息
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " Kuaiyan/2.0");

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置排版自适应屏幕
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);                 //设置js可以直接打开窗口，如window.open()
        // Chosen once at construction. With a network, pages bypass the cache; offline, the cached
        // copy is used even when stale and the network only on a miss. A later connectivity change
        // does not update it.
        if (AppUtil.isNetworkAvailable(AdSdkManager.getAppContext())) {
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置 缓存模式
            Log.d("NetWorkStatus:", "LOAD_DEFAULT");
        } else {
            Log.d("NetWorkStatus:", "LOAD_CACHE_ELSE_NETWORK");
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置 缓存模式
        }

        // The download handler prefers the Activity returned by getThat() of the current
        // DLActivity or DLFragmentActivity; any other current Activity, or a null from getThat(),
        // falls back to the view's own context.
        Activity activity = DLActivityManager.getInstance().currentActivity();
        Activity that = null;
        if(activity instanceof DLActivity){
            that =((DLActivity) activity).getThat();
        }else if(activity instanceof DLFragmentActivity){
            that =((DLFragmentActivity)activity).getThat();
        }

        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        this.setDownloadListener(new WebDownloadAdapter(that != null ? that : context));

        // Icons are kept under an icons folder in the app cache directory, at the path
        // FileUtils.ensureDir returns.
        WebIconDatabase.getInstance().open(FileUtils.ensureDir(getContext().getCacheDir().getAbsolutePath() + File.separator + "icons/"));
    }

    /**
     * 是否处于视频全屏.
     */
    public boolean isVideoFullscreen() {
        // Returns false when no CustomWebChromeClient has been set, without calling into any
        // client.
        return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
    }

    /**
     * 设置是否加载广告.
     */
    @Override
    public void setLoadAd(boolean loadAd) {
        this.loadAd = loadAd;
    }

    /**
     * 是否加载广告.
     */
    @Override
    public boolean isloadAd() {
        return loadAd;
    }

    /**
     * 设置历史保存
     */
    @Override
    public void setSaveHistory(boolean saveHistory) {
        this.saveHistory = saveHistory;
    }

    public boolean isSaveHistory() {
        return saveHistory;
    }

    /**
     * 设置WebChromeClient，并记录支持视频全屏的客户端
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Any other client type is still installed but leaves the previously recorded client in
        // place for isVideoFullscreen.
        if (client instanceof CustomWebChromeClient) {
            videoEnabledWebChromeClient = (CustomWebChromeClient) client;
        }
        super.setWebChromeClient(client);
    }

    /**
     * Each of the four load entry points first records the interface flag, then delegates
     * unchanged to WebView.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        addJavascriptInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        addJavascriptInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        addJavascriptInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        addJavascriptInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 标记js接口已添加
     */
    private void addJavascriptInterface() {
        if (!addedJavascriptInterface) {
            addedJavascriptInterface = true;
        }
    }

    @Override
    public void doOnPause() {
        // Pauses this view and then the timers, which the platform pauses for every WebView in the
        // process; any Throwable is printed and swallowed.
        try {
            this.onPause();
            this.pauseTimers();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doOnResume() {
        // Mirrors doOnPause: resumes this view and the process-wide WebView timers, swallowing
        // failures.
        try {
            this.onResume();
            this.resumeTimers();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the overlay sits above the page content.
        testDraw(canvas);
    }

    private void testDraw(Canvas canvas) {
        // The overlay exists only while WmLogger.enabled is set; otherwise drawing is untouched.
        if (WmLogger.enabled) {
            WmLogger.newLoggerWithTag("CustomWebview").debug("开始测试绘制");
            canvas.save();
            Paint paint = new Paint();
            // Half-transparent red (alpha 0x7f), 24px anti-aliased text, one row every 50px from
            // baseline 50 down to 400 at x=10.
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            canvas.drawText("插件版本:1.2896", 10, 50, paint);
            canvas.drawText("更新时间:2019/01/04 11:04:30", 10, 100, paint);
            canvas.drawText("插件包名称：" + AdSdkManager.getPluginPackage(), 10, 150, paint);
            canvas.drawText("是否使用x5内核：false"  , 10, 200, paint);
            canvas.drawText("进程id        -pid:" + Process.myPid(), 10, 250, paint);
            canvas.drawText("主工程版本       :3.22", 10, 300, paint);
            canvas.drawText("应用包名       :" + getContext().getPackageName(), 10, 350, paint);

            try {
                // If the package lookup fails, the last row is simply left out.
                PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                canvas.drawText("应用版本号       :" + pi.versionCode, 10, 400, paint);
            } catch (Exception e) {

            }
            canvas.restore();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Uses the view's own scroll offset: scrolling back to y=0 re-enables pull-down, while y=1
        // or more disables it.
        int offset = getScrollY();

        if (offset == 0 ) {
            canPullDown = true;
        } else {
            canPullDown = false;
        }
    }

    @Override
    public boolean canPullDown() {
        return canPullDown;
    }

    @Override
    public boolean canPullUp() {
        // Pull-up is never offered by this view.
        return false;
    }
}
