package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnofen.ad.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yzmg.activity.CommonUrlBroserActivity;
import yzmg.activity.GuanggaoActivity;
import yzmg.ad.SplashAd;
import yzmg.base.BaseGuanggaoActivity;
import yzmg.beantwo.AdIdBean;
import yzmg.newthree.AdInterceptDBBean;
import yzmg.newthree.TopImgBean;
import yzmg.view.ChaPingGuangGaoLinearLayoutView;
import yzmg.view.HengFuGuangGaoLinearLayoutView;
import yzmg.view.GifView;
import yzmg.view.KaipingAdLinearLayoutView;
import yzmg.view.LeftImgLinearLayoutView;
import yzmg.view.LeftTextLinearLayoutView;
import yzmg.view.PiaoFuGuangGaoLinearLayoutView;
import yzmg.view.TopImgLinearLayoutView;
import yzmg.view.TopTextLinearLayoutView;

/**
 * Ads from the stand-in server (stubs/server/standin/ads.json, slot ids 71xx) bound into
 * their views, the splash ad, the ad cache, the landing page and the reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends StartTestSupport {

    /** RequestListener / StatusListener that writes down what it is told. */
    static class Events extends EmptyCallback implements StatusListener {
        final List<String> seen = new ArrayList<String>();
        volatile Object result;

        @Override
        public void onSuccess(Object data) {
            result = data;
        }

        @Override
        public void onStart() {
            seen.add("dismissed");
        }

        @Override
        public void onMessage(String msg) {
            seen.add("failed");
        }

        @Override
        public void onSuccess() {
            seen.add("shown");
        }

        @Override
        public void onFailure() {
            seen.add("clicked");
        }
    }

    private Activity activity;
    private FrameLayout container;

    /** Starts a splash ad with no cached one (a cached one would be bound as well). */
    private void splash(StatusListener listener, String id) {
        SplashAdCache.clearSplashCache("SplashAd");
        container.removeAllViews();
        new SplashAd(activity, container, listener, id, true);
    }

    private void startApp(String... config) throws Exception {
        if (config.length > 0) {
            configWith(config);
        }
        hostStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private void waitForImage(final ImageView view, final int width) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return width(view) == width;
            }
        });
        assertEquals(width, width(view));
    }

    private <T extends View> T show(String id, Class<T> type, RequestListener listener) throws Exception {
        AdLauncher.getInstance().showAd("AdsTest", container, id, listener, activity);
        return child(type);
    }

    /** The view the ad put into the container. */
    private <T extends View> T child(Class<T> type) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return container.getChildCount() > 0;
            }
        });
        return type.cast(container.getChildAt(0));
    }

    private String reports() throws Exception {
        return http("GET", "/ad/report", null);
    }

    @Test
    public void splashAdIsShownCachedAndShownFromTheCacheWhenOffline() throws Exception {
        startApp();
        Events first = new Events();
        splash(first, "7100");
        KaipingAdLinearLayoutView view = child(KaipingAdLinearLayoutView.class);
        assertEquals(360, width(view.getGifView()));
        assertEquals(360, width(view.getAppAds()));
        // the picture keeps the served proportions (360 x 640) over the splash, up to its height
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GifView picture = view.getGifView();
        assertEquals(Math.min(container.getHeight(), picture.getWidth() * 640 / 360), picture.getHeight());
        assertTrue(first.seen.contains("shown"));
        waitForSplashCache();
        assertFalse(SplashAdCache.needsSplashDownload("7100"));

        // next start without the server: the cached ad is shown, the failed request reported, and
        // 5 s later the cache is cleared
        server.stop();
        container.removeAllViews();
        final Events second = new Events();
        new SplashAd(activity, container, second, "7100", true);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return second.seen.contains("shown") && second.seen.contains("failed");
            }
        });
        KaipingAdLinearLayoutView cached = (KaipingAdLinearLayoutView) container.getChildAt(0);
        assertEquals(360, width(cached.getGifView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(SplashAdCache.needsSplashDownload("7100"));
    }

    @Test
    public void splashReportsDismissClickAndFailureInTheirRoles() throws Exception {
        startApp();
        Events skip = new Events();
        splash(skip, "7100");
        KaipingAdLinearLayoutView view = child(KaipingAdLinearLayoutView.class);
        // (the countdown runs with the main looper, so it may have ended already)
        view.getTextView().performClick();
        int dismissed = count(skip.seen, "dismissed");
        assertTrue(dismissed >= 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(dismissed, count(skip.seen, "dismissed"));
        waitForSplashCache();

        Events wait = new Events();
        splash(wait, "7100");
        view = child(KaipingAdLinearLayoutView.class);
        assertTrue(wait.seen.contains("shown"));
        view.performClick();
        assertTrue(wait.seen.contains("clicked"));
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(GuanggaoActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(base + "/ad/landing?plan=8100", landing.getStringExtra("apkurl"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, count(wait.seen, "dismissed"));

        final Events none = new Events();
        splash(none, "7999");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return none.seen.contains("failed");
            }
        });
        assertFalse(none.seen.contains("shown"));
    }

    /** The cache is written after the bind, on its own thread. */
    private void waitForSplashCache() throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return !SplashAdCache.needsSplashDownload("7100");
            }
        });
    }

    private static int count(List<String> list, String item) {
        int n = 0;
        for (String s : list) {
            if (item.equals(s)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void configSplashShowsBothImagesCountsDownAndOpensItsUrl() throws Exception {
        startApp("\"isOpenStartup\": \"0\"", "\"isOpenStartup\": \"1\"",
                "\"screenBottomImg\": \"\"", "\"screenBottomImg\": \"${base}/image?w=30&h=6\"",
                "\"screenTopImg\": \"\"", "\"screenTopImg\": \"${base}/image?w=30&h=50\"",
                "\"screenUrl\": \"\"", "\"screenUrl\": \"${base}/ad/landing?plan=start\"",
                "\"validTime\": \"\"", "\"validTime\": \"3\"");
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        assertTrue(SplashAdManager.getInstance().isStartupOpen());
        Events events = new Events();
        SplashAdManager.getInstance().showSplashAd(events, container, activity);
        KaipingAdLinearLayoutView view = child(KaipingAdLinearLayoutView.class);
        assertEquals(30, width(view.getGifView()));
        assertEquals(30, width(view.getAppAds()));
        assertTrue(events.seen.contains("shown"));
        view.getGifView().performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonUrlBroserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(base + "/ad/landing?plan=start", open.getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, count(events.seen, "dismissed"));
    }

    @Test
    public void eachAdTypeIsBoundIntoItsViewWithTheServersImagesAndTexts() throws Exception {
        startApp();
        HengFuGuangGaoLinearLayoutView banner = show("7119", HengFuGuangGaoLinearLayoutView.class, null);
        waitForImage((ImageView) banner.getChildAt(0), 640);

        container.removeAllViews();
        TopImgLinearLayoutView topImg = show("7110", TopImgLinearLayoutView.class, null);
        waitForImage((ImageView) topImg.getLeftImg(), 200);
        waitForImage((ImageView) topImg.getRightImg(), 220);
        assertEquals("顶部图片左", title(topImg, 0));
        assertEquals("顶部图片右", title(topImg, 1));

        container.removeAllViews();
        TopTextLinearLayoutView topText = show("7111", TopTextLinearLayoutView.class, null);
        ViewGroup images = (ViewGroup) topText.getChildAt(1);
        waitForImage((ImageView) images.getChildAt(0), 110);
        waitForImage((ImageView) images.getChildAt(1), 120);
        waitForImage((ImageView) images.getChildAt(2), 130);
        assertEquals("顶部文字广告", ((TextView) topText.getChildAt(0)).getText().toString());

        container.removeAllViews();
        LeftImgLinearLayoutView leftImg = show("7107", LeftImgLinearLayoutView.class, null);
        assertEquals("左图右文标题", ((TextView) leftImg.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("左图右文描述", ((TextView) leftImg.findViewById(R.id.iv_left)).getText().toString());
        assertEquals(180, width((ImageView) leftImg.findViewById(R.id.iv_right)));

        container.removeAllViews();
        LeftTextLinearLayoutView leftText = show("7108", LeftTextLinearLayoutView.class, null);
        assertEquals("左文右图标题", ((TextView) leftText.findViewById(R.id.tv_left)).getText().toString());
        assertEquals("左文右图描述", ((TextView) leftText.findViewById(R.id.tv_content)).getText().toString());
        waitForImage((ImageView) leftText.findViewById(R.id.iv_right), 160);

        // the floating ad also gives its inline HTML overlay to the listener
        container.removeAllViews();
        Events piaoFuEvents = new Events();
        PiaoFuGuangGaoLinearLayoutView piaoFu = show("7131", PiaoFuGuangGaoLinearLayoutView.class, piaoFuEvents);
        waitForImage((ImageView) piaoFu.getChildAt(0), 500);
        assertTrue(((String) piaoFuEvents.result).contains("src='" + base + "/image?w=500"));

        container.removeAllViews();
        KaipingAdLinearLayoutView splash = show("7100", KaipingAdLinearLayoutView.class, null);
        assertEquals(360, width(splash.getGifView()));
    }

    @Test
    public void topImageAdWithOneItemIsShownWithAListener() throws Exception {
        startApp();
        TopImgBean bean = new TopImgBean();
        bean.setId("7110");
        bean.setType("1010");
        bean.setAcName("MainActivity");
        bean.setFragmentName("null");
        bean.status = "1";
        bean.data = new TopImgBean.DataBean();
        bean.data.headline = "顶部图片左";
        bean.data.imageurl = base + "/image?w=200&h=150&color=3333aa";
        TopImgBinder binder = new TopImgBinder(container, activity, NetClientBuilder.build(app).getConfig());
        binder.setLoadListener(new Events());
        binder.bindData(bean);
        waitForImage((ImageView) child(TopImgLinearLayoutView.class).getLeftImg(), 200);
        assertEquals("顶部图片左", title((TopImgLinearLayoutView) container.getChildAt(0), 0));
    }

    /** The title under the image of item i of a top-image ad. */
    private static String title(TopImgLinearLayoutView view, int i) {
        return ((TextView) ((ViewGroup) view.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    @Test
    public void interstitialComesAsAViewTagged21AndShowsInTheAdDialog() throws Exception {
        startApp();
        final Events events = new Events();
        AdLauncher.getInstance().showAd("hello", null, "7121", events, activity);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return events.result != null;
            }
        });
        ChaPingGuangGaoLinearLayoutView view = (ChaPingGuangGaoLinearLayoutView) events.result;
        assertEquals("21", view.getTag());

        StatusBarUtils.removeFromParent(view);
        AdDialog dialog = new AdDialog(activity, R.style.dialog);
        dialog.showAdView(view);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        waitForImage((ImageView) view.findViewById(R.id.iv_content), 300);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.iv_close_new).performClick();
        assertFalse(shown.isShowing());
    }

    @Test
    public void scriptAdsStopAtTheTemplatesThatAreNotShipped() throws Exception {
        startApp();
        // no container: the ad would be a script for the page, from float.txt / baner.txt
        Events floatEvents = new Events();
        AdLauncher.getInstance().showAd("hello", null, "7123", floatEvents, activity);
        Events bannerEvents = new Events();
        AdLauncher.getInstance().showAd("hello", null, "7119", bannerEvents, activity);
        // the in-page floating ad builds its HTML itself and still arrives
        final Events piaoFuEvents = new Events();
        AdLauncher.getInstance().showAd("hello", null, "7131", piaoFuEvents, activity);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return piaoFuEvents.result != null;
            }
        });
        settle();
        assertTrue(((String) piaoFuEvents.result).contains("<div  id = 'piaofu' >"));
        assertNull(floatEvents.result);
        assertNull(bannerEvents.result);
        assertNull(AdScriptBuilder.loadScript(app, "float.txt"));
    }

    private void settle() throws Exception {
        final long end = System.currentTimeMillis() + 500;
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    @Test
    public void unknownAdsFailWith1009() throws Exception {
        startApp();
        final Integer[] code = new Integer[1];
        AdLauncher.getInstance().showAd("hello", container, "7999", new EmptyCallback() {
            @Override
            public void onFailed(int errorCode, String msg, Exception e) {
                code[0] = errorCode;
            }
        }, activity);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return code[0] != null;
            }
        });
        assertEquals(Integer.valueOf(1009), code[0]);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adClickOpensTheLandingPageAndTheReportsReachTheServer() throws Exception {
        startApp();
        HengFuGuangGaoLinearLayoutView banner = show("7119", HengFuGuangGaoLinearLayoutView.class, null);
        waitForImage((ImageView) banner.getChildAt(0), 640);
        banner.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuanggaoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8019", intent.getStringExtra("id"));

        GuanggaoActivity page = Robolectric.buildActivity(GuanggaoActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_content);
        assertEquals(base + "/ad/landing?plan=8019", shadowOf(web).getLastLoadedUrl());

        // the page's jsObj
        BaseGuanggaoActivity.JsJavaCallEachOtherObject jsObj =
                (BaseGuanggaoActivity.JsJavaCallEachOtherObject) shadowOf(web).getJavascriptInterface("jsObj");
        assertEquals("-1", jsObj.getToken());
        assertFalse(jsObj.getAppInfo().isEmpty());
        SchemeManager.getInstance().setSchemeData(Arrays.asList("weixin://"));
        jsObj.putAds(5);
        assertTrue(SchemeManager.getInstance().shouldHandle("weixin://pay"));
        jsObj.showTitleBarMenu("false");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.img_menu).getVisibility());
        jsObj.showTitleBarMenu("true");
        shadowOf(Looper.getMainLooper()).idle();

        // title bar: the page title, the more-menu's "refresh" reloads the ad page
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "广告页");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广告页", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        web.loadUrl("about:blank");
        page.findViewById(R.id.img_menu).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        LinearLayout items = (LinearLayout) menu.getContentView().findViewById(R.id.ll_item);
        assertEquals("刷新", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        assertEquals(base + "/ad/landing?plan=8019", shadowOf(web).getLastLoadedUrl());

        // the view (when bound) and the click (when the page opened) reach the server
        AdReporter.startUploadThread();
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return reports().contains("8019click");
            }
        });
        String reports = reports();
        assertTrue(reports.contains("\"adid\":\"8019view\""));
        assertTrue(reports.contains("\"adid\":\"8019click\",\"num\":\"1\",\"type\":\"19\""));
    }

    @Test
    public void adIdTimerAndInterceptScriptAndInterceptReports() throws Exception {
        startApp("\"token\": \"\"", "\"token\": \"tk1\"");
        WebView page = new WebView(activity);
        List<AdIdBean> ids = new ArrayList<AdIdBean>();
        for (String[] pair : new String[][]{{"7119", "19"}, {"7121", "21"}, {"7131", "32131"}}) {
            AdIdBean bean = new AdIdBean();
            bean.setAdid(pair[0]);
            bean.setType(pair[1]);
            ids.add(bean);
        }
        AdIdCache.setAdIdList(ids);
        new AdIdUploadTask(page).run();
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("\"7119\"") && script.contains("\"7131\""));
        assertFalse(script.contains("7121"));

        final Events events = new Events();
        AdLauncher.getInstance().loadInterceptAd("7119", events);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return events.result != null;
            }
        });
        assertEquals("<iframe src='" + base + "/ad/landing?plan=intercept-7119' width='100%' height='90'></iframe>", events.result);

        AdInterceptDBBean record = new AdInterceptDBBean();
        record.serverAdid = "8001";
        record.adData = "/ads/blocked";
        SdkDataManager.getInstance().addInterceptRecord(record);
        AdInterceptUploader.uploadInterceptData();
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return reports().contains("intercept");
            }
        });
        assertTrue(reports().contains("\\\"serverAdid\\\":\\\"8001\\\""));
    }
}
