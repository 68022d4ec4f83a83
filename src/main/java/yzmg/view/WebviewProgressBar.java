package yzmg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.StatusBarUtils;

/**
 * 网页加载进度条：按进度（0-100）从左向右画一条色带。
 */
public class WebviewProgressBar extends View {
    private int progress = 0;
    private Paint paint;

    public WebviewProgressBar(Context context) {
        this(context, null);
    }

    public WebviewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebviewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // 默认用主题色，页面可用 setColor 改
        paint.setColor(Color.parseColor(StatusBarUtils.getThemeColor()));
    }

    public void setProgress(int progress) {
        // Clamped, since the chrome clients pass whatever the web view reports.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A colour string such as "#ff0000"; a malformed one keeps the current colour.
     */
    public void setColor(String color) {
        try {
            paint.setColor(Color.parseColor(color));
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
