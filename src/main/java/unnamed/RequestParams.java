package unnamed;

import java.util.Map;

public interface RequestParams {
    RequestParams setMethod(HttpMethod method);

    RequestParams setUrl(String url);

    RequestParams addParam(String key, String value);

    RequestParams setParams(Map<String, String> params);

    RequestParams setLogEnabled(boolean log);

    String getUrl();

    void setRetryCount(int retryCount);

    RequestParams setBody(String body);

    RequestParams setHeaders(Map<String, String> headers);

    RequestParams setAsync(boolean isAsync);

    /**
     * This value, not the method argument given to RequestDispatcher, decides routing.
     */
    HttpMethod getMethod();

    /**
     * For GET, a non-null suffix is appended to the URL in place of the params.
     */
    RequestParams setSuffix(String suffix);

    RequestParams setNoCache(boolean noCache);

    Map<String, String> getHeaders();

    boolean isFormData();

    Map<String, String> getParams();

    Map<String,String> getFormParams();

    String getSuffix();

    boolean isRetryable();

    int getConnectTimeout();

    int getRetries();

    boolean isDownloadToMemory();

    String getCharset();

    Protocol getProtocol();

    boolean isDownload();

    int getReadTimeout();
}
