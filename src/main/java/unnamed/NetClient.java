/*
 * Client contract: hold a RequestConfig and send it as GET, POST or upload.
 */
package unnamed;

public interface NetClient {
    RequestConfig getConfig();
    NetClient setConfig(RequestConfig config);
    void get(HttpCallback callback);
    void post(HttpCallback callback);
    void upload(HttpCallback callback);
}
