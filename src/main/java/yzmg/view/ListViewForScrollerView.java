/*
 * A ListView meant to sit inside a ScrollView: it measures itself tall enough to show every row
 * instead of scrolling inside it, and logs each touch action before the normal handling.
 */
package yzmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.WmLogger;

/**
 * 和ScrollerView一起使用的listview
 * 
 */
public class ListViewForScrollerView extends ListView {

	public ListViewForScrollerView(Context context) {
		super(context);
	}

	public ListViewForScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	// 以最大可用高度测量，使ListView在ScrollView中展开全部条目
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec holds for size,
		// because the top two bits carry the mode; with AT_MOST, ListView adds up all row heights
		// and reports the full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the raw action code is logged; the event then goes unchanged to ListView's own
		// handling, so scrolling and item clicks behave as usual.
		WmLogger.newLoggerWithTag("ListViewForScrollerView").debug("接收到事件" +event.getAction());
		
		return super.onTouchEvent(event);
	}
}
