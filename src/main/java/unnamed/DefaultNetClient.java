/*
 * Sends requests described by a RequestConfig. The constructor starts from an anonymous
 * BaseRequest for the context, wrapped by ContextProxy, and setConfig may replace it. get, post
 * and upload each pass the current config to RequestDispatcher, which picks the real route.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DefaultNetClient implements NetClient{
    private Context context;
    private RequestConfig config;
    private HttpMethod method = HttpMethod.GET;
    private Map<String, String> params = new HashMap();
    private Map<String, String> headers = new HashMap();
    public DefaultNetClient(Context context){
        this.context = context;
        config = ContextProxy.create(new BaseRequest(context) { });
    }
    public static DefaultNetClient create(Context context){
        return new DefaultNetClient(context);
    }

    @Override
    public NetClient setConfig(RequestConfig config) {
        // A null argument keeps the earlier config and only logs a debug line, so chained calls
        // still get this client back.
        if(config==null){
            WmLogger.newLoggerFor(this);
            WmLogger.printDebug("config will not changed and use default if config == null");
        }else{
            this.config = config;
        }
        return this;
    }

    @Override
    public RequestConfig getConfig() {
        return config;
    }

    @Override
    public void get(HttpCallback callback) {
        // The dispatcher routes by the method stored in the config's request params, not by the
        // method passed here.
        RequestDispatcher.send(this.config, this.method, this.params, callback);
    }

    @Override
    public void post(HttpCallback callback) {
        RequestDispatcher.sendChecked(this.config, this.method, this.params, callback);
    }

    @Override
    public void upload(HttpCallback callback) {
        WmLogger.newLoggerWithTag("upload").debug("开始上传文件");
        RequestDispatcher.sendMultipart(this.config, this.method, this.params, this.headers, callback);
    }
}
