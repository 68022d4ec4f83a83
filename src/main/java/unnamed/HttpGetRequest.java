/*
 * Performs an HTTPS GET on a background thread and reports results on the main thread through
 * AdSdkManager's handler. onTrack starts a thread running HttpGetTask, which reaches this object
 * through a weak reference and calls fetch. fetch builds the URL and calls executeGet. The request
 * params choose what happens to a 200 response: it is saved to a file, decoded as an image in
 * memory, or read as text and optionally parsed into the callback's class. Other statuses and
 * escaping exceptions become error callbacks.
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
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

public class HttpGetRequest implements TrackHandler {
    @Override
    public void onTrack(RequestConfig requestConfig, Map<String, String> map, BaseCallback callback, String url) {
        // fetch reads the URL and params from the config, not from map or url. If this object is
        // collected before the thread runs, nothing is sent and no callback fires.
        new Thread(new HttpGetTask(new WeakReference<>(this), callback, requestConfig)).start();
    }

    private void fetch(RequestConfig requestConfig, BaseCallback callback) {
        String originUrl = requestConfig.getRequest().getUrl();
        // A non-null suffix is appended verbatim and the params are then skipped: base /a with
        // suffix ?x=1 gives /a?x=1.
        String newUrl = requestConfig.getRequest().getSuffix() != null ? originUrl + requestConfig.getRequest().getSuffix() : ArrayUtils.appendParams(originUrl, requestConfig.getRequest().getParams()).toString();
        try {
            executeGet(newUrl, callback, requestConfig.getRequest().isDownloadToMemory(), requestConfig);
        } catch (final Exception e) {
            e.printStackTrace();
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onError(e, e.getMessage());
                }
            });
        }
    }

    /**
     * 执行请求
     */
    private void executeGet(String request, final BaseCallback callback, final boolean downloadToMemory, final RequestConfig config) throws IOException {
        URL url = new URL(request);
        SslConfig.init();
        // This replaces the default verifier for every HttpsURLConnection created afterwards in
        // the process.
        HttpsURLConnection.setDefaultHostnameVerifier(SslConfig.hostnameVerifier);
        HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
        urlConn.setRequestMethod("GET");
        // Milliseconds; zero means no limit, and a negative value throws IllegalArgumentException,
        // which ends in onError.
        urlConn.setReadTimeout(config.getRequest().getReadTimeout());
        final StringBuilder builder = new StringBuilder();
        final int responseCode = urlConn.getResponseCode();
        // Only exactly 200 succeeds; 204 or 206 take the error branch.
        if (200 == responseCode) {
            InputStream in = null;
            in = urlConn.getInputStream();
            // This is -1 when the server sends no length, and that value then reaches
            // beforeDownload and the file writer.
            final int contentLength = urlConn.getContentLength();
            // Download mode wins over downloadToMemory.
            boolean b = config.getRequest().isDownload();
            if (b) {
                if (callback != null) {
                    AdSdkManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.beforeDownload(contentLength);
                        }
                    });
                }
                String dir = config.getFile().getDirectory();
                try {
                    File file = new File(dir);
                    String fileName = config.getFile().getFileName();
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    final File f = new File(file, fileName);
                    boolean exists = f.exists();
                    // 先写入.bak文件，写完后再重命名为目标文件
                    File backupFile = new File(dir, fileName + ".bak");
                    boolean overwrite = config.getFile().isOverwrite();
                    // If the file exists and overwrite is false, nothing is read or written, yet
                    // downloadOk still reports the existing path.
                    if (exists) {
                        if (overwrite) {
                            FileUtils.writeStreamToFile(in, backupFile, contentLength, callback);
                            backupFile.renameTo(f);
                        }
                    } else {
                        FileUtils.writeStreamToFile(in, backupFile, contentLength, callback);
                        backupFile.renameTo(f);
                    }
                    if (callback != null) {
                        AdSdkManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.downloadOk(f.getAbsolutePath());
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
                if (downloadToMemory) {
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] bufVideo = new byte[1024];
                        int cnt = 0;
                        while ((cnt = in.read(bufVideo)) != -1) {
                            bos.write(bufVideo, 0, cnt);
                        }
                        final byte[] bytes = bos.toByteArray();
                        boolean isGif;
                        Bitmap bitmap = null;
                        Rect rect = null;
                        try {
                            // decodeByteArray returns null for data it cannot read as an
                            // animation, so non-null means GIF; an exception also counts as not a
                            // GIF.
                            Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                            if (movie == null) {
                                isGif = false;
                            } else {
                                isGif = true;
                            }
                        } catch (Exception e) {
                            isGif = false;
                        }
                        // Exactly one of bitmap and rect gets set: still images get a Bitmap, GIFs
                        // only their bounds, and the raw bytes are passed either way.
                        if (!isGif) {
                            bitmap = BitmapUtils.decodeBitmap(bytes);
                        } else {
                            rect = BitmapUtils.getImageRect(bytes);
                        }
                        // Anonymous classes may capture only effectively final locals, and these
                        // three are assigned in branches.
                        final boolean finalIsGif = isGif;
                        final Bitmap finalBitmap = bitmap;
                        final Rect finalRect = rect;
                        AdSdkManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.loadSuccess(finalBitmap, finalIsGif, bytes, finalRect);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        // Both error callbacks here run on the worker thread, not through the main
                        // handler.
                        if (callback != null) {
                            callback.onError(e, e.getMessage());
                            callback.loadError(-1, e.getMessage(), e);
                        }
                    }
                } else {
                    String charset = config.getRequest().getCharset();
                    // An unsupported charset name throws UnsupportedEncodingException and a null
                    // one throws NullPointerException; both escape to fetch and end as onError.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
                    String line;
                    // readLine drops line terminators, so lines "a" and "b" arrive as "ab".
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    // The text is complete before posting and is not changed later.
                    AdSdkManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Object resolve = null;
                            if (callback != null) {
                                // Without a target class nothing is parsed, and onResponse gets
                                // null plus the raw text.
                                Class clazz = callback.getClazz();
                                if (clazz != null) {
                                    try {
                                        resolve = (JsonReflector.fromJson(clazz, builder.toString()));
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
                                callback.onResponse(resolve, builder.toString());
                            }
                        }
                    });

                }
            }
            // Reached after all 200 branches, including a download whose failure was caught.
            in.close();
        } else {
            // In download mode this runnable calls downloadError. Otherwise it posts a second
            // runnable, so loadError (in-memory mode) or onError arrives one main-loop turn later.
            // The message ends with the status code, e.g. 404.
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        final RuntimeException e = new RuntimeException("网络请求失败" + "HttpGetSend" + responseCode);
                        if (config.getRequest().isDownload()) {
                            callback.downloadError(e, e.getMessage());
                        } else {
                            AdSdkManager.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadToMemory) {
                                        if (callback != null)
                                            callback.loadError(-1, e.getMessage(), e);
                                    } else {
                                        if (callback != null)
                                            callback.onError(e, e.getMessage());
                                    }
                                }
                            });
                        }
                    }
                }
            });
            WmLogger.newLoggerWithTag("HttpsGetSend").error("网络请求失败" + responseCode);
            ErrorLogger.logError("HttpsGetSend", "%s", new RuntimeException(responseCode + "网络异常"), "无法正常访问网络");
        }
        urlConn.disconnect();
    }

    /**
     * Runs on the thread started by onTrack; the weak reference lets the handler be collected
     * while the task waits.
     */
    public static class HttpGetTask implements Runnable {
        private WeakReference<HttpGetRequest> readWeakRef;
        private BaseCallback callback;
        private RequestConfig config;

        public HttpGetTask(WeakReference<HttpGetRequest> trackHandlerWeakReference, BaseCallback callback, RequestConfig requestConfig) {
            this.readWeakRef = trackHandlerWeakReference;
            this.callback = callback;
            this.config = requestConfig;
        }

        @Override
        public void run() {
            // A null reference object posts an error: loadError in in-memory mode, onError
            // otherwise. A cleared reference ends silently.
            if (readWeakRef != null) {
                HttpGetRequest reader = readWeakRef.get();
                if (reader != null) {
                    reader.fetch(config, callback);
                }
            } else {
                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean downloadToMemory = config.getRequest().isDownloadToMemory();
                        final RuntimeException e = new RuntimeException("http getSendWeakReference is null");
                        if (downloadToMemory) {
                            if (callback != null)
                                callback.loadError(-1, e.getMessage(), e);
                        } else {
                            if (callback != null)
                                callback.onError(e, e.getMessage());
                        }
                    }
                });
            }
        }
    }
}
