/*
 * Interstitial ad view that inflates layout_chaping into itself, with a close image and a GifView
 * for the content. The close button's clicks come back to this view as its OnClickListener and are
 * passed on to the ViewClickListener given by the caller. setImageViewBitmap passes the round flag
 * to the GifView and then hands the image, GIF bytes and rect to BitmapUtils.displayImage, so
 * setRound must be called before it.
 */
package yzmg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnofen.ad.R;

import unnamed.BitmapUtils;
import unnamed.ViewClickListener;
import unnamed.WmLogger;

/***
 * 插屏广告视图
 */
public class ChaPingGuangGaoLinearLayoutView extends FrameLayout implements View.OnClickListener {

	protected ImageView closeButton;

	protected GifView gifView;

	protected Context context;

	/**
	 * Recycled and cleared on detach when set; clearing it means a later detach skips the recycle.
	 */
	protected Bitmap bitmap;
	protected ViewClickListener clickListener;

	@SuppressLint("NewApi")
	public ChaPingGuangGaoLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews(context);
	}

	/**
	 * Read only inside setImageViewBitmap; a change after the image is shown has no effect until
	 * the next call.
	 */
	protected boolean round=false;
	public void setRound(boolean round) {
		this.round = round;
	}

	public ChaPingGuangGaoLinearLayoutView(Context context) {
		this(context, null);
	}

	public ChaPingGuangGaoLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews(Context context) {
		WmLogger.newLoggerWithTag("ChaPingGuangGaoLinearLayoutView").debug("开始实例化");
		// Attaching to this layout makes the inflated views its children, which is why the
		// findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.layout_chaping, this, true);

		closeButton = (ImageView) findViewById(R.id.iv_close);
		gifView = (GifView) findViewById(R.id.iv_content);
		closeButton.setOnClickListener(this);

	}

	/**
	 * isGif, bytes and rect go to BitmapUtils unchanged, and this view keeps no reference to them.
	 */
	public void setImageViewBitmap(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
		gifView.setRound(round);
		BitmapUtils.displayImage(gifView, bitmap, isGif, bytes, rect);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

	}

	@Override
	public void onClick(View v) {
		// Only a view with id iv_close reaches clickListener. Other ids are ignored.
		switch (v.getId()) {
		case R.id.iv_close:
			if (clickListener != null) {
				clickListener.onViewClick(this);
			}
			break;
		default:
			break;
		}
	}

	public void setClickListener(ViewClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
