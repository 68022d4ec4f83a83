package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The jobs of the network layer, with requests built through NetClientBuilder the way the app
 * builds them (AdHttpRequest, BitmapUtils.openAdPage, DownloadConfirmListener).
 */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest extends NetTestSupport {

    /** Records what reaches the callback, whatever thread it runs on. */
    static class Recorder extends HttpCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        volatile String text;
        volatile Exception error;
        volatile Bitmap bitmap;
        volatile byte[] bytes;
        volatile String path;
        volatile long lastWritten;

        boolean done() {
            return text != null || error != null || bytes != null || path != null;
        }

        @Override
        public void preload() {
            events.add("preload");
        }

        @Override
        public void onResponse(Object result, String text) {
            this.text = text;
        }

        @Override
        public void onError(Exception e, String msg) {
            this.error = e;
        }

        @Override
        public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
            this.bitmap = bitmap;
            this.bytes = bytes;
        }

        @Override
        public void beforeDownload(int length) {
            events.add("before " + length);
        }

        @Override
        public void downloading(long total, long written) {
            lastWritten = written;
        }

        @Override
        public void downloadOk(String filePath) {
            path = filePath;
        }
    }

    private NetClient client() {
        NetClient net = NetClientBuilder.create(app);
        net.getConfig().getFlags().retry(false).showLog(false).keepAlive(false).gzip(false);
        return net;
    }

    private Recorder send(NetClient net, String how) throws InterruptedException {
        final Recorder r = new Recorder();
        if ("post".equals(how)) {
            net.post(r);
        } else if ("upload".equals(how)) {
            net.upload(r);
        } else {
            net.get(r);
        }
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return r.done();
            }
        });
        return r;
    }

    @Test
    public void getTextWithParams() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "7");
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/echo/text").params(params).method(HttpMethod.GET);
        Recorder r = send(net, "get");
        assertEquals("GET /echo/text?id=7", r.text);
    }

    @Test
    public void getJsonWithRawSuffix() throws Exception {
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/echo").body("?token=abc&id=3").method(HttpMethod.GET).charset("utf-8");
        Recorder r = send(net, "get");
        assertTrue(r.text, r.text.contains("\"query\":{\"token\":\"abc\",\"id\":\"3\"}"));
    }

    @Test
    public void getImageIntoMemory() throws Exception {
        NetClient net = client();
        net.getConfig().getRequest().setUrl(base + "/image?w=5&h=7").setNeedCache(true);
        net.getConfig().getFlags().setCacheMemory(false).setCacheDisk(false).setLogEnabled(false).setForceRefresh(false);
        Recorder r = send(net, "get");
        assertNull(r.error);
        assertTrue(r.events.contains("preload"));
        assertNotNull(r.bitmap);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(r.bytes, 4));
    }

    @Test
    public void downloadFileWithProgress() throws Exception {
        File dir = new File(app.getCacheDir(), "dl");
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/file?name=z.jar&size=5000").method(HttpMethod.GET).download(true);
        net.getConfig().getFile().name("z.jar").path(dir.getAbsolutePath()).resume(false);
        Recorder r = send(net, "post");
        assertEquals(new File(dir, "z.jar").getAbsolutePath(), r.path);
        assertEquals(5000, new File(r.path).length());
        assertTrue(r.events.contains("before 5000"));
        assertEquals(5000, r.lastWritten);
    }

    @Test
    public void postBody() throws Exception {
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/echo").body("&ver=2&v=abc").method(HttpMethod.POST);
        Recorder r = send(net, "post");
        assertTrue(r.text, r.text.contains("\"method\":\"POST\""));
        assertTrue(r.text, r.text.contains("\"form\":{\"ver\":\"2\",\"v\":\"abc\"}"));
    }

    @Test
    public void postUrlEncodedParams() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "kim");
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/echo").params(params).method(HttpMethod.POST);
        Recorder r = send(net, "post");
        assertTrue(r.text, r.text.contains("\"form\":{\"name\":\"kim\"}"));
    }

    @Test
    public void multipartUploadWithFile() throws Exception {
        File file = new File(app.getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3, 4, 5, 6});
        out.close();
        Map<String, String> text = new HashMap<String, String>();
        text.put("content", "hello");
        Map<String, String> files = new HashMap<String, String>();
        files.put("imageurl1", file.getAbsolutePath());
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/upload").params(text).extraParams(files).method(HttpMethod.UPLOAD).charset("utf-8");
        Recorder r = send(net, "upload");
        assertTrue(r.text, r.text.contains("\"fields\":{\"content\":\"hello\"}"));
        assertTrue(r.text, r.text.contains("\"filename\":\"pic.png\",\"size\":6"));
    }

    @Test
    public void noNetworkIsReportedWithoutSending() throws Exception {
        noNetwork();
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/echo/text").method(HttpMethod.GET);
        Recorder r = send(net, "get");
        assertTrue(String.valueOf(r.error), r.error instanceof NetworkException);
        assertNull(r.text);
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/status?code=500").method(HttpMethod.GET);
        Recorder r = send(net, "get");
        assertEquals("网络请求失败HttpGetSend500", r.error.getMessage());
    }

    @Test
    public void failedPostGetsOnlyTheError() throws Exception {
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/status?code=503").body("a=1").method(HttpMethod.POST);
        Recorder r = send(net, "post");
        settle();
        assertEquals("网络请求失败503", r.error.getMessage());
        assertNull(r.text);
    }

    @Test
    public void cutReplyReachesOnError() throws Exception {
        NetClient net = client();
        net.getConfig().getRequest().url(base + "/broken").method(HttpMethod.GET);
        Recorder r = send(net, "get");
        assertTrue(String.valueOf(r.error), r.error instanceof IOException);
        assertNull(r.text);
    }
}
