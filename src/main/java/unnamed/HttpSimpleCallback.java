/*
 * Handles responses like HttpAdCallback but more simply: ad responses are parsed straight into an
 * ADBean without storing the raw JSON, and there is no ready check. The URL comparison tolerates
 * null.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import yzmg.bean.ADBean;

public class HttpSimpleCallback  extends HttpCallback {

    protected String url ;
    protected AdLoadListener listener;
    public HttpSimpleCallback(NetClient netClient, String url, AdLoadListener listener, RequestListener bindTask) {
        super(netClient);
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object flag, String message) {
        super.onResponse(flag,message);
        WmLogger.newLoggerForClass(AdHttpRequest.class).debug(message);
        try {
            if (TextUtils.equals(url, ApiUrls.getRawDataUrl())) {
                if (listener != null)
                    listener.onSuccess(1002, message);
                return;
            }
            // Non-raw ad responses are parsed with the factory for type 0 and delivered as 1002
            // with the client's current config.
            if (net.getConfig().getRequest().isAdRequest()) {
                ADBean adBean = AdFactory.createAd(0).parse(message);
                if (listener != null && net != null) {
                    RequestConfig config = net.getConfig();
                    listener.onAdLoaded(1002, adBean, config);
                }
            } else {
                if (listener != null)
                    listener.onSuccess(1002, message);
            }
        } catch (Exception e) {
            // Parse or listener failures surface as 1003.
            if (listener != null)
                listener.onError(1003, e, net.getConfig());
            e.printStackTrace();
            WmLogger.newLoggerForClass(getClass()).error(message);
        }
    }

    @Override
    public void onError(Exception e, String message) {
        super.onError(e,message);
        e.printStackTrace();
        // MalformedURLException is tested before IOException, its superclass, so it gets 1001
        // rather than 1002.
        if (e instanceof MalformedURLException) {
            if (listener != null)
                listener.onError(1001, e, net.getConfig());
            WmLogger.newLoggerForClass(getClass()).error("url not found ");
            return;
        } else if (e instanceof ProtocolException) {
            // ProtocolException falls through, so an ad request also receives 1005 after 1007.
            if (listener != null)
                listener.onError(1007, e, net.getConfig());
        } else if (e instanceof IOException) {
            if (listener != null)
                listener.onError(1002, e, net.getConfig());
            WmLogger.newLoggerForClass(getClass()).error("IO ERROR ");
            // This early return, and the one for malformed URLs, mean these failures never produce
            // the 1005 ad-request error.
            return;
        } else if (e instanceof NetworkException) {
            if (listener != null)
                listener.onError(1004, e, net.getConfig());
        }
        // Exceptions matching no branch get only this 1005 call, and only for ad requests.
        if (net.getConfig().getRequest().isAdRequest()) {
            if (listener != null)
                listener.onError(1005, e, net.getConfig());
        }
    }

}
