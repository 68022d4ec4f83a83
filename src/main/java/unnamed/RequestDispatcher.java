/*
 * Checks the request URL and routes a request to a GET, POST or upload handler from the proxy
 * factories. All three public entry points do the same: reject an empty URL, then call route.
 * route chooses by the method in the config's request params and, for GET and POST, by protocol.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

/**
 * 请求分发器
 */
public class RequestDispatcher {

    private static void routePost(RequestConfig config, Map<String, String> params, BaseCallback baseCallback, String classify) {
         // HTTP goes to the track listener; every other protocol, HTTPS included, goes to the
         // input handler.
         if(config.getRequest().getProtocol() == Protocol.HTTP){
             ServiceProxyFactory.createTrackListener(true).onTrack(config, params, baseCallback, classify);
         } else {
             ServiceProxyFactory.createInputHandler(true).onTrack(config, params, baseCallback, classify);
         }
    }

    private static void routeGet(RequestConfig config, Map<String, String> params, BaseCallback callback, String url) {
        if(config.getRequest().getProtocol() == Protocol.HTTP){
            ProxyFactory.createTrackCallback(true).onTrack(config, params, callback, url);
        } else {
            ProxyFactory.createTrackHandler(true).onTrack(config, params, callback, url);
        }
    }

    private static void routeUpload(RequestConfig config, Map<String, String> params, BaseCallback callback, String url) {
        // The upload handler reads its data from config, so params is not passed; the second flag
        // is true only for HTTPS.
        ServiceProxyFactory.createAdActionCallback(false,config.getRequest().getProtocol() == Protocol.HTTPS).onAction(config, callback, url);
    }

    private static void route(RequestConfig config, HttpMethod method, Map<String, String> params, BaseCallback callback,String url) {
        HttpMethod actMethod = config.getRequest().getMethod();
        // The config's method decides, not the method argument. A null method throws
        // NullPointerException at this switch, and any value other than POST, GET or UPLOAD is
        // sent as GET.
        switch (actMethod) {
            case POST:
                routePost(config, params, callback, url);
                break;
            case GET:
                routeGet(config, params, callback, url);
                break;
            case UPLOAD:
                routeUpload(config, params,callback, url);
                break;
            default:
                routeGet(config, params, callback, url);
                break;
        }
    }
    public static void send(RequestConfig config, HttpMethod method, Map<String, String> params, BaseCallback callback){
        String url = config.getRequest().getUrl();
        // A null or empty URL throws here on the caller's thread, before any thread starts or
        // callback fires.
        if(TextUtils.isEmpty(url)){throw new RuntimeException("网络连接不能为空,请先调用NetBuilderConfig.setUrl方法");}
        route(config,method,params,callback,url);
    }

    public static void sendChecked(RequestConfig config, HttpMethod method, Map<String, String> params, BaseCallback callback) {
        String url = config.getRequest().getUrl();
        if(TextUtils.isEmpty(url)){throw new RuntimeException("网络连接不能为空,请先调用NetBuilderConfig.setUrl方法");}
        route(config,method,params,callback,url);
    }

    /**
     * 用于上传文件请求
     */
    public static void sendMultipart(RequestConfig config, HttpMethod method, Map<String, String> params,Map<String,String> headers, BaseCallback callback){
        String url = config.getRequest().getUrl();
        if(TextUtils.isEmpty(url)){throw new RuntimeException("网络连接不能为空,请先调用NetBuilderConfig.setUrl方法");}
        route(config,method,params,callback,url);
    }

}
