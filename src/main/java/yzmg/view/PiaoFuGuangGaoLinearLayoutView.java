package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.BitmapUtils;

/**
 * 漂浮广告：一个铺满宽度、高度随图片的 GifView。
 */
public class PiaoFuGuangGaoLinearLayoutView extends LinearLayout {

    protected GifView gifView;

    public PiaoFuGuangGaoLinearLayoutView(Context context) {
        this(context, null);
    }

    public PiaoFuGuangGaoLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gifView = new GifView(context);
        gifView.setAdjustViewBounds(true);
        addView(gifView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setImageViewBitmap(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
        BitmapUtils.displayImage(gifView, bitmap, isGif, bytes, rect);
    }
}
