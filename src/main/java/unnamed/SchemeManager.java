package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * 广告页跳转第三方应用（scheme）的统计状态：配置下发需要统计的 scheme 列表，
 * 广告页记下当前的广告位（adsid、zoneid），页面打开列表中的 scheme 后清除。
 */
public class SchemeManager {

    private static volatile SchemeManager instance;

    private List<String> schemeData;
    private String zoneId;
    private String adsId;

    private SchemeManager() {
    }

    public static SchemeManager getInstance() {
        if (instance == null) {
            synchronized (SchemeManager.class) {
                if (instance == null) {
                    instance = new SchemeManager();
                }
            }
        }
        return instance;
    }

    public void setSchemeData(List<String> schemeData) {
        this.schemeData = schemeData;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    /**
     * 有广告位在统计中，且 url 以配置的某个 scheme 开头
     */
    public boolean shouldHandle(String url) {
        if (TextUtils.isEmpty(adsId) || schemeData == null || TextUtils.isEmpty(url)) {
            return false;
        }
        for (String scheme : schemeData) {
            if (!TextUtils.isEmpty(scheme) && url.startsWith(scheme)) {
                WmLogger.newLoggerWithTag("SchemeManager").debug("adsid=" + adsId + " zoneid=" + zoneId + " url=" + url);
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转已处理，清除点击状态
     */
    public void reset() {
        adsId = null;
        zoneId = null;
    }
}
