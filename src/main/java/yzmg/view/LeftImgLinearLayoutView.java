/*
 * Ad view built on BaseGuanggaoLinearLayoutView that inflates layout_left_img into itself and
 * offers setters for its title, content text and icon image. addCloseButton, called from the
 * constructor, does that inflation and looks up the three views.
 */
package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnofen.ad.R;

import unnamed.BitmapUtils;

import yzmg.base.BaseGuanggaoLinearLayoutView;

public class LeftImgLinearLayoutView extends BaseGuanggaoLinearLayoutView {

    private TextView contentView;
    private ImageView iconView;
    private TextView titleView;
    private Context context3;

    public LeftImgLinearLayoutView(Context context) {
        this(context, null);
    }

    public LeftImgLinearLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftImgLinearLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context3 = context;
        addCloseButton();
    }

    public void addCloseButton() {
        View rootView = LayoutInflater.from(context3).inflate(R.layout.layout_left_img, this, true);
        this.contentView = (TextView) rootView.findViewById(R.id.iv_left);
        // The cast requires iv_right to be a GifView, so displayImage can animate GIF bytes in it.
        this.iconView = (GifView) rootView.findViewById(R.id.iv_right);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
    }

    /**
     * Passes the animation flag, the raw bytes and the size rect through to
     * BitmapUtils.displayImage; the one-argument overload below sets a static bitmap directly.
     */
    public void setIconView(final Bitmap bitmap, final boolean anim, final byte[] imageBytes, Rect aSuitableSize) {
        BitmapUtils.displayImage(iconView, bitmap, anim, imageBytes, aSuitableSize);
    }
    public void setIconView(final Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    /**
     * The setters depend on the fields assigned by addCloseButton, which the constructor always
     * runs.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
