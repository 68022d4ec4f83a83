/*
 * Ad view built on BaseGuanggaoLinearLayoutView around a full-width ViewPager. The constructor
 * adds the pager and reads its private left and right edge-effect objects by reflection.
 * setAdapter installs a page listener that forwards scroll-state changes to the callback only
 * while the right edge effect is active, which is when the user drags past the last page. onLayout
 * hides the base class's closeButton on every layout pass.
 */
package yzmg.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import unnamed.IntCallback;
import unnamed.WmLogger;

import yzmg.base.BaseGuanggaoLinearLayoutView;

public class HuanYingGuangGaoLayoutView extends BaseGuanggaoLinearLayoutView {

    private ViewPager viewPager;
    private Context context2;

    /**
     * These stay null when reflection fails, and then the callback in setAdapter never fires.
     */
    EdgeEffectCompat leftEdge;
    EdgeEffectCompat rightEdge;

    public HuanYingGuangGaoLayoutView(Context context) {
        this(context, null);
    }

    public HuanYingGuangGaoLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuanYingGuangGaoLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context2 = context;
        initViewPager(context);
    }

    private void initViewPager(Context context) {
        WmLogger.newLoggerFor(this).debug("开始初始化HuanYingGuangGaoLayoutView");
        viewPager = new ViewPager(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(viewPager, lp);
        try {
            // A missing field throws and lands in the catch, leaving both edges null.
            Field mLeftEdge = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field mRightEdge = viewPager.getClass().getDeclaredField("mRightEdge");
            if (mLeftEdge == null || mRightEdge == null)
                return;
            mLeftEdge.setAccessible(true);
            mRightEdge.setAccessible(true);
            // The casts assume the pager stores EdgeEffectCompat in these fields; a
            // ClassCastException also lands in the catch.
            leftEdge = (EdgeEffectCompat) mLeftEdge.get(viewPager);
            rightEdge = (EdgeEffectCompat) mRightEdge.get(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdapter(PagerAdapter adapter, final IntCallback callback) {

        // Replaces any page listener set earlier; only onPageScrollStateChanged does anything.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // Forwards the ViewPager state constant (idle, dragging or settling) only while
                // the right edge effect is still unfinished.
                if (rightEdge != null && !rightEdge.isFinished()) {
                    if (callback != null) callback.onResult(state);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }
        });
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass, so the close button is hidden again even if it is made
        // visible after construction.
        if (closeButton != null && closeButton.getVisibility() == VISIBLE) {
            closeButton.setVisibility(GONE);
        }
    }
}
