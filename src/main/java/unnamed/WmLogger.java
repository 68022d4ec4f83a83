package unnamed;

import android.util.Log;

/**
 * 带标签的日志工具，enabled 为 false 时不输出调试日志（由 LogManager 打开）。
 */
public class WmLogger {

    public static boolean enabled = false;

    private final String tag;

    protected WmLogger(String tag) {
        this.tag = tag;
    }

    public static WmLogger newLoggerWithTag(String tag) {
        return new WmLogger(tag);
    }

    public static WmLogger newLoggerFor(Object object) {
        return new WmLogger(object == null ? "null" : object.getClass().getSimpleName());
    }

    public static WmLogger newLoggerForClass(Class<?> clazz) {
        return new WmLogger(clazz.getSimpleName());
    }

    public static WmLogger newLogger() {
        return new WmLogger("WmLogger");
    }

    public static WmLogger getLog(String tag) {
        return newLoggerWithTag(tag);
    }

    public static WmLogger forTag(String tag) {
        return newLoggerWithTag(tag);
    }

    public static WmLogger tag(String tag) {
        return newLoggerWithTag(tag);
    }

    public static WmLogger forObject(Object object) {
        return newLoggerFor(object);
    }

    public static void printDebug(String msg) {
        newLogger().debug(msg);
    }

    /** 格式化后输出错误日志 */
    public static void error(String tag, String format, Throwable e, Object... args) {
        ErrorLogger.logError(tag, format, e, args);
    }

    public void debug(String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void d(String msg) {
        debug(msg);
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
