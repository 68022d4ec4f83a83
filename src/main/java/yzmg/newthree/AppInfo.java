package yzmg.newthree;

import android.graphics.drawable.Drawable;

/**
 * 可以接收分享（ACTION_SEND）的一个应用：图标、名字、包名和处理分享的 Activity。
 */
public class AppInfo {

    private Drawable appIcon;
    private CharSequence appName;
    private String appPkgName;
    private String appLauncherClassName;

    public AppInfo(Drawable appIcon, CharSequence appName, String appPkgName, String appLauncherClassName) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.appPkgName = appPkgName;
        this.appLauncherClassName = appLauncherClassName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public CharSequence getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getAppLauncherClassName() {
        return appLauncherClassName;
    }

    @Override
    public String toString() {
        return "AppInfo{appName=" + appName + ", appPkgName=" + appPkgName
                + ", appLauncherClassName=" + appLauncherClassName + "}";
    }
}
