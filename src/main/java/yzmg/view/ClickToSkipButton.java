package yzmg.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.AnimatorEndListener;

/**
 * 开屏广告的跳过按钮：倒计时显示剩余秒数，结束时通知 AnimatorEndListener。
 */
public class ClickToSkipButton extends Button {

    private ValueAnimator animator;
    private AnimatorEndListener animationListener;

    public ClickToSkipButton(Context context) {
        super(context);
    }

    public ClickToSkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationListener(AnimatorEndListener listener) {
        this.animationListener = listener;
    }

    /**
     * @param millis 倒计时总时长（毫秒）
     */
    public void startCountdown(int millis) {
        stopCountdown();
        final int seconds = millis / 1000;
        setText("跳过 " + seconds);
        animator = ValueAnimator.ofInt(seconds, 0);
        animator.setDuration(millis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText("跳过 " + animation.getAnimatedValue());
            }
        });
        if (animationListener != null) {
            animator.addListener(animationListener);
        }
        animator.start();
    }

    /**
     * 停止倒计时，不再通知监听器
     */
    public void stopCountdown() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}
