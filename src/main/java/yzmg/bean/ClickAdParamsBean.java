package yzmg.bean;

/**
 * 点击广告后打开广告页的参数，对应 Intent 的 url / id / type / status / apkurl。
 */
public class ClickAdParamsBean {

    private String webUrl;
    private String adid;
    private String showtype;
    private String status;
    private String apkurl;

    public ClickAdParamsBean(String webUrl, String adid, String showtype, String status, String apkurl) {
        this.webUrl = webUrl;
        this.adid = adid;
        this.showtype = showtype;
        this.status = status;
        this.apkurl = apkurl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }
}
