package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字行垂直居中的图片 span（表情）。
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Bitmap bitmap) {
        this(new BitmapDrawable(AdSdkManager.getAppContext().getResources(), bitmap));
    }

    public CenteredImageSpan(Drawable drawable) {
        super(prepare(drawable));
    }

    private static Drawable prepare(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
