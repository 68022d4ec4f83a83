package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnofen.ad.MainActivity;
import com.galnofen.ad.R;
import com.galnofen.ad.RSplashActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import yzmg.activity.NotificationActivity;
import yzmg.beantwo.JsJavaCallEachOtherObject;

/** Sharing, the desk icon, menus, dialogs and shake-to-share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTestSupport.HostWebIconDatabase.class, StartTestSupport.HostWebView.class})
public class ShareTest extends StartTestSupport {

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    private static final String SPLASH_ZONE = "{\"zoneid\": \"7100\", \"adtplid\": \"1000\", \"kyd\": \"1\"},";

    @After
    public void standInsRefuseAgainAndScreensEnd() {
        WXAPIFactory.setWeChatPresent(false);
        Tencent.setQQPresent(false);
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended
            }
        }
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The home page through the splash, with the config edited by the pairs given. */
    private MainActivity home(String... replacements) throws Exception {
        String[] all = new String[replacements.length + 2];
        all[0] = SPLASH_ZONE;
        all[1] = "";
        System.arraycopy(replacements, 0, all, 2, replacements.length);
        configWith(all);
        hostStart();
        launch(RSplashActivity.class, new Intent(app, RSplashActivity.class));
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        });
        MainActivity home = launch(MainActivity.class, next[0]);
        idleFor(300);
        return home;
    }

    private static WebView web(Activity home) {
        return (WebView) ((ViewGroup) home.findViewById(R.id.browser_refresh)).getChildAt(1);
    }

    private static JsJavaCallEachOtherObject jsObj(Activity home) {
        return (JsJavaCallEachOtherObject) shadowOf(web(home)).getJavascriptInterface("jsObj");
    }

    /** Waits until the page got a call of its callback `cb` and returns that call. */
    private static String pageCallback(final Activity home, final String cb) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                String last = shadowOf(web(home)).getLastLoadedUrl();
                return last != null && last.startsWith("javascript:(" + cb + ")");
            }
        });
        return shadowOf(web(home)).getLastLoadedUrl();
    }

    private static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /** The icon stays with the first activity it was shown on: each test starts with its own home page. */
    private static void newDeskIcon() throws Exception {
        Field f = DeskIconManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The icon's image. */
    private static ImageView deskGif(Activity home) throws Exception {
        Field f = DeskIconManager.class.getDeclaredField("gifView");
        f.setAccessible(true);
        return (ImageView) f.get(DeskIconManager.getInstance(home));
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    @Test
    public void pushPageShareStartsTheSharePluginWithThePage() throws Exception {
        hostStart();
        String url = base + "/home?tab=push";
        Intent start = new Intent(app, NotificationActivity.class).putExtra("url", url).putExtra("push_Id", "5");
        NotificationActivity page = launch(NotificationActivity.class, start);
        // the page is shown (as when it finished loading)
        page.showWebContent();
        idleFor(100);
        page.findViewById(R.id.img_menu).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        LinearLayout items = (LinearLayout) menu.getContentView().findViewById(R.id.ll_item);
        assertEquals("分享", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(2).performClick();

        Intent share = nextStarted();
        assertEquals("com.dorrodor.plugin.share.MainActivity", share.getComponent().getClassName());
        assertEquals("standin-wx-app", share.getStringExtra("WX_APP_ID"));
        assertEquals("standin-qq-app", share.getStringExtra("QQ_APP_ID"));
        assertEquals(url, share.getStringExtra("content"));
        assertNotNull(share.getStringExtra("title"));
        assertTrue(share.getByteArrayExtra("bitmap").length <= 30720);
    }

    @Test
    public void aShakeOnTheHomePageSharesThePage() throws Exception {
        // share_type 1: shake to share
        MainActivity home = home("\"share_type\": \"2\"", "\"share_type\": \"1\"");
        Field f = ShakeDetector.class.getDeclaredField("sensorManager");
        f.setAccessible(true);
        SensorManager sensors = (SensorManager) f.get(ShakeDetector.getInstance(home));
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // a still phone shares nothing, a shake shares the page
        // the detector times samples by the wall clock
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(150);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 0, 9.8f}).build());
        Thread.sleep(150);
        idleFor(10);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{301, 400, 9.8f}).build());
        Intent share = nextStarted();
        assertEquals("com.dorrodor.plugin.share", share.getComponent().getPackageName());
        assertEquals(shadowOf(web(home)).getLastLoadedUrl(), share.getStringExtra("content"));
        assertNotNull(share.getByteArrayExtra("bitmap"));
    }

    @Test
    public void shareSheetListsTheAppsThatTakeTextAndSendsThePageToOne() throws Exception {
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.ShareActivity";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        notes.nonLocalizedLabel = "便签";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        MainActivity home = home();

        jsObj(home).clickShareForUnionPrimary("0");
        idleFor(300);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        layout(sheet.getContentView());
        ViewPager pager = (ViewPager) sheet.getContentView().findViewById(R.id.vp_share);
        assertEquals(1, pager.getAdapter().getCount());
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gv_share);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("便签", ((TextView) cell.findViewById(R.id.tv_desc)).getText().toString());

        grid.performItemClick(cell, 0, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.notes.ShareActivity", send.getComponent().getClassName());
        String page = shadowOf(web(home)).getLastLoadedUrl();
        assertEquals(page + System.getProperty("line.separator") + page, send.getStringExtra(Intent.EXTRA_TEXT));

        // cancel slides the panel out and closes the sheet; the next share shows the same sheet again
        View panel = sheet.getContentView().findViewById(R.id.ll_share_panel);
        sheet.getContentView().findViewById(R.id.bt_share_cancel).performClick();
        idleFor(300);
        assertFalse(sheet.isShowing());
        jsObj(home).clickShareForUnionPrimary("0");
        idleFor(300);
        assertTrue(sheet.isShowing());
        assertEquals(0f, panel.getTranslationY(), 0.01f);
    }

    @Test
    public void pageSharesToWeChatAndQQWithItsOwnTitleAndText() throws Exception {
        MainActivity home = home();
        String image = base + "/image?w=40&h=30";
        String link = base + "/home?tab=article";
        String json = "{\"title\":\"标题\",\"desc\":\"描述\",\"link\":\"" + link + "\",\"imageUrl\":\"" + image + "\",\"to\":\"%s\"}";

        // to 0 and 1: WeChat chat and Moments (refused, then accepted)
        for (int to = 0; to <= 1; to++) {
            WXAPIFactory.setWeChatPresent(to == 1);
            final Object before = WXAPIFactory.getLastReq();
            jsObj(home).share(String.format(json, to), "cb");
            waitFor(new Condition() {
                @Override
                public boolean met() {
                    return WXAPIFactory.getLastReq() != before;
                }
            });
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
            assertEquals(to == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("标题", req.message.title);
            assertEquals("描述", req.message.description);
            assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 30720);
        }
        // to 2 and 3: QQ friends and Qzone, with the page's title, link and picture
        for (int to = 2; to <= 3; to++) {
            final Bundle before = Tencent.getLastShareParams();
            jsObj(home).share(String.format(json, to), "cb");
            waitFor(new Condition() {
                @Override
                public boolean met() {
                    return Tencent.getLastShareParams() != before;
                }
            });
            Bundle params = Tencent.getLastShareParams();
            assertEquals(to == 3, Tencent.isLastShareToQzone());
            assertEquals("标题", params.getString("title"));
            assertEquals(link, params.getString("targetUrl"));
            String picture = to == 2 ? params.getString("imageLocalUrl") : params.getStringArrayList("imageUrl").get(0);
            assertEquals(40, BitmapFactory.decodeFile(picture).getWidth());
        }
        // no target: the share plug-in with the page's title and link
        jsObj(home).share(String.format(json, ""), "cb");
        Intent plugin = nextStarted();
        assertEquals("com.dorrodor.plugin.share", plugin.getComponent().getPackageName());
        assertEquals("标题", plugin.getStringExtra("title"));
        assertEquals(link, plugin.getStringExtra("content"));
        // an image that does not load: the page hears of it
        jsObj(home).share(String.format(json.replace(image, base + "/status?code=404"), "0"), "failed");
        assertTrue(pageCallback(home, "failed").contains("分享失败，目标图片加载失败"));
    }

    @Test
    public void pageShowsTheDeskIconAtEachPositionHidesItAndShowsItAgain() throws Exception {
        MainActivity home = home();
        newDeskIcon();
        String[] positions = {"LEFT_TOP", "CENTER_TOP", "RIGHT_TOP", "LEFT_CENTER", "CENTRE_CENTER",
                "RIGHT_CENTER", "LEFT_BOTTOM", "CENTER_BOTTOM", "RIGHT_BOTTOM"};
        View icon = null;
        for (int i = 0; i < positions.length; i++) {
            String cb = "cb" + i;
            jsObj(home).showDesIcon("{\"show\":\"true\",\"location\":\"" + positions[i] + "\",\"imageUrl\":\""
                    + base + "/image?w=40&h=30\"}", cb);
            assertTrue(pageCallback(home, cb).contains("展示成功"));
            idleFor(50);
            View gif = deskGif(home);
            icon = (View) gif.getParent();
            ViewGroup box = (ViewGroup) icon.getParent();
            int freeX = box.getWidth() - gif.getMeasuredWidth();
            int freeY = box.getHeight() - gif.getMeasuredHeight();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
            assertEquals(positions[i], (i % 3) * freeX / 2, lp.leftMargin);
            assertEquals(positions[i], (i / 3) * freeY / 2, lp.topMargin);
        }
        jsObj(home).showDesIcon("{\"show\":\"false\",\"location\":\"LEFT_TOP\"}", "hide");
        assertTrue(pageCallback(home, "hide").contains("隐藏成功"));
        assertEquals(View.GONE, icon.getVisibility());
        jsObj(home).showDesIcon("{\"show\":\"true\",\"location\":\"LEFT_TOP\",\"imageUrl\":\"\"}", "again");
        assertTrue(pageCallback(home, "again").contains("展示成功"));
        assertEquals(View.VISIBLE, icon.getVisibility());
        jsObj(home).showDesIcon("{\"show\":\"true\",\"location\":\"LEFT_TOP\",\"imageUrl\":\"" + base + "/status?code=404\"}", "bad");
        assertTrue(pageCallback(home, "bad").contains("\"status\":-1"));
    }

    @Test
    public void configuredDeskIconSitsAtItsPlaceAndATapOpensItsSheet() throws Exception {
        newDeskIcon();
        final MainActivity home = home("\"isShareStart\": \"0\"", "\"isShareStart\": \"1\"",
                "\"isCanMove\": \"0\"", "\"isCanMove\": \"1\"",
                "\"sharePlace\": \"0\"", "\"sharePlace\": \"7\"",
                "\"sharePic\": \"\"", "\"sharePic\": \"${base}/image?w=40&h=30\"");
        idleFor(1000);
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return deskGif(home).getDrawable() != null;
            }
        });
        idleFor(50);
        // shown at the served size
        assertEquals(40, ((BitmapDrawable) deskGif(home).getDrawable()).getBitmap().getWidth());
        View icon = (View) deskGif(home).getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // sharePlace 7 is LEFT_TOP
        assertEquals(0, lp.leftMargin);
        assertEquals(0, lp.topMargin);

        // a tap on the icon opens its sheet for the page
        final WebViewWrapper page = (WebViewWrapper) web(home);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 6, 5, 0));
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet instanceof DeskIconSharePopup && sheet.isShowing());
        View view = sheet.getContentView();

        view.findViewById(R.id.rl_link_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page.getUrl(), clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.rl_refresh).performClick();
        assertEquals(1, shadowOf(web(home)).getReloadInvocations());
        view.findViewById(R.id.rl_open_safri).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page.getUrl(), browser.getDataString());

        // WeChat chat with the screen shot and the configured link; QQ with the saved screen shot
        view.findViewById(R.id.rl_vx_share).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(base + "/home", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length <= 30720);
        view.findViewById(R.id.rl_qq_share).performClick();
        assertFalse(Tencent.isLastShareToQzone());
        assertEquals(base + "/home", Tencent.getLastShareParams().getString("targetUrl"));
        assertTrue(new File(Tencent.getLastShareParams().getString("imageLocalUrl")).isFile());
        Tencent.setQQPresent(true);
        view.findViewById(R.id.rl_qzone_share).performClick();
        assertTrue(Tencent.isLastShareToQzone());
        assertTrue(new File(Tencent.getLastShareParams().getStringArrayList("imageUrl").get(0)).isFile());

        // no browser on the phone: a one-button notice instead
        shadowOf(app).checkActivities(true);
        view.findViewById(R.id.rl_open_safri).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("找不到浏览器打开当前网址", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, notice.findViewById(R.id.ll_not_only).getVisibility());
        notice.findViewById(R.id.bt_ok_only).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void sheetEntriesSwitchedOffByConfigAreHiddenWithTheirGroup() throws Exception {
        MainActivity home = home("\"browserOpen\": \"1\"", "\"browserOpen\": \"0\"", "\"browserPic\": \"1\"", "\"browserPic\": \"0\"",
                "\"copyLink\": \"1\"", "\"copyLink\": \"0\"", "\"refresh\": \"1\"", "\"refresh\": \"0\"",
                "\"qq\": \"1\"", "\"qq\": \"0\"");
        View view = new DeskIconSharePopup(home, (WebViewWrapper) web(home)).getContentView();
        assertEquals(View.GONE, view.findViewById(R.id.ll_function).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_share).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_qq_share).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_vx_share).getVisibility());
    }

    @Test
    public void titleMenuListsItsItemsAndClosesOnTheEmptyArea() throws Exception {
        MainActivity home = home();
        TitleMenuPopup menu = new TitleMenuPopup(home);
        menu.showAsDropDown(home.findViewById(R.id.browser_refresh));
        ListView list = (ListView) menu.getContentView().findViewById(R.id.menu_listview);
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("菜单4", ((TextView) row.findViewById(R.id.menu_title)).getText().toString());
        menu.getContentView().findViewById(R.id.v_dismiss).performClick();
        assertFalse(menu.isShowing());
    }
}
