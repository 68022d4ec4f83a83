/*
 * Turns the result of an ad HTTP request into AdLoadListener calls. A response is parsed into an
 * ADBean by AdFactory.createAd(0) and delivered to onAdLoaded, while parse failures and transport
 * errors become onError calls with numeric codes. Both paths call the superclass handler first and
 * read the config through the inherited net field, and every listener call is guarded by a null
 * check.
 */
package yzmg.callback;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import unnamed.AdFactory;
import unnamed.AdHttpRequest;
import unnamed.AdLoadListener;
import unnamed.ImageLoadListener;
import unnamed.WmLogger;
import unnamed.NetClient;
import unnamed.NetworkException;
import unnamed.RequestConfig;

import yzmg.bean.ADBean;

public class HttpGetForSplashCallBack extends ImageLoadListener {
    protected String urlPath;

    public HttpGetForSplashCallBack(NetClient RequestListener, String urlPath,
                                    AdLoadListener httpListener) {
        super(RequestListener);
        this.urlPath = urlPath;
        this.httpListener = httpListener;
    }

    protected AdLoadListener httpListener;

    /**
     * 网络请求的响应
     */
    @Override
    public void onResponse(Object requestTag, String response) {
        super.onResponse(requestTag, response);
        WmLogger.newLoggerForClass(AdHttpRequest.class).debug(response);
        try {
            // A response is acted on only while the config's request is enabled; otherwise it is
            // logged above and dropped.
            if (net.getConfig().getRequest().isEnabled()) {
                ADBean adBean;
                try {
                    adBean = AdFactory.createAd(0).parse(response);
                } catch (Exception e) {
                    // Wraps a parse failure with the raw response as its message, so the outer
                    // catch reports code 1003, the same code used when onAdLoaded itself throws.
                    throw new RuntimeException(response, e);
                }
                adBean.setJson(response);
                if (httpListener != null && net != null) {
                    RequestConfig builder = net
                            .getConfig();
                    // Code 1002 marks success here, but onError also uses 1002 for IOException, so
                    // a listener tells them apart by which method is called.
                    httpListener.onAdLoaded(
                            1002, adBean, builder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (httpListener != null) {
                httpListener.onError(
                        1003, e, net.getConfig());
            }
            WmLogger.newLoggerForClass(getClass()).error(response);
        }
    }

    @Override
    public void onError(Exception error, String message) {
        super.onError(error, message);
        error.printStackTrace();
        // Order matters because MalformedURLException and ProtocolException both extend
        // IOException; testing IOException first would send them to 1002. For example, a
        // ProtocolException gives 1007, then also 1005 if the request is enabled, so one failure
        // can cause two onError calls.
        if (error instanceof MalformedURLException) {// 地址出现异常
            if (httpListener != null) {
                httpListener.onError(
                        1001,
                        error, net.getConfig());
            }
            WmLogger.newLoggerForClass(getClass()).error("url not found ");
        } else {
            if (error instanceof ProtocolException) {// 协议异常
                if (httpListener != null) {
                    httpListener.onError(
                            1007,
                            error, net.getConfig());
                }
            } else if (error instanceof IOException) {// 网络无法连接，IO流出问题
                if (httpListener != null) {
                    httpListener.onError(
                            1002,
                            error, net.getConfig());
                }
                WmLogger.newLoggerForClass(getClass()).error("IO ERROR ");
                // This early return keeps IOException from also getting 1005. NetworkException and
                // any other exception reach the 1005 check.
                return;
            } else if (error instanceof NetworkException) {// 请求失败
                if (httpListener != null) {
                    httpListener.onError(
                            1004, error,
                            net.getConfig());
                }
            }
            if (net.getConfig().getRequest().isEnabled()) {
                if (httpListener != null) {
                    httpListener.onError(
                            1005,
                            error, net.getConfig());
                }
            }
        }
    }

}
