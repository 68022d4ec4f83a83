package yzmg.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import core.listener.Initable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.standin.StandInServer;
import unnamed.AdSdkManager;
import unnamed.ApiUrls;
import unnamed.StartTestSupport;
import unnamed.UserManager;
import yzmg.bean.UserBean;
import yzmg.view.AllViewRefreshLayout;

/**
 * The host's start, the stand-in server, and small helpers for the community, login and message
 * tests: a signed-in user as the login screen makes one, waiting on the main looper, list rows,
 * pull gestures.
 */
public abstract class CommunityTestSupport {

    protected Application app;
    protected StandInServer server;

    public interface Condition {
        boolean met();
    }

    @Before
    public void startHostAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartTestSupport.phoneStorage(app);
        ((Initable) app).init(app, null);
        server = StandInServer.start(0);
        ApiUrls.setBaseUrl(server.baseUrl());
        UserManager.getInstance().logout();
    }

    @After
    public void stopServer() {
        UserManager.getInstance().logout();
        server.stop();
    }

    /** GET on the stand-in server, as the phone's user or a test sees it. */
    protected String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** The code the server sent to mobile (its SMS inbox). */
    protected String smsCode(String mobile) throws Exception {
        return JSON.parseObject(get("/user/sms?mobile=" + mobile)).getString("code");
    }

    /** Signs mobile in the way LoginActivity does once the server accepted the code. */
    protected UserBean login(String mobile) throws Exception {
        get("/user/sendcode?mobile=" + mobile);
        UserBean bean = JSON.parseObject(get("/user/login?mobile=" + mobile + "&code=" + smsCode(mobile)), UserBean.class);
        bean.getData().isLogin = true;
        AdSdkManager.setUserBean(bean);
        UserManager.getInstance().saveUserInfo(bean);
        UserManager.getInstance().login();
        return bean;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
        if (!condition.met()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** The text of the TextView id in list row position. */
    public static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a list row as a tap does. */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Waits until the last pull has sprung back (the layout's timer runs in real time). */
    public static void settled(final AllViewRefreshLayout layout) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                try {
                    return "0 0.0 0.0".equals(field(layout, "state") + " " + field(layout, "pullDownY") + " " + field(layout, "pullUpY"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /** Pulls the refresh layout down (refresh) or up (load more) and lets go. */
    public static void pull(AllViewRefreshLayout layout, boolean down) {
        long t = SystemClock.uptimeMillis();
        float y = down ? 10 : 2000;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += down ? 200 : -200;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = AllViewRefreshLayout.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The next activity the app started, checked to be of the given class. */
    public Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        return intent;
    }
}
