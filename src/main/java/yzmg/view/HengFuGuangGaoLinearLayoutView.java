/*
 * Wraps a single GifView that fills the width and takes its height from the image's bounds. Image
 * display is handed to BitmapUtils.displayImage along with the caller's bitmap, animation flag,
 * raw bytes and size rect.
 */
package yzmg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.BitmapUtils;
import unnamed.WmLogger;

public class HengFuGuangGaoLinearLayoutView extends LinearLayout {

    /**
     * Created in the constructor, so it is non-null for every public call.
     */
    protected GifView gifView;

    private Context context;


    public HengFuGuangGaoLinearLayoutView(Context context) {
        this(context, null);
    }

    public HengFuGuangGaoLinearLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public HengFuGuangGaoLinearLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    public void setImageViewBitmap(final Bitmap bitmap, final boolean anim, final byte[] imageBytes, Rect aSuitableSize) {
        BitmapUtils.displayImage(gifView, bitmap, anim, imageBytes, aSuitableSize);
    }

    public BitmapDrawable getImageViewBitmapDrawable() {
        // Returns null when no drawable is set, and throws ClassCastException when the drawable is
        // not a BitmapDrawable.
        return (BitmapDrawable) gifView.getDrawable();
    }

    private void initView(Context context) {
        gifView = new GifView(context);
        // adjustViewBounds together with the WRAP_CONTENT height lets the image's aspect ratio
        // decide the banner's height.
        gifView.setAdjustViewBounds(true);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(gifView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        WmLogger.newLogger().debug("开始回收");
    }
}
