package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;

import core.listener.Initable;
import core.listener.PluginInitOkListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import server.standin.StandInServer;

/**
 * The stand-in server for each test (optionally with an edited start_config.json), the host's
 * start (Initable.init on the Application) and a main-looper wait.
 */
public abstract class StartTestSupport {

    /**
     * The host's web icon database (the web views open it): Robolectric has no WebView provider,
     * which WebIconDatabase.getInstance asks for. Use with @Config(shadows = ...), as HostWebView.
     */
    @Implements(WebIconDatabase.class)
    public static class HostWebIconDatabase {
        private static final WebIconDatabase ICONS = new WebIconDatabase() {
            @Override
            public void open(String path) {
            }

            @Override
            public void close() {
            }

            @Override
            public void removeAllIcons() {
            }

            @Override
            public void requestIconForPageUrl(String url, IconListener listener) {
            }

            @Override
            public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
            }

            @Override
            public void retainIconForPageUrl(String url) {
            }

            @Override
            public void releaseIconForPageUrl(String url) {
            }
        };

        @Implementation
        protected static WebIconDatabase getInstance() {
            return ICONS;
        }
    }

    /** The host's gallery: the images added to it. */
    @Implements(MediaStore.Images.Media.class)
    public static class HostGallery {
        public static final java.util.List<String> IMAGES = new java.util.ArrayList<String>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            IMAGES.add(imagePath);
            return "content://media/external/images/media/" + IMAGES.size();
        }
    }

    /** The host draws the page (blank here, nothing is loaded) when a web view is captured. */
    @Implements(WebView.class)
    public static class HostWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(Math.max(real.getMeasuredWidth(), 1), Math.max(real.getMeasuredHeight(), 1));
            canvas.drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    protected Application app;
    protected StandInServer server;
    protected String base;
    protected String result;

    protected interface Condition {
        boolean met() throws Exception;
    }

    /**
     * The host's storage laid out as a phone's: mounted, the app's external files dir under the
     * external storage root, with room on it. FileProvider's static cache of roots and the image loader's disk
     * cache (an earlier test's folders) start anew, as in a new process.
     */
    public static void phoneStorage(Application app) throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // with room on it (4 GB of 4 KB blocks)
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 20, 1 << 20);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        phoneStorage(app);
        server = StandInServer.start(0);
        base = server.baseUrl();
        ApiUrls.setBaseUrl(base);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the server with start_config.json edited: each pair replaces a text with another. */
    protected void configWith(String... replacements) throws Exception {
        server.stop();
        File dir = Files.createTempDirectory("standin").toFile();
        for (File f : new File("stubs/server/standin").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
        }
        File config = new File(dir, "start_config.json");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
        String old = System.getProperty("standin.data");
        System.setProperty("standin.data", dir.getPath());
        try {
            server = StandInServer.start(0);
        } finally {
            if (old == null) {
                System.clearProperty("standin.data");
            } else {
                System.setProperty("standin.data", old);
            }
        }
        base = server.baseUrl();
        ApiUrls.setBaseUrl(base);
    }

    /** The host's part: Initable.init on the Application; waits for initOk or initError. */
    protected String hostStart() throws Exception {
        result = null;
        ((Initable) app).init(app, new PluginInitOkListener() {
            @Override
            public void initOk() {
                result = "initOk";
            }

            @Override
            public void initError() {
                result = "initError";
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return result != null;
            }
        });
        return result;
    }

    protected static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getInputStream();
        String text = new String(StreamUtils.readAllBytes(in), StandardCharsets.UTF_8);
        c.disconnect();
        return text;
    }
}
