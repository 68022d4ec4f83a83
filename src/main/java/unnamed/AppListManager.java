/*
 * Builds a list of the installed apps that are not plain system apps, recording each one's package
 * name, visible label and first install time. One shared instance is created lazily under
 * double-checked locking. Its constructor runs the package scan once and keeps the result in a
 * field. Calling loadAppList again returns a fresh list without replacing the stored one.
 * isUserApp decides which packages are kept.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import yzmg.beantwo.AppInfoBean;

public class AppListManager {

    /**
     * Must stay volatile so that a thread skipping the synchronized block never sees a partly
     * constructed instance.
     */
    private static volatile AppListManager instance;
    private PackageManager packageManager;


    private List<AppInfoBean> appList;


    /**
     * The context only matters on the first call, when the instance is built; later calls ignore
     * it.
     */
    public static AppListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new AppListManager(context);
                }
            }
        }
        return instance;
    }

    private AppListManager(Context context) {
        packageManager = context.getPackageManager();
        // The packageManager must be assigned first, because loadAppList reads it.
        appList = loadAppList();
    }

    public List<AppInfoBean> loadAppList() {
        List<AppInfoBean> userList = new ArrayList<>();

        List<PackageInfo> pInfo = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        Iterator<PackageInfo> iter = pInfo.iterator();
        while (iter.hasNext()) {
            AppInfoBean appInfoBean = new AppInfoBean();
            PackageInfo packageInfo = iter.next();
            String packageName = packageInfo.packageName;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            long firstInstallTime = packageInfo.firstInstallTime;
            // The label is resolved through the package manager, so it is the visible name rather
            // than the package id.
            String appName = applicationInfo.loadLabel(packageManager).toString();

            appInfoBean.setPackageName(packageName);
            appInfoBean.setAppName(appName);
            appInfoBean.setFirstInstallTime(firstInstallTime);

            if (isUserApp(applicationInfo)) {
                userList.add(appInfoBean);
            }
        }
        return userList;
    }


    /**
     * A package is kept if it is not flagged as a system app, or if it is a system app that has
     * been updated. For example, a preinstalled app with a newer version installed has both flags
     * and is kept, while a preinstalled app that was never updated is dropped.
     */
    public boolean isUserApp(ApplicationInfo ai) {
        return (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ||
                (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
