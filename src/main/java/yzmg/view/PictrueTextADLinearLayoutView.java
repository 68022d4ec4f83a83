/*
 * Builds a vertical ad card in code. It has a head row with an icon and a single-line marquee
 * title, a comment line, a full-width image that can show a GIF, and a bottom row with a label on
 * the left and a fixed-size button on the right. The constructor chain ends in initViews, which
 * adds the rows in that order, so the children of this LinearLayout run head, comment, image,
 * bottom. The public setters only push content into child views created there, so they work only
 * after construction. A tap on the button is passed to this view's own performClick, so the card
 * and its button share one click path.
 */
package yzmg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AdSdkManager;
import unnamed.AppUtil;
import unnamed.AssetScriptLoader;
import unnamed.BitmapUtils;

import yzmg.base.BaseGuanggaoLinearLayoutView;

/**
 * 图片文字排版
 *
 */
public class PictrueTextADLinearLayoutView extends BaseGuanggaoLinearLayoutView{
	private ImageView headImage;
	private TextView titleText;
	/**
	 * Holds the main image; BitmapUtils.displayImage fills it, using the raw bytes when isGif is
	 * set.
	 */
	private GifView centerGifView;
	private TextView bottomLeftText;
	private Button rightButton;
	private TextView commentText;

	public PictrueTextADLinearLayoutView(Context context) {
		this(context, null);
	}

	public PictrueTextADLinearLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public PictrueTextADLinearLayoutView(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initViews builds every child before the context field is assigned, so the helpers take
		// the context as a parameter or use AdSdkManager.getAppContext().
		initViews(context);
		this.context = context;

	}

	private void initViews(Context context) {
		// The order of these four calls is the top-to-bottom order of the rows on screen;
		// reordering them reorders the rows.
		setOrientation(VERTICAL);
		addHeadRow(context);
		addCommentRow(context);
		addCenterImage(context);
		addBottomRow(context);

	}

	private void addCenterImage(Context context) {
		centerGifView = new GifView(context);
		// FIT_XY stretches the bitmap to the view bounds exactly and ignores its aspect ratio.
		centerGifView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams param1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		param1.topMargin = AppUtil.dpToPx(context, 5);
		addView(centerGifView, param1);
	}

	private void addCommentRow(Context context) {
		commentText = new TextView(context);
		LayoutParams param3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param3.topMargin = AppUtil.dpToPx(context, 5);
		addView(commentText, param3);
	}

	private void addBottomRow(Context context) {
		RelativeLayout rowButtom = new RelativeLayout(context);
		{
			bottomLeftText = new TextView(context);
			bottomLeftText.setText("推广");
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param1.addRule(RelativeLayout.CENTER_VERTICAL);
			// Sizes in this row are converted from dp through AdSdkManager.getAppContext(); for
			// example 5 dp becomes 15 px at density 3.
			param1.leftMargin = AppUtil.dpToPx(AdSdkManager.getAppContext(),
					5);
			bottomLeftText.setLayoutParams(param1);
		}

		{
			rightButton = new Button(context);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param2.addRule(RelativeLayout.CENTER_VERTICAL);
			// 添加右侧Margin
			param2.rightMargin = AppUtil.dpToPx(
					AdSdkManager.getAppContext(), 5);
			// 设置按钮宽度
			param2.width = AppUtil.dpToPx(
					AdSdkManager.getAppContext(), 80);
			// 设置按钮高度
			param2.height = AppUtil.dpToPx(
					AdSdkManager.getAppContext(), 30);
			rightButton.setLayoutParams(param2);
			rightButton.setText("立即下载");
			// Only restyles rightButton: 12sp text, plus a two-color vertical gradient with 2 dp
			// corners in place of the default button background.
			addCloseButton();
			rightButton.setFocusable(false);
			// The listener calls the card's performClick, so whatever click listener is set on
			// this view also handles button taps.
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick();
				}
			});
		}
		// Both children already carry the RelativeLayout params set above, so addView keeps their
		// alignment rules.
		rowButtom.addView(bottomLeftText);
		rowButtom.addView(rightButton);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = AppUtil.dpToPx(context, 5);
		rowButtom.setLayoutParams(params);
		addView(rowButtom);

	}

	private void addHeadRow(Context context) {
		RelativeLayout rowHead = new RelativeLayout(context);
		headImage = new ImageView(context);
		// The id lets titleText's RIGHT_OF rule find headImage inside rowHead. It has to be set
		// before that rule is built from headImage.getId().
		headImage.setId(8362393);
		{
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param1.addRule(RelativeLayout.CENTER_VERTICAL);
			headImage.setLayoutParams(param1);
			headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		titleText = new TextView(context);
		{
			// 单行显示
			titleText.setSingleLine(true);
			// 跑马灯
			titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A limit of 10000 keeps the marquee repeating almost indefinitely. A marquee only
			// scrolls while the TextView is selected or focused.
			titleText.setMarqueeRepeatLimit(10000);
			// LayoutParams
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param2.leftMargin = AppUtil.dpToPx(context, 10);
			param2.addRule(RelativeLayout.CENTER_VERTICAL);
			param2.addRule(RelativeLayout.RIGHT_OF, headImage.getId());
			titleText.setLayoutParams(param2);
		}

		rowHead.addView(headImage);
		rowHead.addView(titleText);
		LayoutParams paramRowHead = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		paramRowHead.gravity = Gravity.CENTER_VERTICAL;
		rowHead.setLayoutParams(paramRowHead);
		addView(rowHead);

	}

	public void setHeadImageBitmap(Bitmap bitmap) {
		headImage.setImageBitmap(bitmap);
	}

	/**
	 * 标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * 主图
	 * 
	 * @param centerImage
	 */
	public void setCenterOneImageBitmap(Bitmap centerImage, boolean isGif,
			byte[] bytes, Rect paddings) {
		// Delegates all work to BitmapUtils.displayImage with the GIF flag, raw bytes and padding
		// rect; this class does no null handling of its own.
		BitmapUtils.displayImage(centerGifView, centerImage, isGif, bytes,
				paddings);
	}

	public void setBottomLeftText(String b) {
		bottomLeftText.setText(b);
	}

	public void setRightButtonText(String b) {
		rightButton.setText(b);
	}

	public void setConment(String b) {
		commentText.setText(b);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void addCloseButton() {
		// 12sp, the size that the dp-to-pixel result read as sp gave at density 3, on every density.
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int radius = AppUtil.dpToPx(AdSdkManager.getAppContext(),
				2);
		// The gradient runs top to bottom, from the lighter start color to the darker end color.
		int start = Color.parseColor("#88aa77");
		int end = Color.parseColor("#669966");
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { start, end });
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		applyCornerRadii(gradientDrawable, radius, radius, radius, radius);
		// These 24x8 dp bounds do not last: a drawable set as a view background is resized to the
		// view's bounds, so the button still draws at 80x30 dp.
		gradientDrawable.setBounds(new Rect(0, 0, AppUtil.dpToPx(
				AdSdkManager.getAppContext(), 24), AppUtil.dpToPx(
				AdSdkManager.getAppContext(), 8)));
		rightButton.setBackgroundDrawable((gradientDrawable));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}


	private void applyCornerRadii(GradientDrawable gradientDrawable, float tl,
			float tr, float br, float bl) {
		// GradientDrawable expects eight values, an x and a y radius for each corner in the order
		// top-left, top-right, bottom-right, bottom-left, so each argument is repeated.
		gradientDrawable.setCornerRadii(new float[] { tl, tl, tr, tr, br, br,
				bl, bl });
	}


	@Override
	public Bitmap getCloseBitmap() {
		// Supplies the base class hook with the close_black.png asset, loaded through
		// AssetScriptLoader.
		return AssetScriptLoader.loadAssetBitmap("close_black.png");
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Logs through the base class logger when the garbage collector finalizes this card.
		logger.debug("开始回收");
	}
}
