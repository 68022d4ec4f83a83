/*
 * Chainable request settings read by the HTTP handlers: URL, method, protocol, params, charset,
 * timeouts, and the download and in-memory modes.
 */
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

    HttpMethod getMethod();

    /**
     * HttpGetRequest appends a non-null suffix to the URL instead of adding the params.
     */
    RequestParams setSuffix(String suffix);

    RequestParams setNoCache(boolean noCache);

    Map<String, String> getHeaders();

    boolean isFormData();

    Map<String, String> getParams();

    /**
     * MultipartSender treats these values as paths of files to upload.
     */
    Map<String,String> getFormParams();

    String getSuffix();

    boolean isRetryable();

    int getConnectTimeout();

    int getRetries();

    /**
     * When true and isDownload is false, a GET response is decoded as an image instead of read as
     * text.
     */
    boolean isDownloadToMemory();

    /**
     * Passed to InputStreamReader; an unknown name makes the GET end in onError.
     */
    String getCharset();

    /**
     * HTTP and HTTPS select different handlers in RequestDispatcher.
     */
    Protocol getProtocol();

    boolean isDownload();

    /**
     * Milliseconds, given to HttpURLConnection.setReadTimeout; zero means no limit.
     */
    int getReadTimeout();

    /*
     * 调用者使用的链式写法。一个值只有一个存放处，两种名字读写的是同一个值：
     * body 即 suffix，timeout 即 readTimeout，binary 即 downloadToMemory 即 needCache，
     * extraParams 即 formParams。
     */
    RequestParams url(String url);

    RequestParams body(String body);

    RequestParams method(HttpMethod method);

    RequestParams params(Map<String, String> params);

    RequestParams extraParams(Map<String, String> extraParams);

    RequestParams charset(String charset);

    RequestParams binary(boolean binary);

    RequestParams timeout(int timeout);

    RequestParams download(boolean download);

    RequestParams setNeedCache(boolean needCache);

    String getBody();

    int getTimeout();

    boolean isBinary();

    Map<String, String> getExtraParams();

    /**
     * 返回内容是否按广告解析，与 RequestOptions.isEnabled 是同一个值。
     */
    boolean isAdRequest();

    boolean isEnabled();
}
