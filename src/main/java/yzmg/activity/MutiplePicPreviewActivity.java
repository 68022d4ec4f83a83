/*
 * Shows a grid of images from a passed URL list and lets the user switch to a selection mode, pick
 * up to maxSelectCount of them and share them. onCreate reads the "pics" extra and closes when it
 * is missing or empty. initListeners builds picInfos, the shared list that the adapter, check
 * listener, item click and share button all read or change. Edit mode sets every entry's model,
 * the check listener enables or disables check boxes by the selected count, and sharing takes only
 * entries both selected and loaded.
 */
package yzmg.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DialogFactory;
import unnamed.ImagePreviewAdapter;
import unnamed.ShareUtils;
import unnamed.AppUtil;
import unnamed.ToastUtil;

import yzmg.base.BaseDLActivity;
import yzmg.beantwo.PriviewImageInfo;
import yzmg.view.CheckBoxSample;

public class MutiplePicPreviewActivity extends BaseDLActivity {

	/** 可选择图片的数量上限 */
	private int maxSelectCount = 9;
	
	/** 图片地址列表 */
	private List<String> picUrls;

	private ImageView backView;
	private GridView picGrid;
	private TextView editView;
	private TextView titleView;
	private ImageView shareView;
	/** 多选预览图片View的数据列表 */
	private List<PriviewImageInfo> picInfos;
	/** 多选预览图片View的适配器 */
	private ImagePreviewAdapter picAdapter;

	/** 是否为编辑模式 */
	private boolean editMode;
	/** 选中图片在列表中的索引值 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mutiple_pic);

		// 获取传递过来的数据
		picUrls = getIntent().getStringArrayListExtra("pics");
		position = getIntent().getIntExtra("position", 0);
		// Returning here means initViews and initListeners never run, so every later handler can
		// assume a non-empty list.
		if (picUrls == null || picUrls.size() == 0) {
			finish();
			return;
		}

		applyDefaultStatusBar();
		initViews();
		initListeners();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.iv_back);
		picGrid = (GridView) findViewById(R.id.gd_pic);
		editView = (TextView) findViewById(R.id.tv_edit);
		shareView = (ImageView) findViewById(R.id.iv_share);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	private void initListeners() {

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling rewrites model on every entry (1 in edit mode, 0 otherwise) and
				// refreshes the adapter so all cells redraw; the share icon is only visible in
				// edit mode.
				editMode = !editMode;

				for (PriviewImageInfo info : picInfos) {
					info.model = editMode ? 1 : 0;
				}
				picAdapter.notifyDataSetChanged();

				shareView.setVisibility(editMode ? View.VISIBLE : View.GONE);
				editView.setText(editMode ? "完成" : "编辑");

				if (editMode) {
					// 编辑模式,根据已选择的图片来改变标题栏的样式
					// 统计已选择的图片数量
					int selectNum = 0;
					// The count comes from the select flags, so picks kept from an earlier edit
					// session reappear, e.g. 3 kept gives "(3/9)".
					for (int j = 0; j < picInfos.size(); j++) {
						selectNum = picInfos.get(j).select ? selectNum + 1 : selectNum;
					}
					titleView.setText("图片选择(" + selectNum + "/" + maxSelectCount + ")");
				} else {
					titleView.setText("图片预览");
				}
			}
		});

		// 填充picInfos数据并去掉图片地址出现””号的情况
		picInfos = new ArrayList<PriviewImageInfo>();
		for (int i = 0; i < picUrls.size(); i++) {
			PriviewImageInfo priviewImageInfo = new PriviewImageInfo();
			priviewImageInfo.url = picUrls.get(i);

			// The pattern must match the whole string: one or more leading quotes, non-quote
			// characters, an optional closing quote; e.g. "\"a.jpg\"" and "\"\"a.jpg" both become
			// a.jpg, while a value without a leading quote or with an inner quote stays unchanged.
			if (priviewImageInfo.url.matches("[\"]{1,}([^\"]+)(\")?")) {
				priviewImageInfo.url = priviewImageInfo.url.replaceAll("[\"]{1,}([^\"]+)(\")?", "$1");
				// Writing back keeps picUrls in step with picInfos, since the item click passes
				// picUrls entries on.
				picUrls.set(i, priviewImageInfo.url);
			}

			priviewImageInfo.select = false;
			priviewImageInfo.checkEnable = true;
			picInfos.add(priviewImageInfo);
		}

		picAdapter = new ImagePreviewAdapter(that, picInfos);
		picAdapter.setListener(new ImagePreviewAdapter.CheckChangeListener() {

			@Override
			public void onCheckChanged(CheckBoxSample filterBox, boolean isChecked, int position) {

				// 统计已选择的图片数量
				int selectNum = 0;
				// This listener never sets select itself, so it relies on that flag already being
				// current when called.
				for (int j = 0; j < picInfos.size(); j++) {
					if (picInfos.get(j).select) {
						selectNum = selectNum + 1;
					}
				}
				titleView.setText("图片选择(" + selectNum + "/" + maxSelectCount + ")");

				if (isChecked) {
					// At the limit every unselected entry loses checkEnable, e.g. 9 of 12 selected
					// disables the other 3; below it, or after any uncheck, all entries are
					// enabled again.
					if (selectNum >= maxSelectCount) {
						for (int i = 0; i < picInfos.size(); i++) {
							PriviewImageInfo priviewImageInfo = picInfos.get(i);
							if (!priviewImageInfo.select) {
								priviewImageInfo.checkEnable = false;
							}
						}
					} else {
						for (int i = 0; i < picInfos.size(); i++) {
							picInfos.get(i).checkEnable = true;
						}
					}
					picAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < picInfos.size(); i++) {
						picInfos.get(i).checkEnable = true;
					}
					picAdapter.notifyDataSetChanged();
				}
			}
			
		});
		picGrid.setAdapter(picAdapter);

		picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PriviewImageInfo priviewImageInfo = picInfos.get(position);
				// The full preview opens only after the cell's image has loaded, and receives the
				// position, that URL and a copy of the cleaned list.
				if (priviewImageInfo.loaded) {
					DLIntent intent = new DLIntent(null, PictruePreviewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("url", picUrls.get(position));
					intent.putStringArrayListExtra("pics", new ArrayList<String>(picUrls));
					DLPluginManager.getInstance(that).startPluginActivity(that, intent);
				} else {
					ToastUtil.showToast(that, "请等待图片加载完成");
				}
			}
		});

		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<Uri> imageUris = new ArrayList<Uri>();
				boolean isNeedWarn = false;
				for (int i = 0; i < picInfos.size(); i++) {
					PriviewImageInfo priviewImageInfo = picInfos.get(i);
					// Selected, loaded images are shared from their disk cache files via a
					// FileProvider content URI; selected but unloaded ones only set the warning
					// flag.
					if (priviewImageInfo.select && priviewImageInfo.loaded) {
						File cachedImage = ImageLoader.getInstance().getDiskCache().get(priviewImageInfo.url);
						String cachedImgPath = cachedImage.getAbsolutePath();
						Uri uri = FileProvider.getUriForFile(that, "com.galnofen.ad.fileprovider", new File(cachedImgPath));
						imageUris.add(uri);
					} else if (!priviewImageInfo.loaded && priviewImageInfo.select) {
						isNeedWarn = true;
					}
				}
				// With unloaded picks the user is asked first and, on confirm, only the loaded
				// ones collected above are shared; both paths check a fixed app package is
				// installed before sharing.
				if (isNeedWarn) {
					DialogFactory.createConfirmDialog(that, "提示", "是否自动过滤掉未加载完成图片?", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == DialogInterface.BUTTON_POSITIVE) {
								if (imageUris.size() > 0) {
									if (AppUtil.isAppInstalled(that, "com.tencent.mm")) {
										ShareUtils.shareToTimeline("说点什么吧", imageUris, that);
									} else {
										ToastUtil.showToast(that, "未安装微信");
									}
								} else {
									ToastUtil.showToast(that, "选中图片全为未加载完成图片，无法被分享");
								}
							}
						}
					});
				} else if (imageUris.size() > 0) {
					if (AppUtil.isAppInstalled(that, "com.tencent.mm")) {
						ShareUtils.shareToTimeline("说点什么吧", imageUris, that);
					} else {
						ToastUtil.showToast(that, "未安装微信");
					}
				} else {
					ToastUtil.showToast(that, "未选中任何图片");
				}
			}
		});
	}
}
