package com.galnofen.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import core.listener.Initable;
import core.listener.PluginInitOkListener;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.standin.StandInServer;
import unnamed.ApiUrls;
import unnamed.StartTestSupport;
import yzmg.view.KaipingAdLinearLayoutView;

/**
 * The start command (not a test): runs the app here as a phone would, with Robolectric as the
 * host. It starts the stand-in server, does the host's part (the Application's Initable.init,
 * then RSplashActivity), runs the main looper and its timers, follows each activity started,
 * prints what each screen shows and saves it as target/screens/N-Activity.png.
 *
 * mvn -B -q test-compile exec:java -Dexec.mainClass=com.galnofen.ad.StartApp
 *     -Dexec.classpathScope=test -Drobolectric.usePreinstrumentedJars=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartTestSupport.HostWebIconDatabase.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(nativeGraphicsLoad() ? StartApp.class : LegacyGraphics.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Where Robolectric's native runtime has no library for this machine (Linux Arm). */
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class LegacyGraphics extends StartApp {
    }

    /** Robolectric's native graphics load where its runtime carries a library for this machine. */
    private static boolean nativeGraphicsLoad() {
        String os = System.getProperty("os.name").toLowerCase();
        String dir = os.startsWith("mac") ? "mac" : os.startsWith("windows") ? "windows" : "linux";
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
        return StartApp.class.getClassLoader().getResource("native/" + dir + "/" + arch + "/") != null;
    }

    private int screen = 0;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        ApiUrls.setBaseUrl(server.baseUrl());
        System.out.println("stand-in server: " + server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            StartTestSupport.phoneStorage(app);
            final String[] initResult = new String[1];
            ((Initable) app).init(app, new PluginInitOkListener() {
                @Override
                public void initOk() {
                    initResult[0] = "initOk";
                }

                @Override
                public void initError() {
                    initResult[0] = "initError";
                }
            });
            for (long end = System.currentTimeMillis() + 15000; initResult[0] == null && System.currentTimeMillis() < end; ) {
                runLooper(50);
            }
            System.out.println("host start: " + initResult[0]);

            Activity activity = Robolectric.buildActivity(RSplashActivity.class).setup().get();
            // the splash waits for its opening ad, at most 10 s; it is shown during its countdown
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !adShown(activity); ) {
                runLooper(50);
            }
            show(activity);
            Intent next;
            long wait = 15000;
            while ((next = nextStarted(app, wait)) != null) {
                wait = 3000;
                String name = next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName();
                Class<?> cls;
                try {
                    cls = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    System.out.println("started outside this app: " + next);
                    continue;
                }
                activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
                runLooper(1000);
                show(activity);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper (and the real-time timers that post to it) for about ms milliseconds. */
    private static void runLooper(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Application app, long timeoutMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            runLooper(50);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        screen++;
        StringBuilder line = new StringBuilder("screen " + screen + ": " + activity.getClass().getSimpleName());
        if (activity.isFinishing()) {
            line.append(" (finished)");
        }
        View title = activity.findViewById(R.id.tv_title);
        if (title instanceof TextView) {
            line.append(", title \"").append(((TextView) title).getText()).append('"');
        }
        WebView web = findWebView(activity.getWindow().getDecorView());
        if (web != null) {
            line.append(", page ").append(shadowOf(web).getLastLoadedUrl());
        }
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            line.append(", saved ").append(file.getPath());
        }
        System.out.println(line);
    }

    private static boolean adShown(Activity splash) {
        View ad = findView(splash.getWindow().getDecorView(), KaipingAdLinearLayoutView.class);
        return ad != null && ((KaipingAdLinearLayoutView) ad).getGifView().getDrawable() != null;
    }

    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The largest web view on the screen: the page it shows. */
    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
            return (WebView) view;
        }
        WebView found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) view).getChildAt(i));
                if (w != null && (found == null || w.getHeight() > found.getHeight())) {
                    found = w;
                }
            }
        }
        return found;
    }
}
