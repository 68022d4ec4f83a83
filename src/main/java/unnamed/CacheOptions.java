package unnamed;

/**
 * 缓存设置
 */
public interface CacheOptions {
    /**
     * This is a quarter of the maximum heap in bytes. The division applies before the cast, capped at Integer.MAX_VALUE.
     */
    int
            memoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE);
    long getMaxSize();
    CacheOptions setMaxSize(long maxSize);
    long getMinSize();
    boolean isEnabled();
    boolean isPersistent();

    String getKey();
    long getTimeout();

    /* 调用者使用的名字：getCacheDir 即 getKey，isSaveImages 即 isPersistent，getExpireTime 即 getTimeout */
    String getCacheDir();
    boolean isSaveImages();
    long getExpireTime();
    CacheOptions cacheTime(long time);
}
