/*
 * A ViewPager whose swiping can be turned off through a public flag, which starts disabled,
 * leaving page changes to code only.
 */
package yzmg.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollerViewPager extends ViewPager {
    //是否滑动切换
    public boolean scrollEnabled = false;

	public NoScrollerViewPager(Context context) {
		super(context);
	}
	public NoScrollerViewPager(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, returning false here and from onInterceptTouchEvent means the pager
        // neither intercepts nor consumes touches, so they reach children and parents instead of
        // turning pages.
        if(scrollEnabled==false){
            return false;
        }
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scrollEnabled==false){
            return false;
        }
		return super.onInterceptTouchEvent(ev);
	}
	
}
