/*
 * Holds the process-wide location and fills it from one of three sources in order: preferences
 * saved within the last hour, a request to ApiUrls.baiduLocationUrl, and, if that request fails or
 * its body does not parse, a request to ApiUrls.gaodeLocationUrl. Every successful path copies the
 * coordinates and "province/city" into both the UploadInfoPublic and UploadInfo singletons and
 * starts a temperature load for the city. The two network paths also save x, y, addr, province,
 * city and addressTime to preferences, which loadLocalCache later reads back. The outcome goes to
 * the given ResultCallback, which may be null.
 */
package unnamed;

import android.text.TextUtils;

import core.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import yzmg.bean.ADBean;
import yzmg.bean.GaodeLocationBean;
import yzmg.bean.LocationInfo;
import yzmg.bean.UploadInfo;
import yzmg.bean.UploadInfoPublic;

/**
 * 提供进程内的地址缓存，缓存到手机本地的一定时间内不再更新地址。
 * 地址过期后，会优先使用百度覆盖，覆盖失败后从高德更新。
 *
 */
public class LocationCache {

    /**
     * Null until a valid local cache is loaded or a response from the first service arrives; the
     * fallback service fills cachedGaodeLocation, not this field.
     */
    public static LocationInfo getLocation() {
        return cachedLocation;
    }

    private static LocationInfo cachedLocation = null;

    /**
     * Set only by the fallback path, and cleared whenever the local cache is found invalid.
     */
    private static GaodeLocationBean cachedGaodeLocation = null;

    public static void  init(final ResultCallback callback){
        WmLogger.newLoggerWithTag("LocationInit").debug("init");

        boolean validLocalCache = false;
        try {
            // An exception while reading preferences counts as no cache, so the network request
            // still runs.
            validLocalCache = loadLocalCache();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(validLocalCache){
            if(callback != null){
                callback.onResult("地址加载成功，使用本地");
            }
        }else {
            AdHttpRequest adHttpRequest = new AdHttpRequest(null);
            adHttpRequest.setCallback(new AdLoadListener() {
                @Override
                public void onAdLoaded(int i, ADBean adBean, RequestConfig requestConfig) {

                }

                @Override
                public void onSuccess(int i, String s) {
                    // A location already held in memory takes priority, and this response is
                    // ignored.
                    if (cachedLocation != null) {
                        if(callback != null){
                            callback.onResult("地址加载成功，使用内存");
                        }
                    } else {
                        if (s != null) {
                            cachedLocation = new LocationInfo();
                            try {
                                // Replaces the LocationInfo created above; if parsing or any field
                                // access below throws, the catch moves on to the fallback service.
                                cachedLocation = JsonReflector.fromJson(LocationInfo.class, s);

                                // Point x becomes ltd and y becomes lgd in both upload singletons,
                                // matching the keys x and y saved below.
                                UploadInfoPublic.getInstance().ltd = cachedLocation.content.point.x;
                                UploadInfoPublic.getInstance().lgd = cachedLocation.content.point.y;
                                UploadInfoPublic.getInstance().addr = cachedLocation.content.address_detail.province + "/" + cachedLocation.content.address_detail.city;
                                UploadInfo.getInstance().ltd = cachedLocation.content.point.x;
                                UploadInfo.getInstance().lgd = cachedLocation.content.point.y;
                                UploadInfo.getInstance().addr = cachedLocation.content.address_detail.province + "/" + cachedLocation.content.address_detail.city;
                                SPUtil.saveString(AdSdkManager.getAppContext(), "x", cachedLocation.content.point.x);
                                SPUtil.saveString(AdSdkManager.getAppContext(), "y", cachedLocation.content.point.y);
                                SPUtil.saveString(AdSdkManager.getAppContext(), "addr", cachedLocation.content.address_detail.province + "/" + cachedLocation.content.address_detail.city);
                                SPUtil.saveString(AdSdkManager.getAppContext(), "province", cachedLocation.content.address_detail.province);
                                SPUtil.saveString(AdSdkManager.getAppContext(), "city", cachedLocation.content.address_detail.city);
                                // loadLocalCache compares this save time against its one-hour
                                // limit.
                                SPUtil.saveLong(AdSdkManager.getAppContext(), "addressTime", System.currentTimeMillis());

                                WmLogger.newLoggerWithTag("location").error("开始保存地址 init");
                                WeatherManager.loadTemperature(cachedLocation.content.address_detail.city, null);
                                if(callback != null){
                                    callback.onResult("地址加载成功，使用百度地图");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                initGaode(callback);
                            }
                        }
                    }
                }

                // A failed request, like a parse failure above, moves on to initGaode.
                @Override
                public void onError(int i, Exception e, RequestConfig requestConfig) {
                    //请求百度数据失败，从高德取数据
                    initGaode(callback);
                }
            });

            Map<String, String> params = new HashMap<>();
            params.put("ak", "YOUR_BAIDU_AK");
            // coor selects the coordinate type of the returned point; bd09ll is the value used
            // here.
            params.put("coor", "bd09ll");

            adHttpRequest.getRequestWithParams(ApiUrls.baiduLocationUrl, params);

        }
    }

    /**
     * Reached only after the first service failed; it checks the local cache again before making
     * its own request.
     */
    private static void initGaode(final ResultCallback callback) {
        boolean validLocalCache2 = loadLocalCache();
        if (validLocalCache2) {
            if(callback != null){
                callback.onResult("地址加载成功，使用本地");
            }
        } else {
            // Unlike the first service's request, this one is built with two charset names.
            AdHttpRequest adHttpRequest2 = new AdHttpRequest("UTF-8", "GBK");
            adHttpRequest2.setCallback(new AdLoadListener() {
                @Override
                public void onAdLoaded(int i, ADBean adBean, RequestConfig requestConfig) {

                }

                @Override
                public void onSuccess(int i, String s) {
                    // As in the first path, an earlier parsed result in memory is reported as
                    // success and this response is dropped.
                    if (cachedGaodeLocation != null) {
                        if(callback != null){
                            callback.onResult("地址加载成功，使用高德地图");
                        }
                    } else {
                        if (s != null) {
                            cachedGaodeLocation = new GaodeLocationBean();
                            try {
                                cachedGaodeLocation = JsonReflector.fromJson(GaodeLocationBean.class, s);
                                String ltd="0";
                                String lgd="0";
                                // 取矩形两个角点的中点作为坐标
                                String[] rectangle = cachedGaodeLocation.rectangle.split(";");
                                if (rectangle != null && rectangle.length == 2) {
                                    String[] point1 = rectangle[0].split(",");
                                    String[] point2 = rectangle[1].split(",");
                                    ltd= (Double.parseDouble(point1[0]) + Double.parseDouble(point2[0])) / 2 + "";
                                    lgd=(Double.parseDouble(point1[1]) + Double.parseDouble(point2[1])) / 2 + "";
                                }
                                UploadInfoPublic.getInstance().ltd =ltd;
                                UploadInfoPublic.getInstance().lgd = lgd;
                                UploadInfoPublic.getInstance().addr = cachedGaodeLocation.province+ "/" + cachedGaodeLocation.city;
                                UploadInfo.getInstance().ltd = ltd;
                                UploadInfo.getInstance().lgd = lgd;
                                UploadInfo.getInstance().addr = cachedGaodeLocation.province + "/" + cachedGaodeLocation.city;
                                SPUtil.saveString(AdSdkManager.getAppContext(), "x", ltd);
                                SPUtil.saveString(AdSdkManager.getAppContext(), "y", lgd);
                                SPUtil.saveString(AdSdkManager.getAppContext(), "addr", cachedGaodeLocation.province + "/" + cachedGaodeLocation.city);
                                SPUtil.saveString(AdSdkManager.getAppContext(), "province", cachedGaodeLocation.province);
                                SPUtil.saveString(AdSdkManager.getAppContext(), "city", cachedGaodeLocation.city);
                                SPUtil.saveLong(AdSdkManager.getAppContext(), "addressTime", System.currentTimeMillis());

                                WmLogger.newLoggerWithTag("location").error("开始保存地址 initGaodeLocation");
                                // Here the callback fires before the temperature load, the reverse
                                // of the first path's order.
                                if(callback != null){
                                    callback.onResult("地址加载成功，使用高德地图");
                                }
                                //天气预报需要城市，所以必须定位
                                WeatherManager.loadTemperature(cachedGaodeLocation.city, null);
                            } catch (Exception e) {
                                // A parse or number-format error becomes onError with code -1, so
                                // the location task counts as failed; no further source is tried.
                                if(callback != null){
                                    callback.onError(-1, "地址加载失败，使用高德地图", e);
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(int i, Exception e, RequestConfig requestConfig) {
                    // The request's own code is passed through to the callback.
                    if(callback != null){
                        callback.onError(i, "地址加载失败，使用高德地图", e);
                    }
                }
            });
            Map<String, String> paramsGaode = new HashMap<>();
            paramsGaode.put("key", "YOUR_AMAP_KEY");
            adHttpRequest2.getRequestWithParams(ApiUrls.gaodeLocationUrl, paramsGaode);

        }
    }

    /**
     * 从本地获取出来保存的缓存，判断是否有效
     * @return 有效的地址缓存
     */
    private static boolean loadLocalCache(){
        // The cache is valid only if all five strings are non-empty, addressTime was saved, and
        // the save is at most one hour old.
        boolean validCache = true;

        String addrCache = SPUtil.getString(AdSdkManager.getAppContext(), "addr", "");
        String x = SPUtil.getString(AdSdkManager.getAppContext(), "x", "");
        String y = SPUtil.getString(AdSdkManager.getAppContext(), "y", "");
        String province = SPUtil.getString(AdSdkManager.getAppContext(), "province", "");
        String city = SPUtil.getString(AdSdkManager.getAppContext(), "city", "");
        // Any missing field invalidates the whole cache and clears both in-memory locations.
        if (TextUtils.isEmpty(addrCache) || TextUtils.isEmpty(x) || TextUtils.isEmpty(y) || TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            cachedLocation = null;
            cachedGaodeLocation = null;
            validCache = false;
        } else {
            long addressTime = SPUtil.getLong(AdSdkManager.getAppContext(), "addressTime", -1);
            if (addressTime == -1) {
                cachedLocation = null;
                cachedGaodeLocation = null;
                validCache = false;
            } else {
                // 60*60*1000 is 3,600,000 ms. Example: a location saved 30 minutes (1,800,000 ms)
                // ago is reused, while one saved 61 minutes ago forces a new request.
                if (System.currentTimeMillis() - addressTime > 60*60*1000) {
                    cachedLocation = null;
                    cachedGaodeLocation = null;
                    validCache = false;
                } else {
                    // Rebuilds a LocationInfo from the saved strings, so getLocation returns the
                    // same shape as after a live response; fields that were not saved keep their
                    // defaults.
                    cachedLocation = new LocationInfo();
                    cachedLocation.address = addrCache;
                    cachedLocation.content = new LocationInfo.Content();
                    cachedLocation.content.point = new LocationInfo.Content.Points();
                    cachedLocation.content.address_detail = new LocationInfo.Content.AddressDetail();
                    cachedLocation.content.point.x = x;
                    cachedLocation.content.point.y = y;
                    cachedLocation.content.address = addrCache;
                    cachedLocation.content.address_detail.city = city;
                    cachedLocation.content.address_detail.province = province;


                    // Refills the upload singletons from the cache, since only the preference
                    // values survive across processes.
                    UploadInfoPublic.getInstance().ltd = cachedLocation.content.point.x;
                    UploadInfoPublic.getInstance().lgd = cachedLocation.content.point.y;
                    UploadInfoPublic.getInstance().addr = cachedLocation.content.address_detail.province + "/" + cachedLocation.content.address_detail.city;
                    UploadInfo.getInstance().ltd = cachedLocation.content.point.x;
                    UploadInfo.getInstance().lgd = cachedLocation.content.point.y;
                    UploadInfo.getInstance().addr = cachedLocation.content.address_detail.province + "/" + cachedLocation.content.address_detail.city;


                    WmLogger.newLoggerWithTag("LocationInit").debug("本地已有地址，本次请求取消");
                    WeatherManager.loadTemperature(cachedLocation.content.address_detail.city, null);
                }
            }
        }

        return validCache;
    }
}
