/*
 * Calls the registered listener on every ACTION_UP that passes through, before the children see
 * it, then dispatches normally so the children still handle the touch.
 */
package yzmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.WmLogger;

/**
 * 用于解决AudioActivity  点击屏幕显示隐藏title
 */
public class AudioAutoShowTitleFramLayout extends FrameLayout {
	private OnTitleClickListener onClickListener;
	private WmLogger logUtils;

	public AudioAutoShowTitleFramLayout(Context context) {
		this(context, null);
	}

	public AudioAutoShowTitleFramLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioAutoShowTitleFramLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		logUtils = WmLogger.newLoggerWithTag("AudioAutoShowTitleFramLayout");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		logUtils.error("dispatchTouchEvent:" + ev.getAction());
		// Matches only when the last finger lifts, including after a scroll; a second finger
		// lifting arrives as ACTION_POINTER_UP and is not matched.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (onClickListener != null) {
				onClickListener.onclick();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setAudioAutoShowTitleFramLayoutOnClickListener(OnTitleClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnTitleClickListener {
		void onclick();
	}
}
