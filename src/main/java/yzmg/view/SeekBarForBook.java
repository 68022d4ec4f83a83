/*
 * Horizontal seek bar drawn as a thick line split into a passed part and a remaining part, with a
 * hollow circle as the thumb. The stored progress, 0 to 100, links callers and drawing:
 * setCurrentPrecent stores it, and onDraw turns it into a thumb position on a track inset by the
 * thumb's radius plus its stroke. Touch input works the other way round, moving thumbPoint.x and
 * converting it back through progressFromX. All sizes come from the view height in onDraw, so
 * touch geometry is only valid after the first draw.
 */
package yzmg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import unnamed.Styleables;
import unnamed.WmLogger;

public class SeekBarForBook extends View{

	private Paint seekedPaint ;
	private Paint noSeekedPaint ;
	private Paint thumbPaint ;
	private int seekedColor = Color.parseColor("#ffffff");//默认颜色
	private int noSeekedColor = Color.parseColor("#424242");//未滑过的颜色
	private int thumbColor = Color.parseColor("#737373");//滑点颜色
	/**
	 * Stays 0 until the first onDraw. onDraw recomputes it before placing the thumb.
	 */
	private int thumbRadius;
	/**
	 * Half the side of the square touch area around the thumb; onDraw sets it to twice the height,
	 * so it is 0 before the first draw.
	 */
	private int touchSlop;
	/**
	 * Track length in px; 100 until onDraw replaces it with the view width.
	 */
	private int maxX;//最大的size
	/**
	 * Percentage from 0 to 100. setCurrentPrecent and touch input both clamp it.
	 */
	private int progress;
	private boolean dragging = false;
	/**
	 * Thumb center in view coordinates. The touch handlers write x directly, and onDraw recomputes
	 * it from progress.
	 */
	private Point thumbPoint = new Point(0, 0);
	/**
	 * x of the last ACTION_DOWN, used on ACTION_UP to tell a tap from a slide.
	 */
	private int downX = 0;
	private int startOffset;
	private SeekListener seekListener;
	private WmLogger logger;

	public void setNoSeekedColor(int noSeekedColor) {
		this.noSeekedColor = noSeekedColor;
		noSeekedPaint.setColor(this.noSeekedColor);
		postInvalidate();
	}

	public void setSeekedColor(int seekedColor){
		this.seekedColor = seekedColor;
		seekedPaint.setColor(this.seekedColor);
		postInvalidate();
	}

	public SeekBarForBook(Context context) {
		this(context, null);
	}

	public SeekBarForBook(Context context, AttributeSet attrs){
	    this(context,attrs,0);
    }

	public SeekBarForBook(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Attrs.SeekBarForBook);
        // Styleable indexes: 0 is the thumb color, 1 the passed color, 2 the remaining color. The
        // field defaults apply when an attribute is absent.
        seekedColor = (a.getColor(1, seekedColor));
        noSeekedColor = (a.getColor(2, noSeekedColor));
        thumbColor = a.getColor(0, thumbColor);
        a.recycle();
        logger = WmLogger.newLoggerWithTag("SeekBarForBook");
        initPaints(context);

	}

	private void initPaints(Context context) {

        //已拖动的颜色
        seekedPaint = new Paint();
        seekedPaint.setStyle(Paint.Style.FILL);
		seekedPaint.setColor(seekedColor);
		seekedPaint.setAntiAlias(true);

		//没有拖动的颜色
		noSeekedPaint = new Paint();
		noSeekedPaint.setStyle(Paint.Style.FILL);
		noSeekedPaint.setColor(noSeekedColor);
		noSeekedPaint.setAntiAlias(true);

        //滑块的颜色
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setAntiAlias(true);
        maxX =100;
        startOffset = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h =getHeight();
		int w = getWidth();
		touchSlop = h*2;
		maxX = w;
		seekedPaint.setStrokeWidth(h/4);
		thumbPaint.setStrokeWidth(h/4);
		// Worked example: height 40 gives a stroke of 10 and a radius of 40/2 - 10 = 10, so the
		// ring's outer edge lies 20 px from its center.
		thumbRadius = h/2-(int)thumbPaint.getStrokeWidth();
		thumbPoint.y = h / 2;
		float startY = h / 2;
        // With width 200 as well, the inset is 20 and the usable track is 200 - 40 = 160, so
        // progress 50 gives an offset of 80 and a thumb center at 100.
        float offset = (int) (getWidth()-2*(thumbRadius + thumbPaint.getStrokeWidth())) * ((progress + 0f) / 100);
        thumbPoint.x = (int) (offset + thumbRadius +thumbPaint.getStrokeWidth());
        logger.debug("setCurrentPrecent thumPoint.x="+thumbPoint.x+"" +
                " progress="+progress);
        Log.d("onDraw"," height="+h+" seekedPaint.getStrokeWidth()="+seekedPaint.getStrokeWidth()+"  startY="+startY+" thumPoint.x="+thumbPoint.x);
        noSeekedPaint.setStrokeWidth(h/4);
		// Keeps the thumb fully inside the view; with the numbers above, x stays between 20 and
		// 180.
		if (thumbPoint.x <= thumbRadius + thumbPaint.getStrokeWidth()) {//向左边滑动
			thumbPoint.x = (int) (thumbRadius + thumbPaint.getStrokeWidth());
		} else if (thumbPoint.x >= maxX - thumbRadius - thumbPaint.getStrokeWidth()){//向右边滑动
			thumbPoint.x = (int) (maxX - thumbRadius - thumbPaint.getStrokeWidth());
		}
		canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius, thumbPaint);//绘制滑点
		// The passed line ends at the ring's left outer edge and the remaining line starts at its
		// right outer edge, so neither line draws inside the ring.
		canvas.drawLine(0, startY, thumbPoint.x - thumbRadius - thumbPaint.getStrokeWidth(), startY, seekedPaint);
		float i = (thumbPoint.x + thumbRadius);
		canvas.drawLine(i + thumbPaint.getStrokeWidth(), startY, maxX, startY, noSeekedPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(seekListener!=null){
			    // onSeekStart fires on every press, before it is known whether the press hits the
			    // thumb.
			    seekListener.onSeekStart(this);
			}
			int x = (int) event.getX();
			int y = (int) event.getY();
			downX = x;
			Rect touchRect = new Rect(
					thumbPoint.x - touchSlop,
					thumbPoint.y - touchSlop,
					thumbPoint.x + touchSlop,
					thumbPoint.y + touchSlop);
			// Dragging starts only if the press lands within touchSlop of the thumb center on both
			// axes; at height 40 that is 80 px each way.
			this.dragging = touchRect.contains(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if(dragging){
				x = (int) event.getX();
                thumbPoint.x = x;
                // Progress maps x onto the inset track used in onDraw and is clamped to 0-100.
                progress = progressFromX(thumbPoint.x);
                if(seekListener!=null) {
                    logger.debug("thumPoint.x = " + thumbPoint.x + "  maxSeekSize = " + maxX+"  progress="+progress);
                    seekListener.onProgressChanged(this, progress, true);
                }
				// The redraw rebuilds thumbPoint.x from progress, so the drawn thumb follows the
				// clamped progress rather than the raw finger position.
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(dragging){
				x = (int) event.getX();
				thumbPoint.x =x;
			}else{
				x = (int) event.getX();
				// A press outside the thumb area moves the thumb only if the finger moved less
				// than touchSlop since the press, as in a tap on the track; a longer slide leaves
				// it in place.
				if(Math.abs(x-downX)<touchSlop){
					thumbPoint.x = x ;
				}
			}
			invalidate();
			if(seekListener!=null){
                // The release reports the final progress and then onSeekStop, after the redraw has
                // been requested.
                progress = progressFromX(thumbPoint.x);
			    seekListener.onProgressChanged(this,progress,true);
                seekListener.onSeekStop(this);
			}
			break;
		}
		// Returning true claims every gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}

	private int progressFromX(int x) {
		float inset = thumbRadius + thumbPaint.getStrokeWidth();
		// Inverse of the mapping in onDraw. With an inset of 20 and width 200, x 100 gives
		// (80/160)*100 = 50, and x 10 gives -6, which is clamped to 0.
		int p = Math.round((x - inset) / (maxX - 2 * inset) * 100);
		return Math.max(0, Math.min(100, p));
	}

	public void setCurrentPrecent(int percent) {
		// Out-of-range values are clamped, so 150 becomes 100. postInvalidate lets this be called
		// from a non-UI thread.
		if(percent >100){
			percent = 100;
		}else if(percent<0){
			percent = 0;
		}
		this.progress =percent;
		postInvalidate();
	}

	public int getCurrentProgress(){
	    // Computed from the thumb center over the full view width, not from the stored progress;
	    // for example, a thumb at 100 on a 200 px view gives 50.
	    return (int)((thumbPoint.x + 0f) / maxX * 100);
    }

	public void setSeekbarChangeListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }



	public void setThumColor(int thumbColor) {
		this.thumbColor = thumbColor;
		thumbPaint.setColor(thumbColor);
		postInvalidate();
	}

    /**
     * Callbacks in gesture order: start on press, progress during drags and on release, stop after
     * the final progress. The touch handlers always pass fromUser as true.
     */
    public interface SeekListener{
	    void onSeekStart(SeekBarForBook seekBarForBook);
	    void onProgressChanged(SeekBarForBook seekBarForBook,int progress,boolean fromUser);
	    void onSeekStop(SeekBarForBook seekBarForBook);
    }
}
