/*
 * Draws a rounded rectangle filled with one color and, while selected, outlines it with a fixed
 * reddish stroke. The fill color comes from the first RingShapeView styleable value, black by
 * default, and setColor can change it. The corner radius is fixed at 8 dp.
 */
package yzmg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppUtil;
import unnamed.Styleables;

public class RingShapeView extends View{
    private Paint fillPaint ;
    private Paint strokePaint;
    private int color=Color.BLACK;
    private int radius=0;
    private boolean selected = false;

    public RingShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Attrs.RingShapeView);
        color = (a.getColor(0, Color.BLACK));
        a.recycle();
        radius = AppUtil.dpToPx(context,8);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#ce5a5a"));



    }

    public RingShapeView(Context context) {
        this(context, null);
    }

    public RingShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();

        // The shape covers the full view bounds. A stroke is centered on its path, so half of it
        // falls outside the view and is clipped.
        RectF rect = new RectF(0,0,w,h);
        canvas.drawRoundRect(rect,radius,radius, fillPaint);
        if(selected) {
            // Stroke width is a sixth of the view width by integer division: a 60 px wide view
            // gets 10 px. Under 6 px wide it gets 0, which Paint draws as a hairline.
            strokePaint.setStrokeWidth(getWidth()/6);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }

    public void setColor(String color){
        // Color.parseColor throws on a string it cannot parse; the catch then keeps the old color
        // and skips the redraw.
        try{
            this.color = Color.parseColor(color);
            fillPaint.setColor(this.color);
            invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public void setSelect(boolean select) {
        this.selected = select;
        invalidate();
    }
}
