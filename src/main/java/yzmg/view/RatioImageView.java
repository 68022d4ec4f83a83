/*
 * Image view that can force its height to a fixed fraction of its width, and darkens its image
 * while pressed. The two-argument constructor reads the ratio from the first RatioImageView
 * styleable value; setRatio also sets it. The one- and three-argument constructors leave it at 0,
 * which turns the sizing off.
 */
package yzmg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.Styleables;

//比例图片View
public class RatioImageView extends ImageView {
    /**
     * Width divided by height; 0 keeps the normal ImageView measurement.
     */
    private float ratio = 0;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Attrs.RatioImageView);
        ratio = a.getFloat(0, 0);
        a.recycle();
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setRatio(float ratio) {
        this.ratio = ratio;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize((widthMeasureSpec));
        if (ratio != 0) {
            // For example, width 300 with ratio 1.5 gives an exact height of 200, and the width
            // spec passes through unchanged. setRatio requests no new layout, so a changed ratio
            // applies at the next measure.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();

                if (drawable != null) {
                    // mutate stops the gray MULTIPLY filter from reaching other drawables that
                    // share the same constant state.
                    drawable.mutate().
                            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawable = getDrawable();
                if (drawable != null) {
                    drawable.mutate().clearColorFilter();
                }
                break;
        }

        // The press tint does not consume the event; super still handles clicks.
        return super.onTouchEvent(event);
    }
}
