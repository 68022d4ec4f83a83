package unnamed;

/**
 * 一次请求的开关（FlagOptions）。默认：不重试、不打印、不异步、非调试，其余开关关闭。
 */
public class SwitchConfig implements SwitchOptions, FlagOptions {
    private boolean retry;
    private boolean log;
    private boolean async;
    private boolean debug;
    private boolean keepAlive;
    private boolean gzip;
    private boolean notification;
    private boolean install;
    private boolean open;
    private boolean toast;
    private boolean cacheMemory;
    private boolean cacheDisk;
    private boolean forceRefresh;

    public SwitchConfig() {
    }

    @Override
    public FlagOptions setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }

    @Override
    public boolean isRetry() {
        return retry;
    }

    @Override
    public FlagOptions setLogEnabled(boolean log) {
        this.log = log;
        return this;
    }

    @Override
    public boolean isLogEnabled() {
        return log;
    }

    @Override
    public FlagOptions setAsync(boolean async) {
        this.async = async;
        return this;
    }

    @Override
    public boolean isAsync() {
        return async;
    }

    @Override
    public FlagOptions setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    @Override
    public FlagOptions retry(boolean retry) {
        return setRetry(retry);
    }

    @Override
    public FlagOptions showLog(boolean showLog) {
        return setLogEnabled(showLog);
    }

    @Override
    public FlagOptions keepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    @Override
    public FlagOptions gzip(boolean gzip) {
        this.gzip = gzip;
        return this;
    }

    @Override
    public FlagOptions notification(boolean notification) {
        this.notification = notification;
        return this;
    }

    @Override
    public FlagOptions install(boolean install) {
        this.install = install;
        return this;
    }

    @Override
    public FlagOptions open(boolean open) {
        this.open = open;
        return this;
    }

    @Override
    public FlagOptions toast(boolean toast) {
        this.toast = toast;
        return this;
    }

    @Override
    public FlagOptions setCacheMemory(boolean cacheMemory) {
        this.cacheMemory = cacheMemory;
        return this;
    }

    @Override
    public FlagOptions setCacheDisk(boolean cacheDisk) {
        this.cacheDisk = cacheDisk;
        return this;
    }

    @Override
    public FlagOptions setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }
}
