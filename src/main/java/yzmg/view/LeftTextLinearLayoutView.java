/*
 * Inflates layout_left_text into this LinearLayout and fills a headline, a content text and an
 * icon image. The icon goes through BitmapUtils.displayImage, so it can show either a static
 * bitmap or GIF bytes.
 */
package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.ad.R;

import unnamed.BitmapUtils;

public class LeftTextLinearLayoutView extends LinearLayout {

    private TextView contentView;
    private ImageView iconView;
    private TextView headLineView;
    private Context context;

    public LeftTextLinearLayoutView(Context context) {
        this(context, null);
    }

    public LeftTextLinearLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTextLinearLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initView();
    }


    /**
     * Runs from the constructor; the setters depend on the three fields it assigns.
     */
    public void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_left_text, this, true);
        this.headLineView = (TextView) rootView.findViewById(R.id.tv_left);
        // The cast requires iv_right to be a GifView.
        this.iconView = (GifView) rootView.findViewById(R.id.iv_right);
        this.contentView = (TextView) rootView.findViewById(R.id.tv_content);
    }

    /**
     * gif chooses between animating imageBytes and showing the bitmap; aSuitableSize is passed
     * through to displayImage.
     */
    public void setIconView(final Bitmap bitmap, final boolean gif, final byte[] imageBytes, Rect aSuitableSize) {
        BitmapUtils.displayImage(iconView, bitmap, gif, imageBytes, aSuitableSize);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public void setHeadLine(String headLine) {
        headLineView.setText(headLine);
    }
}
