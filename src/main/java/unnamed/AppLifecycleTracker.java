package unnamed;

import android.app.Application;

import core.dl.internal.DLActivityManager;

/**
 * 页面生命周期统计：注册一次生命周期回调，记录当前页面栈顶。
 */
public class AppLifecycleTracker {

    private static AppLifecycleTracker instance;
    private final Application application;

    private AppLifecycleTracker(Application application) {
        this.application = application;
    }

    public static synchronized AppLifecycleTracker getInstance(Application application) {
        if (instance == null || instance.application != application) {
            instance = new AppLifecycleTracker(application);
        }
        return instance;
    }

    public void register() {
        DLActivityManager.getInstance().register(application);
    }
}
