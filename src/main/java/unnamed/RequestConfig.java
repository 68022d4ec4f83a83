package unnamed;

/**
 * Bundles all per-request settings that the handlers read during sending.
 */
public interface RequestConfig {
    RequestOptions getOptions();
    FlagOptions getFlags();
    ViewProvider getViewHolder();
    CacheOptions getCache();
    RequestParams getRequest();
    FileOptions getFile();
}
