/*
 * Frame layout that answers pull-down by asking its first visible child that is itself
 * pull-refreshable, and never allows pull-up. With no children, or no such child, it reports
 * false.
 */
package yzmg.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.PullRefreshable;

public class PullableFramLayout extends FrameLayout implements PullRefreshable {
    public PullableFramLayout(@NonNull Context context) {
        super(context);
    }

    public PullableFramLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableFramLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only the first matching child decides. Later pull-refreshable children are never
                // asked, and invisible or gone children are skipped.
                if (child.getVisibility() == View.VISIBLE && (child instanceof PullRefreshable)) {
                    return ((PullRefreshable) child).canPullDown();
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        return false;
    }
}
