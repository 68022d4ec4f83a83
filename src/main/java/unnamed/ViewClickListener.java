package unnamed;

import android.view.View;

/**
 * 广告视图被点击（如关闭按钮）时的回调
 */
public interface ViewClickListener {
    void onViewClick(View view);
}
