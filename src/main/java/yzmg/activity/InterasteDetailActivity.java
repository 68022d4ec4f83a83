/*
 * Shows one interest-circle post, picked by the "id" intent extra: its author, text, image grid
 * and two tabbed lists of comments and likes. loadDetail drives the screen: each answer is parsed
 * into the detail, discussList and zanList fields, which the click handlers, deleteDiscuss and the
 * back result then read. Liking, commenting and logging in each end in another loadDetail, either
 * from the like request's callbacks or from onActivityResult with request codes 21 and 20. Sharing
 * captures the window, compresses it to JPEG bytes on a background thread and hands them to a
 * share plugin, guarded by the sharing flag that onResume clears.
 */
package yzmg.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import core.dl.DLFragmentActivity;
import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;
import core.util.StartKnownPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ZanAdapter;
import unnamed.SdkConfigManager;
import unnamed.ApiUrls;
import unnamed.AdHttpRequest;
import unnamed.RequestConfig;
import unnamed.AdSdkManager;
import unnamed.AdLoadListener;
import unnamed.HintDialog;
import unnamed.BitmapUtils;
import unnamed.WmLogger;
import unnamed.ArrayUtils;
import unnamed.BarStyleController;
import unnamed.StatusBarUtils;
import unnamed.DiscussAdapter;

import yzmg.bean.ADBean;
import yzmg.bean.InterastDetailBean;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.CircleImageView;
import yzmg.view.ListViewForScrollerView;
import yzmg.view.NineGridInterestLayout;
import yzmg.view.PullableScrollView;

/**
 * 兴趣圈动态详情：展示内容、评论与点赞列表，支持评论、点赞、删除评论与分享。
 */
public class InterasteDetailActivity extends DLFragmentActivity {

    /**
     * Tints the status and navigation bars. It is built in setupStatusBar, before the layout is
     * set.
     */
    private BarStyleController statusBar;
    private View titleBar;
    private Dialog loadingDialog;
    private CheckBox zanCheck;
    private CheckBox commandCheck;
    private TextView timeText;
    private CircleImageView headImage;
    private TextView nickNameText;
    private TextView commandText;
    private NineGridInterestLayout picGrid;
    private RadioButton discussRadio;
    private RadioButton zanRadio;
    private ImageView backButton;
    private PullableScrollView scrollView;
    private AllViewRefreshLayout refreshLayout;
    /**
     * The last parsed detail response. It stays null until the first answer parses, so the head
     * and comment-button handlers check it before reading msg_info.
     */
    private InterastDetailBean detail;
    /**
     * Read from the "id" extra in onCreate and sent as "id" with both the detail and the like
     * requests.
     */
    private String itemId;
    private ListViewForScrollerView discussListView;
    private ListViewForScrollerView zanListView;
    private CheckBox shareCheck;
    /**
     * Taken from detail.data.discuss.data on each successful load and passed to DiscussAdapter.
     * deleteDiscuss removes from this list and then notifies the adapter, and the back result
     * reports its size.
     */
    private List<InterastDetailBean.ItemDiscuss> discussList;
    private DiscussAdapter discussAdapter;
    private ZanAdapter zanAdapter;
    private List<InterastDetailBean.ItemZhan> zanList;
    /**
     * Kept in a field so loadDetail can detach and reattach it around setChecked. Disabling the
     * box blocks repeat taps until a detail callback enables it again.
     */
    private CompoundButton.OnCheckedChangeListener zanCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            zanCheck.setEnabled(false);
            toggleZan();
        }
    };
    private HintDialog confirmDialog;
    /**
     * Set when share starts and cleared only in onResume, so a second tap while capturing or while
     * the plugin is starting does nothing.
     */
    private boolean sharing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One dialog is made here and reused by the long-press handler, which resets its message,
        // buttons and single-button mode before each show.
        confirmDialog = new HintDialog(that);
        confirmDialog.setMessage("确定删除批评论吗？");
        setupStatusBar();
        // Must be read before loadDetail below, which sends it as a request parameter.
        this.itemId = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_interst_detail);

        // Created before loadDetail(false), which shows it.
        loadingDialog = StatusBarUtils.createLoadingDialog(that, "请稍等...");

        initViews();
        // Needs titleBar, which initViews assigns, so this call must come after initViews.
        applyThemeColor(titleBar);
        loadDetail(false);
        List<String> usSt = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            usSt.add(i + "");
        }

        try {
            // Any missing level of the configuration throws, and the catch hides the same share
            // section as an empty key does.
            if (TextUtils.isEmpty(SdkConfigManager.getInstance().getConfiguration().share_value.share_qqKey)) {
                findViewById(R.id.v_line1).setVisibility(View.GONE);
                findViewById(R.id.v_line2).setVisibility(View.GONE);
                findViewById(R.id.ll_share).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            findViewById(R.id.v_line1).setVisibility(View.GONE);
            findViewById(R.id.v_line2).setVisibility(View.GONE);
            findViewById(R.id.ll_share).setVisibility(View.GONE);
        }

    }

    /**
     * Falls back to a fixed color when the theme color string cannot be parsed.
     */
    private void setupStatusBar() {
        StatusBarUtils.setTranslucentStatusBar(true, that);
        statusBar = new BarStyleController(that);
        statusBar.setStatusBarTintEnabled(true);
        statusBar.setNavigationBarTintEnabled(true);
        try {
            statusBar.setTintColor(Color.parseColor(StatusBarUtils.getThemeColor()));
        } catch (Exception e) {
            e.printStackTrace();
            statusBar.setTintColor(Color.parseColor("#12B7F5"));
        }
    }

    /**
     * 用主题色设置视图背景
     */
    protected void applyThemeColor(View view) {
        // Unlike setupStatusBar there is no fallback here, so a theme string that Color.parseColor
        // rejects throws.
        view.setBackgroundColor(Color.parseColor(StatusBarUtils.getThemeColor()));
    }

    private void initViews() {

        refreshLayout = (AllViewRefreshLayout) findViewById(R.id.all_layout_refresh);
        // Only pull-to-refresh is used; onLoadMore is left empty.
        refreshLayout.setCanLoadMore(false);
        refreshLayout.setOnRefreshListener(new AllViewRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(AllViewRefreshLayout refreshLayout) {
                // A pull passes true, which skips the loading dialog and ends the pull indicator
                // through refresFinished.
                loadDetail(true);
            }

            @Override
            public void onLoadMore(AllViewRefreshLayout refreshLayout) {

            }
        });

        headImage = (CircleImageView) findViewById(R.id.civ_head);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        commandText = (TextView) findViewById(R.id.tv_command);
        picGrid = (NineGridInterestLayout) findViewById(R.id.rv_pic);

        timeText = (TextView) findViewById(R.id.tv_time);

        discussRadio = (RadioButton) findViewById(R.id.rb_pinglun);
        zanRadio = (RadioButton) findViewById(R.id.rb_zhan);
        titleBar = findViewById(R.id.rl_title);
        scrollView = (PullableScrollView) findViewById(R.id.psv_scoller);
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareCheck = (CheckBox) findViewById(R.id.cb_share);
        commandCheck = (CheckBox) findViewById(R.id.cb_command);
        zanCheck = (CheckBox) findViewById(R.id.cb_zan);
        zanCheck.setOnCheckedChangeListener(zanCheckListener);
        discussListView = (ListViewForScrollerView) findViewById(R.id.lfsv_list);
        zanListView = (ListViewForScrollerView) findViewById(R.id.lfsv_zhan);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries the local list sizes as strings, "0" when a list was never
                // loaded, the same result onBackPressed sends.
                Intent data = new Intent();
                data.putExtra("zan", zanList == null ? "0" : "" + zanList.size());
                data.putExtra("discuss", discussList == null ? "0" : "" + discussList.size());
                that.setResult(RESULT_OK, data);
                finish();
            }
        });

        // The two radio buttons switch which list is visible. Only the newly checked button acts,
        // so each change runs one branch.
        zanRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discussListView.setVisibility(View.GONE);
                    zanListView.setVisibility(View.VISIBLE);
                }
            }
        });

        discussRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discussListView.setVisibility(View.VISIBLE);
                    zanListView.setVisibility(View.GONE);
                }

            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) return;
                // Opens the post author's profile by apuid.
                DLIntent intent = new DLIntent(null, UserDefailtActivity.class);
                intent.putExtra("id", detail.data.msg_info.apuid);
                DLPluginManager.getInstance(that).startPluginActivity(that, intent);
            }
        });
        commandCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) return;

                // A new top-level comment: huifu is false and no reply target is given. Request
                // code 21 makes onActivityResult reload when data comes back.
                DLIntent intent = new DLIntent(null,CommentActivity.class);
                intent.putExtra("id", detail.data.msg_info.id);
                intent.putExtra("huifu", false);
                intent.putExtra("token", AdSdkManager.getUserBean().getData().getToken());
                DLPluginManager.getInstance(that).startPluginActivityForResult(that,intent, 21);
            }
        });

        shareCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        discussListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap replies to that comment, passing its author's apuid and name with huifu
                // true. detail is read without a null check; the list only has rows after a load
                // that set it.
                InterastDetailBean.ItemDiscuss discuss = discussList.get(position);
                WmLogger.newLoggerWithTag("InterasteDetailActivity").debug(discuss+"");
                DLIntent intent = new DLIntent(null,CommentActivity.class);
                intent.putExtra("id", detail.data.msg_info.id);
                intent.putExtra("hapuid", discuss.apuid);
                intent.putExtra("hName", discuss.name);
                intent.putExtra("huifu", true);
                intent.putExtra("token", AdSdkManager.getUserBean().getData().getToken());
                DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, 21);

            }
        });
        discussListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true consumes the long press, so it never falls through to the item
                // click; a user who is not logged in gets nothing.
                if (AdSdkManager.getUserBean() == null || !AdSdkManager.getUserBean().isLogin()) return true;
                // Only the author of a comment is offered delete; anyone else sees a single-button
                // notice.
                if (AdSdkManager.getUserBean().getData().getUid().equals(discussList.get(position).apuid)) {
                    confirmDialog.setSingleButton(false);
                    confirmDialog.setMessage("确定删除批评论吗？");
                    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteDiscuss(position);
                        }
                    });
                    confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    confirmDialog.show();

                } else {
                    confirmDialog.setSingleButton(true);
                    confirmDialog.setMessage("无操作权限");
                    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * 加载详情
     *
     * @param refresh 是否为下拉刷新（刷新时不显示加载框）
     */
    public void loadDetail(boolean refresh) {
        // Only a non-refresh load shows the dialog, and it is not shown twice.
        if (!refresh) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        // Each call makes a new request, so a like reload and a pull can overlap; whichever
        // answers last sets the fields.
        AdHttpRequest http = new AdHttpRequest(null);
        final boolean finalRefresh = refresh;
        http.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(int reason, ADBean item, RequestConfig rc) {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The loading dialog is dismissed first so it does not stay over the login
                    // screen. A status of 2 returns here, after the refresh indicator is
                    // finished.
                    if (finalRefresh) {
                        refreshLayout.refresFinished(AllViewRefreshLayout.SUCCEED);
                    }
                    if (redirectIfNotLogin(content)) return;
                    // Any exception from parsing or from the status check falls to the outer catch
                    // and is reported as code 1003.
                    detail = JSON.parseObject(content, InterastDetailBean.class);
                    // Status 1 is success; any other status only toasts the server message and
                    // keeps the previous lists.
                    if (detail.status == 1) {
                        // Header, comments and likes each have their own try, so a missing field
                        // in one does not stop the others from being filled.
                        try {
                            ImageLoader.getInstance().displayImage(detail.data.msg_info.icon, headImage);
                            nickNameText.setText(detail.data.msg_info.nickname);
                            timeText.setText(detail.data.msg_info.addtime);
                            commandText.setText(ArrayUtils.formatContent(detail.data.msg_info.content));

                            // Clicking an image opens the preview with its position, its url and a
                            // copy of the whole url list.
                            picGrid.setIsShowAll(false);
                            picGrid.setSpacing(5);
                            picGrid.setUrlList(detail.data.msg_info.imglist);
                            picGrid.setOnItemClickListener(new NineGridInterestLayout.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, String url, List<String> urlList) {
                                    DLIntent intent = new DLIntent(null, MutiplePicPreviewActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("url", url);
                                    intent.putStringArrayListExtra("pics", new ArrayList<String>(urlList));
                                    DLPluginManager.getInstance(that).startPluginActivity(that,intent);
                                }
                            });

                            // Tab labels use the server counts, e.g. a discuss count of 3 gives
                            // "评论3".
                            discussRadio.setText("评论" + detail.data.discuss.count);
                            zanRadio.setText("点赞" + detail.data.zan.count);
                            // Without detaching, setting the server state would fire
                            // zanCheckListener and send another like request, which would reload
                            // and repeat.
                            zanCheck.setOnCheckedChangeListener(null);
                            zanCheck.setChecked(detail.data.is_zan == 1);
                            zanCheck.setOnCheckedChangeListener(zanCheckListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            discussList = detail.data.discuss.data;
                            discussAdapter = new DiscussAdapter(that, discussList);
                            discussListView.setAdapter(discussAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            zanList = detail.data.zan.data;
                            zanAdapter = new ZanAdapter(that, zanList);
                            zanListView.setAdapter(zanAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(that, detail.message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Routes the failure to onError, which ends a pull as FAIL or toasts
                    // "code=1003"; the enable line after the catch then runs as well.
                    onError(1003, e, null);
                }
                // A status-2 redirect returns before this line, so the box keeps its state until a
                // load after login.
                zanCheck.setEnabled(true);
            }

            @Override
            public void onError(int statusCode, Exception e, RequestConfig rc) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Refresh failures are shown through refresFinished(FAIL) instead of a toast.
                if (!finalRefresh) {
                    Toast.makeText(that, "出现错误：code=" + statusCode, Toast.LENGTH_LONG).show();
                }
                if (finalRefresh) {
                    refreshLayout.refresFinished(AllViewRefreshLayout.FAIL);
                }
                zanCheck.setEnabled(true);
            }

        });
        Map<String, String> params = new HashMap<>();
        // The token is read without a null check, so a user bean with data must exist before this
        // runs.
        params.put("token", AdSdkManager.getUserBean().getData().getToken());
        params.put("id", itemId);

        http.getRequestWithParams(ApiUrls.getInterestDetailUrl(), params);
    }

    /**
     * Sends only the token and post id, no wanted state. Both success and error reload with
     * refresh true, which sets the box from the server's is_zan and enables it again.
     */
    public void toggleZan() {
        AdHttpRequest http = new AdHttpRequest(null);
        http.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(int reason, ADBean item, RequestConfig rc) {

            }

            @Override
            public void onSuccess(int statusCode, String t) {
                loadDetail(true);
            }

            @Override
            public void onError(int statusCode, Exception e, RequestConfig rc) {
                loadDetail(true);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", AdSdkManager.getUserBean().getData().getToken());
        params.put("id", itemId);
        http.getRequestWithParams(ApiUrls.getZanUrl(), params);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21 is the request code for both CommentActivity launches. Only a result that carries
        // data triggers a reload with the dialog. Coming back from the login screen (code 20)
        // reloads too.
        if ((requestCode == 21 && data != null) || requestCode == 20) {
            loadDetail(false);
        }

    }

    public void deleteDiscuss(final int position) {
        // Captured now so the callback removes this object, while the id sent below is read by
        // position.
        final InterastDetailBean.ItemDiscuss discuss = discussList.get(position);
        // Dismissed in both callbacks, including when the answer asks for login.
        loadingDialog.show();
        AdHttpRequest http = new AdHttpRequest(null);
        http.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(int reason, ADBean item, RequestConfig rc) {
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                loadingDialog.dismiss();
                try {
                    if (redirectIfNotLogin(t)) return;
                    JSONObject json = new JSONObject(t);
                    int status = json.optInt("status");
                    if (status == 1) {
                        Toast.makeText(that, "删除成功", Toast.LENGTH_LONG).show();
                        // The comment picked by the long press is removed, even if a reload has
                        // moved it since then. The tab label then follows the local size, e.g. 10
                        // comments become "评论9".
                        discussList.remove(discuss);
                        discussAdapter.notifyDataSetChanged();
                        discussRadio.setText("评论" + discussList.size());
                    } else {
                        String message = json.optString("message");
                        Toast.makeText(that, "删除失败" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(that, "删除失败" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int statusCode, Exception e, RequestConfig rc) {
                loadingDialog.dismiss();
                Toast.makeText(that, "删除失败" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        Map<String, String> params = new HashMap<>();
        // When not logged in, the request goes out with no parameters; the long-press handler
        // already requires login before reaching here.
        if (AdSdkManager.getUserBean() != null && AdSdkManager.getUserBean().isLogin()) {
            params.put("token", AdSdkManager.getUserBean().getData().getToken());
            params.put("id", discussList.get(position).id);
        }

        http.getRequestWithParams(ApiUrls.getDeleteDiscussUrl(), params);
    }

    @Override
    public void onBackPressed() {
        // The same result as the back arrow, so either exit tells the caller the current counts.
        Intent data = new Intent();
        data.putExtra("zan", zanList == null ? "0" : "" + zanList.size());
        data.putExtra("discuss", discussList == null ? "0" : "" + discussList.size());
        that.setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    public void share() {
        // An empty app id returns below with the flag still set, so sharing stays off until the
        // next onResume.
        if (sharing) return;
        sharing = true;
        String wxAppId = null;
        String qqAppId = null;
        try {
            // A missing configuration level is logged and leaves the ids null, which then ends the
            // share.
            wxAppId = SdkConfigManager.getInstance().getConfiguration()
                    .share_value.share_wxappid;
            qqAppId = SdkConfigManager.getInstance().getConfiguration()
                    .share_value.share_qqppid;

        } catch (Exception e) {
            WmLogger.newLoggerWithTag("分享").error(e==null?"e == null":e.getMessage());
        }
        if (TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(qqAppId)) return;

        String contentText ;
        try {
            // Uses the configured website when it is not empty, otherwise
            // AdSdkManager.getAppWebUrl(), which is also used if reading the configuration throws.
            contentText =
                    TextUtils.isEmpty(SdkConfigManager.getInstance().getConfiguration().system_value.app_website) ? AdSdkManager.getAppWebUrl
                            () : SdkConfigManager.getInstance().getConfiguration().system_value.app_website;
        } catch (Exception e) {
            contentText = AdSdkManager.getAppWebUrl();
        }
        // 截取当前窗口作为分享图片
        View scrollView = that.getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns the window
        // image; Bitmap.createBitmap then makes a separate bitmap from it.
        scrollView.setDrawingCacheEnabled(true);
        scrollView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getDrawingCache());
        final String finalWxAppId = wxAppId;
        final String finalQqAppId = qqAppId;
        final String finalContentText = contentText;
        // onPreExecute shows the dialog on the UI thread, doInBackground compresses off it, and
        // onPostExecute, back on the UI thread, dismisses the dialog and starts the plugin.
        new AsyncTask<Bitmap, Integer, byte[]>() {
            @Override
            protected void onPostExecute(byte[] bytes) {
                shareBitmap(bytes);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.show();
            }

            @Override
            protected byte[] doInBackground(Bitmap... params) {
                return compress(params);
            }

            protected byte[] compress(Bitmap... params) {
                // 压缩
                byte[] bytes = BitmapUtils.compressToJpegBytes(params[0], 30*1024);
                return bytes;
            }

            protected void shareBitmap(byte[] result) {
                // Called from this helper rather than from onPostExecute's own override, which
                // calls this helper.
                super.onPostExecute(result);
                loadingDialog.dismiss();
                // 调用分享
                DLIntent intent = new DLIntent();

                intent.putExtra("WX_APP_ID", finalWxAppId);
                intent.putExtra("QQ_APP_ID", finalQqAppId);
                intent.putExtra("bitmap", result);
                intent.putExtra("title", "分享自兴趣圈");
                intent.putExtra("content", finalContentText);
                // Starts the share plugin by package and activity class name, passing both app
                // ids, the JPEG bytes, a title and the content text.
                StartKnownPlugin.startPlugin(that, "com.dorrodor.plugin.share", "com.dorrodor.plugin.share.MainActivity", intent);
            }
        }.execute(bitmap);

    }

    /**
     * Status 2 means the user must log in: LoginActivity starts for request code 20, and
     * onActivityResult reloads when it returns. Text that is not JSON, or any other status,
     * returns false.
     */
    public boolean redirectIfNotLogin(String json) {
        boolean needsRedirect = false;
        try {
            JSONObject abstractData = new JSONObject(json);
            if (abstractData.optInt("status") == 2) {
                DLIntent intent = new DLIntent(null,LoginActivity.class);
                DLPluginManager.getInstance(that).startPluginActivityForResult(that,intent, 20);
                needsRedirect = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needsRedirect;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the share plugin, or any other resume, allows the next share.
        sharing = false;
    }
}
