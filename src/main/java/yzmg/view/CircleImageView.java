package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画成圆形。
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint();
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, w, h);
        if (bitmap == null) {
            return;
        }
        float diameter = Math.min(w, h);
        // Center crop: the shorter side of the picture fills the circle.
        float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        float left = getPaddingLeft() + (w - diameter) / 2;
        float top = getPaddingTop() + (h - diameter) / 2;
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(left + (diameter - bitmap.getWidth() * scale) / 2,
                top + (diameter - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(left + diameter / 2, top + diameter / 2, diameter / 2, bitmapPaint);
    }

    private Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colours and shapes have no size of their own: they are drawn at the view's size.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(c);
        return bitmap;
    }
}
