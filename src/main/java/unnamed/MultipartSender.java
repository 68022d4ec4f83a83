/*
 * Splits request data into text fields and files and posts them as a multipart request through
 * HttpHelper with an OkHttp Callback. send only forwards to doUpload. Subclasses such as
 * HttpPostRequest call send from their own worker thread and get results through BaseCallback.
 */
package unnamed;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 多类型数据传输，用于上传文件
 */
public abstract class MultipartSender implements AdActionCallback {
    protected void send(String url, Map<String, String> params, Map<String,String> headers, BaseCallback callback) {
        doUpload(url, params, headers,callback);
    }

    protected void doUpload(String url, Map<String, String> params,Map<String,String> headers, final BaseCallback callback) {
        Map<String, String> textParams = new HashMap<>();
        Map<String, File> fileParams = new HashMap<>();
        if(params != null){
            for(Map.Entry<String,String> entry : params.entrySet()){
                textParams.put(entry.getKey(),entry.getValue());
            }
        }
        if(headers != null){
            for(Map.Entry<String,String> entry : headers.entrySet()){
                // Each value is a file path: key avatar with value img/a.png becomes a File part
                // named avatar. Existence is not checked here.
                fileParams.put(entry.getKey(),new File(entry.getValue()));
            }
        }
        HttpHelper.postMultipart(url, textParams, fileParams, AdSdkManager.getAppContext(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(callback != null)
                    callback.onError(e,e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any response reaching onResponse is passed on as raw text with a null parsed
                // object; no status check happens here.
                if(callback != null)
                   callback.onResponse(null,response.body().string());
            }
        });
    }

}
