package yzmg.bean;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import unnamed.AdSdkManager;
import unnamed.AppUtil;

/**
 * 本机的设备信息，创建时读取；ua 是 WebView 的 User-Agent。
 */
public class DeviceInfoBean {

    public String key;
    public String pakname;
    public String ver;
    public String imei;
    public String mac;
    public String brand;
    public String model;
    public String osver;
    public String ua;

    public DeviceInfoBean() {
        brand = Build.BRAND;
        model = Build.MODEL;
        osver = Build.VERSION.RELEASE;
        Context context = AdSdkManager.getAppContext();
        if (context != null) {
            key = AdSdkManager.getAppKey();
            pakname = context.getPackageName();
            ver = AppUtil.getVersion(context);
            imei = AppUtil.getImei(context);
            mac = AppUtil.getMacAddress(context);
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ua == null) {
            ua = System.getProperty("http.agent");
        }
        if (ua == null) {
            ua = "Mozilla/5.0 (Linux; Android " + osver + "; " + model + ")";
        }
    }

    @JSONField(serialize = false)
    public String getJsonString() {
        return JSON.toJSONString(this);
    }
}
