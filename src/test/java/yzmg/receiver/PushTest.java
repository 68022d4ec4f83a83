package yzmg.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galnofen.ad.MainActivity;
import com.galnofen.ad.R;

import core.dl.DLJpushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AdSdkManager;
import unnamed.DownloadDao;
import unnamed.PushDao;
import unnamed.SdkConfigManager;
import unnamed.StartTestSupport;
import yzmg.activity.CommonUrlBroserActivity;
import yzmg.activity.CommonUrlX5Activity;
import yzmg.activity.NotificationActivity;
import yzmg.activity.X5NotificationActivity;
import yzmg.base.BaseNotificationActivity;
import yzmg.bean.DownloadBean;
import yzmg.bean.PushBean;
import yzmg.service.SocketService;
import yzmg.x5web.X5WebView;

/**
 * Push messages (through the host's push receiver and the app's own broadcast), the
 * notification pages, the home page's pushed urls, finished downloads and the common url pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PushTest.DownloadsWithMimeType.class, StartTestSupport.HostWebIconDatabase.class})
public class PushTest extends StartTestSupport {

    /** The system's download service answers the media type of a download (Robolectric's does not). */
    @Implements(DownloadManager.class)
    public static class DownloadsWithMimeType extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            return "application/vnd.android.package-archive";
        }
    }

    /** The system's downloads provider: the _data column (the file) of a download. */
    public static class DownloadsProvider extends ContentProvider {
        static String data;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{data});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification[] notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().toArray(new Notification[0]);
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private Notification notification(String title) {
        for (Notification n : notifications()) {
            if (title.equals(title(n))) {
                return n;
            }
        }
        return null;
    }

    /** Waits until the server's list on path holds the text. */
    private String reported(final String path, final String text) throws Exception {
        final String[] list = new String[1];
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return (list[0] = http("GET", path + "?act=list", null)).contains(text);
            }
        });
        assertTrue(list[0], list[0].contains(text));
        return list[0];
    }

    /** The system web view that a notification page loads into. */
    private static WebView web(Activity page) {
        ViewGroup fm = (ViewGroup) page.findViewById(R.id.fm_vedio);
        if (fm != null) {
            return (WebView) ((X5WebView) fm.getChildAt(fm.getChildCount() - 1)).getView();
        }
        return (WebView) page.findViewById(R.id.wv_content);
    }

    private static PushBean push(String pushId, String title, long pushTime) {
        PushBean bean = new PushBean();
        bean.pushId = pushId;
        bean.title = title;
        bean.content = "内容" + pushId;
        bean.link = "http://localhost/push/" + pushId;
        bean.push_time = pushTime;
        bean.keepAliveTime = 24 * 3600 * 1000L;
        return bean;
    }

    @Test
    public void pushFromTheHostIsStoredReportedShownAndOpensItsPage() throws Exception {
        hostStart();
        DLJpushReceiver receiver = DLJpushReceiver.getRegistered();
        assertTrue(receiver instanceof MyPushReciver);
        String link = base + "/home?tab=push";
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"id\":51,\"link\":\"" + link + "\",\"title\":\"新消息\",\"content\":\"快来看\"}");
        receiver.onReceive(app, push);

        PushBean stored = new PushDao().getPushByPushId("51");
        assertEquals(link, stored.link);
        assertEquals("快来看", stored.content);
        String status = reported("/push/status", "\"push_id\":\"51\"");
        assertTrue(status.contains("\"browsestatus\":\"3\"") && status.contains("\"key\":\"galnofen-ad\""));

        Notification shown = notification("新消息");
        assertNotNull(shown);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        Class<? extends Activity> target = AdSdkManager.x5Ready ? X5NotificationActivity.class : NotificationActivity.class;
        assertEquals(target.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(target, open).setup().get();
        idle();
        assertEquals(link, shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(reported("/push/browse", "\"push_id\":\"51\"").contains("\"browsestatus\":\"4\""));

        // the page follows the web core: the system web view until X5 is ready
        boolean ready = AdSdkManager.x5Ready;
        try {
            AdSdkManager.x5Ready = false;
            receiver.onReceive(app, push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":52,\"title\":\"系统内核\"}"));
            assertEquals(NotificationActivity.class.getName(),
                    shadowOf(notification("系统内核").contentIntent).getSavedIntent().getComponent().getClassName());
            AdSdkManager.x5Ready = true;
            receiver.onReceive(app, push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":53,\"title\":\"X5内核\"}"));
            assertEquals(X5NotificationActivity.class.getName(),
                    shadowOf(notification("X5内核").contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            AdSdkManager.x5Ready = ready;
        }
    }

    @Test
    public void pushWithoutExtraFieldsIsStillShown() throws Exception {
        hostStart();
        int count = notifications().length;
        DLJpushReceiver.getRegistered().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra("cn.jpush.android.ALERT", "快来看"));
        assertEquals(count + 1, notifications().length);
    }

    @Test
    public void appBroadcastKeepsAPushTimedLaterAndItsAlarmShowsIt() throws Exception {
        hostStart();
        long later = System.currentTimeMillis() + 3600000;
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppBroadcastReciver.PUSH_DATA, push("62", "下一条", later));
        app.sendBroadcast(new Intent(app.getPackageName()).setPackage(app.getPackageName()).putExtra("bundle", bundle));
        idle();

        assertNull(notification("下一条"));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(later, alarm.getTriggerAtMs());
        Intent next = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(app.getPackageName(), next.getAction());

        // the alarm goes off: the stored push is shown
        app.sendBroadcast(next);
        idle();
        assertNotNull(notification("下一条"));
        reported("/push/status", "\"push_id\":\"62\"");

        // AlarmReceiver does nothing
        int count = notifications().length;
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        assertEquals(count, notifications().length);
    }

    @Test
    public void notificationPageMenuAndJsObject() throws Exception {
        hostStart();
        String link = base + "/home?tab=page";
        Intent open = new Intent(app, NotificationActivity.class).putExtra("url", link).putExtra("push_Id", "71");
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, open).setup();
        NotificationActivity page = controller.get();
        WebView web = web(page);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        BaseNotificationActivity.JsJavaCallEachOtherObject jsObj =
                (BaseNotificationActivity.JsJavaCallEachOtherObject) shadowOf(web).getJavascriptInterface("jsObj");
        // the engine starts the page; its host gets the token and the device info, a linked page's doesn't
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        assertEquals("-1", jsObj.getToken());
        SdkConfigManager.getInstance().getConfiguration().system_value.token = "t71";
        assertEquals("t71", jsObj.getToken());
        assertFalse(jsObj.getAppInfo().isEmpty());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.2/linked", null);
        assertEquals("-1", jsObj.getToken());
        assertEquals("", jsObj.getAppInfo());
        SdkConfigManager.getInstance().getConfiguration().system_value.token = "";
        jsObj.showTitleBarMenu("false");
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.img_menu).getVisibility());
        jsObj.showTitleBarMenu("true");
        idle();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "消息页");
        idle();
        assertEquals("消息页", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // the more-menu: open in browser, reload, share (once until the page is resumed again)
        LinearLayout items = menu(page);
        assertEquals("打开浏览器", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
        web.loadUrl("about:blank");
        menu(page).getChildAt(1).performClick();
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        menu(page).getChildAt(2).performClick();
        assertEquals("com.dorrodor.plugin.share", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        menu(page).getChildAt(2).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause().resume();
        menu(page).getChildAt(2).performClick();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    private LinearLayout menu(Activity page) {
        page.findViewById(R.id.img_menu).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return (LinearLayout) menu.getContentView().findViewById(R.id.ll_item);
    }

    @Test
    public void x5NotificationPageWaitsForTheCore() throws Exception {
        hostStart();
        boolean ready = AdSdkManager.x5Ready;
        AdSdkManager.x5Ready = false;
        try {
            String link = base + "/home?tab=x5";
            Intent open = new Intent(app, X5NotificationActivity.class).putExtra("url", link).putExtra("push_Id", "81");
            X5NotificationActivity page = Robolectric.buildActivity(X5NotificationActivity.class, open).setup().get();
            ViewGroup fm = (ViewGroup) page.findViewById(R.id.fm_vedio);
            assertEquals(0, fm.getChildCount());
            app.sendBroadcast(new Intent("com.example.x5InitAction"));
            idle();
            assertEquals(1, fm.getChildCount());
            assertEquals(link, shadowOf(web(page)).getLastLoadedUrl());
            assertNotNull(shadowOf(web(page)).getJavascriptInterface("jsObj"));
            reported("/push/browse", "\"push_id\":\"81\"");
        } finally {
            AdSdkManager.x5Ready = ready;
        }
    }

    @Test
    public void pushedUrlReachesTheHomePage() throws Exception {
        hostStart();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity home = controller.get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SocketService.class.getName(), service.getComponent().getClassName());
        WebView web = (WebView) ((ViewGroup) home.findViewById(R.id.browser_refresh)).getChildAt(1);

        app.sendBroadcast(new Intent(app, MyBroadCastReciver.class).putExtra("url", base + "/home?tab=broadcast"));
        idle();
        assertEquals(base + "/home?tab=broadcast", shadowOf(web).getLastLoadedUrl());

        Robolectric.buildService(SocketService.class, new Intent(service).putExtra("url", base + "/home?tab=socket"))
                .create().startCommand(0, 1);
        idle();
        assertEquals(base + "/home?tab=socket", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void finishedDownloadIsRecordedAndOpenedThroughTheFileProvider() throws Exception {
        hostStart();
        // the home page's web download, into the app's own download folder
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        WebView web = (WebView) ((ViewGroup) home.findViewById(R.id.browser_refresh)).getChildAt(1);
        String url = base + "/file?name=game.apk";
        shadowOf(web).getDownloadListener().onDownloadStart(url, "test", "attachment; filename=\"game.apk\"",
                "application/vnd.android.package-archive", 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_download).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = shadowOf(dm).getRequestCount() - 1;
        File apk = new File(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath());
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{1, 2, 3});
        out.close();
        DownloadsProvider.data = apk.getPath();
        Robolectric.setupContentProvider(DownloadsProvider.class, "downloads");

        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.galnofen.ad.fileprovider/external"
                + apk.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()), view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        DownloadBean row = new DownloadDao().findByUrl(url);
        assertEquals("game.apk", row.name);
        assertEquals(apk.getPath(), row.localPath);
    }

    @Test
    public void commonUrlPagesLoadTheUrlAsItIs() throws Exception {
        hostStart();
        String link = base + "/home?tab=common";
        Intent open = new Intent(app, CommonUrlBroserActivity.class).putExtra("url", link).putExtra("apkurl", link);
        CommonUrlBroserActivity page = Robolectric.buildActivity(CommonUrlBroserActivity.class, open).setup().get();
        idle();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_adbar).getVisibility());

        open = new Intent(app, CommonUrlX5Activity.class).putExtra("url", link).putExtra("apkurl", link);
        CommonUrlX5Activity x5 = Robolectric.buildActivity(CommonUrlX5Activity.class, open).setup().get();
        idle();
        assertEquals(link, shadowOf(web(x5)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, x5.findViewById(R.id.web_adbar).getVisibility());
    }
}
