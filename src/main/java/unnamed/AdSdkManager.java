package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;

import core.dl.internal.DLActivityManager;
import core.listener.PluginInitOkListener;

import java.util.List;

import yzmg.bean.UserBean;
import yzmg.beantwo.AdIdBean;

/**
 * SDK 的全局状态：应用上下文、主线程 Handler、插件包名、登录用户、广告位 id 列表。
 */
public class AdSdkManager {

    /** WebView 的 UA，启动页写入 */
    public static String channel;
    /** X5 内核初始化结束（成功或失败）后为 true */
    public static boolean x5Ready = false;
    private static boolean x5Started = false;

    private static Context appContext;
    private static Handler mainHandler;
    private static String pluginPackage;
    private static UserBean userBean;
    private static SdkConfig sdkConfig;

    public static void init(Context context, PluginInitOkListener initok) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainHandler = new Handler(Looper.getMainLooper());
        sdkConfig = new SdkConfig(appContext);
        // 崩溃日志，已经装过时不再装（否则它会把自己当成上一个处理器）
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            CrashHandler.getInstance().init(appContext);
        }
        LogManager.getInstance((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0).init();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
        }
        initX5(appContext);
        // 配置和定位，完成后回调 initOk / initError
        new InitWatcher(initok, true).start2();
        DeviceInfoReporter.report(appContext);
        AppInfoCollector.collectAppInfo();
    }

    /**
     * X5 内核初始化，结束（成功或失败，失败时用系统 WebView）后置 x5Ready 并发广播
     * com.example.x5InitAction。只做一次。
     */
    private static void initX5(final Context context) {
        if (x5Started) {
            return;
        }
        x5Started = true;
        try {
            QbSdk.preInit(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean isX5) {
                    WmLogger.newLoggerWithTag("AdSdkManager").debug("x5内核加载" + (isX5 ? "成功" : "失败，使用系统内核"));
                    onX5Finished(context);
                }
            });
        } catch (Throwable e) {
            ErrorLogger.logError("AdSdkManager", "%s", e, "x5初始化失败");
            onX5Finished(context);
        }
    }

    private static void onX5Finished(Context context) {
        x5Ready = true;
        context.sendBroadcast(new Intent("com.example.x5InitAction"));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void setPluginPackage(String packageName) {
        pluginPackage = packageName;
    }

    public static String getPluginPackage() {
        return pluginPackage;
    }

    public static UserBean getUserBean() {
        return userBean;
    }

    public static void setUserBean(UserBean bean) {
        userBean = bean;
    }

    public static List<AdIdBean> getAdIdList() {
        return AdIdCache.getAdIdList();
    }

    public static SdkConfig getSdkConfig() {
        if (sdkConfig == null && appContext != null) {
            sdkConfig = new SdkConfig(appContext);
        }
        return sdkConfig;
    }

    public static String getAppKey() {
        return getSdkConfig().getAppKey();
    }

    public static String getAppWebUrl() {
        return getSdkConfig().getAppWebUrl();
    }

    /** 广告位 id 是否有效 */
    public static boolean isValid(String adId) {
        return !TextUtils.isEmpty(adId) && !"null".equals(adId);
    }

    /** 关闭最上层的页面 */
    public static void closeTopActivity() {
        Activity activity = DLActivityManager.getInstance().currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 插件的固定信息：appKey 与默认首页地址取自清单的 meta-data（AD_APP_KEY、AD_APP_WEB_URL）。
     */
    public static class SdkConfig {
        private String appKey = "";
        private String appWebUrl = "";
        private String packageName;
        private String projectVersion = "";

        SdkConfig(Context context) {
            packageName = context.getPackageName();
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null) {
                    appKey = meta.getString("AD_APP_KEY", "");
                    appWebUrl = meta.getString("AD_APP_WEB_URL", "");
                }
                projectVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (Exception e) {
                ErrorLogger.logError("AdSdkManager", "%s", e, "读取配置失败");
            }
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppWebUrl() {
            return appWebUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getProjectVersion() {
            return projectVersion;
        }
    }
}
