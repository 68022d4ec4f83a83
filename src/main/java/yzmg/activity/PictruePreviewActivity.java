/*
 * Displays a swipeable view of a list of image URLs, starting at a passed position, with a menu to
 * save the current image, copy its URL or scan it for a QR code. onCreate reads "pics" and
 * "position", closes when the list is empty, then binds views, the slide show and the menu. The
 * slide show's page listener keeps currentIndex in step, so menu actions act on the image on
 * screen. Saving and scanning both load the bitmap through handlePicture. Scanning starts a plugin
 * for result with request code 18 and sets scanState, which onActivityResult checks and clears
 * before showing the decoded text.
 */
package yzmg.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.ad.R;

import core.dl.internal.DLIntent;
import core.util.StartKnownPlugin;

import java.io.File;
import java.util.List;

import unnamed.AdLauncher;
import unnamed.AdMenuPopupWindow;
import unnamed.BarStyleController;
import unnamed.BitmapUtils;
import unnamed.CodeCallback;
import unnamed.DialogFactory;
import unnamed.FileUtils;
import unnamed.HttpCallback;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;
import unnamed.WebCacheImageManager;

import yzmg.base.BaseDLActivity;
import yzmg.view.SlideShowView;
import yzmg.websetting.CustomWebview;

public class PictruePreviewActivity extends BaseDLActivity {

	private SlideShowView slideShowView;
	/** 底层最外层父布局 */
	private LinearLayout rootLayout;

	private TextView countView;

	private ImageView backView;
	private TextView titleView;
	private ImageView menuView;

	/** 图片地址列表 */
	private List<String> picUrls;
	/** 图片地址列表选中图片的索引值 */
	private int startPosition;
	/** 当前选中图片索引值 */
	protected int currentIndex;
	/** 菜单控制弹窗 */
	protected AdMenuPopupWindow shareMenu;
	/** loading框 */
	protected Dialog loadingDialog;
	/** 菜单条目 */
	protected String[] menuItems = { "保存图片", "复制图片地址", "识别二维码" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = StatusBarUtils.createLoadingDialog(that, "加载中...");
		clipboardManager = (ClipboardManager)that.getSystemService(Context.CLIPBOARD_SERVICE);

		// 获取传递过来的数据
		picUrls = getIntent().getStringArrayListExtra("pics");
		startPosition = getIntent().getIntExtra("position", 0);
		currentIndex = startPosition;
		if (picUrls == null || picUrls.size() == 0) {
			finish();
			return;
		}

		setContentView(R.layout.activity_pic_preview);
		initViews();
		bindSlideShow();
		shareMenu = new AdMenuPopupWindow(that);
		shareMenu.setItems(menuItems);
		shareMenu.setItemClickListener(new CodeCallback() {

			@Override
			public void onCode(int code) {
				// currentIndex starts at startPosition and follows page changes, so each action
				// targets the image being viewed.
				String picUrl = picUrls.get(currentIndex);
				switch (code) {
				case 0:
					// 保存图片
					if (!TextUtils.isEmpty(picUrl)) {
						handlePicture(picUrl, false, true);
					}
					break;
				case 1:
					// 复制图片地址
					if (!TextUtils.isEmpty(picUrl)) {
						clipboardManager.setText(picUrl);
						ToastUtil.showToast(that, "复制成功");
					}
					break;
				case 2:
					// 识别二维码
					if (!TextUtils.isEmpty(picUrl)) {
						handlePicture(picUrl, true, false);
					}
					break;

				default:
					break;
				}
				// The menu is dismissed after every code, including unknown ones.
				shareMenu.dismiss();
			}
		});
	}

	@Override
	public void initStatusBar() {
		StatusBarUtils.setTranslucentStatusBar(true, that);
		BarStyleController barStyleController = new BarStyleController(that);
		barStyleController.setTranslucent(true);
		barStyleController.setStatusColor(Color.parseColor("#000000"));
	}

	private void initViews() {
		slideShowView = (SlideShowView) findViewById(R.id.ssv_pic);
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);

		countView = (TextView) findViewById(R.id.tv_count);

		backView = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		menuView = (ImageView) findViewById(R.id.img_menu);
		menuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareMenu != null)
					shareMenu.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 处理图片,包括识别二维码和保存图片等操作 */
	private void handlePicture(String url, final boolean isQr, final boolean isSave) {

		if (url != null) {
			// The loading dialog is shown in preload and dismissed on both error and success; the
			// same failure toast is used whether the action was saving or scanning.
			WebCacheImageManager.getInstance(new CustomWebview(that)).loadImage(url, new HttpCallback() {
				@Override
				public void preload() {
					super.preload();
					loadingDialog.show();
				}

				@Override
				public void loadError(int code, String info, Exception e) {
					super.loadError(code, info, e);
					ToastUtil.showToast(that, "保存失败");
					loadingDialog.dismiss();
				}

				@Override
				public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] gifBytes, Rect rect) {
					super.loadSuccess(bitmap, isGif, gifBytes, rect);
					loadingDialog.dismiss();
					// GIF results are stopped here for both actions; only static bitmaps are
					// scanned or saved.
					if (isGif) {
						ToastUtil.showToast(that, "选中图片为gif图片");
					} else {
						if (isQr) {
							// 保存该图片供扫码插件识别
							scanState = 1;
							String scanPath = FileUtils.getAdImageDir() + File.separator + "scanPic.png";
							BitmapUtils.saveAsPng(bitmap, scanPath);

							/** 通过扫二维码插件直接跳转 */
							DLIntent intent = new DLIntent();
							intent.putExtra("picPath", scanPath);
							intent.putExtra("type", 2);
							intent.putExtra("color", statusBarColor);
							StartKnownPlugin.startPluginForResult(that, 18, "cn.pritera.plugin.scan2code", "cn.pritera.plugin.scan2code.MainActivity", intent);
						}
						// handlePicture is always called with exactly one of isQr and isSave true,
						// so only one branch runs per call.
						if (isSave && bitmap != null) {
							BitmapUtils.saveBitmapToGallery(that, bitmap);
							ToastUtil.showToast(that, "图片已成功保存到系统相册");
						}
					}
				}
			});
		}
	}

	/** 加载幻灯片展示的图片集合 */
	private void bindSlideShow() {
		slideShowView.setData(picUrls, startPosition);
		// Positions are shown 1-based, e.g. startPosition 2 in a list of 5 shows "3/5" in both the
		// counter and the title.
		countView.setText((startPosition + 1) + "/" + picUrls.size());
		titleView.setText("图片预览" + (startPosition + 1) + "/" + picUrls.size());
		slideShowView.setPageChangeListener(new SlideShowView.PageChangeListener() {

			@Override
			public void onPageChanged(int position) {
				currentIndex = position;
				countView.setText((position + 1) + "/" + picUrls.size());
				titleView.setText("图片预览" + (position + 1) + "/" + picUrls.size());
			}
		});
	}

	/** 扫二维码标记位 */
	protected int scanState;

	/** 剪切板管理工具 */
	protected ClipboardManager clipboardManager;
	
	/** 二维码跳转提示框 */
	protected Dialog resultDialog;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 18) {
			// Clearing scanState before reading the result means a second result for request 18
			// without a new scan is ignored.
			if (scanState == 1) {
				scanState = 0;
				if (intent != null) {
					final String code = intent.getStringExtra("code");
					// statu defaults to -1 when absent, so only an explicit 1 counts as success;
					// any other value shows code as a toast.
					int statu = intent.getIntExtra("statu", -1);
					if (statu == 1) {
						if (!TextUtils.isEmpty(code)) {
							// Text starting with "http" in any letter case asks for confirmation
							// before opening it as a link; other text is only shown in a dialog.
							if (code.toLowerCase().startsWith("http")) {
								resultDialog = DialogFactory.createConfirmDialog(that, "提示", "即将要访问:" + code, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (which == DialogInterface.BUTTON_POSITIVE) {
											AdLauncher.getInstance().openUrl(that, code);
										}
									}
								});
							} else {
								DialogFactory.showConfirmDialog(that, "提示", "扫描结果为:" + code, true, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							}
						}
					} else {
						ToastUtil.showToast(that, code);
					}
				}
			}
		}
	}
}
