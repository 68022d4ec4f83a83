package yzmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * banner漂浮广告的视图。FloatAdBinder 只在网页中注入脚本，不创建这个视图。
 */
public class FloatAdLinearLayout extends LinearLayout {

    public FloatAdLinearLayout(Context context) {
        super(context);
    }

    public FloatAdLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
