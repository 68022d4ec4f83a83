package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BitmapUtils;

/**
 * 顶部文字广告：标题下一排三张图片（左、中、右）。
 */
public class TopTextLinearLayoutView extends LinearLayout {

    private TextView titleView;
    private GifView leftImg;
    private GifView contentImg;
    private GifView rightImg;

    public TopTextLinearLayoutView(Context context) {
        this(context, null);
    }

    public TopTextLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout images = new LinearLayout(context);
        images.setOrientation(HORIZONTAL);
        leftImg = addImage(context, images);
        contentImg = addImage(context, images);
        rightImg = addImage(context, images);
        addView(images, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private GifView addImage(Context context, LinearLayout images) {
        GifView img = new GifView(context);
        img.setAdjustViewBounds(true);
        images.addView(img, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return img;
    }

    public void setTitleString(String title) {
        titleView.setText(title);
    }

    public void setLeftImgBitmap(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
        BitmapUtils.displayImage(leftImg, bitmap, isGif, bytes, rect);
    }

    public void setContentImgBitmap(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
        BitmapUtils.displayImage(contentImg, bitmap, isGif, bytes, rect);
    }

    public void setRightImgBitmap(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
        BitmapUtils.displayImage(rightImg, bitmap, isGif, bytes, rect);
    }
}
