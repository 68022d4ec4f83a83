package unnamed;

/**
 * 标题栏（AdBarView）按钮的点击回调
 */
public interface AdBarClickListener {

    void onShareClick();

    void onRefreshClick();

    void onHomeClick();

    void onScanClick();

    /**
     * 返回按钮
     */
    void onReturnClick();

    void onMoreClick();

    /**
     * 侧滑菜单按钮
     */
    void onLeftDrawerClick();
}
