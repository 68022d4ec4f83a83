package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import unnamed.WmLogger;

public class NineGridInterestLayout extends NineGridLayout {

	/**
	 * Either listener may stay null, and a click or long press is then ignored here.
	 */
	private ItemClickListener clickListener;
	private ItemLongClickListener longClickListener;

	public NineGridInterestLayout(Context context) {
		super(context);

	}

	public NineGridInterestLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/** 实现长按监听 */
	@Override
	public void onItemLongClick(int index, String url) {
		if (longClickListener != null) {
			longClickListener.onItemLongClick(index, url);
		}
	}

	@Override
	protected boolean loadImageWithSize(final RatioImageView imageView,
			String url, final int wlayout) {
		WmLogger.newLoggerWithTag("NineGridInterestLayout").debug(url);
		if (!url.startsWith("http"))
			url = "file://" + url;
		ImageLoader.getInstance().displayImage(url, imageView,
				getPhotoImageOption(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The size follows the aspect ratio: with wlayout 900, a very tall image
						// (height over three widths) gets 450 by 750, a wide one 600 by 400, and
						// any other is 450 wide with its height scaled, so 800 by 1200 gives 675.
						int wi = loadedImage.getWidth();
						int he = loadedImage.getHeight();
						int finalWidth, finalHeight;

						// 竖图
						if (he > wi * 3) {
							finalWidth = wlayout / 2;
							// 竖图，都裁剪成3：5
							finalHeight = finalWidth * 5 / 3;
						} else if (he < wi) {
							// 宽图
							finalWidth = wlayout * 2 / 3;
							finalHeight = finalWidth * 2 / 3;

						} else {
							// 正图
							finalWidth = wlayout / 2;
							finalHeight = he * finalWidth / wi;
						}

						// Runs when loading completes; it sizes the image view and sets the grid's
						// own height to match.
						NineGridInterestLayout.this.setImageSize(imageView,
								finalWidth, finalHeight);

					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
		// Returning false makes updateLayout add the view directly instead of calling placeImage,
		// so displayImage2 is not used for the single image.
		return false;
	}

	@Override
	protected void displayImage2(RatioImageView imageView, String url) {
		WmLogger.newLoggerWithTag("NineGridInterestLayout").debug(url);
		if (!url.startsWith("http"))
			url = "file://" + url;
		// context is the protected field that NineGridLayout's init sets.
		init(context).displayImage(url, imageView, getPhotoImageOption());
	}

	/** 长按的接口 */
	public interface ItemLongClickListener {
		public void onItemLongClick(int index, String url);
	}

	@Override
	protected void onItemClick(int index, String url, List<String> urlList) {
		if (clickListener != null) {
			clickListener.onItemClick(index, url, urlList);
		}
	}

	public interface ItemClickListener {
		public void onItemClick(int index, String url, List<String> urlList);
	}

	/**
	 * Returns the ImageLoader singleton without configuring it, so the loader must be initialised
	 * before any display call.
	 */
	public ImageLoader init(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();

		return imageLoader;
	}

	/**
	 * @return Option for image displaying 设置改变图片显示的属性
	 */
	public DisplayImageOptions getPhotoImageOption() {
		// 下载设置
		// 设置Options配置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.extraForDownloader(1).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// A new options object is built on every call: memory and disk caching on, RGB_565 bitmaps
		// at two bytes per pixel, and 1 passed as the downloader extra.
		return options;
	}

	public void setOnItemLongClickListener(ItemLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setOnItemClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
