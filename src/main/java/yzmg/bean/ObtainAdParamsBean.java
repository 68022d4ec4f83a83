package yzmg.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 没有 token 时获取广告的请求参数：广告位 id 加上设备与应用信息（UploadInfo），
 * 转成 json 后 Base64 放进 ?v=。
 */
public class ObtainAdParamsBean {

    public String id;
    public String key;
    public String pakname;
    public String ver;
    public String imei;
    public String mac;
    public String ltd;
    public String lgd;
    public String addr;

    public ObtainAdParamsBean(String adId) {
        id = adId;
        UploadInfo info = UploadInfo.getInstance();
        key = info.key;
        pakname = info.pakname;
        ver = info.ver;
        imei = info.imei;
        mac = info.mac;
        ltd = info.ltd;
        lgd = info.lgd;
        addr = info.addr;
    }

    @JSONField(serialize = false)
    public String getJsonString() {
        return JSON.toJSONString(this);
    }
}
