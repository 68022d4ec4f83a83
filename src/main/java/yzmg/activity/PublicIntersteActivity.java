/*
 * Screen for composing and publishing a post made of text plus picked images. Images come back
 * from the picker in onActivityResult, are compressed into the cache directory and shown in the
 * nine-grid, where a tap previews them and a long press removes one. The send button requires a
 * logged-in user. publish then uploads the text and every grid file as a multipart request. On the
 * main thread it then finishes with a result, sends the user to login, or shows the server
 * message.
 */
package yzmg.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galnofen.ad.R;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BitmapUtils;
import unnamed.AdSdkManager;
import unnamed.EmojiManager;
import unnamed.UserManager;
import unnamed.ImagePickerLauncher;
import unnamed.WmLogger;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.ToastUtil;
import unnamed.StatusBarUtils;
import unnamed.EmojiPagerAdapter;

import yzmg.base.BaseDLActivity;
import yzmg.view.EmojiSendLayout;
import yzmg.view.NineGridInterestLayout;

/**
 * 发布兴趣
 */

public class PublicIntersteActivity extends BaseDLActivity {
    private RelativeLayout rl_title;
    private ImageView iv_back;
    private TextView tv_send;
    private EditText et_content;
    private NineGridInterestLayout ngil_layout;
    private EmojiSendLayout emj_send;
    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private int pickRequestCode = 0x55;
    /**
     * Created once in initViews; shown while publishing and dismissed on both failure and
     * response.
     */
    private Dialog loadingDialog;
    /**
     * Visible only while the grid holds images: it is shown when a pick returns paths and hidden
     * again when a long press empties the grid.
     */
    private TextView tv_hint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_send);
        initViews();
    }

    private void initViews() {
        loadingDialog = StatusBarUtils.createLoadingDialog(that, "请稍等...");
        rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
        // Colors the title bar from the inherited statusBarColor unless it is empty or "-1"; an
        // unparseable color is caught and the default background is kept.
        if (!"-1".equals(statusBarColor) && !TextUtils.isEmpty(statusBarColor)) {
            try {
                rl_title.setBackgroundColor(Color.parseColor(statusBarColor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_send = (TextView) this.findViewById(R.id.tv_send);
        et_content = (EditText) this.findViewById(R.id.et_content);
        ngil_layout = (NineGridInterestLayout) this.findViewById(R.id.grid_ngil);
        tv_hint = (TextView)findViewById(R.id.tv_hint);
        tv_hint.setVisibility(View.GONE);
        ngil_layout.setIsShowAll(false);
        ngil_layout.setSpacing(5.0F);
        this.ngil_layout.setOnItemClickListener(new NineGridInterestLayout.ItemClickListener() {
            @Override
            public void onItemClick(int position, String url, List<String> urlList) {
                // Opens the preview through the plugin manager, passing the tapped position, its
                // path and a copy of all grid paths.
                DLIntent intent = new DLIntent(null, PictruePreviewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("url", url);
                intent.putStringArrayListExtra("pics", new ArrayList<String>(urlList));
                DLPluginManager.getInstance(that).startPluginActivity(that, intent);
            }
        });

        this.ngil_layout.setOnItemLongClickListener(new NineGridInterestLayout.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position, String url) {
                // A long press removes that image from the grid's list in place and redraws; the
                // hint hides once no images are left.
                ngil_layout.getUrlList().remove(position);
                ngil_layout.updateLayout();
                if (ngil_layout.getUrlList().size() == 0) {
                    tv_hint.setVisibility(View.GONE);
                }
            }
        });
        emj_send = (EmojiSendLayout) this.findViewById(R.id.emj_send);
        emj_send.setImagePicListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's result arrives in onActivityResult under pickRequestCode.
                ImagePickerLauncher.startImagePicker(pickRequestCode, 9, that, false);
            }
        });
        emj_send.setOnItemEmojiClickListener(new EmojiPagerAdapter.EmojiClickListener() {
            @Override
            public void onAddClick() {
                // The delete button is emulated as a DEL key press and release on the text field,
                // so it removes the character before the cursor, or the selection, like a real
                // backspace.
                KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                et_content.onKeyDown(KeyEvent.KEYCODE_DEL, keyDown);
                et_content.onKeyUp(KeyEvent.KEYCODE_DEL, keyUp);
            }

            @Override
            public void onEmojiClick(EmojiManager.EmojiEntry entry) {
                // Emoji keys are appended at the end of the text wherever the cursor was, and the
                // cursor is then moved to the end.
                et_content.setText(et_content.getText().toString() + entry.key);
                et_content.setSelection(et_content.getText().length());
            }
        });
        this.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a logged-in user, the login screen opens for result with request code 20
                // instead of publishing.
                if (AdSdkManager.getUserBean() == null || !AdSdkManager.getUserBean().isLogin()) {
                    DLIntent intent = new DLIntent(null, LoginActivity.class);
                    DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, 20);
                } else {
                    publish();
                }
            }
        });

        this.et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field hides the emoji panel.
                emj_send.hideEmoji();
            }
        });

        this.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicIntersteActivity.this.finish();
            }
        });
    }

    public void publish() {
        String content = et_content.getText().toString();
        // Empty text is refused with a toast; images alone are not enough to publish.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(that, "发表内容不能为空");
        } else {
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            // The content goes through JsonUtils.encode before sending; reading the token assumes
            // a logged-in user, which the send button checks.
            params.put("content", JsonUtils.encode(content));
            params.put("token", AdSdkManager.getUserBean().getData().getToken());
            Map<String, Object> files = new HashMap<>();
            if (ngil_layout.getUrlList() != null) {
                for (int i = 0; i < ngil_layout.getUrlList().size(); i++) {
                    File file = new File(ngil_layout.getUrlList().get(i));
                    // Files are keyed imageurl1, imageurl2 and so on in grid order, e.g. two
                    // images give imageurl1 and imageurl2.
                    files.put("imageurl" + (i + 1), file);
                }
            }
            HttpHelper.postMultipart(ApiUrls.getPublishUrl(), params, files, that, new Callback() {
                @Override
                public void onFailure(final Request request, final IOException e) {
                    // Network callbacks may arrive off the main thread, so toasts and the dialog
                    // are touched only inside posted runnables.
                    AdSdkManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(that, "发表失败" + e.getMessage());
                            loadingDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(final Response response) {
                    String body = null;
                    try {
                        // The body is read here, before posting; a read failure leaves it null,
                        // which the main-thread code reports as a failed post.
                        body = response.body().string();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    final String result = body;
                    AdSdkManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadingDialog.dismiss();
                                if (result == null) {
                                    ToastUtil.show(that, "发表失败");
                                    return;
                                }
                                // If handleLoginExpired treats the reply as handled, nothing more
                                // is done.
                                if (handleLoginExpired(result)) {
                                    return;
                                }
                                JSONObject data = new JSONObject(result);
                                int status = data.optInt("status");
                                // Status 2 clears the stored login and reopens login for result.
                                // Status 1 returns RESULT_OK with the "puhlish" extra set to true
                                // and closes the screen. Any other value shows the server's
                                // message.
                                if (status == 2) {
                                    UserManager.getInstance().logout();
                                    DLIntent intent = new DLIntent(null, LoginActivity.class);
                                    DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, 20);
                                } else if (status == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("puhlish", true);
                                    that.setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    ToastUtil.show(that, data.optString("message"));
                                }
                            } catch (Exception ex) {
                                // Malformed JSON or other errors end in a generic failure toast;
                                // the dialog was already dismissed above.
                                ex.printStackTrace();
                                ToastUtil.show(that, "发表失败");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WmLogger.newLoggerWithTag("PublicIntersteActivity").debug("requestCode:" + requestCode + "  resultCode:" + resultCode + " data:" + data);
        // Only results for pickRequestCode with result code 1004 and non-null data are handled;
        // every result still reaches super afterwards.
        if (requestCode == pickRequestCode && resultCode == 1004 && data != null) {
            Object obj = data.getSerializableExtra("extra_result_items");
            if (obj instanceof ArrayList) {

                List<?> list = (List<?>) obj;
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    try {
                        // picked items expose their file path as a public "path" field
                        Field pathField = item.getClass().getField("path");
                        String path = (String) pathField.get(item);
                        WmLogger.newLoggerWithTag("PublicIntersteActivity").debug("path: " + path);
                        // Each image is compressed into the cache directory under its index plus
                        // its original name, e.g. item 0 at dir/a.jpg becomes <cache>/0_a.jpg,
                        // which keeps same-named picks apart. If compression returns false, the
                        // original path is used.
                        String outPath = new File(that.getCacheDir(), i + "_" + new File(path).getName()).getAbsolutePath();
                        urlList.add(BitmapUtils.compressImageFile(path, 1024, outPath) ? outPath : path);
                    } catch (Exception ex) {
                        // An item without a readable path field is skipped, so the list can end up
                        // shorter than the selection.
                        ex.printStackTrace();
                    }
                }

                if (urlList != null && urlList.size() > 0) {
                    // The grid is given this new list; an empty result leaves both the grid and
                    // the hint unchanged.
                    ngil_layout.setUrlList(urlList);
                    tv_hint.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
