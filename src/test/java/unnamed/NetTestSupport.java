package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.standin.StandInServer;

/**
 * Starts the stand-in server on a free port for each test and points ApiUrls at it. waitFor runs
 * the main looper (where the handlers post their results) until the condition holds. The plain
 * Application keeps the app's own start-up (and its requests) out of these tests.
 */
@Config(application = Application.class)
public abstract class NetTestSupport {

    protected Application app;
    protected StandInServer server;
    protected String base;

    protected interface Condition {
        boolean met();
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdSdkManager.init(app, null);
        server = StandInServer.start(0);
        base = server.baseUrl();
        ApiUrls.setBaseUrl(base);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets late callbacks (if any) arrive. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
