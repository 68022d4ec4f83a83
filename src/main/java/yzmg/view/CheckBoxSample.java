package yzmg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import unnamed.Styleables;

/**
 * 圆形选择框：未选中时只有边框，选中时填充底色并画一个白色对勾。
 * Attributes: color_background (fill when checked), color_border, size (diameter).
 */
public class CheckBoxSample extends View {
    private boolean checked = false;
    private int backgroundColor = Color.parseColor("#12B7F5");
    private int borderColor = Color.WHITE;
    private int size;
    /**
     * 0 = empty, 1 = fully filled; animated between the two by setChecked(.., true).
     */
    private float fillFraction = 0;
    private ValueAnimator animator;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path tickPath = new Path();

    public CheckBoxSample(Context context) {
        this(context, null);
    }

    public CheckBoxSample(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxSample(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        size = (int) (22 * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Attrs.CheckBox_Sample);
        backgroundColor = a.getColor(Styleables.Attrs.CheckBox_Sample_color_background, backgroundColor);
        borderColor = a.getColor(Styleables.Attrs.CheckBox_Sample_color_border, borderColor);
        size = a.getDimensionPixelSize(Styleables.Attrs.CheckBox_Sample_size, size);
        a.recycle();
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        setChecked(!checked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = checked ? 1 : 0;
        if (!animate) {
            fillFraction = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(new float[]{fillFraction, target});
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fillFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = size + getPaddingLeft() + getPaddingRight();
        int h = size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ch = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + cw / 2;
        float cy = getPaddingTop() + ch / 2;
        float stroke = Math.max(2, Math.min(cw, ch) / 12);
        float radius = Math.min(cw, ch) / 2 - stroke / 2;
        // 选中后的底色，从中心放大
        if (fillFraction > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawCircle(cx, cy, radius * fillFraction, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(borderColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (fillFraction >= 1) {
            paint.setColor(Color.WHITE);
            tickPath.reset();
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            canvas.drawPath(tickPath, paint);
        }
    }
}
