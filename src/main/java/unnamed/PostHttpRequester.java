/*
 * Sends POST requests on a worker thread with HttpURLConnection and delivers results on the main
 * thread through AdSdkManager's main handler. onTrack starts a PostTask that holds the requester
 * weakly; the task calls sendRequest, which settles the request body and calls postData. postData
 * writes the body and, on HTTP 200, reads the whole reply as text. It then posts either a parsed
 * object or an error to the callback.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Http post请求发送者
 */
public class PostHttpRequester implements TrackListener {

    @Override
    public void onTrack(RequestConfig requestConfig,
                        Map<String, String> extraParams, BaseCallback callback,
                        String flag) {
        // A fresh single-thread executor is created per call; shutdown() lets the task finish
        // before the thread exits.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new PostTask(new WeakReference<>(this), callback, requestConfig));
        executor.shutdown();
    }

    private void sendRequest(RequestConfig requestConfig, BaseCallback callback) {
        String url = requestConfig.getRequest().getUrl();
        String body = requestConfig.getRequest().getBody();

        // Without a body, params are encoded with an empty base URL and the first '?' is stripped.
        // replaceFirst takes a regex, hence the escape. For example, "?a=1&b=2" becomes "a=1&b=2".
        if (body == null) {
            body = ArrayUtils.buildUrl("", requestConfig.getRequest().getParams()).toString()
                    .replaceFirst("\\?", "");
        }
        try {
            postData(url, body, callback, requestConfig);
        } catch (final OutOfMemoryError e) {
            AdSdkManager.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(null, e.getMessage());
                    }
                }
            });
        } catch (final Exception e) {
            AdSdkManager.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(e, e.getMessage());
                    }
                }
            });
        }
    }

    public void postData(String urlString, String data,
                         final BaseCallback callback, RequestConfig config)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setReadTimeout(config.getRequest().getTimeout());
        connection.setDoOutput(true);
        try {
        OutputStream os = connection.getOutputStream();
        if (data != null) {
            // getBytes() encodes with the platform default charset, while the reply is decoded
            // with the config charset. Null data writes an empty body.
            os.write(data.getBytes());
        }
        // Closing the stream finishes the body before getResponseCode reads the reply.
        os.close();
        final StringBuilder builder = new StringBuilder();
        int responseCode = connection.getResponseCode();
        // Only 200 counts as success. Any other code posts onError, logs on the worker thread and
        // returns early, and the finally block still disconnects.
        if (HttpURLConnection.HTTP_OK == responseCode) {
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, config.getRequest().getCharset()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } else {
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        RuntimeException e = new RuntimeException("网络请求失败" + responseCode);
                        callback.onError(e, e.getMessage());
                    }
                }
            });

            WmLogger.newLoggerWithTag("HttpPostSend").error("网络请求失败" + responseCode);
            ErrorLogger.log("HttpPostSend", "%s", new RuntimeException(responseCode + "网络异常"), "无法正常访问网络");
            return;
        }
        // Parsing runs on the main thread. onResponse sits inside the try, so an exception thrown
        // by the callback's own onResponse is caught and sent to onError. With a null class,
        // onResponse gets null and the raw text outside any try.
        AdSdkManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    Class<?> cls = callback.getClazz();
                    Object resposeObject;
                    if (cls != null) {
                        try {
                            resposeObject = JsonReflector.fromJson(cls, builder.toString());
                            callback.onResponse(resposeObject, builder.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(e, builder.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(new JSONException("失败" + e.getMessage()), builder.toString());
                        }
                    } else {
                        callback.onResponse(null, builder.toString());
                    }
                }
            }
        });
        } finally {
            connection.disconnect();
        }
    }

    static class PostTask implements Runnable {

        private WeakReference<PostHttpRequester> ref;
        private BaseCallback callback;
        private RequestConfig request;

        public PostTask(WeakReference<PostHttpRequester> weakReference,
                        BaseCallback callback, RequestConfig request) {
            this.ref = weakReference;
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void run() {
            // A collected requester drops the request with no callback.
            if (ref != null) {
                PostHttpRequester sender = ref.get();
                if (sender != null) {
                    sender.sendRequest(request, callback);
                }
            }
        }
    }

}
