/*
 * An abstract ViewGroup that lays out square image cells in a grid of up to nine, or of every
 * image when showAll is set, with a +n overlay on the ninth cell when more are hidden. onLayout
 * records the width and derives the cell size, and the first layout pass runs updateLayout; after
 * that, setUrlList runs it directly. updateLayout removes all children, sets the group's height
 * through its LayoutParams and positions each child by calling layout() itself rather than through
 * onLayout. Subclasses supply image loading and click handling through the abstract methods.
 */
package yzmg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Styleables;

/**
 * 九宫格图片布局
 * 
 */
public abstract class NineGridLayout extends ViewGroup {

	protected Context context;

	private int columns; // 列
	private float spacing = 3; // 图片间隔
	/**
	 * setUrlList copies into this list, so the field keeps one instance, and the same list is
	 * handed to click callbacks.
	 */
	private List<String> urlList = new ArrayList<String>(); // 图片链接集合，因为集合是引用，本类中已经初始化，因此子类不用再new，只需要操作即可

	private int rows; // 行
	private int width; // 布局宽度
	private int itemSize; // 每个图片的大小
	private boolean showAll = false; // 是否显示所有的图片，如果为否的话，只显示9张，多出的以+n表示
	/**
	 * Stays true until the first onLayout; while it is true, setUrlList only stores data, because
	 * width and itemSize are not yet known.
	 */
	private boolean needsRelayout = true;

	protected abstract boolean loadImageWithSize(RatioImageView imageView,
			String url, int widthLayout);
	
	public NineGridLayout(Context context) {
		super(context);
		init(context);
	}

	public NineGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				Styleables.Attrs.NineGridLayout);
		// Reads the first attribute of the styled array as a dimension in pixels, defaulting to 3.
		spacing = ta.getDimension(0, 3);
		ta.recycle();
		init(context);
	}

	public List<String> getUrlList() {
		return urlList;
	}

	private void init(Context context) {
		this.context = context;
		// The list is still empty at construction, so the view starts GONE until setUrlList
		// supplies URLs.
		if (countUrls(urlList) == 0) {
			this.setVisibility(View.GONE);
		}
		
		
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int parentWidth = r - l;
		width = parentWidth;
		// With a width of 900 and spacing 3, each cell is (900 - 6) / 3 = 298 pixels.
		itemSize = (int) ((parentWidth - spacing * 2) * 1.0f / 3);

		// Only the first pass rebuilds the children; later layouts, for instance after
		// adjustHeight changes the height, just refresh width and itemSize.
		if (needsRelayout) {
			needsRelayout = false;
			updateLayout();
		}

	}

	/**
	 * 设置图片间隔
	 * 
	 * @param spacing
	 */
	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public void setIsShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	/**
	 * 设置图片链接集合
	 * 
	 * @param urlList
	 */
	public void setUrlList(List<String> urlList) {

		if (countUrls(urlList) == 0) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
			// Passing the list returned by getUrlList skips the copy, which would otherwise clear
			// the source before adding it back.
			if (urlList != this.urlList) {
				this.urlList.clear();
				this.urlList.addAll(urlList);
			}

			// Before the first layout, the rebuild is left to onLayout.
			if (!needsRelayout) {
				updateLayout();
			}
		}
	}

	public void updateLayout() {

		// Each call rebuilds the grid from scratch; the group's LayoutParams must already be set,
		// because both branches write its height.
		this.removeAllViews();
		int len = countUrls(urlList);
		if (len > 0) { // 有图 
			this.setVisibility(View.VISIBLE);
		} else { // 无图
			this.setVisibility(View.GONE);
		}
		if (len == 1) { // 一张时占的位置应该较大，所以用此MaxImageView
			final String url = urlList.get(0);

			RatioImageView mMaxImageView = createImageView(0, url);

			// 先将父布局的高度给算出来
			LayoutParams l = getLayoutParams();
			// The group starts one cell tall; a subclass may change this later through
			// setImageSize once the real bitmap size is known.
			l.height = itemSize;
			this.setLayoutParams(l);
			mMaxImageView.layout(0, 0, itemSize, itemSize);

			// A true result places the image as grid cell 0 and loads it through displayImage2;
			// false leaves loading and sizing to the subclass.
			boolean bl = loadImageWithSize(mMaxImageView, url, width);

			if (bl) {
				placeImage(mMaxImageView, 0, url, false);
			} else {

				addView(mMaxImageView);
			}
		} else {
			this.computeGrid(len);
			this.adjustHeight();
			for (int i = 0; i < len; i++) {
				final String url = urlList.get(i);

				if (showAll) { // 处理所有的图片
					RatioImageView iv = createImageView(i, url);
					placeImage(iv, i, url, false);
				} else { // 只处理八张，多余的以+n的形式表示
					if (i < 8) { // 对前八张遍历，正常绘制图片
						RatioImageView iv = createImageView(i, url);
						placeImage(iv, i, url, false);
					} else { // 多与9张的情况，处理第九张，然后跳出循环
						// Reaching i = 8 with more than nine URLs places the ninth cell with the
						// overlay and returns, so later URLs get no view; with exactly nine, the
						// ninth is placed normally.
						if (len > 9) { // 如果上传9张此步不做
							RatioImageView iv = createImageView(i, url);
							// + 号的逻辑在第九张中实现
							placeImage(iv, i, url, true);
							return;
						} else { // 上传 9 张的情况
							RatioImageView iv = createImageView(i, url);
							placeImage(iv, i, url, false);
						}

					}
				}

			}
		}
	}

	private void adjustHeight() {
		// For three rows of 298 pixels with spacing 3, this gives 298 * 3 + 3 * 2 = 900.
		int h = (int) (itemSize * rows + spacing * (rows - 1));

		// 当条目的高度大于ListView的item高度的时候，需要通知ListView重新测量
		LayoutParams l = getLayoutParams();
		l.height = h;
		setLayoutParams(l);
	}

	/**
	 * 创建图片
	 */
	private RatioImageView createImageView(final int i, final String url) {
		// The index and URL are captured for each view, while urlList is read at click time, so a
		// callback sees the list as it is then.
		RatioImageView iv = new RatioImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 单击点和长按监听
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(i, url, urlList);
			}
		});
		iv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				onItemLongClick(i, url);
				// 这里返回true。表示事件消费了。就不会再和onclick冲突了。
				// 如果否，那就继续执行click事件，调用onClick()方法
				return true;
			}
		});
		return iv;
	}

	// 图片单击回调
	abstract protected void onItemClick(int i, String url,
			List<String> urlList);

	/* 加载图片 */
	abstract protected void displayImage2(RatioImageView iv, String url);

	/**
	 * 对九张图片添加+n的逻辑
	 * 
	 * @param iv
	 * @param i
	 * @param url
	 * @param isLastOne
	 */
	private void placeImage(RatioImageView iv, int i, String url,
			boolean isLastOne) {
		// 每个图片的真实高度
		int size = (int) ((width - spacing * 2) * 1.0f / 3);

		// 计算显示的位置
		int[] pos = getPosition(i);

		// The cell size is recomputed from width with the same formula as itemSize; for column 2
		// with size 298 and spacing 3, left is 602 and right is 900.
		int left = (int) (pos[1] * (size + spacing));
		int top = (int) (pos[0] * (size + spacing));
		int right = left + size;
		int down = top + size;

		iv.layout(left, top, right, down);

		addView(iv);

		if (isLastOne) {
			// The count covers the full list, so twelve URLs give the text +3.
			int count = countUrls(urlList);
			int overCount = count - 9;
			if (overCount > 0) { // 当图片大于9张的时候，需要显示还多几张
				TextView tv = new TextView(context);
				String text = "+" + overCount;
				// 显示TextView要盖在在ImageView上
				tv.setText(text);
				tv.setTextColor(Color.WHITE);
				// A top padding of half the cell minus one text line height pushes the text down
				// toward the middle of the cell.
				int padding = size / 2 - measureTextHeight(30);
				tv.setPadding(0, padding, 0, 0);
				float textSize = 30;
				tv.setTextSize(textSize);
				// 居中
				tv.setGravity(Gravity.CENTER);
				// 灰色背景
				tv.setBackgroundColor(Color.BLACK);
				// Alpha 120 of 255 makes the black background about half transparent, so the image
				// underneath stays visible; adding the TextView after the image puts it on top.
				tv.getBackground().setAlpha(120);
				// 布局
				tv.layout(left, top, right, down);
				addView(tv);

			}

		}

		// 加载图片
		displayImage2(iv, url);
	}

	/* 长点击事件回调 */
	public abstract void onItemLongClick(int index, String url);

	/**
	 * 计算所显示的图片的位置
	 * 
	 * @param i
	 * @return
	 */
	private int[] getPosition(int i) {
		// Finds the row and column by scanning the rows by columns grid, which equals i / columns
		// and i % columns; for i = 4 with three columns this is row 1, column 1. An index outside
		// the grid leaves {0, 0}.
		int[] pos = new int[2];
		// 行
		int xLen = rows;
		// 列
		int yLen = columns;
		for (int xIndex = 0; xIndex < xLen; xIndex++) {
			for (int yIndex = 0; yIndex < yLen; yIndex++) {
				if (xIndex * yLen + yIndex == i) {
					// 行、列位置
					pos[0] = xIndex;
					pos[1] = yIndex;

					break;
				}
			}
		}

		return pos;
	}

	/**
	 * 计算一共是几行几列
	 * 
	 * @param length
	 */
	private void computeGrid(int length) {

		// Two or three images share one row; four form a 2 by 2 grid, and five or six a 2 by 3
		// grid; seven or more use three columns with three rows, or with enough rows for all when
		// showAll is set, so eleven gives 4.
		if (length <= 3) {
			rows = 1;
			columns = length;
		} else if (length <= 6) {
			rows = 2;
			columns = 3;
			if (length == 4) {
				columns = 2;
			}
		} else {
			columns = 3;
			if (showAll) {
				rows = length / 3;
				int c = length % 3;
				if (c > 0) {
					rows = rows + 1;
				}
			} else {
				rows = 3;
			}
		}
	}

	// 设置单张图片的尺寸，并把布局高度调整为图片高度
	protected void setImageSize(RatioImageView imageView, int intrinsicWidth,
			int intrinsicHeight) {

		// The image view gets the given size at the top left, and the group's height is set to the
		// image height so the parent re-measures it.
		LayoutParams w = new LayoutParams(intrinsicWidth, intrinsicHeight);
		imageView.setLayoutParams(w);
		LayoutParams l = getLayoutParams();
		l.height = intrinsicHeight;
		imageView.layout(0, 0, intrinsicWidth, intrinsicHeight);
		setLayoutParams(l);

	}

	/**
	 * 获取图片个数
	 * 
	 * @param urlList
	 * @return
	 */
	private int countUrls(List<String> urlList) {

		// Null and empty lists both count as zero, so callers can treat a missing list as having
		// no images.
		return urlList == null ? 0 : urlList.size() == 0 ? 0 : urlList.size();
	}

	/**
	 * 测量文字高度
	 * 
	 * @param textSize
	 *            px
	 * @return
	 */
	private int measureTextHeight(float textSize) {
		// 文字高度计算公式 ceil ( fm.descent - fm.ascent )
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();

		return (int) Math.ceil(fm.descent - fm.ascent);
	}

}
