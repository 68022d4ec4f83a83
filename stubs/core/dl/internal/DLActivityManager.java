package core.dl.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the plug-in host's activity stack: it follows the app's activities through the
 * lifecycle callbacks registered with {@link #register(Application)}.
 */
public class DLActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final DLActivityManager instance = new DLActivityManager();
    private Activity current;
    private Application registered;

    public static DLActivityManager getInstance() {
        return instance;
    }

    public synchronized void register(Application application) {
        if (registered != application) {
            registered = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Activity currentActivity() {
        return current;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }
}
