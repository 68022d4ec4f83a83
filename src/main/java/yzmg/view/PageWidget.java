package yzmg.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页控件。页面由外部画进三张与本控件同大的位图（当前页、要翻到的页、背景），经 setBitmaps 交给本控件。
 * 按下时由 setTouchStart 的位置决定方向：左半边翻回上一页，右半边翻到下一页。拖动时当前页随手指翻走
 * （或上一页随手指翻回来），抬起后用动画把这一页翻完，之后显示翻到的那一页。
 */
public class PageWidget extends View {

    private Bitmap currentBitmap;
    private Bitmap nextBitmap;
    private Bitmap backgroundBitmap;

    private float startX;
    private boolean toPrevious;
    /**
     * 从 handleTouchEvent 收到按下，到翻页动画结束
     */
    private boolean turning;
    /**
     * 已翻过的宽度，0 到控件宽
     */
    private float offset;
    private ValueAnimator animator;
    private GradientDrawable shadow;
    private SizeChangedListener sizeChangedListener;

    public PageWidget(Context context) {
        this(context, null);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 翻动中那一页边缘的阴影
        shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, 0x00000000});
    }

    public void setBitmaps(Bitmap current, Bitmap next, Bitmap background) {
        currentBitmap = current;
        nextBitmap = next;
        backgroundBitmap = background;
    }

    /**
     * 记下按下的位置，并由它决定翻页方向
     */
    public void setTouchStart(float x, float y) {
        startX = x;
        toPrevious = x < getWidth() / 2f;
    }

    public boolean isTurningToPrevious() {
        return toPrevious;
    }

    /**
     * 结束还在进行的翻页动画，直接显示翻到的那一页
     */
    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                turning = true;
                offset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!turning || isAnimating()) {
                    return false;
                }
                offset = dragDistance(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!turning || isAnimating()) {
                    return false;
                }
                offset = dragDistance(event.getX());
                finishTurn();
                return true;
            default:
                return false;
        }
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private float dragDistance(float x) {
        float d = toPrevious ? x - startX : startX - x;
        return Math.max(0, Math.min(getWidth(), d));
    }

    /**
     * 抬起后把这一页翻完：页面在按下时已经换好，所以总是翻到底
     */
    private void finishTurn() {
        int width = getWidth();
        animator = ValueAnimator.ofFloat(offset, width);
        animator.setDuration((long) (300 * (width - offset) / Math.max(1, width)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                turning = false;
                currentBitmap = nextBitmap;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        if (currentBitmap == null) {
            return;
        }
        if (!turning || nextBitmap == null || nextBitmap == currentBitmap) {
            canvas.drawBitmap(currentBitmap, 0, 0, null);
            return;
        }
        int width = getWidth();
        int edge;
        if (toPrevious) {
            // 上一页从左边盖过来
            canvas.drawBitmap(currentBitmap, 0, 0, null);
            canvas.drawBitmap(nextBitmap, offset - width, 0, null);
            edge = (int) offset;
        } else {
            // 当前页向左翻走，露出下一页
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            canvas.drawBitmap(currentBitmap, -offset, 0, null);
            edge = (int) (width - offset);
        }
        shadow.setBounds(edge, 0, edge + width / 20, getHeight());
        shadow.draw(canvas);
    }

    public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
