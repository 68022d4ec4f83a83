/*
 * Runs a multipart upload on a background thread. onAction starts a thread with HttpPostTask,
 * which reaches this object through a soft reference and calls fetch. fetch passes the config's
 * URL, params and form params to MultipartSender.send.
 */
package unnamed;

import java.lang.ref.SoftReference;

public class HttpPostRequest extends MultipartSender {
    @Override
    public void onAction(RequestConfig requestConfig, BaseCallback callback, String url) {
        // The url argument is not used; fetch reads the URL from the config.
        new Thread(new HttpPostTask(new SoftReference<>(this), callback, requestConfig)).start();
    }

    private void fetch(RequestConfig requestConfig, final BaseCallback callback) {
        String url = requestConfig.getRequest().getUrl();
        try {
            // Form params fill send's headers slot, which MultipartSender treats as paths of files
            // to upload.
            send(url, requestConfig.getRequest().getParams(),requestConfig.getRequest().getFormParams(), callback);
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
    static class HttpPostTask implements Runnable {
        private SoftReference<HttpPostRequest> readWeakRef;
        private BaseCallback callback;
        private RequestConfig config;

        public HttpPostTask(SoftReference<HttpPostRequest> trackHandlerWeakReference, BaseCallback callback, RequestConfig requestConfig) {
            this.readWeakRef = trackHandlerWeakReference;
            this.callback = callback;
            this.config = requestConfig;
        }

        @Override
        public void run() {
            // If the reference was cleared before the thread ran, the task ends with no callback
            // at all.
            if (readWeakRef != null) {
                HttpPostRequest reader = readWeakRef.get();
                if (reader != null) {
                    reader.fetch(config, callback);
                }
            }
        }
    }
}
