/*
 * Builds a popup window with four 200 ms accelerating translate animations, each measured against
 * the animated view's own size. Show slides up from below, enter slides down from above, dismiss
 * slides down out of view, and exit slides up out of view. When the dismiss animation ends, the
 * popup closes itself. The show animation passes its start, repeat and end events to an optional
 * listener. Subclasses supply the content view, and a click on it calls the task's run method.
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * 默认从下往上滑进，从上往下滑出
 */
public abstract class BaseAnimationPopupWindow extends PopupWindow implements
		Task {
	protected WmLogger logger = WmLogger.newLoggerWithTag("BaseAnimationPopupWindows");
	protected View contentView;
	/**
	 * Y moves from 1 to 0 of the view's own height, so the view starts one full height below its
	 * place and slides up into it.
	 */
	protected Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
			0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,
			0);
	protected Animation enterAnimation;
	protected Animation dismissAnimation;
	protected Animation exitAnimation;
	protected Animation.AnimationListener animationListener;

	public BaseAnimationPopupWindow() {
		super();
		showAnimation.setDuration(200);
		showAnimation.setInterpolator(new AccelerateInterpolator());
		// Y moves from -1 to 0, so the view starts one height above its place and slides down into
		// it.
		enterAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				-1,
				Animation.RELATIVE_TO_SELF,
				0);
		enterAnimation.setDuration(200);
		enterAnimation.setInterpolator(new AccelerateInterpolator());
		dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,
				0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1);
		dismissAnimation.setDuration(200);
		dismissAnimation.setInterpolator(new AccelerateInterpolator());
		exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1);
		exitAnimation.setDuration(200);
		exitAnimation.setInterpolator(new AccelerateInterpolator());
		// The window closes only in this end callback, so the slide-out plays before dismiss is
		// called.
		dismissAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				BaseAnimationPopupWindow.this.dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Null until setAnimationListener is called; each callback checks it, so show
				// events before then go nowhere.
				if (animationListener != null)
					animationListener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (animationListener != null)
					animationListener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (animationListener != null)
					animationListener.onAnimationEnd(animation);
			}
		});
		

	}

	/**
	 * 设置内容区域的 动画监听
	 * 
	 * @param animationListener
	 */
	public void setAnimationListener(Animation.AnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	/**
	 * If createContentView returns null, contentView stays null and no click listener is attached.
	 */
	protected void initContentView() {
		contentView = createContentView();
		if (contentView != null) {
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					run();
				}
			});
		}
	}

	public abstract View createContentView();
}
