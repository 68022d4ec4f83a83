/*
 * Decides whether the app should be told about a newer version, using either a bean stored through
 * setVersion or a fresh request to ApiUrls.getProjectVersionUrl(). Both paths apply the same rule:
 * status 1 and update 1 are required, then isOpenUpdate "0" calls onVersionUpdate and "1" calls
 * onVersionAvailable. Other isOpenUpdate values produce no callback, and a status other than 1 is
 * logged through ErrorLogger.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import yzmg.bean.ADBean;
import yzmg.bean.AppProjectVersionBean;

public class ProjectVersionManager {

    /**
     * Written only by setVersion; requestVersion does not store its result, so checkVersion keeps
     * making requests until setVersion is called.
     */
    private static AppProjectVersionBean cachedVersion = null;

    public static WmLogger logger = WmLogger.newLoggerWithTag("ProjectVersionInit");

    public static void setVersion(AppProjectVersionBean version){
        cachedVersion = version;
    }

    /**
     * 从接口加载版本信息
     */
    public static void requestVersion(Context context,final ProjectVersionCallback callback) {
        WmLogger.newLoggerWithTag("ProjectVersionInit").debug("init");
        AdHttpRequest adHttpRequest = new AdHttpRequest(null);
        adHttpRequest.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(int i, ADBean adBean, RequestConfig requestConfig) {
                //无回调
            }

            @Override
            public void onSuccess(int adType, String content) {
                try {
                    logger.debug("正常获取数据");
                    // A parse failure, or any exception while reading the bean, is logged together
                    // with the raw content and reaches no callback.
                    AppProjectVersionBean projectVersionBean = JsonReflector.fromJson(AppProjectVersionBean.class, content);
                    logger.debug("转换结果" + projectVersionBean);
                    // Example: status 1, update 1 and isOpenUpdate "1" call onVersionAvailable;
                    // status 1 with update 0 calls nothing and logs nothing.
                    if (projectVersionBean.status == 1) {
                        if (projectVersionBean.update == 1) {
                            if ("0".equals(projectVersionBean.isOpenUpdate)) {
                                if(callback != null){
                                    callback.onVersionUpdate(projectVersionBean);
                                }
                            } else if ("1".equals(projectVersionBean.isOpenUpdate)) {
                                if(callback != null){
                                    callback.onVersionAvailable(projectVersionBean);
                                }
                            }
                        }
                    } else {
                        ErrorLogger.logError("ProjectVersionInit", "%s%s", new RuntimeException("出现异常projectVersionBean.status:" +
                                projectVersionBean.status), "出现异常", "异常状态");
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("ProjectVersionInit", "%s%s", e, "解析错误", content);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int type, Exception e, RequestConfig requestConfig) {
                // Network failures are only logged and the callback is not told; e may be null,
                // which this line allows for.
                ErrorLogger.logError("ProjectVersionInit", "%s%s", e, "获取数据异常", e == null ? "" : e.getMessage());
            }
        });

        Map<String, String> map = new HashMap<String, String>();
        map.put("key", AdSdkManager.getSdkConfig().getAppKey());
        map.put("pakname", AdSdkManager.getSdkConfig().getPackageName());
        map.put("ver", AppUtil.getVersion(context) + "");

        adHttpRequest.getRequestWithParams(ApiUrls.getProjectVersionUrl(), map);

    }

    /**
     * 检查版本更新，无缓存时从接口加载
     */
    public static void checkVersion(Context context, ProjectVersionCallback callback){
        // With no stored bean, this delegates to the network path with the same callback, so the
        // caller sees the same outcomes either way.
        if(cachedVersion == null){
            requestVersion(context, callback);
        }else {
            try {
                if (cachedVersion.status == 1) {
                    if (cachedVersion.update == 1) {
                        if ("0".equals(cachedVersion.isOpenUpdate)) {
                            if(callback != null){
                                callback.onVersionUpdate(cachedVersion);
                            }
                        } else if ("1".equals(cachedVersion.isOpenUpdate)) {
                            if(callback != null){
                                callback.onVersionAvailable(cachedVersion);
                            }
                        }
                    }
                } else {
                    ErrorLogger.logError("ProjectVersionInit", "%s%s", new RuntimeException("出现异常projectVersionBean.status:" +
                            cachedVersion.status), "出现异常", "异常状态");
                }
            } catch (Exception e) {
                // Errors here are only printed, whereas the network path logs parse errors through
                // ErrorLogger.
                e.printStackTrace();
            }
        }
    }
}
