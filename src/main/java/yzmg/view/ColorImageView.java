package yzmg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose icon can be tinted with a colour string (title bar icons).
 */
public class ColorImageView extends ImageView {

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows drawableRes painted in color ("#RRGGBB"). parseColor throws on a malformed string.
     */
    public void setImageColor(String color, int drawableRes) {
        int c = Color.parseColor(color);
        // mutate() so the tint does not change other users of the same drawable.
        Drawable drawable = getResources().getDrawable(drawableRes).mutate();
        drawable.setColorFilter(c, PorterDuff.Mode.SRC_IN);
        setImageDrawable(drawable);
    }
}
