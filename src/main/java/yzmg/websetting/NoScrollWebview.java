/*
 * A CustomWebview pinned at its origin: scrollTo always lands on 0,0 and overScrollBy reports no
 * overscroll without running the base handling, so its scroll offset stays at zero.
 */
package yzmg.websetting;

import android.content.Context;
import android.util.AttributeSet;

public class NoScrollWebview extends CustomWebview {


    public NoScrollWebview(Context context) {
        super(context);
    }

    public NoScrollWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context){
        // Runs from the base constructor; scrollbars were already off there and are switched off
        // again after setup.
        super.init(context);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, 0);
    }


}
