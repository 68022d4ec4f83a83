package com.galnofen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import core.util.SPUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.DatabaseHelper;
import unnamed.SplashAdCache;
import unnamed.StartTestSupport;
import unnamed.StartTestSupport.HostGallery;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.FootTabbarViewForHtml;
import yzmg.view.WebviewProgressBar;
import yzmg.x5web.X5WebView;

/** The start from RSplashActivity to the home page and what the home page does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTestSupport.HostWebIconDatabase.class, StartTestSupport.HostWebView.class,
        StartTestSupport.HostGallery.class})
public class StartHomeTest extends StartTestSupport {

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** Ends the screens, so no home page of an earlier test stays registered for events. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended
            }
        }
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static final String SPLASH_ZONE = "{\"zoneid\": \"7100\", \"adtplid\": \"1000\", \"kyd\": \"1\"},";

    /** Host start, the splash as launched, and the activity it starts. */
    private Intent throughSplash() throws Exception {
        hostStart();
        launch(RSplashActivity.class, null);
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /** The home page, reached through the splash (no opening-ad zone, so the splash skips at once). */
    private MainActivity home(String... replacements) throws Exception {
        String[] all = new String[replacements.length + 2];
        all[0] = SPLASH_ZONE;
        all[1] = "";
        System.arraycopy(replacements, 0, all, 2, replacements.length);
        configWith(all);
        MainActivity home = launch(MainActivity.class, throughSplash());
        waitFor(settle(300));
        return home;
    }

    private static Condition settle(final long ms) {
        final long end = System.currentTimeMillis() + ms;
        return new Condition() {
            @Override
            public boolean met() {
                return System.currentTimeMillis() > end;
            }
        };
    }

    private static WebView web(Activity home) {
        return (WebView) ((ViewGroup) home.findViewById(R.id.browser_refresh)).getChildAt(1);
    }

    private static ShadowWebView shadowWeb(Activity home) {
        return shadowOf(web(home));
    }

    /** A long press on the page, as the web view hands it to its listener. */
    private static boolean longPress(Activity home) {
        return shadowWeb(home).getOnLongClickListener().onLongClick(web(home));
    }

    /** Clicks the clickable view that shows the text (a menu item). */
    private static boolean clickText(View view, String text) {
        if (view.hasOnClickListeners() && shows(view, text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The address of the last download handed to the system's download manager. */
    private String lastDownload() {
        Cursor c = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        String uri = null;
        while (c.moveToNext()) {
            uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
        }
        c.close();
        return uri;
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void splashOpensTheHomePageOfTheConfig() throws Exception {
        Intent intent = throughSplash();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // no X5 kernel here: the system WebView
        assertFalse(intent.getBooleanExtra("x5Webview", true));
        MainActivity home = launch(MainActivity.class, intent);
        assertEquals(base + "/home", shadowWeb(home).getLastLoadedUrl());
        assertNotNull(shadowWeb(home).getJavascriptInterface("jsObj"));
    }

    @Test
    public void isVideoFastZeroOneOrAbsentEachReachTheHomePage() throws Exception {
        for (String fast : new String[]{"\"isVideoFast\": \"0\",", "\"isVideoFast\": \"1\",", ""}) {
            configWith(SPLASH_ZONE, "", "\"isVideoFast\": \"0\",", fast);
            Intent intent = throughSplash();
            assertNotNull(fast, intent);
            assertEquals(fast, MainActivity.class.getName(), intent.getComponent().getClassName());
            assertFalse(fast, intent.getBooleanExtra("x5Webview", true));
        }
    }

    /** How many home pages the app has started since the last call. */
    private int homePagesStarted() {
        int n = 0;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper frame by frame, as a phone's clock would, until met or about ms of that clock. */
    private static void frames(Condition until, long ms) throws Exception {
        for (long end = SystemClock.uptimeMillis() + ms; !until.met() && SystemClock.uptimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    @Test
    public void eachStartOpensTheHomePageOnceAlsoWithTheCachedOpeningAd() throws Exception {
        assertEquals(MainActivity.class.getName(), throughSplash().getComponent().getClassName());
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return !SplashAdCache.needsSplashDownload("7100");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, homePagesStarted());

        // the next start, with storage slower than the server (its database held): the server's ad
        // is bound on a view of its own, then the cached ad, which rebinds that view; frames come
        // one at a time, as on a phone, so no countdown ends within one idle
        ShadowChoreographer.setPaused(true);
        hostStart();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            RSplashActivity splash = launch(RSplashActivity.class, null);
            final ViewGroup parent = (ViewGroup) splash.findViewById(R.id.splash_parent);
            frames(new Condition() {
                @Override
                public boolean met() {
                    return parent.getChildCount() > 0 && parent.getChildAt(0).hasOnClickListeners();
                }
            }, 4000);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        final int[] opened = new int[1];
        frames(new Condition() {
            @Override
            public boolean met() {
                opened[0] += homePagesStarted();
                return opened[0] > 0;
            }
        }, 15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, opened[0] + homePagesStarted());
    }

    @Test
    public void backOnTheSplash() throws Exception {
        hostStart();
        SPUtil.saveString(app, "HasUpdate", "true");
        RSplashActivity splash = launch(RSplashActivity.class, null);
        splash.onBackPressed();
        assertEquals("false", SPUtil.getString(app, "HasUpdate", ""));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        splash = launch(RSplashActivity.class, null);
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheHomePageGoesBackInWebHistoryThenCloses() throws Exception {
        MainActivity home = home();
        shadowWeb(home).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, shadowWeb(home).getGoBackInvocations());
        assertFalse(home.isFinishing());
        shadowWeb(home).setCanGoBack(false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void titleBarRefreshHomeScanAndReturn() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.img_refresh).performClick();
        assertEquals(1, shadowWeb(home).getReloadInvocations());

        web(home).loadUrl(base + "/home?tab=news");
        home.findViewById(R.id.img_home).performClick();
        assertEquals(base + "/home", shadowWeb(home).getLastLoadedUrl());

        home.findViewById(R.id.img_twocode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("cn.pritera.plugin.scan2code", scan.intent.getComponent().getPackageName());
        assertEquals(17, scan.requestCode);
        assertEquals(0, scan.intent.getIntExtra("type", -1));
        // the scan result comes back to the activity and on to the page: a link, opened once confirmed
        Intent data = new Intent().putExtra("statu", 1).putExtra("code", base + "/home?tab=scan");
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, data);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals(base + "/home?tab=scan", shadowWeb(home).getLastLoadedUrl());

        home.findViewById(R.id.img_cha).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void titleBarShareAndMore() throws Exception {
        final MainActivity home = home();
        home.findViewById(R.id.img_share).performClick();
        final Intent[] share = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return (share[0] = shadowOf(home).getNextStartedActivity()) != null;
            }
        });
        assertEquals("com.dorrodor.plugin.share", share[0].getComponent().getPackageName());
        assertEquals("standin-wx-app", share[0].getStringExtra("WX_APP_ID"));
        assertNotNull(share[0].getByteArrayExtra("bitmap"));

        home.findViewById(R.id.img_menu).performClick();
        assertTrue(popup().isShowing());
        assertTrue(clickText(popup().getContentView(), "刷新"));
        assertEquals(1, shadowWeb(home).getReloadInvocations());
    }

    @Test
    public void footBarMenusLoadTheirUrls() throws Exception {
        MainActivity home = home();
        FootTabbarViewForHtml foot = (FootTabbarViewForHtml) home.findViewById(R.id.browser_foot_tabbar);
        assertEquals(View.VISIBLE, foot.getVisibility());
        assertTrue(clickText(foot, "资讯"));
        assertEquals(base + "/home?tab=news", shadowWeb(home).getLastLoadedUrl());
    }

    @Test
    public void footBarWebPageOpensItsLinksInTheHomePage() throws Exception {
        MainActivity home = home("\"navDefinedUrl\": \"\"", "\"navDefinedUrl\": \"${base}/home?tab=nav\"");
        WebView footWeb = (WebView) home.findViewById(R.id.wv_content);
        assertEquals(base + "/home?tab=nav", shadowOf(footWeb).getLastLoadedUrl());
        assertTrue(shadowOf(footWeb).getWebViewClient().shouldOverrideUrlLoading(footWeb, base + "/home?tab=mine"));
        assertEquals(base + "/home?tab=mine", shadowWeb(home).getLastLoadedUrl());
    }

    @Test
    public void configuredLoadingViewShowsWhileThePageLoads() throws Exception {
        MainActivity home = home("\"isOpenLoad\": \"0\", \"loadType\": \"1\"", "\"isOpenLoad\": \"1\", \"loadType\": \"0\"");
        WebviewProgressBar bar = (WebviewProgressBar) home.findViewById(R.id.pb_loading);
        View loading = (View) bar.getParent();
        shadowWeb(home).getWebChromeClient().onProgressChanged(web(home), 50);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(50, bar.getProgress());
        shadowWeb(home).getWebChromeClient().onProgressChanged(web(home), 90);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsAFreshPage() throws Exception {
        MainActivity home = home();
        AllViewRefreshLayout refresh = (AllViewRefreshLayout) home.findViewById(R.id.browser_refresh);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 50; y <= 1500; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
        assertEquals(1, shadowWeb(home).getReloadInvocations());
    }

    @Test
    public void longPressOnAnImageSavesCopiesOrScans() throws Exception {
        final MainActivity home = home();
        String image = base + "/image?w=8&h=8";
        shadowWeb(home).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));

        assertTrue(longPress(home));
        assertTrue(clickText(popup().getContentView(), "复制图片地址"));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(image, clipboard.getText().toString());

        longPress(home);
        assertTrue(clickText(popup().getContentView(), "保存图片"));
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return "图片已成功保存到系统相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("图片已成功保存到系统相册", ShadowToast.getTextOfLatestToast());
        assertFalse(HostGallery.IMAGES.isEmpty());

        longPress(home);
        assertTrue(clickText(popup().getContentView(), "识别二维码"));
        final ShadowActivity.IntentForResult[] scan = new ShadowActivity.IntentForResult[1];
        waitFor(new Condition() {
            @Override
            public boolean met() {
                scan[0] = shadowOf(home).getNextStartedActivityForResult();
                return scan[0] != null && scan[0].requestCode == 17;
            }
        });
        assertEquals(17, scan[0].requestCode);
        assertEquals(2, scan[0].intent.getIntExtra("type", -1));
        assertNotNull(scan[0].intent.getStringExtra("picPath"));
    }

    @Test
    public void webDownloadGoesThroughTheDialogToTheDownloadManager() throws Exception {
        MainActivity home = home();
        String url = base + "/file?name=report.pdf&size=2048";
        shadowWeb(home).getDownloadListener().onDownloadStart(url, "test", "attachment; filename=\"report.pdf\"", "application/pdf", 2048);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_download).performClick();
        assertEquals(url, lastDownload());
    }

    @Test
    public void forcedUpdateDialogComesForANewerVersionOnlyAndDownloadsIt() throws Exception {
        configWith(SPLASH_ZONE, "");
        // older than the manifest's 1.0.0
        http("POST", "/app/version", "version=0.0.1&isOpenUpdate=1&version_msg=old");
        launch(MainActivity.class, throughSplash());
        Dialog none = ShadowDialog.getLatestDialog();
        assertTrue(none == null || !clickText(none.getWindow().getDecorView(), "更新"));
        http("POST", "/app/version", "version=9.0&isOpenUpdate=1&version_msg=new");
        launch(MainActivity.class, throughSplash());
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新"));
        assertEquals(base + "/file?name=app-9.0.apk", lastDownload());
    }

    @Test
    public void x5HomePageUsesTheX5WebView() throws Exception {
        hostStart();
        Intent intent = new Intent(app, MainActivity.class).putExtra("x5Webview", true);
        MainActivity home = launch(MainActivity.class, intent);
        View page = ((ViewGroup) home.findViewById(R.id.browser_refresh)).getChildAt(1);
        assertTrue(page instanceof X5WebView);
        assertEquals(base + "/home", shadowOf((WebView) ((X5WebView) page).getView()).getLastLoadedUrl());
    }

    @Test
    public void appSwitchedOffByConfigShowsTheBlockingDialog() throws Exception {
        MainActivity home = home("\"appStatus\": \"1\"", "\"appStatus\": \"0\"",
                "\"appMsg\": \"\"", "\"appMsg\": \"closed for maintenance\"");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "closed for maintenance"));
        assertEquals(null, shadowWeb(home).getLastLoadedUrl());
    }
}
