/*
 * Groups what a request reads: params, flags, cache, file, loading view.
 */
package unnamed;

public interface RequestConfig {
    RequestOptions getOptions();
    FlagOptions getFlags();
    LoadingOptions getViewHolder();
    CacheOptions getCache();
    RequestParams getRequest();
    FileOptions getFile();
}
