package yzmg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BaseLoadingDrawable;
import unnamed.Styleables;

/**
 * Hosts one loading drawable (BaseLoadingDrawable): gives it the view's content area as bounds,
 * draws it and runs its animators while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private BaseLoadingDrawable indicator;
    private int indicatorColor = Color.WHITE;
    private int minWidth = 24;
    private int maxWidth = 48;
    private int minHeight = 24;
    private int maxHeight = 48;
    // 调用 show() 之后为 true，hide() 之后为 false
    private boolean shouldStart = false;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        minWidth = (int) (minWidth * density);
        maxWidth = (int) (maxWidth * density);
        minHeight = (int) (minHeight * density);
        maxHeight = (int) (maxHeight * density);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Attrs.AVLoadingIndicatorView);
        minWidth = a.getDimensionPixelSize(Styleables.Attrs.AVLoadingIndicatorView_minWidth, minWidth);
        maxWidth = a.getDimensionPixelSize(Styleables.Attrs.AVLoadingIndicatorView_maxWidth, maxWidth);
        minHeight = a.getDimensionPixelSize(Styleables.Attrs.AVLoadingIndicatorView_minHeight, minHeight);
        maxHeight = a.getDimensionPixelSize(Styleables.Attrs.AVLoadingIndicatorView_maxHeight, maxHeight);
        indicatorColor = a.getColor(Styleables.Attrs.AVLoadingIndicatorView_indicatorColor, indicatorColor);
        String name = a.getString(Styleables.Attrs.AVLoadingIndicatorView_indicatorName);
        a.recycle();
        if (name != null) {
            setIndicator(createIndicator(name));
        }
    }

    /**
     * indicatorName is a BaseLoadingDrawable class: a simple name is looked up beside
     * BaseLoadingDrawable, e.g. "ThreeBounceDrawable". Each view gets its own instance.
     */
    private static BaseLoadingDrawable createIndicator(String name) {
        String className = name.contains(".") ? name : BaseLoadingDrawable.class.getPackage().getName() + "." + name;
        try {
            return (BaseLoadingDrawable) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public BaseLoadingDrawable getIndicator() {
        return indicator;
    }

    public void setIndicator(BaseLoadingDrawable d) {
        if (indicator == d) {
            return;
        }
        if (indicator != null) {
            indicator.setCallback(null);
            indicator.stop();
        }
        indicator = d;
        if (d != null) {
            d.setColor(indicatorColor);
            // The drawable redraws through invalidateDrawable below.
            d.setCallback(this);
            updateDrawableBounds(getWidth(), getHeight());
            if (shouldStart) {
                startAnimation();
            }
        }
        postInvalidate();
    }

    public void show() {
        shouldStart = true;
        setVisibility(VISIBLE);
        startAnimation();
    }

    public void hide() {
        shouldStart = false;
        stopAnimation();
        setVisibility(GONE);
    }

    private void startAnimation() {
        // Some drawables read their size when the animators are created, so they start only
        // once the view has a size and is on screen (onSizeChanged / onAttachedToWindow retry).
        if (indicator == null || getWidth() == 0 || getHeight() == 0 || !isShown()) {
            return;
        }
        updateDrawableBounds(getWidth(), getHeight());
        indicator.start();
    }

    private void stopAnimation() {
        if (indicator != null) {
            indicator.stop();
        }
    }

    private void updateDrawableBounds(int w, int h) {
        if (indicator == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = w - getPaddingRight();
        int bottom = h - getPaddingBottom();
        // A square, centered in the content area.
        int size = Math.min(right - left, bottom - top);
        if (size < 0) {
            size = 0;
        }
        left += (right - left - size) / 2;
        top += (bottom - top - size) / 2;
        indicator.setBounds(left, top, left + size, top + size);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (verifyDrawable(dr)) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDrawableBounds(w, h);
        if (shouldStart) {
            startAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The drawables have no intrinsic size (-1), so wrap_content gives the minimum.
        int dw = indicator == null ? 0 : indicator.getIntrinsicWidth();
        int dh = indicator == null ? 0 : indicator.getIntrinsicHeight();
        int w = Math.max(minWidth, Math.min(maxWidth, dw));
        int h = Math.max(minHeight, Math.min(maxHeight, dh));
        w += getPaddingLeft() + getPaddingRight();
        h += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSizeAndState(w, widthMeasureSpec, 0),
                resolveSizeAndState(h, heightMeasureSpec, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            // The drawables draw from (0,0), so the canvas moves to the bounds' corner.
            int saveCount = canvas.save();
            canvas.translate(indicator.getBounds().left, indicator.getBounds().top);
            indicator.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shouldStart) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when a parent is hidden or shown, e.g. LoadingView's root.
        if (visibility != VISIBLE || !isShown()) {
            stopAnimation();
        } else if (shouldStart) {
            startAnimation();
        }
    }
}
