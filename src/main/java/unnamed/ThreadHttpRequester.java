/*
 * Runs multipart sends on a new thread per call, holding the requester through a SoftReference so
 * a pending task does not strongly retain it. sendRequest passes the URL, params and extra params
 * to the inherited send method. Any thrown Exception becomes an onError posted to the main thread.
 */
package unnamed;

import java.lang.ref.SoftReference;

/**
 * 在新线程中发送请求的http发送者
 */
public class ThreadHttpRequester extends MultipartSender {

    @Override
    public void onAction(RequestConfig requestConfig, BaseCallback callback,
                         String action) {
        // A raw Thread rather than an executor, so nothing limits how many run at once.
        new Thread(new ThreadTask(new SoftReference<ThreadHttpRequester>(this), callback, requestConfig)).start();
    }

    private void sendRequest(RequestConfig requestConfig, BaseCallback callback) {
        String url = requestConfig.getRequest().getUrl();
        try {
            send(url, requestConfig.getRequest().getParams(), requestConfig.getRequest().getExtraParams(),
                    callback);
        } catch (final Exception e) {
            e.printStackTrace();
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

    static class ThreadTask implements Runnable {

        private SoftReference<ThreadHttpRequester> ref;
        private BaseCallback callback;
        private RequestConfig request;

        public ThreadTask(SoftReference<ThreadHttpRequester> weakReference,
                          BaseCallback callback, RequestConfig request) {
            this.ref = weakReference;
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void run() {
            // A soft reference is cleared only under memory pressure; once cleared, the request is
            // dropped without a callback.
            if (ref != null) {
                ThreadHttpRequester sender = ref.get();
                if (sender != null) {
                    sender.sendRequest(request, callback);
                }
            }
        }
    }
}
