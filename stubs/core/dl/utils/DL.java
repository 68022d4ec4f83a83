package core.dl.utils;

import android.util.Log;

/** Stand-in for the plug-in host's log helper. */
public class DL {

    private static final String TAG = "DL";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
