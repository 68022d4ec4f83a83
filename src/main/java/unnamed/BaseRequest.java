package unnamed;

import android.content.Context;

/**
 * 一次请求的全部设置，带可用的默认值（GET、utf-8、15 秒超时、不下载、非广告请求）。
 * getRequest 与 getOptions 返回同一个 RequestConfig2。
 */
public abstract class BaseRequest implements RequestConfig {
    private Context context;
    private RequestConfig2 request;
    private SwitchConfig flags;
    private LoadingViewHolder viewHolder;
    private CacheConfig cache;
    private FileConfig file;

    public BaseRequest(Context context) {
        this.context = context;
        request = new RequestConfig2(context);
        flags = new SwitchConfig();
        cache = new CacheConfig();
        file = new FileConfig(context);
    }

    @Override
    public RequestOptions getOptions() {
        return request;
    }

    @Override
    public FlagOptions getFlags() {
        return flags;
    }

    @Override
    public LoadingOptions getViewHolder() {
        // 加载视图要填充布局，用到时才创建
        if (viewHolder == null) {
            viewHolder = new LoadingViewHolder(context);
        }
        return viewHolder;
    }

    @Override
    public CacheOptions getCache() {
        return cache;
    }

    @Override
    public RequestParams getRequest() {
        return request;
    }

    @Override
    public FileOptions getFile() {
        return file;
    }
}
