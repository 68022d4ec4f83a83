/*
 * Turns a finished HTTP exchange into AdLoadListener calls. Raw-data URLs and non-ad requests get
 * the body through onSuccess. Ad requests are parsed into an ADBean and sent through onAdLoaded.
 * Transport failures are mapped to numeric codes for onError.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import yzmg.bean.ADBean;

public class HttpAdCallback extends HttpCallback {

    protected String url ;
    protected AdLoadListener listener;
    public HttpAdCallback(NetClient netClient, String url,AdLoadListener listener) {
        super(netClient);
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object flag, String message) {
        super.onResponse(flag,message);
        WmLogger.newLoggerForClass(AdHttpRequest.class).debug(message);
        WmLogger.newLoggerForClass(AdHttpRequest.class).debug(url);
        try {
            // Checked before the request type, so the raw-data URL yields onSuccess whatever kind
            // of request it was.
            if (url.equals(ApiUrls.getRawDataUrl())) {
                if (listener != null)
                    listener.onSuccess(1002, message);
                return;
            }
            if (net.getConfig().getRequest().isAdRequest()) {
                // An AdReadyCallback gets the unparsed body through onSuccess, and only while
                // isReady is true; otherwise the response is dropped.
                if (listener instanceof AdReadyCallback) {
                    AdReadyCallback callback = (AdReadyCallback) listener;
                    if (callback.isReady()) {
                        callback.onSuccess(1002, message);
                    }
                } else {
                    ADBean adBean = AdFactory.createAd(0).parse(message);
                    adBean.setJson(message);
                    WmLogger.newLoggerFor(this).debug(adBean == null ? "onResponse ADBean=null" : adBean.toString());
                    if (listener != null && net != null) {
                        RequestConfig config = net.getConfig();
                        listener.onAdLoaded(1002, adBean, config);
                    }
                }
            } else {
                if (listener != null)
                    listener.onSuccess(1002, message);
            }
        } catch (Exception e) {
            // Any parsing or listener failure is reported as 1003.
            if (listener != null)
                listener.onError(1003, e, net.getConfig());
            e.printStackTrace();
            WmLogger.newLoggerWithTag("HttpGetCallBackError").error(message);
        }
    }

    @Override
    public void onError(Exception e, String message) {
        super.onError(e,message);
        e.printStackTrace();
        // 1010 is the fallback code. The order matters because MalformedURLException and
        // ProtocolException are IOException subclasses: a ProtocolException yields 1007, and would
        // yield 1002 if the IOException test came first.
        int error_type = 1010;
        if (e instanceof MalformedURLException) {
            error_type = 1001;
        } else if (e instanceof ProtocolException) {
            error_type = 1007;
        } else if (e instanceof IOException) {
            error_type = 1002;
        } else if (e instanceof NetworkException) {
            error_type = 1004;
        } else if (e instanceof RuntimeException) {
            String msg = e.getMessage();
            // Only a message made of this fixed prefix followed by digits alone maps to 1008;
            // other runtime exceptions keep 1010.
            if (msg != null && msg.matches("网络请求失败HttpGetSend\\d*")) {
                error_type = 1008;
            }
        }
        if (listener != null)
            listener.onError(error_type, e, net.getConfig());
        // Ad requests then get a second onError with 1005, the state AdResultHandler acts on.
        if (net.getConfig().getRequest().isAdRequest()) {
            if (listener != null)
                listener.onError(1005, e, net.getConfig());
        }
    }
}
