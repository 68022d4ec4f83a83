/*
 * Keeps one shared instance that requests the SDK configuration with a GET call. The call sends
 * the app key, the package name, the ads id stored by setAdsId and the device MAC address as
 * parameters. On success the returned URL is only logged; on failure the error is logged and
 * reported.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import yzmg.bean.ADBean;

public class AdConfigManager {
    private static volatile AdConfigManager instance;
    private String adsId;

    private AdConfigManager(){}

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static AdConfigManager getInstance(){
        if(instance==null){
            synchronized (AdConfigManager.class){
                if(instance==null){
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void loadConfig(){
        AdHttpRequest httpRequest = new AdHttpRequest(null);
        httpRequest.setCallback(new AdLoadListener() {
            @Override
            public void onSuccess(int adsId, String url) {
                WmLogger.newLoggerWithTag("CheatUtils").debug("" + url);
            }

            @Override
            public void onAdLoaded(int adsId, ADBean bean, RequestConfig config) {
            }

            @Override
            public void onError(int adsId, Exception e, RequestConfig config) {
                WmLogger.newLoggerWithTag("InterceptAdInit").debug("" + e);
                ErrorLogger.report("ConfigrationInit", "%s", e, "获取配置信息失败,使用默认配置信息");
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("key", AdSdkManager.getSdkConfig().getAppKey());
        params.put("pakname", AdSdkManager.getAppContext().getPackageName());
        // Holds whatever setAdsId stored last, or null if it was never called.
        params.put("adsid", adsId);
        params.put("mac", AppUtil.getMacAddress(AdSdkManager.getAppContext()));
        httpRequest.getRequestWithParams(ApiUrls.CONFIG_URL, params);
    }



}
