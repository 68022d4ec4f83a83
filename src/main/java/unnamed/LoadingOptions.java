package unnamed;

/**
 * 请求时显示在页面里的加载视图。It is the view holder a RequestConfig hands out
 * (getViewHolder), with show and dismiss. show returns LoadingOptions, so calls can chain
 * (CjSelfProxy keeps the chain on the proxy).
 */
public interface LoadingOptions extends ViewProvider {
    LoadingOptions show();
    void dismiss();
}
