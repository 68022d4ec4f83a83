package unnamed;

import android.content.Context;

import core.util.SPUtil;

/**
 * 与 SPUtil 同一个偏好存储（如 dayModess 由 SPUtil 写入，这里读取）。
 */
public class PrefsUtils {

    public static int loadInt(Context context, String key, int defValue) {
        return SPUtil.getInt(context, key, defValue);
    }

    public static String loadString(Context context, String key, String defValue) {
        return SPUtil.getString(context, key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        SPUtil.saveString(context, key, value);
    }
}
