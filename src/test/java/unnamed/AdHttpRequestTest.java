package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import yzmg.bean.ADBean;

/**
 * Requests as the screens send them through AdHttpRequest, against the stand-in server: the text
 * and the error codes reach the AdLoadListener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHttpRequestTest extends NetTestSupport {

    static class Listener implements AdLoadListener {
        volatile Integer code;
        volatile String text;
        volatile Exception error;

        @Override
        public void onSuccess(int code, String text) {
            this.code = code;
            this.text = text;
        }

        @Override
        public void onAdLoaded(int code, ADBean adBean, RequestConfig config) {
        }

        @Override
        public void onError(int code, Exception e, RequestConfig config) {
            if (this.code == null) {
                this.code = code;
                this.error = e;
            }
        }
    }

    private Listener listener() {
        return new Listener();
    }

    private AdHttpRequest request(Listener l) {
        AdHttpRequest request = new AdHttpRequest(null);
        request.setCallback(l);
        return request;
    }

    private void await(final Listener l) throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return l.code != null;
            }
        });
    }

    @Test
    public void getWithParamsGivesTheText() throws Exception {
        Listener l = listener();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", "t1");
        request(l).getRequestWithParams(base + "/echo/text", params);
        await(l);
        assertEquals(Integer.valueOf(1002), l.code);
        assertEquals("GET /echo/text?token=t1", l.text);
    }

    @Test
    public void postToTheConfigAddressReachesTheStandInServer() throws Exception {
        Listener l = listener();
        request(l).postRequest(ApiUrls.getConfigUrl(), "&ver=1&versions=1&v=x");
        await(l);
        assertEquals(Integer.valueOf(1002), l.code);
        assertTrue(l.text, l.text.contains("\"app_config\""));
    }

    @Test
    public void uploadSendsTextAndFiles() throws Exception {
        File file = new File(app.getCacheDir(), "a.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{9, 8, 7});
        out.close();
        Map<String, String> text = new HashMap<String, String>();
        text.put("token", "t2");
        Map<String, String> files = new HashMap<String, String>();
        files.put("imageurl1", file.getAbsolutePath());
        Listener l = listener();
        request(l).uploadRequest(base + "/upload", text, files);
        await(l);
        assertEquals(Integer.valueOf(1002), l.code);
        assertTrue(l.text, l.text.contains("\"fields\":{\"token\":\"t2\"}"));
        assertTrue(l.text, l.text.contains("\"size\":3"));
    }

    @Test
    public void noNetworkGives1004() throws Exception {
        noNetwork();
        Listener l = listener();
        request(l).getRequestPlain(base + "/echo/text", "?a=1");
        await(l);
        assertEquals(Integer.valueOf(1004), l.code);
        assertTrue(l.error instanceof NetworkException);
    }

    @Test
    public void serverErrorGives1008() throws Exception {
        Listener l = listener();
        request(l).getRequestPlain(base + "/status", "?code=500");
        await(l);
        assertEquals(Integer.valueOf(1008), l.code);
    }

    @Test
    public void cutReplyGives1002() throws Exception {
        Listener l = listener();
        request(l).getRequestPlain(base + "/broken", null);
        await(l);
        assertEquals(Integer.valueOf(1002), l.code);
        assertTrue(l.error instanceof IOException);
    }
}
