package unnamed;

/**
 * 缓存设置。默认：内存缓存为堆的四分之一，保存图片，缓存一天，目录为广告图片目录。
 */
public class CacheConfig implements CacheOptions {
    private long maxSize = memoryCacheSize;
    private long minSize = 0;
    private boolean enabled = true;
    private boolean persistent = true;
    private String key;
    private long timeout = 24 * 60 * 60 * 1000L;

    public CacheConfig() {
    }

    @Override
    public long getMaxSize() {
        return maxSize;
    }

    @Override
    public CacheOptions setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    @Override
    public long getMinSize() {
        return minSize;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public String getKey() {
        if (key == null) {
            key = FileUtils.getAdImageDir();
        }
        return key;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public String getCacheDir() {
        return getKey();
    }

    @Override
    public boolean isSaveImages() {
        return isPersistent();
    }

    @Override
    public long getExpireTime() {
        return getTimeout();
    }

    @Override
    public CacheOptions cacheTime(long time) {
        this.timeout = time;
        return this;
    }
}
