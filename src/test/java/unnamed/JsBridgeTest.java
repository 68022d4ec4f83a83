package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnofen.ad.MainActivity;
import com.galnofen.ad.R;
import com.iflytek.cloud.ui.RecognizerDialog;

import core.util.SPUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import yzmg.bean.ConfigurerationBean;
import yzmg.bean.NewConfigurerationBean;
import yzmg.beantwo.AdIdBean;
import yzmg.beantwo.JsJavaCallEachOtherObject;
import yzmg.view.AllViewRefreshLayout;
import yzmg.x5web.X5WebView;

/** The calls a page makes on the home page's jsObj, and what comes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTestSupport.HostWebIconDatabase.class, JsBridgeTest.RecordingWebView.class})
public class JsBridgeTest extends StartTestSupport {

    /** The host's web view, keeping every URL it was given (a page's callbacks come one by one). */
    @Implements(WebView.class)
    public static class RecordingWebView extends HostWebView {
        final List<String> loaded = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loaded.add(url);
            super.loadUrl(url, headers);
        }
    }

    private MainActivity home;
    private WebView web;
    private JsJavaCallEachOtherObject page;

    @Before
    public void freshEventBus() throws Exception {
        // a new process: no home pages of earlier tests left on the bus
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The home page as the app opens it, and the jsObj it registered. */
    private void home(boolean x5) throws Exception {
        hostStart();
        home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("x5Webview", x5)).setup().get();
        View v = ((ViewGroup) home.findViewById(R.id.browser_refresh)).getChildAt(1);
        web = v instanceof X5WebView ? (WebView) ((X5WebView) v).getView() : (WebView) v;
        page = (JsJavaCallEachOtherObject) shadowOf(web).getJavascriptInterface("jsObj");
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    private List<String> loaded() {
        return ((RecordingWebView) Shadow.extract(web)).loaded;
    }

    private static void idle() throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return true;
            }
        });
    }

    /** Waits for the page's callback cb and returns its JSON argument. */
    private JSONObject answer(String cb) throws Exception {
        String prefix = "javascript:(" + cb + ")(";
        String hit = waitForLoad(prefix);
        loaded().remove(hit);
        return new JSONObject(hit.substring(prefix.length(), hit.length() - 1));
    }

    private void assertAnswer(String cb, int status, String message) throws Exception {
        JSONObject a = answer(cb);
        assertEquals(cb, status, a.getInt("status"));
        assertEquals(cb, message, a.getString("message"));
    }

    private int calls(String cb) {
        int n = 0;
        for (String url : loaded()) {
            n += url.startsWith("javascript:(" + cb + ")(") ? 1 : 0;
        }
        return n;
    }

    private Intent broadcast(String action) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).getAction())) {
                return all.get(i);
            }
        }
        return null;
    }

    private Intent started() throws Exception {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private ShadowActivity.IntentForResult plugin(String cls, int code) {
        ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(cls, r.intent.getComponent().getClassName());
        assertEquals(code, r.requestCode);
        return r;
    }

    private static ConfigurerationBean config() {
        return SdkConfigManager.getInstance().getConfiguration();
    }

    @Test
    public void callHandleReachesTwoStringMethodsByNameAndAnswersMinus2Otherwise() throws Exception {
        home(false);
        page.callHandle("copy", "{\"content\":\"复制的字\"}", "c1");
        assertAnswer("c1", 1, "success");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制的字", clipboard.getText().toString());
        assertEquals("复制的字", page.getClipboardText("{}", "c2"));
        assertEquals("复制的字", answer("c2").getJSONObject("data").getString("content"));
        page.copy("{}", "c3");
        assertAnswer("c3", -1, "复制内容不能为空");

        page.callHandle("noSuchMethod", "{}", "c4");
        assertAnswer("c4", -2, "版本过低,请更新到新版本");
    }

    @Test
    public void screenOrientationFullScreenBrightnessAndNightMode() throws Exception {
        home(false);
        page.changeScreenOretention("-1", "1");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("1", broadcast("com.sampledev.fullscreen").getStringExtra("full"));

        page.changeSceenOretention("{\"orientation\":\"1\"}", "o1");
        assertAnswer("o1", 1, "success");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        // no orientation given: the default "0", the sensor's
        page.changeSceenOretention("{}", "o2");
        assertAnswer("o2", 1, "success");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, home.getRequestedOrientation());

        // no flag given: the default "0", out of full screen
        page.fullScreen("{}", "f1");
        assertAnswer("f1", 1, "success");
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("0", broadcast("com.sampledev.fullscreen").getStringExtra("full"));
        page.fullScreen("1");
        idle();
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        page.setBrightness("{\"brightness\":\"0.5\"}", "b1");
        assertAnswer("b1", 1, "设置成功");
        assertEquals(127 / 255f, home.getWindow().getAttributes().screenBrightness, 0.001f);
        page.setBrightness("{\"brightness\":\"2\"}", "b2");
        assertAnswer("b2", -1, "参数设置不合法,亮度必须是0-1");
        page.setBrightness("{\"brightness\":\"bright\"}", "b3");
        assertAnswer("b3", -1, "亮度必须是一个浮点数");

        // night mode needs the X5 page
        page.nightModel("{\"open\":\"on\"}", "n1");
        assertAnswer("n1", -1, "当前内核不支持夜间模式");
    }

    @Test
    public void nightModeOnTheX5PageIsSetAndKept() throws Exception {
        home(true);
        page.nightModel("{\"open\":\"on\"}", "n1");
        assertAnswer("n1", 1, "success");
        assertEquals(1, SPUtil.getInt(app, "dayModess", -1));
        page.nightModel("{\"open\":\"off\"}", "n2");
        assertAnswer("n2", 1, "success");
        assertEquals(0, SPUtil.getInt(app, "dayModess", -1));
        page.nightModel("not json", "n3");
        assertAnswer("n3", -1, "参数错误");
    }

    @Test
    public void hostUiIsAskedByBroadcasts() throws Exception {
        home(false);
        // no "open": the default "on"
        page.hideOrShowLeftMenu("{}", "m1");
        assertAnswer("m1", 1, "success");
        assertEquals("on", broadcast("com.sampledev.jshideOrShowLeftMenu").getStringExtra("open"));
        page.hideLeftMenuAways("{\"show\":\"on\"}", "m2");
        assertAnswer("m2", 1, "success");
        assertNotNull(broadcast("com.sampledev.jshideLeftMenuAways"));
        page.hideLeftMenuAways("{\"show\":\"off\"}", "m3");
        assertAnswer("m3", 1, "success");
        assertNotNull(broadcast("com.sampledev.jsshowLeftMenuAways"));
        page.hideLeftMenuAways("{}", "m4");
        assertAnswer("m4", -1, "参数错误");
        page.hideTabbar("{\"open\":\"off\"}", "t1");
        assertAnswer("t1", 1, "success");
        assertEquals("off", broadcast("com.sampledev.jshideTabbar").getStringExtra("open"));

        page.addLeftMenu("[{\"title\":\"书架\",\"targetUrl\":\"" + base + "/home?tab=books\",\"imageUrl\":\"" + base + "/image\"}]", "a1");
        assertAnswer("a1", 1, "success");
        List<?> menus = (List<?>) broadcast("com.sampledev.jsaddLeftMenu").getSerializableExtra("data");
        NewConfigurerationBean.Menu menu = (NewConfigurerationBean.Menu) menus.get(0);
        assertEquals("书架", menu.menuTitle);
        assertEquals(base + "/home?tab=books", menu.menuUrl);
        assertEquals("1", menu.add);
        page.addLeftMenu("[{\"title\":\"书架\"}]", "a2");
        assertAnswer("a2", -1, "传入参数格式有误");

        page.gotoAppSetting("", "s1");
        assertAnswer("s1", 1, "打开设置成功");
        assertNotNull(broadcast("com.sampledev.jsGotoSetting"));
        page.openUserSetting();
        idle();
        assertNotNull(broadcast("com.sampledev.usersetting"));

        page.qqLogin("{\"showUserMessage\":\"true\"}", "q1");
        idle();
        Intent login = broadcast("com.sampledev.jsQQLogin");
        assertEquals("q1", login.getStringExtra("callback"));
        assertTrue(login.getBooleanExtra("showUserMessage", false));
        page.qqLogin("{}", "q2");
        assertAnswer("q2", -1, "参数错误");

        page.setStatuBarColor("{\"statuBarColor\":\"#ff0000\",\"titleBarColor\":\"#00ff00\",\"picColor\":\"#0000ff\"}", "sb1");
        idle();
        Intent colors = broadcast("com.sampledev.jsStatubarColor");
        assertEquals("sb1", colors.getStringExtra("callback"));
        assertEquals("#00ff00", colors.getStringExtra("titleBarColor"));
        page.setStatuBarColor("{\"statuBarColor\":\"reddish\",\"titleBarColor\":\"#00ff00\",\"picColor\":\"#0000ff\"}", "sb2");
        assertAnswer("sb2", -1, "参数错误，颜色值必须为十六进制的，如红色：#ff0000");

        page.selectContactPeople("", "cp");
        assertEquals("cp", broadcast("com.sampledev.contactPick").getStringExtra("callback"));
    }

    @Test
    public void settingPluginPagesOpenUnlessTheConfigSwitchesThemOff() throws Exception {
        home(false);
        page.openHistory();
        plugin("com.plugin.setting.HistoryActivity", 22);
        page.openCollection();
        plugin("com.plugin.setting.CollectionActivity", 22);
        page.openFeedback();
        plugin("com.plugin.setting.SuggestionActivity", 22);
        page.openAbout();
        plugin("com.plugin.setting.AboutActivity", 22);
        // no "openUi": the default "on"
        page.clearMemory("{}", "cm1");
        assertAnswer("cm1", 1, "success");
        ShadowActivity.IntentForResult clean = plugin("com.plugin.setting.UserSpaceCleanActivity", 22);
        page.clearMemory("{\"openUi\":\"off\"}", "cm2");
        assertAnswer("cm2", 1, "success");
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // a page chosen there is loaded in the home page
        shadowOf(home).receiveResult(clean.intent, Activity.RESULT_OK, new Intent().putExtra("url", base + "/home?tab=history"));
        assertEquals(base + "/home?tab=history", shadowOf(web).getLastLoadedUrl());

        config().system_value.history = 0;
        config().system_value.canCollect = "0";
        page.openHistory();
        page.openCollection();
        idle();
        assertTrue(loaded().contains("javascript:alert(\"历史记录功能已关闭，请开启后使用!\")"));
        assertTrue(loaded().contains("javascript:alert(\"收藏功能已关闭，请开启后使用!\")"));
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    private void pull() {
        AllViewRefreshLayout refresh = (AllViewRefreshLayout) home.findViewById(R.id.browser_refresh);
        web.scrollTo(0, 1);
        web.scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 50; y <= 1500; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
    }

    @Test
    public void homePageChromeAdBarFootBarPullToRefreshAndReload() throws Exception {
        home(false);
        View adBar = home.findViewById(R.id.browser_adbar);
        page.showOrHideAdBar("{\"show\":\"off\"}", "ab1");
        assertAnswer("ab1", 1, "success");
        assertEquals(View.GONE, adBar.getVisibility());
        // no "show": the default "on"
        page.showOrHideAdBar("{}", "ab2");
        assertAnswer("ab2", 1, "success");
        assertEquals(View.VISIBLE, adBar.getVisibility());
        page.showBackIcon("{\"show\":\"off\"}", "bi1");
        assertAnswer("bi1", 1, "success");
        assertEquals(View.GONE, home.findViewById(R.id.img_cha).getVisibility());
        page.showBackIcon("{}", "bi2");
        assertAnswer("bi2", 1, "success");
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_cha).getVisibility());

        View foot = home.findViewById(R.id.browser_foot_tabbar);
        page.showOrHidTabbarView("{\"show\":\"off\"}", "ft1");
        idle();
        assertEquals(View.GONE, foot.getVisibility());
        assertAnswer("ft1", 1, "success");
        page.showOrHidTabbarView("{\"show\":\"on\"}", "ft2");
        idle();
        assertEquals(View.VISIBLE, foot.getVisibility());
        page.showOrHidTabbarView("{\"show\":\"maybe\"}", "ft3");
        assertAnswer("ft3", 0, "参数错误");

        page.openFunctionMenu("", "r1");
        assertAnswer("r1", 1, "success");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        page.openFontSizeDialog("", "r2");
        assertAnswer("r2", 1, "success");
        assertEquals(2, shadowOf(web).getReloadInvocations());

        page.setDragRefresh("{\"open\":\"off\"}", "d1");
        assertAnswer("d1", 1, "success");
        pull();
        assertEquals(2, shadowOf(web).getReloadInvocations());
        page.setDragRefresh("{\"open\":\"on\"}", "d2");
        assertAnswer("d2", 1, "success");
        pull();
        assertEquals(3, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void navigationBrowserDialerAndPluginScreens() throws Exception {
        home(false);
        shadowOf(web).pushEntryToHistory(base + "/home");
        shadowOf(web).pushEntryToHistory(base + "/home?tab=news");
        page.goBack();
        page.goForward();
        page.goForward();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        page.OpenWithSafari("{\"url\":\"" + base + "/home?tab=out\"}", "w1");
        assertAnswer("w1", 1, "success");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(base + "/home?tab=out", view.getDataString());
        page.OpenWithSafari("{}", "w2");
        assertAnswer("w2", -1, "参数错误");
        page.call("10086");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        page.openMessage();
        assertEquals("yzmg.activity.MessageFragmentActivity", started().getComponent().getClassName());
        SPUtil.saveInt(app, "loadChat", 0);
        page.openMessage();
        assertTrue(loaded().contains("javascript:alert(\"当前未加载聊天模块，请勾选聊天模块重新打包后再试\")"));
        page.openInterste();
        assertEquals("yzmg.activity.IntersteFragmentActivity", started().getComponent().getClassName());
        page.showPictrues("[\"" + base + "/image?w=5\",\"" + base + "/image?w=6\"]", "p1");
        assertAnswer("p1", 1, "success");
        Intent pics = started();
        assertEquals("yzmg.activity.MutiplePicPreviewActivity", pics.getComponent().getClassName());
        assertEquals(2, pics.getStringArrayListExtra("pics").size());
        page.showPictrues("[]", "p2");
        assertAnswer("p2", -1, "浏览图片个数必须大于0");

        page.playWithTv("{\"url\":\"" + base + "/file?name=tv.mp4\",\"key\":\"k1\"}", "tv1");
        Intent cast = plugin("com.plugin.castscreen.MainActivity", 22).intent;
        assertEquals("k1", cast.getStringExtra("key"));
        assertEquals(base + "/file?name=tv.mp4", cast.getStringExtra("url"));
        page.playWithTv("{\"url\":\"" + base + "/file?name=tv.mp4\"}", "tv2");
        assertAnswer("tv2", 0, "key不能为空");
        // X5's player: VideoActivity is declared, but no X5 kernel is loaded here
        page.openX5Url("{\"url\":\"" + base + "/file?name=x5.mp4\"}", "x1");
        assertAnswer("x1", 0, "内核暂不支持播放");
        page.openX5Url("{}", "x2");
        assertAnswer("x2", 0, "播放url不能为空");

        page.scan();
        assertNull(plugin("cn.pritera.plugin.scan2code.MainActivity", 17).intent.getStringExtra("callback"));
        page.scan("{\"appHandle\":\"off\"}", "sc1");
        assertEquals("sc1", plugin("cn.pritera.plugin.scan2code.MainActivity", 17).intent.getStringExtra("callback"));
        // no "appHandle": the default "on", the app handles the code
        page.scan("{}", "sc2");
        assertNull(plugin("cn.pritera.plugin.scan2code.MainActivity", 17).intent.getStringExtra("callback"));
    }

    private static boolean clickText(View view, String text) {
        if (view.hasOnClickListeners() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    @Test
    public void exitAsksFirstByDefaultAndGoesHomeOrFinishes() throws Exception {
        home(false);
        // {}: the defaults hint "on" (ask) and noKill "on" (to the home screen)
        page.exitApp("{}", "e1");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        assertAnswer("e1", -1, "用户已取消");
        page.exitApp("{}", "e2");
        idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertAnswer("e2", 1, "退城成功");
        Intent launcher = started();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());

        page.exitApp("{\"hint\":\"off\",\"noKill\":\"off\"}", "e3");
        assertAnswer("e3", 1, "退城成功");
        assertTrue(home.isFinishing());
    }

    @Test
    public void deviceDataLocationWifiImeiAndVersion() throws Exception {
        home(false);
        page.getLocation("", "l1");
        assertAnswer("l1", -1, "获取位置失败");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        page.getLocation("", "l2");
        JSONObject where = answer("l2").getJSONObject("data");
        assertEquals(31.25, where.getDouble("x"), 1e-9);
        assertEquals(121.5, where.getDouble("y"), 1e-9);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        page.getWifiSsid("", "s1");
        assertAnswer("s1", -1, "获取失败，当前未连接WiFi");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"HomeNet\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        page.getWifiSsid("", "s2");
        assertEquals("HomeNet", answer("s2").getJSONObject("data").getString("ssid"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        page.getDeviceInfo("", "i1");
        assertEquals("860000000000001", answer("i1").getJSONObject("data").getString("imei"));

        assertEquals("1.0.0 1.2896", page.getAppVersion());
    }

    @Test
    public void netGetAndPostVideoUrlsAndDownload() throws Exception {
        home(false);
        page.net("{\"url\":\"" + base + "/echo/text\",\"method\":\"get\",\"params\":{\"a\":\"1\"}}", "g1");
        JSONObject got = answer("g1");
        assertEquals(1, got.getInt("status"));
        assertEquals("GET /echo/text?a=1", got.getJSONObject("data").getString("content"));
        page.net("{\"url\":\"" + base + "/echo\",\"method\":\"post\",\"params\":{\"name\":\"bob\"}}", "p1");
        JSONObject echo = new JSONObject(answer("p1").getJSONObject("data").getString("content"));
        assertEquals("POST", echo.getString("method"));
        assertEquals("bob", echo.getJSONObject("form").getString("name"));
        page.net("{\"url\":\"" + base + "/status?code=500\",\"method\":\"get\"}", "n1");
        assertEquals(-1, answer("n1").getInt("status"));
        page.net("{\"method\":\"get\"}", "n2");
        assertAnswer("n2", -1, "参数错误");

        page.jiexiVideoUrlFromContent("<div><video controls=\"controls\" src=\"" + base + "/file?name=a.mp4\"></video></div>", "v1");
        assertAnswer("v1", 1, base + "/file?name=a.mp4");
        page.jiexiVideoUrlFromContent("<p>no video</p>", "v2");
        assertAnswer("v2", 0, "获取失败");
        page.jiexiVideoUrlFromUrl(base + "/bridge/video?name=trailer", "v3");
        assertAnswer("v3", 1, base + "/file?name=trailer.mp4");
        page.jiexiVideoUrlFromUrl("http://localhost:1/bridge/video?name=trailer", "v4");
        assertAnswer("v4", 0, "获取失败");

        page.downloadFile(base + "/file?name=app.apk", "dl1");
        assertAnswer("dl1", 1, "操作成功");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(base + "/file?name=app.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        queued.close();
        page.downloadFile("", "dl2");
        assertAnswer("dl2", 0, "链接地址为空");
    }

    @Test
    public void speechToastConfiguredScriptAndVideoEnd() throws Exception {
        home(false);
        RecognizerDialog.setNextText("今天天气怎么样");
        page.reconizedSound("{}", "sp1");
        assertAnswer("sp1", 1, "今天天气怎么样");
        idle();
        assertEquals(0, calls("sp1"));
        page.reconizedSound("{}", "sp2");
        assertAnswer("sp2", -1, "您好像没有说话哦");

        page.toast("已收藏", "t1");
        assertAnswer("t1", 1, "success");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        page.loadJavascriptEnding("1");
        idle();
        assertFalse(loaded().toString().contains("createScript"));
        config().js_value.isOpenJs = "1";
        config().js_value.jsType = "1";
        config().js_value.jsUrl = base + "/page.js";
        page.loadJavascriptEnding("1");
        assertEquals("javascript:createScript(\"" + base + "/page.js\")", shadowOf(web).getLastLoadedUrl());
        config().js_value.jsType = "2";
        config().js_value.jsContent = "alert(\"hi\")";
        page.loadJavascriptEnding("1");
        assertEquals("javascript:loadJsFunction(\"alert(\\\"hi\\\")\")", shadowOf(web).getLastLoadedUrl());

        final boolean[] hidden = new boolean[1];
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(home), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        page.notifyVideoEnd();
        idle();
        assertTrue(hidden[0]);
    }

    @Test
    @Config(shadows = HostGallery.class)
    public void shareImagesNeedsWeChatAndSendsContentUris() throws Exception {
        home(false);
        String images = "[\"" + base + "/image?w=8&h=8\",\"" + base + "/image?w=9&h=9\"]";
        page.shareImages(images, "i1");
        assertAnswer("i1", -1, "未安装微信");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        page.shareImages(images, "i2");
        assertAnswer("i2", 1, "success");
        ArrayList<Uri> uris = started().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals("com.galnofen.ad.fileprovider", uri.getAuthority());
            Cursor file = app.getContentResolver().query(uri, null, null, null, null);
            assertTrue(file.moveToFirst());
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
            file.close();
        }

        // the union share only acts on a page-type config; the primary one shares a screen shot
        page.clickShareForUnion();
        assertNull(started());
        page.clickShareForUnionPrimary("1");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals("com.dorrodor.plugin.share", started().getComponent().getPackageName());
    }

    @Test
    public void adCallsOpenCountInjectAndShowTheInterstitial() throws Exception {
        home(false);
        page.clickAdForParams(base + "/ad/landing?plan=1", "7119", "2", "1", base + "/file?name=ad.apk");
        Intent landing = started();
        assertEquals("yzmg.activity.GuanggaoActivity", landing.getComponent().getClassName());
        assertEquals("7119", landing.getStringExtra("id"));
        assertEquals(base + "/file?name=ad.apk", landing.getStringExtra("apkurl"));

        page.uploadPv(base + "/ad/landing?plan=2", "2", "", "7119", "0", "", "", "", "", "");
        page.uploadPv(base + "/ad/landing?plan=2", "2", "", "7119", "0", "", "", "", "", "");
        Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "select num, url from yzmg_event_type where adId = ?", new String[]{"7119view"});
        assertTrue(c.moveToNext());
        assertEquals(2, c.getInt(0));
        assertEquals(base + "/ad/landing?plan=2", c.getString(1));
        c.close();

        // an interstitial slot: the ad in a dialog, the slot taken from the list for this page
        AdIdBean slot = new AdIdBean();
        slot.setAdid("7121");
        slot.setType("21");
        AdSdkManager.getAdIdList().add(slot);
        page.addADForHtml("7121");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof AdDialog;
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AdSdkManager.getAdIdList().contains(slot));

        // a script ad: replaced into the page by its id, then the view is counted
        page.addADForHtml("7131");
        String script = waitForLoad("javascript:window.__adReplace");
        assertTrue(script.contains("window.__adReplace(\"7131\",") && script.contains("piaofu"));
        assertEquals("javascript:(function(){if(window.jsObj){jsObj.addADViewFloatTime(\"7131\");}})()",
                shadowOf(web).getLastLoadedUrl());
        // with a token the script is the intercept iframe; the floating one is added after 1 s
        config().system_value.token = "tk1";
        loaded().clear();
        page.addAdForFloat("7119");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String inserted = waitForLoad("javascript:window.__adInsert");
        assertTrue(inserted.contains("landing?plan=intercept-7119"));

        Field counts = ShowTimeRecorder.class.getDeclaredField("showCounts");
        counts.setAccessible(true);
        page.addADViewFloatTime("7131-test");
        page.addADViewFloatTime("7131-test");
        assertEquals(2L, ((Map<?, ?>) counts.get(ShowTimeRecorder.getInstance())).get("7131-test"));
    }

    private String waitForLoad(final String prefix) throws Exception {
        final String[] hit = new String[1];
        waitFor(new Condition() {
            @Override
            public boolean met() {
                for (String url : new ArrayList<String>(loaded())) {
                    if (url.startsWith(prefix)) {
                        hit[0] = url;
                        return true;
                    }
                }
                return false;
            }
        });
        assertNotNull(prefix, hit[0]);
        return hit[0];
    }

    @Test
    public void readerCallsSetTheBookModelAndOpenTheReader() throws Exception {
        home(false);
        page.setBookModel("{\"kyTitle\":\"h1\",\"kyContent\":\".content\",\"nextPageId\":\"next\",\"prePageId\":\"prev\"}", "bm1");
        assertAnswer("bm1", 1, "success");
        assertEquals(AppCategory.READER, SdkConfigManager.getInstance().getAppType());
        BrowserFragment fragment = (BrowserFragment) home.getSupportFragmentManager().getFragments().get(0);
        assertEquals("next", fragment.nextLabel);
        assertEquals("prev", fragment.prevLabel);
        page.setBookModel("{\"kyTitle\":\"h1\"}", "bm2");
        assertAnswer("bm2", -1, "设置参数错误");

        // the home page opens the reader for a chapter with content, with or without kyTitle
        page.clickAdForParams("", "正文", "第一章");
        idle();
        assertEquals("第一章", plugin("yzmg.activity.ViewBooksActivity", 153).intent.getStringExtra("novel_title"));
        page.clickAdForParams("书名", "正文", "第二章");
        idle();
        assertEquals("正文", plugin("yzmg.activity.ViewBooksActivity", 153).intent.getStringExtra("novel_content"));
        page.clickAdForParams("书名", "", "第三章");
        idle();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals("未获取到章节内容", ShadowToast.getTextOfLatestToast());
    }
}
