/*
 * A dynamic proxy around NetClient that checks connectivity before a request runs. It screens
 * calls named requestNet_info and calls that take a single HttpCallback. When there is no
 * connection, or when getRequest().isRetryable() is true and Wi-Fi is off, the callback gets
 * onError on the main handler and the real method never runs. Otherwise the loading dialog is
 * shown or dismissed, and for download-to-memory requests preload is posted. The delegate is then
 * invoked, and any NetClient result is swapped for the proxy so chained calls stay proxied.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkCheckProxy extends LoggingInvocationHandler<NetClient> {

    private Context context;

    public static NetClient create(NetClient delegate, Context context) {
        NetworkCheckProxy handler = new NetworkCheckProxy(delegate, context);
        return (NetClient) createProxy(NetClient.class, delegate, handler);
    }

    public NetworkCheckProxy(NetClient delegate, Context context) {
        super(delegate);
        this.context = context;
    }


    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (method.getName().equals("requestNet_info") || (args != null && args.length == 1 && args[0] instanceof HttpCallback)) {

            if (!NetworkUtils.isConnected(context)) {
                // A matching call without exactly one HttpCallback argument has no one to notify,
                // so it returns the proxy without running.
                if (args == null || args.length != 1) {
                    return proxy;
                }
                Object arg = args[0];
                if (!(arg instanceof HttpCallback)) {
                    return proxy;
                }
                final HttpCallback callback = (HttpCallback) arg;
                // Before the callback is notified, it receives the real client (not the proxy) and
                // the context.
                callback.setNet(target).setContext(context);
                final NetworkException error = new NetworkException("网络异常，请检查您的网络设置");

                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error, "网络异常，请检查您的网络设置");
                    }
                });

                return proxy;
            }

            // On the connected path, the callback is set up the same way before the remaining
            // checks.
            if (args != null && args.length == 1) {
                Object arg = args[0];
                if (arg instanceof HttpCallback) {
                    ((HttpCallback) arg).setNet(target).setContext(context);
                }
            }
            // Returns the proxy without running the method. The error is posted only when the
            // first argument is an HttpCallback.
            if (target.getConfig().getRequest().isRetryable() && !NetworkUtils.isWifiConnected(context)) {

                Object arg = args[0];
                if (arg instanceof HttpCallback) {
                    final HttpCallback callback = (HttpCallback) arg;
                    callback.setNet(target).setContext(context);
                    final WifiException error = new WifiException("该链接只能在有wifi的情况下进行");
                    AdSdkManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(error, error.getMessage());
                        }
                    });
                }
                return proxy;
            }

            if (target.getConfig().getOptions().isShowDialog()) {
                target.getConfig().getOptions().showDialog();
            } else {
                // A failed dismiss is ignored, so it does not stop the request.
                try {
                    target.getConfig().getViewHolder().dismiss();
                } catch (Exception e) {

                }
            }
            if (target.getConfig().getRequest().isDownloadToMemory()) {
                Object arg = args[0];
                if (arg instanceof HttpCallback) {
                    final HttpCallback callback = (HttpCallback) arg;
                    if (callback != null) {
                        // preload is posted to the main handler rather than called here, so it
                        // runs on the main thread.
                        AdSdkManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.preload();
                            }
                        });
                    }
                }
            }
        }
        // Calls that match neither the name nor the callback signature reach this point with no
        // checks at all.
        Object o = method.invoke(target, args);
        o = o instanceof NetClient ? proxy : o;
        return o;
    }

}
