/*
 * Scroll view that records whether its content is scrolled to the very top or the very bottom, for
 * a pull-to-refresh container to query. onScrollChanged sets both flags from the scroll position
 * after each scroll. onOverScrolled also updates the down flag when a scroll is clamped. Both
 * flags start false, so before any scroll a view resting at the top reports that it cannot be
 * pulled down.
 */
package yzmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.PullRefreshable;

public class PullableScrollView extends ScrollView implements PullRefreshable {
    private boolean pullDownFlag = false;
    private boolean pullUpFlag = false;
    private float touchStartY = 0;
    private float touchStartX = 0;
    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context) {
        super(context);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // At scrollY 0 the down flag follows clampedY, so it becomes true only when the overscroll
        // was cut off at the top edge.
        if(scrollY==0){
            pullDownFlag = clampedY;
        }else{
            pullDownFlag = false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(getScrollY() == 0){
            pullDownFlag = true;
            pullUpFlag = false;
        }else{
            // Bottom test, for example: scrollY 1200 plus height 900 minus zero padding equals a
            // 2100 px first child, so this counts as the bottom. It needs an exact match.
            if(getScrollY()+getHeight()-getPaddingTop()-getPaddingBottom()== getChildAt(0).getHeight()) {
                pullUpFlag =true;
                pullDownFlag = false;
            }else{
                pullDownFlag = false;
                pullUpFlag = false;
            }

        }
    }

    @Override
    public boolean canPullDown() {
        return pullDownFlag;
    }

    @Override
    public boolean canPullUp() {
        return pullUpFlag;
    }

}
