package core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.widget.Toast;

import core.dl.internal.DLIntent;

/**
 * Stand-in for the plug-in host's starter of other known plug-ins (share, scan, settings, cast):
 * an explicit intent to the named package and class; a plug-in that is not installed is reported.
 */
public class StartKnownPlugin {

    public static void startPlugin(Activity activity, String pkg, String activityClass, DLIntent intent) {
        intent.setClassName(pkg, activityClass);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Plugin not installed: " + pkg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startPluginForResult(Activity activity, int requestCode, String pkg, String activityClass, DLIntent intent) {
        intent.setClassName(pkg, activityClass);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Plugin not installed: " + pkg, Toast.LENGTH_SHORT).show();
        }
    }
}
