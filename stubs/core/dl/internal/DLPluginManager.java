package core.dl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the plug-in host's DLPluginManager: plug-in activities and services are started
 * as ordinary components of this app, and every package is this app's own.
 */
public class DLPluginManager {

    private static DLPluginManager instance;
    private final Context context;

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context instanceof android.app.Application) {
            DLActivityManager.getInstance().register((android.app.Application) this.context);
        }
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager(context);
        }
        return instance;
    }

    public DLPluginPackage getPackage(String packageName) {
        return new DLPluginPackage(context.getAssets(), context.getClassLoader());
    }

    public int startPluginActivity(Context context, DLIntent intent) {
        resolve(context, intent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return 0;
    }

    public int startPluginActivityForResult(Activity activity, DLIntent intent, int requestCode) {
        resolve(activity, intent);
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }

    public int startPluginService(Context context, DLIntent intent) {
        resolve(context, intent);
        context.startService(intent);
        return 0;
    }

    private void resolve(Context context, DLIntent intent) {
        if (intent.getPluginClass() != null) {
            intent.setClassName(context, intent.getPluginClass());
        }
    }
}
