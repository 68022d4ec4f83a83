package unnamed;

import android.util.Log;

/**
 * 错误日志：按格式拼接参数后输出，第三个参数是异常（或附加信息）。
 */
public class ErrorLogger {

    public static void logError(String tag, String format, Object cause, Object... args) {
        String msg;
        try {
            msg = String.format(format, args);
        } catch (Exception e) {
            msg = format;
        }
        if (cause instanceof Throwable) {
            Log.e(tag, msg, (Throwable) cause);
        } else {
            Log.e(tag, msg + " " + cause);
        }
    }

    public static void log(String tag, String format, Object cause, Object... args) {
        logError(tag, format, cause, args);
    }

    public static void report(String tag, String format, Object cause, Object... args) {
        logError(tag, format, cause, args);
    }

    public static void error(String tag, String format, Object cause, Object... args) {
        logError(tag, format, cause, args);
    }

    public static void logException(String tag, String format, Object cause, Object... args) {
        logError(tag, format, cause, args);
    }
}
