/*
 * A LinearLayout that passes every size change, after the normal handling, to one optional
 * SizeChangedListener. Setting a new listener replaces the old one, and null stops the calls.
 */
package yzmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdBookLinnerLayout extends LinearLayout {

    public AdBookLinnerLayout(Context context) {
        super(context);
    }

    public AdBookLinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBookLinnerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the listener sees the new size after the layout itself has
        // handled it.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    public interface SizeChangedListener {
        public void onSizeChanged2(int w, int h, int oldw, int oldh);
    }

    private SizeChangedListener listener;

    public void setSizeChangedListener(SizeChangedListener listener) {
        this.listener = listener;
    }


}
