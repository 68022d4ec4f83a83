package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BitmapUtils;

/**
 * 顶部图片广告：左右两项，每项一张图片加标题。
 */
public class TopImgLinearLayoutView extends LinearLayout {

    private GifView leftImg;
    private GifView rightImg;
    private TextView leftTitle;
    private TextView rightTitle;

    public TopImgLinearLayoutView(Context context) {
        this(context, null);
    }

    public TopImgLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        leftImg = new GifView(context);
        leftTitle = new TextView(context);
        rightImg = new GifView(context);
        rightTitle = new TextView(context);
        addItem(context, leftImg, leftTitle);
        addItem(context, rightImg, rightTitle);
    }

    private void addItem(Context context, GifView img, TextView title) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        img.setAdjustViewBounds(true);
        item.addView(img, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(item, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLeftTitleString(String title) {
        leftTitle.setText(title);
    }

    public void setRightTitleString(String title) {
        rightTitle.setText(title);
    }

    public void setLeftImgBitmap(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
        BitmapUtils.displayImage(leftImg, bitmap, isGif, bytes, rect);
    }

    public void setRightImgBitmap(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
        BitmapUtils.displayImage(rightImg, bitmap, isGif, bytes, rect);
    }

    public View getLeftImg() {
        return leftImg;
    }

    public View getRightImg() {
        return rightImg;
    }
}
