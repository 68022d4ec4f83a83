/*
 * Performs GET requests on a worker thread with HttpURLConnection and returns results to the main
 * thread through AdSdkManager's main handler. onTrack starts a GetTask that holds the requester
 * weakly; the task calls sendRequest, which builds the final URL and delegates to fetchUrl. On
 * HTTP 200, fetchUrl takes one of three paths chosen by the request config. It either saves the
 * stream to a file, reads text and parses it into the callback's class, or reads raw bytes and
 * decodes them as a bitmap or GIF. Other status codes and thrown errors come back as error
 * callbacks.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Http get请求发送者
 */
public class HttpGetRequester implements TrackCallback {

    @Override
    public void onTrack(RequestConfig requestConfig,
                        Map<String, String> extraParams, BaseCallback callback,
                        String flag) {
        // A new single-thread executor is created per call, so executors are never reused.
        // shutdown() right after execute() lets the queued task run to the end and then frees the
        // thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                new GetTask(new WeakReference<>(this), callback, requestConfig));
        executor.shutdown();
    }

    private void sendRequest(RequestConfig requestConfig, BaseCallback callback) {
        String url = requestConfig.getRequest().getUrl();
        String baseUrl = requestConfig.getRequest().getBody();
        if (baseUrl != null) {
            url += baseUrl;
        } else {
            url = ArrayUtils.buildUrl(url, requestConfig.getRequest().getParams()).toString();
        }
        try {
            fetchUrl(url, callback, requestConfig.getRequest().isBinary(), requestConfig);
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

    private void fetchUrl(String urlString, final BaseCallback callback,
                          final boolean binary, final RequestConfig config)
            throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(
                urlString).openConnection();
        try {
        urlConnection.setRequestMethod("GET");
        // Only a read timeout is set, taken from the request config; the connect step keeps
        // HttpURLConnection's default.
        urlConnection.setReadTimeout(config.getRequest().getTimeout());
        final StringBuilder builder = new StringBuilder();
        // getResponseCode sends the request. Only 200 counts as success, so any other code, for
        // example 204, takes the error branch.
        int responseCode = urlConnection.getResponseCode();
        if (HttpURLConnection.HTTP_OK == responseCode) {
            InputStream in = urlConnection.getInputStream();
            // getContentLength gives -1 when the server sends no length, and that value goes
            // unchanged to beforeDownload and writeStreamToFile.
            final int total = urlConnection.getContentLength();
            if (config.getRequest().isDownload()) {
                if (callback != null) {
                    AdSdkManager.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {

                            callback.beforeDownload(total);
                        }
                    });
                }
                // Data is written to the file name plus ".bak" and then renamed onto the target,
                // so an interrupted write never sits under the final name. When the target exists
                // and overwrite is false, the stream is not read, and downloadOk still reports the
                // existing file's path.
                String dir = config.getFile().getDir();
                try {
                    File dirFile = new File(dir);
                    String fileName = config.getFile().getFileName();
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    File file = new File(dirFile, fileName);
                    boolean exists = file.exists();

                    File bakFile = new File(dir, fileName + ".bak");
                    boolean overwrite = config.getFile().isOverwrite();


                    if (exists) {
                        if (overwrite) {
                            FileUtils.writeStreamToFile(in, bakFile, total, callback);
                            bakFile.renameTo(file);
                        }
                    } else {
                        FileUtils.writeStreamToFile(in, bakFile, total, callback);
                        bakFile.renameTo(file);

                    }

                    if (callback != null) {
                        // 在主线程中 回调下载完成
                        AdSdkManager.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {

                                callback.downloadOk(file.getAbsolutePath());
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (callback != null) {
                        AdSdkManager.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                callback.downloadError(e, e.getMessage());
                            }
                        });
                    }
                }
            } else {
                // readLine drops line breaks, so a multi-line body is joined. For example, the
                // lines {, "a":1 and } become {"a":1}.
                if (!binary) {// 对于非二进制数据，返回值为String类型
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in, config.getRequest()
                                    .getCharset()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    // JSON parsing runs on the main thread, and with a null class onResponse gets
                    // null plus the raw text. A JSONException is passed on as is, while any other
                    // parse failure is wrapped in a new JSONException. In both failure cases
                    // onResponse is skipped.
                    AdSdkManager.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null) {
                                Class<?> cls = callback.getClazz();
                                Object respObject = null;
                                if (cls != null) {
                                    try {
                                        respObject = JsonReflector.fromJson(cls, builder.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.onError(e, builder.toString());
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.onError(new JSONException("失败" + e.getMessage()), builder.toString());
                                        return;
                                    }
                                }
                                callback.onResponse(respObject, builder.toString());
                            }
                        }
                    });
                } else {// 对于二进制数据，返回值为bitmap类型
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // The whole body is buffered in memory, 1 KB per read, before any
                        // decoding.
                        byte[] data = new byte[1024];
                        int count = 0;
                        while ((count = in.read(data)) != -1) {
                            out.write(data, 0, count);
                        }
                        final byte[] dataBuf = out.toByteArray();
                        // A non-null Movie decode marks the data as GIF, so only the image bounds
                        // are computed and bitmap stays null. Otherwise the bitmap is decoded and
                        // bounds stays null; dataBuf is passed either way.
                        boolean isGif = (Movie.decodeByteArray(dataBuf, 0, dataBuf.length) != null);
                        final Bitmap bitmap;
                        final Rect bounds;
                        if (!isGif) {
                            bounds = null;
                            bitmap = BitmapUtils.decodeBitmap(dataBuf);
                        } else {
                            bounds = BitmapUtils.getImageRect(dataBuf);
                            bitmap = null;
                        }

                        AdSdkManager.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.loadSuccess(bitmap, isGif, dataBuf, bounds);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        if (callback != null) {
                            AdSdkManager.getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onError(e, e.getMessage());
                                    // Binary failures raise both onError and loadError, in that
                                    // order.
                                    callback.loadError(-1, e.getMessage(), e);
                                }
                            });
                        }
                    }
                }

            }

        } else {

            // Non-200 replies report downloadError for downloads. Otherwise a second post defers
            // the call one more turn of the main loop, and then binary requests get loadError
            // while text requests get onError. The logging below runs on the worker thread whether
            // or not a callback exists.
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        RuntimeException e = new RuntimeException("网络请求失败" + "HttpGetSend" + responseCode);
                        if (config.getRequest().isDownload()) {
                            callback.downloadError(e, e.getMessage());
                        } else {
                            AdSdkManager.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (binary) {
                                        if (callback != null) {
                                            callback.loadError(-1, e.getMessage(), e);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onError(e, e.getMessage());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });

            WmLogger.newLoggerWithTag("HttpGetSend").error("网络请求失败" + responseCode);
            ErrorLogger.log("HttpGetSend", "%s", new RuntimeException(responseCode + "网络异常"), "无法正常访问网络");
        }
        } finally {
            // Runs after all posting; the posted runnables use only the already-read builder,
            // dataBuf, bitmap and file path, not the connection.
            urlConnection.disconnect();
        }
    }

    /**
     * Holds the requester only weakly, so a queued request does not keep it alive.
     */
    static class GetTask implements Runnable {

        private WeakReference<HttpGetRequester> ref;
        private BaseCallback callback;
        private RequestConfig request;

        public GetTask(WeakReference<HttpGetRequester> weakReference,
                       BaseCallback callback, RequestConfig request) {
            this.ref = weakReference;
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void run() {
            if (ref != null) {
                HttpGetRequester sender = ref.get();
                // If the requester has been collected, the request is dropped and no callback
                // fires.
                if (sender != null) {
                    sender.sendRequest(request, callback);
                }
            } else {
                AdSdkManager.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        final boolean binary = request.getRequest().isBinary();
                        final RuntimeException e = new RuntimeException("http getSendWeakReference is null");
                        if (binary) {// 对于二进制数据，返回值为bitmap类型
                            if (callback != null) {
                                callback.loadError(-1, e.getMessage(), e);
                            }

                        } else {// 对于非二进制数据，返回值为String类型
                            if (callback != null) {
                                callback.onError(e, e.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }
}
