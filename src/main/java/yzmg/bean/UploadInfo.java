package yzmg.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import unnamed.AdSdkManager;
import unnamed.AppUtil;

/**
 * 上传给页面 / 服务器的设备与应用信息（应用 key、包名、版本、设备号、mac 和定位得到的经纬度、地址）。
 * 全局一份，定位完成后由 LocationCache 写入 ltd / lgd / addr。
 */
public class UploadInfo implements Cloneable {

    private static UploadInfo instance;

    public String key;
    public String pakname;
    public String ver;
    public String imei;
    public String mac;
    /** 纬度 */
    public String ltd;
    /** 经度 */
    public String lgd;
    /** 省/市 */
    public String addr;

    public static synchronized UploadInfo getInstance() {
        if (instance == null) {
            instance = new UploadInfo();
        }
        instance.fillAppInfo();
        return instance;
    }

    private void fillAppInfo() {
        Context context = AdSdkManager.getAppContext();
        if (context == null || pakname != null) {
            return;
        }
        key = AdSdkManager.getAppKey();
        pakname = context.getPackageName();
        ver = AppUtil.getVersion(context);
        imei = AppUtil.getImei(context);
        mac = AppUtil.getMacAddress(context);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @JSONField(serialize = false)
    public String getJsonString() {
        return JSON.toJSONString(this);
    }
}
