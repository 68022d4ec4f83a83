/*
 * A GridView that measures its full content height, so it shows every row instead of scrolling
 * inside a scrolling parent.
 */
package yzmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度展开、显示全部条目的网格布局
 */
public class AllShowGridView extends GridView {
    public AllShowGridView(Context context) {
        super(context);
    }

    public AllShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllShowGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec packs its mode into the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that still fits. Passed with AT_MOST, it lets the grid grow to the height
        // of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
