package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求的设置：地址、方式、参数、正文、编码、超时和返回内容的处理方式。
 * 同一个对象既是 RequestParams（getRequest）也是 RequestOptions（getOptions）。
 * 协议不单独设置，由地址的 scheme 决定。
 */
public class RequestConfig2 implements RequestOptions, RequestParams {

    private static final int DEFAULT_TIMEOUT = 15000;

    private Context context;
    private String name;
    private boolean enabled;
    private boolean showDialog;
    private HttpMethod method;
    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private Map<String, String> extraParams;
    private String body;
    private String charset;
    private boolean binary;
    private boolean download;
    private boolean noCache;
    private boolean log;
    private boolean async;
    private int retryCount;
    private int timeout;
    private int connectTimeout;

    public RequestConfig2(Context context) {
        this.context = context;
        reset();
    }

    @Override
    public RequestOptions setName(String tag) {
        this.name = tag;
        return this;
    }

    @Override
    public RequestOptions setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isAdRequest() {
        return enabled;
    }

    @Override
    public RequestOptions reset() {
        name = null;
        enabled = false;
        showDialog = false;
        method = HttpMethod.GET;
        url = null;
        params = null;
        headers = null;
        extraParams = null;
        body = null;
        charset = "utf-8";
        binary = false;
        download = false;
        noCache = false;
        log = false;
        async = true;
        retryCount = 0;
        timeout = DEFAULT_TIMEOUT;
        connectTimeout = DEFAULT_TIMEOUT;
        return this;
    }

    @Override
    public RequestOptions copy() {
        RequestConfig2 c = new RequestConfig2(context);
        c.name = name;
        c.enabled = enabled;
        c.showDialog = showDialog;
        c.method = method;
        c.url = url;
        c.params = params == null ? null : new HashMap<String, String>(params);
        c.headers = headers == null ? null : new HashMap<String, String>(headers);
        c.extraParams = extraParams == null ? null : new HashMap<String, String>(extraParams);
        c.body = body;
        c.charset = charset;
        c.binary = binary;
        c.download = download;
        c.noCache = noCache;
        c.log = log;
        c.async = async;
        c.retryCount = retryCount;
        c.timeout = timeout;
        c.connectTimeout = connectTimeout;
        return c;
    }

    @Override
    public boolean isShowDialog() {
        return showDialog;
    }

    /**
     * 对话框只能挂在 Activity 上，用应用 context 建的请求不显示。
     */
    @Override
    public RequestOptions showDialog() {
        if (context instanceof Activity) {
            ProgressDialog.show(context, null, "加载中...");
        }
        return this;
    }

    @Override
    public RequestParams setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    @Override
    public RequestParams method(HttpMethod method) {
        return setMethod(method);
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public RequestParams setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestParams url(String url) {
        return setUrl(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Protocol getProtocol() {
        if (url != null && url.trim().toLowerCase().startsWith("https:")) {
            return Protocol.HTTPS;
        }
        return Protocol.HTTP;
    }

    @Override
    public RequestParams addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
        return this;
    }

    @Override
    public RequestParams setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestParams params(Map<String, String> params) {
        return setParams(params);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public RequestParams extraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public Map<String, String> getFormParams() {
        return extraParams;
    }

    @Override
    public boolean isFormData() {
        return extraParams != null && !extraParams.isEmpty();
    }

    @Override
    public RequestParams setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public RequestParams setBody(String body) {
        this.body = body;
        return this;
    }

    @Override
    public RequestParams body(String body) {
        return setBody(body);
    }

    @Override
    public RequestParams setSuffix(String suffix) {
        return setBody(suffix);
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getSuffix() {
        return body;
    }

    @Override
    public RequestParams charset(String charset) {
        this.charset = charset;
        return this;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public RequestParams binary(boolean binary) {
        this.binary = binary;
        return this;
    }

    @Override
    public RequestParams setNeedCache(boolean needCache) {
        return binary(needCache);
    }

    @Override
    public boolean isBinary() {
        return binary;
    }

    @Override
    public boolean isDownloadToMemory() {
        return binary;
    }

    @Override
    public RequestParams download(boolean download) {
        this.download = download;
        return this;
    }

    @Override
    public boolean isDownload() {
        return download;
    }

    @Override
    public RequestParams timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public int getReadTimeout() {
        return timeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public int getRetries() {
        return retryCount;
    }

    /**
     * 设置了重试次数的请求只在 wifi 下发送（见 NetworkCheckProxy）。
     */
    @Override
    public boolean isRetryable() {
        return retryCount > 0;
    }

    @Override
    public RequestParams setNoCache(boolean noCache) {
        this.noCache = noCache;
        return this;
    }

    @Override
    public RequestParams setLogEnabled(boolean log) {
        this.log = log;
        return this;
    }

    @Override
    public RequestParams setAsync(boolean isAsync) {
        this.async = isAsync;
        return this;
    }
}
