/*
 * Holds one instance each of several option components and hands them out on demand. Each getter
 * creates its default implementation on first call and keeps it in a field, so later calls return
 * the same object. When the first flag is true, the getter replaces the stored object with a
 * wrapped version from a proxy helper. Instances come only from ComponentHolderBuilder, through
 * the private constructor.
 */
package unnamed;

import android.content.Context;

/**
 * 组件工厂
 */
public class RequestFactory {

    private CacheOptions config;
    private FileOptions renderer;
    private RequestOptions loader;
    /**
     * Records that the loader is already wrapped, so getLoader wraps it at most once however often
     * a true flag is passed.
     */
    private boolean loaderProxied;
    private DialogOptions cache;
    private LoadingOptions network;
    private SwitchOptions tracker;

    public RequestOptions getLoader(Context mContext, boolean... flag) {
        if (this.loader == null) this.loader = new RequestConfig2(mContext);
        // Calling with no flag gives an empty array, and an explicit null array is skipped; in
        // both cases no wrapping happens.
        if (flag != null && flag.length >= 1) {
            if (flag[0] && !this.loaderProxied) {
                // The proxy replaces the field, so every later caller gets it, with or without a
                // flag.
                this.loader = LoggingInvocationHandler.createProxy(RequestOptions.class, this.loader);
                this.loaderProxied = true;
            }
        }
        return this.loader;
    }

    public FileOptions getRenderer(Context mContext, boolean... flag) {
        if (this.renderer == null) this.renderer = new FileConfig(mContext);
        if (flag != null && flag.length >= 1) {
            // No guard like loaderProxied exists here. Each call with a true flag wraps the value
            // already stored, and the same holds for the getters below.
            if (flag[0]) {
                this.renderer = CiSelfProxy.wrap(this.renderer);
            }
        }
        return this.renderer;
    }

    public DialogOptions getCache(Context mContext, boolean... flag) {
        if (this.cache == null) this.cache = new LoadingDialog(mContext);
        if (flag != null && flag.length >= 1) {
            if (flag[0]) {
                this.cache = CgMainThreadProxy.wrap(this.cache);
            }
        }
        return this.cache;
    }

    public LoadingOptions getNetwork(Context mContext, boolean... flag) {
        if (this.network == null) this.network = new LoadingViewHolder(mContext);
        if (flag != null && flag.length >= 1) {
            if (flag[0]) {
                this.network = CjSelfProxy.wrap(this.network);
            }
        }
        return this.network;
    }

    public SwitchOptions getTracker(boolean... flag) {
        if (this.tracker == null) this.tracker = new SwitchConfig();
        if (flag != null && flag.length >= 1) {
            if (flag[0]) {
                this.tracker = ChSelfProxy.wrap(this.tracker);
            }
        }
        return this.tracker;
    }

    public CacheOptions getConfig(boolean... flag) {
        if (this.config == null) this.config = new CacheConfig();
        if (flag != null && flag.length >= 1) {
            if (flag[0]) {
                this.config = CfSelfProxy.wrap(this.config);
            }
        }
        return this.config;
    }

    private RequestFactory(RequestOptions loader, DialogOptions cache, LoadingOptions network, SwitchOptions tracker, CacheOptions config) {
        this.loader = loader;
        this.cache = cache;
        this.network = network;
        this.tracker = tracker;
    }


    /**
     * The only way to obtain a RequestFactory: build hands the builder's current fields to the
     * private constructor.
     */
    public static class ComponentHolderBuilder {
        private RequestOptions loader;
        private DialogOptions cache;
        private LoadingOptions network;
        private SwitchOptions tracker;
        private CacheOptions config;

        public RequestFactory build() { return new RequestFactory(loader, cache, network, tracker, config); }
    }

}
