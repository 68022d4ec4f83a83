/*
 * Configures and dispatches ad SDK network requests through a NetClient built from the SDK's app
 * context. When an ADBean is present, it also queues an ad-tracking job alongside each request.
 * Each public request method stores url and body into fields and builds a fresh client. It sets
 * the URL, method and payload, turns off retry, logging, keep-alive and gzip, and then hands off
 * to net.upload, net.get or the shared sendRequest. The callback field is read at dispatch time
 * and passed into the response callback object, so setCallback must be called before a request
 * method for that request to report back.
 */
package unnamed;

import java.util.Map;

import yzmg.bean.ADBean;
import yzmg.bean.YzmgPageBean;
import yzmg.callback.HttpGetForSplashCallBack;

public class AdHttpRequest {

    private AdLoadListener callback;
    private String url = null;
    private String body;
    private ADBean adBean;
    /**
     * Applied only by uploadRequest, getRequest and getRequestPlain; postRequest,
     * getRequestWithParams and getSplashRequest leave the client's charset untouched.
     */
    private String charset = "utf-8";

    /**
     * Leaves adBean null, so requests from this instance skip ad reporting and keep the ad-parsing
     * option disabled.
     */
    public AdHttpRequest(String charset, final String string) {
        this.charset = charset;
    }

    /**
     * Keeps the default utf-8 charset. With a non-null adBean, every request through sendRequest
     * or getSplashRequest, and every upload, is reported via reportAdEvent.
     */
    public AdHttpRequest(ADBean adBean) {
        this.adBean = adBean;
    }

    public void setCallback(AdLoadListener callback) {
        this.callback = callback;
    }

    /**
     * post请求,上传普通文本参数
     */
    public void postRequest(String url, String body) {
        this.url = url;
        this.body = body;
        NetClient net = NetClientBuilder.build(AdSdkManager.getAppContext());
        RequestConfig requestConfig = net.getConfig();
        // Dispatch still goes through sendRequest and net.get; the POST method travels in the
        // request config.
        requestConfig.getRequest().url(this.url).body(body).method(HttpMethod.POST);
        requestConfig.getFlags().retry(false).showLog(false).keepAlive(false).gzip(false);
        net.setConfig(requestConfig);
        sendRequest(net);
    }

    /**
     * 上传文件
     */
    public void uploadRequest(String url, Map<String, String> fileparams, Map<String, String> extdata) {
        this.url = url;
        NetClient net = NetClientBuilder.build(AdSdkManager.getAppContext());
        RequestConfig requestConfig = net.getConfig();
        requestConfig.getRequest().url(this.url).params(fileparams).extraParams(extdata).method(HttpMethod.UPLOAD).charset(charset);
        requestConfig.getFlags().retry(false).showLog(false).keepAlive(false).gzip(false);
        net.setConfig(requestConfig);
        // Uploads bypass sendRequest, so the options flag that selects ad parsing is not set here;
        // the ad event is still queued before the upload starts.
        reportAdEvent(adBean, net, null);
        net.upload(new HttpSimpleCallback(net, this.url, callback, null));
    }

    /**
     * get请求
     */
    public void getRequest(String url, String body) {
        this.url = url;
        this.body = body;
        NetClient net = NetClientBuilder.build(AdSdkManager.getAppContext());
        RequestConfig requestConfig = net.getConfig();
        requestConfig.getRequest().url(this.url).body(body).method(HttpMethod.GET).charset(charset);
        requestConfig.getFlags().retry(false).showLog(false).keepAlive(false).gzip(false);
        net.setConfig(requestConfig);
        sendRequest(net);
    }

    /**
     * Builds the same config as getRequest.
     */
    public void getRequestPlain(String url, String body) {
        this.url = url;
        this.body = body;
        NetClient net = NetClientBuilder.build(AdSdkManager.getAppContext());
        RequestConfig requestConfig = net.getConfig();
        requestConfig.getRequest().url(this.url).body(body).method(HttpMethod.GET).charset(charset);
        requestConfig.getFlags().retry(false).showLog(false).keepAlive(false).gzip(false);
        net.setConfig(requestConfig);
        sendRequest(net);
    }

    /**
     * Query parameters come from the map instead of a body, and no charset is set.
     */
    public void getRequestWithParams(String url, Map<String, String> fileparams) {
        this.url = url;
        NetClient net = NetClientBuilder.build(AdSdkManager.getAppContext());
        RequestConfig requestConfig = net.getConfig();
        requestConfig.getRequest().url(this.url).params(fileparams).method(HttpMethod.GET);
        requestConfig.getFlags().retry(false).showLog(false).keepAlive(false).gzip(false);
        net.setConfig(requestConfig);
        sendRequest(net);
    }

    /**
     * Shared tail of the post and get methods. The options flag is set before the ad event is
     * queued and the request is sent, so HttpAdCallback sees the right mode.
     */
    private void sendRequest(NetClient net) {
        // 有广告位的请求按广告解析（HttpAdCallback 读 isAdRequest）
        net.getConfig().getOptions().setEnabled(adBean != null);
        reportAdEvent(adBean, net, null);
        net.get(new HttpAdCallback(net, this.url, callback));
    }


    /**
     * 开屏广告请求
     *
     * @param url
     * @param body
     */
    public void getSplashRequest(String url,
                                 String body) {
        this.url = url;
        this.body = body;
        NetClient net = NetClientBuilder
                .build(AdSdkManager.getAppContext());
        RequestConfig requestConfig = net.getConfig();
        requestConfig.getRequest().url(this.url).body(body)
                .method(HttpMethod.GET).timeout(8000);
        requestConfig.getFlags().retry(false).showLog(false).keepAlive(false).gzip(false);
        requestConfig.getCache().cacheTime(0L);
        net.setConfig(requestConfig);
        net.getConfig().getOptions().setEnabled(adBean != null);
        reportAdEvent(adBean, net, null);
        net.get(new HttpGetForSplashCallBack(net, this.url, callback));
        // onError with code 1006 fires straight after net.get returns, whatever the request's
        // outcome, so a listener gets this error on every splash call made with a callback set.
        if (callback != null) {
            callback.onError(1006,
                    new AppException("显示前一个"), net.getConfig());
        }
    }

    /**
     * 广告上报
     *
     * @param adBean
     * @param net    当前请求
     */
    public void reportAdEvent(ADBean adBean, NetClient net, String imageType) {
        // A null adBean makes this a no-op.
        if (adBean != null) {
            CacheManager cacheManager = ((CacheManager.getInstance(net.getConfig().getCache())));
            RequestTag tag = new RequestTag();
            YzmgPageBean yzmgPageBean = new YzmgPageBean(adBean.getAcName(), adBean.getFragmentName(), adBean.getFragmentIndex());
            // getPageId returns -1 when the page keyed by activity name, fragment name and
            // fragment index is not stored yet. The page is then inserted and its id read again
            // before use.
            long pageId = cacheManager.getPageCache().getPageId(yzmgPageBean);
            if (pageId == -1) {
                cacheManager.getPageCache().insertPage(yzmgPageBean);
                pageId = cacheManager.getPageCache().getPageId(yzmgPageBean);
            }
            tag.setPageId(pageId);
            tag.setAdId(adBean.getId());
            tag.setAdIndex(adBean.getAdIndex());
            // All calls in this class pass null here.
            tag.setImageType(imageType);
            tag.setOnlySimple(adBean.getOnlySymple());
            Request2<Object> job = new Request2<>();
            job.setNet(net);
            job.setTag(tag);
            // The job ties this NetClient to the tag and is queued with the shared RequestManager;
            // nothing here waits for it.
            RequestManager.getInstance().addRequest(job);
        }
    }

}
