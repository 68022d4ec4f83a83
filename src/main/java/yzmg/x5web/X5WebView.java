/*
 * Configures a com.tencent.smtt.sdk WebView for the SDK's pages with settings parallel to the
 * platform-based view. These cover JavaScript, zoom, storage, geolocation and cookies, a cache
 * mode picked from network state at construction, an optional dark mode from stored preferences, a
 * download handler and the icon database. Scroll changes keep canPullDown in step with the web
 * content's vertical offset for pull-to-refresh, and canScrollHorizontally reports edge state from
 * the horizontal scroll metrics. When WmLogger.enabled is set, each draw adds a diagnostic
 * overlay.
 */
package yzmg.x5web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebIconDatabase;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import unnamed.AdSdkManager;
import unnamed.AppUtil;
import unnamed.FileUtils;
import unnamed.PrefsUtils;
import unnamed.PullRefreshable;
import unnamed.WebDownloadAdapter;
import unnamed.WebViewWrapper;
import unnamed.WmLogger;

public class X5WebView extends WebView implements WebViewWrapper, PullRefreshable {
    /**
     * Both flags start true and are only stored here for the wrapper interface.
     */
    private boolean loadAd = true;
    protected boolean saveHistory = true;

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);

        // Settings are applied before the inner view from getView() is made clickable.
        initSettings(arg0);

        getView().setClickable(true);
    }

    private void initSettings(Context arg0) {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        webSetting.setDatabaseEnabled(true);
        webSetting.setSavePassword(false);

        // 打开本地缓存提供JS调用
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportMultipleWindows(false);
        // 设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(AdSdkManager.getAppContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " Kuaiyan/2.0");
        webSetting.setGeolocationEnabled(true);
        webSetting.setSaveFormData(true);
        // Long.MAX_VALUE places no size limit on the application cache from this side.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Decided once at construction. With a network, the normal cache rules apply; offline,
        // cached copies are used even when stale and the network only on a miss.
        if (AppUtil.isNetworkAvailable(AdSdkManager.getAppContext())) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            Log.d("NetWorkStatus:", "LOAD_DEFAULT");
        } else {
            Log.d("NetWorkStatus:", "LOAD_CACHE_ELSE_NETWORK");
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        // 变成 深色系
        if (PrefsUtils.loadInt(AdSdkManager.getAppContext(), "dayModess", 1) == 0) {
            setDayOrNight(false);
        }

        // Cookies are accepted and then flushed to storage through the SDK's own CookieManager,
        // not the platform one.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().flush();

        this.setDownloadListener(new WebDownloadAdapter(arg0));

        //设置滚动条样式
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The extension object can be null, so scrollbar fading is only turned off when it exists.
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        try {
            // Passes the platform constant to the SDK settings; any exception is ignored and setup
            // continues.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } catch (Exception e) {
        }
        WebIconDatabase.getInstance().open(FileUtils.ensureDir(getContext().getCacheDir().getAbsolutePath() + File.separator + "icons/"));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean r = super.drawChild(canvas, child, drawingTime);
        return r;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the children so the overlay covers the page; it does nothing unless
        // WmLogger.enabled is set.
        drawDebugInfo(canvas);
    }

    private void drawDebugInfo(Canvas canvas) {
        if (WmLogger.enabled) {
            WmLogger.newLoggerWithTag("X5WebView").debug("开始测试绘制");
            canvas.save();
            Paint paint = new Paint();
            // Same layout as the platform view's overlay: half-transparent red, 24px text, rows
            // every 50px from baseline 50 to 400, with the version row dropped if the package
            // lookup fails.
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            canvas.drawText("插件版本:1.2896", 10, 50, paint);
            canvas.drawText("更新时间:2019/01/04 11:04:30", 10, 100, paint);
            canvas.drawText("插件包名称：" + AdSdkManager.getPluginPackage(), 10, 150, paint);
            canvas.drawText("是否使用x5内核：true", 10, 200, paint);
            canvas.drawText("进程id        -pid:" + Process.myPid(), 10, 250, paint);
            canvas.drawText("主工程版本       :3.22", 10, 300, paint);
            canvas.drawText("应用包名       :" + getContext().getPackageName(), 10, 350, paint);

            try {
                PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                canvas.drawText("应用版本号       :" + pi.versionCode, 10, 400, paint);
            } catch (Exception e) {

            }
            canvas.restore();
        }
    }

    public X5WebView(Context arg0) {
        this(arg0, null);
        // Applied only on this constructor path, after initSettings has finished.
        this.setBackgroundColor(85621);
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

    @Override
    public void doOnResume() {
        // Unlike the platform view, failures here are not caught and reach the caller.
        onResume();
        resumeTimers();
    }

    @Override
    public void doOnPause() {
        // Pauses this view and its timers with no catch, so an exception reaches the caller.
        this.onPause();
        this.pauseTimers();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reads the web content offset from getWebScrollY rather than the view's own scroll: 0
        // allows pull-down, any other value blocks it.
        if (getWebScrollY() == 0) {
            canPullDown = true;
        } else {
            canPullDown = false;
        }
    }

    /**
     * Declared after the methods but still initialised to true when the object is built, before
     * any scroll callback.
     */
    protected boolean canPullDown = true;


    /**
     * 根据横向滚动偏移判断能否横向滚动
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Worked example: a scroll range of 1000 with an extent of 400 gives range 600. Leftward
        // (negative direction) is allowed only when offset > 0, and rightward only while offset <
        // 599, so offset 599 already counts as the right edge.
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        WmLogger.newLoggerWithTag("OnTouchListener").debug("offset" + offset + "range" + range + "direction" + direction);
        // A range of 0 means the content fits exactly, and both directions report false.
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    @Override
    public boolean canPullDown() {
        return canPullDown;
    }

    @Override
    public boolean canPullUp() {
        // Pull-up is never offered.
        return false;
    }
}
