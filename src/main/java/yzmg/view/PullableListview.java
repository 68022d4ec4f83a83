/*
 * List view that checks, on every scroll callback, whether it sits exactly at the top or the
 * bottom of its content, and reports this through canPullDown and canPullUp. Every constructor
 * registers the list as its own scroll listener. Both flags start false and change only after the
 * list has reported a scroll. Setting another scroll listener replaces this one and leaves the
 * flags unchanged from then on.
 */
package yzmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import unnamed.PullRefreshable;
import unnamed.WmLogger;

public class PullableListview extends ListView implements AbsListView.OnScrollListener, PullRefreshable {
    private boolean pullDownFlag = false;
    private boolean pullUpFlag = false;

    public void initScrollListener() {
        this.setOnScrollListener(this);
    }

    public PullableListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    public PullableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public PullableListview(Context context) {
        super(context);
        initScrollListener();
    }

    @Override
    public boolean canPullDown() {
        return pullDownFlag;
    }

    @Override
    public boolean canPullUp() {
        return pullUpFlag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 判断滚动到顶部
        if (firstVisibleItem == 0) {
            View firstVisibleItemView = this.getChildAt(0);
            // Having item 0 on screen is not enough: its top must be exactly 0, so a first row
            // scrolled partly out of view (top at -20 px) gives false.
            if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                pullDownFlag = true;
            } else {
                pullDownFlag = false;
            }
        } else {
            pullDownFlag = false;
        }
        // 判断滚动到底部
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0) {
            View lastVisibleItemView = this.getChildAt(this.getChildCount() - 1);
            if(null!= lastVisibleItemView){
                WmLogger.newLoggerWithTag("PullableListview").debug("lastVisibleItemView.getBottom() = "+lastVisibleItemView.getBottom()+"  getHeight= "+getHeight());
            }

            // Needs an exact match. For example, a last-row bottom of 800 on an 800 px list gives
            // true and 790 gives false; a list whose content is shorter than the view also gives
            // false.
            if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == getMeasuredHeight()) {
                pullUpFlag = true;
            } else {
                pullUpFlag = false;
            }
        } else {
            pullUpFlag = false;
        }
    }

}
