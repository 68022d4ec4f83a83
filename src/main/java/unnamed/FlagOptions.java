/*
 * Boolean request switches set through setters that return the options object for chaining.
 * Through this interface only retry, logging and async can be read back, so the other flags are
 * write-only here.
 */
package unnamed;

public interface FlagOptions {
    FlagOptions setRetry(boolean retry);
    boolean isRetry();
    FlagOptions setLogEnabled(boolean log);
    boolean isLogEnabled();
    FlagOptions setAsync(boolean async);
    boolean isAsync();
    FlagOptions setDebug(boolean debug);

    /* 调用者使用的链式写法；retry 即 setRetry，showLog 即 setLogEnabled */
    FlagOptions retry(boolean retry);
    FlagOptions showLog(boolean showLog);
    FlagOptions keepAlive(boolean keepAlive);
    FlagOptions gzip(boolean gzip);
    FlagOptions notification(boolean notification);
    FlagOptions install(boolean install);
    FlagOptions open(boolean open);
    FlagOptions toast(boolean toast);
    FlagOptions setCacheMemory(boolean cacheMemory);
    FlagOptions setCacheDisk(boolean cacheDisk);
    FlagOptions setForceRefresh(boolean forceRefresh);
}
