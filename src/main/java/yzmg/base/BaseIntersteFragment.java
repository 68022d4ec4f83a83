/*
 * Shows a paged list of interest items, fetched from the URL that a subclass returns, inside a
 * pager that switches between loading, error, empty and success views. Every refresh path
 * (pull-down, the retry buttons, the login broadcast, an EventBus Point event and most activity
 * results) sets pageNum back to 1 and calls loadData(true). Pull-up calls loadData(false) after
 * raising loadingMore. All pages go into one shared dataList behind one InterestAdapter.
 * Long-pressing an image stores its URL in selectedUrl and opens a menu that saves it, copies it,
 * or passes a saved copy to a scanning plugin, whose reply comes back through onActivityResult
 * with request code 18.
 */
package yzmg.base;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.galnofen.ad.R;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;
import core.util.StartKnownPlugin;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdHttpRequest;
import unnamed.AdLauncher;
import unnamed.AdLoadListener;
import unnamed.AdMenuPopupWindow;
import unnamed.AdSdkManager;
import unnamed.BaseFragment;
import unnamed.BitmapUtils;
import unnamed.CodeCallback;
import unnamed.DialogFactory;
import unnamed.FileUtils;
import unnamed.ImageLoadListener;
import unnamed.IntentCallback;
import unnamed.InterestAdapter;
import unnamed.WmLogger;
import unnamed.RequestConfig;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;
import unnamed.UserManager;
import unnamed.WebCacheImageManager;

import yzmg.activity.InterasteDetailActivity;
import yzmg.activity.LoginActivity;
import yzmg.bean.ADBean;
import yzmg.bean.InterestItemBean;
import yzmg.receiver.AppLoginReciver;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.LoadingPagerFrameLayout;
import yzmg.view.NineGridInterestLayout;
import yzmg.view.PullableListview;
import yzmg.websetting.CustomWebview;

/**
 * 兴趣或最热最新基类
 *
 */
public abstract class BaseIntersteFragment extends BaseFragment {
    /**
     * Returned by getRootView and used as the anchor when the long-press image menu pops up.
     */
    protected View rootView;
    protected FrameLayout contentLayout;
    protected LoadingPagerFrameLayout loadingLayout;
    /**
     * Cleared and refilled in place rather than replaced, so the adapter built over this list sees
     * each new page after notifyDataSetChanged.
     */
    protected List<InterestItemBean.Data> dataList;
    /**
     * Stays null until the first non-empty page arrives, and is reset in onCreateView so a new
     * view gets an adapter bound to its new list view.
     */
    protected InterestAdapter adapter;
    protected PullableListview listView;
    protected AllViewRefreshLayout refreshLayout;
    protected AppLoginReciver loginReceiver;
    protected AdMenuPopupWindow popupMenu;//选择保存时的弹窗
    protected Dialog loadingDialog; //加载对话框
    protected String selectedUrl;//点击时长按图片的url
    protected ClipboardManager clipboardManager;//保存的剪切板
    /**
     * Set only by onLoadMore; every result path clears it, and on failure or an empty page it also
     * takes back the pageNum++ so the next pull-up asks for the same page again.
     */
    private boolean loadingMore; //是否是load more
    /**
     * The order must match the cases in the menu listener: index 0 saves, 1 copies and 2 scans.
     */
    protected String[] menuItems = new String[]{"保存图片", "复制图片地址", "识别二维码"};
    protected int selectedPosition = 0;//点击的条目位置
    /**
     * Sent as the "page" parameter and starts at 1; for example, after two pull-ups it is 3.
     */
    protected int pageNum = 1; //当前页
    protected int pageSize = 10; //每页个数
    private Dialog scanDialog;//扫描完成后的解析对话框
    /**
     * Holds 1 from the start of the scan plugin until its result arrives; a code-18 result while
     * this is 0 falls to the last branch of onActivityResult and reloads the list.
     */
    private int pendingSave = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied.
        rootView = View.inflate(getActivity(), R.layout.fragment_most_hot, null);
        clipboardManager = (ClipboardManager) AdSdkManager.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        initViews();
        loadingDialog = StatusBarUtils.createLoadingDialog(getActivity(),"加载中...");
        dataList = new ArrayList<>();
        adapter = null;
        // The receiver is registered on the application context, which outlives this view, so any
        // receiver left from an earlier onCreateView is removed before a new one is made.
        if (loginReceiver != null) {
            AdSdkManager.getAppContext().unregisterReceiver(loginReceiver);
        }
        loginReceiver = new AppLoginReciver();
        loginReceiver.setLoginListener(new IntentCallback() {
            @Override
            public void onIntent(Intent intent) {
                pageNum = 1;
                loadData(true);
            }
        });
        IntentFilter filter = new IntentFilter("com.dorrodor.action.login");
        if (Build.VERSION.SDK_INT >= 33) {
            // 只收本应用的登录广播，新系统动态注册时必须写明
            AdSdkManager.getAppContext().registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions take no export flag.
            AdSdkManager.getAppContext().registerReceiver(loginReceiver, filter);
        }
        popupMenu = new AdMenuPopupWindow(getActivity());
        popupMenu.setItems(menuItems);
        popupMenu.setItemClickListener(new CodeCallback() {
            @Override
            public void onCode(int code) {
                // The code is the menu index. Each branch ignores an empty selectedUrl, and the
                // menu is dismissed whichever item was picked.
                switch (code){
                    case 0:
                        if (!TextUtils.isEmpty(selectedUrl)) {
                            loadImage(selectedUrl,false,true);    //保存
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(selectedUrl)) {
                            clipboardManager.setText(selectedUrl);
                            ToastUtil.show(getActivity(), "复制成功");
                        }
                        break;
                    case 2:
                        if(!TextUtils.isEmpty(selectedUrl)){
                            // With scanQr true, the image is saved as a PNG and then handed to the
                            // scanning plugin instead of the gallery.
                            loadImage(selectedUrl,true,false);
                        }
                        break;
                }
                popupMenu.dismiss();
            }
        });
        // Guarded because EventBus throws if a subscriber that is already registered registers
        // again, which a second onCreateView would otherwise do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Builds the four-state pager; the list view and the refresh layout exist only once
     * createSucceedView has run.
     */
    private void initViews(){
        contentLayout = (FrameLayout) findView(R.id.fm_content);
        loadingLayout = new LoadingPagerFrameLayout(getActivity()) {
            @Override
            public View createLoadingView() {
                return View.inflate(getActivity(), R.layout.layout_loading, null);
            }

            @Override
            public View createErrorView() {
                View root = View.inflate(getActivity(),R.layout.layout_error,null);
                Button btnReload = (Button) root.findViewById(R.id.btn_reload);
                btnReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The error and empty views retry in the same way: show the loading state,
                        // then fetch page 1 again.
                        setState(LoadingState.LOADING);
                        pageNum = 1;
                        loadData(true);
                    }
                });
                return root;
            }

            @Override
            public View createEmptyView() {
                View root = View.inflate(getActivity(),R.layout.layout_empty,null);
                Button btnReload = (Button) root.findViewById(R.id.btn_reload);
                btnReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(LoadingState.LOADING);
                        pageNum = 1;
                        loadData(true);
                    }
                });
                return root;
            }

            @Override
            public View createSucceedView() {
                View succeedView = View.inflate(getActivity(), R.layout.layout_success_mostnew, null);
                refreshLayout = (AllViewRefreshLayout) succeedView.findViewById(R.id.all_layout_refresh);
                // Turns on pull-up paging, which leads to onLoadMore.
                refreshLayout.setCanLoadMore(true);
                refreshLayout.setOnRefreshListener(new AllViewRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(AllViewRefreshLayout refreshLayout) {
                        pageNum = 1;
                        loadData(true);
                    }

                    @Override
                    public void onLoadMore(AllViewRefreshLayout refreshLayout) {
                        // The page is advanced before the request, and the result handlers step it
                        // back if that page fails or comes back empty.
                        pageNum ++;
                        loadingMore = true;
                        loadData(false);
                    }
                });

                listView = (PullableListview) succeedView.findViewById(R.id.plv);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Users who are not logged in go to the login activity with request code
                        // 20, whose result reaches the last branch of onActivityResult and reloads
                        // page 1.
                        if (AdSdkManager.getUserBean() == null || !AdSdkManager.getUserBean().isLogin()) {
                            DLIntent dlIntent = new DLIntent(null, LoginActivity.class);
                            DLPluginManager.getInstance(getActivity()).startPluginActivityForResult(getActivity(), dlIntent, 20);
                            return;
                        }
                        // The list position indexes dataList directly, and selectedPosition keeps
                        // it so the detail result (code 23) can update this same item.
                        InterestItemBean.Data item = dataList.get(i);
                        selectedPosition = i;
                        DLIntent intent = new DLIntent(null, InterasteDetailActivity.class);
                        intent.putExtra("id", item.id);
                        DLPluginManager.getInstance(getActivity()).startPluginActivityForResult(getActivity(), intent, 23);
                    }
                });
                return succeedView;
            }
        };
        contentLayout.addView(loadingLayout);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch runs once the view exists.
        loadData(true);
    }

    /**
     * Sends a GET with the token (only when logged in), the app key, the package name, pageSize
     * and pageNum. isRefresh true clears dataList before the new page is added; false appends to
     * it.
     */
    protected void loadData(final boolean isRefresh) {
        AdHttpRequest httpRequest = new AdHttpRequest(null);
        httpRequest.setCallback(new AdLoadListener() {
            @Override
            public void onSuccess(int code, String content) {
                try {
                    // A status-2 reply logs the user out and starts a new refresh inside
                    // handleLoginResponse, so this reply is dropped.
                    if (handleLoginResponse(content))return;
                    InterestItemBean homeBean = JSON.parseObject(content, InterestItemBean.class);
                    // Success is set first and may be switched to EMPTY below when no items are
                    // held.
                    loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.SUCCEED);
                    if (isRefresh) {
                        if (dataList != null) {
                            dataList.clear();
                        }
                        // Wrapped because refreshLayout is assigned only inside createSucceedView.
                        try {
                            refreshLayout.refresFinished(AllViewRefreshLayout.SUCCEED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (loadingMore){
                        loadingMore = false;
                        // An empty page during load-more marks the end of the list: if page 3 is
                        // empty, pageNum goes back to 2, and false is passed to loadMoreFinished.
                        if ((homeBean.data == null || homeBean.data.size() == 0)) {
                            pageNum--;
                            refreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, false);
                        } else {
                            refreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, true);
                        }

                    }
                    // A reply with null data leaves the list as it was.
                    if (homeBean.data != null) {
                        dataList.addAll(homeBean.data);
                    }
                    // EMPTY shows only when nothing at all is held; an empty load-more page after
                    // earlier pages keeps those items on screen.
                    if (dataList.isEmpty()) {
                        loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.EMPTY);
                    } else {
                        // The adapter and its long-click listener are created once over dataList,
                        // and later pages only notify it.
                        if (adapter == null){
                            adapter = new InterestAdapter(getActivity(), dataList);
                            listView.setAdapter(adapter);
                            adapter.setItemLongClickListener(new NineGridInterestLayout.ItemLongClickListener() {
                                @Override
                                public void onItemLongClick(int position, String clickUrl) {
                                    selectedUrl = clickUrl;
                                    // Shown at the bottom centre of rootView, for the URL that was
                                    // just stored.
                                    popupMenu.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                                }
                            });
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Any parse or view error lands here. A failed load-more takes back its page,
                    // and because isRefresh is false for load-more, the whole pager then switches
                    // to the error view.
                    e.printStackTrace();
                    if (loadingMore){
                        loadingMore = false;
                        pageNum--;
                        refreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, true);
                    }
                    if (!isRefresh){
                        loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.ERROR);
                    }else {
                        try {
                            refreshLayout.refresFinished(AllViewRefreshLayout.FAIL);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onAdLoaded(int code, ADBean bean, RequestConfig br) {

            }

            @Override
            public void onError(int code, Exception e, RequestConfig br) {
                // On a network failure a load-more page is taken back. If the pager is not yet in
                // its success state it shows the error view; otherwise only the pull-down refresh
                // is marked failed and the shown items stay.
                if (loadingMore){
                    pageNum--;
                    loadingMore = false;
                    refreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, true);
                }
                if (loadingLayout.getmState() != LoadingPagerFrameLayout.LoadingState.SUCCEED.getValue()){
                    loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.ERROR);
                }else {
                    try {
                        refreshLayout.refresFinished(AllViewRefreshLayout.FAIL);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        try {
            // The token is added only for a logged-in user whose data is present; if reading the
            // user throws, the request is still sent without a token.
            if (AdSdkManager.getUserBean()!=null&&AdSdkManager.getUserBean().getData()!=null&&AdSdkManager.getUserBean().isLogin()){
                params.put("token", AdSdkManager.getUserBean().getData().getToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("appKey",AdSdkManager.getAppKey());
        params.put("apkName", AdSdkManager.getAppContext().getPackageName());
        // Numbers are sent as strings, for example "10" and "2".
        params.put("pageSize", pageSize + "");
        params.put("page", pageNum + "");
        httpRequest.getRequestWithParams(getRequestUrl(), params);
    }

    /**
     * Called on every request, so a subclass may return a different endpoint each time.
     */
    public abstract String getRequestUrl();

    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WmLogger.newLoggerWithTag("BaseIntersteFragment").debug("开始返回" + requestCode + " data:" + data);
        if(requestCode == 24){
            if (data != null) {
                if (dataList != null) {
                    dataList.clear();
                }
                pageNum = 1;
                loadData(true);
            }
        }else if (requestCode == 18&&pendingSave == 1){
            pendingSave = 0;
            //扫描二维码返回
            if (data != null) {
                final String code = data.getStringExtra("code");
                int status = data.getIntExtra("statu", -1);
                // Only status 1 is treated as a decoded result; for any other status the returned
                // code text is shown as a toast.
                if (status == 1) {
                    if (!TextUtils.isEmpty(code)) {
                        // The test ignores case, so both http and https text ask for confirmation
                        // before the launcher opens it; any other text is only shown in a dialog.
                        if (code.toLowerCase().startsWith("http")) {
                            scanDialog = DialogFactory.createConfirmDialog(getActivity(), "提示", "即将要访问:" + code, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        AdLauncher.getInstance().openUrl(getActivity(), code);
                                    }
                                }
                            });
                        } else {
                            DialogFactory.showConfirmDialog(getActivity(), "提示", "扫描结果为:" + code, true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            });
                        }
                    }
                } else {
                    ToastUtil.show(getActivity(), code);
                }
            }
        }else if (requestCode == 23){
            if (data!=null){
                // Relies on selectedPosition still indexing the item that was opened.
                // getStringExtra gives null for a missing extra, so a missing count is stored as
                // null.
                InterestItemBean.Data itemData = dataList.get(selectedPosition);
                String zan_count = data.getStringExtra("zan");
                String discuss_count = data.getStringExtra("discuss");
                itemData.zan_count = zan_count;
                itemData.discuss_count = discuss_count;
                adapter.notifyDataSetChanged();
            }
        } else {
            if (dataList != null) {
                dataList.clear();
            }
            pageNum = 1;
            loadData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginReceiver!=null){
            AdSdkManager.getAppContext().unregisterReceiver(loginReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Fetches the image through the cache manager and shows the loading dialog while it runs. The
     * menu passes (false, true) to save and (true, false) to scan; a GIF is neither saved nor
     * scanned.
     */
    private void loadImage(String url,final boolean scanQr,final boolean saveToGallery){
        if (url!=null){
            WebCacheImageManager.getInstance(new CustomWebview(getActivity())).loadImage(url, new ImageLoadListener() {
                @Override
                public void preload() {
                    super.preload();
                    loadingDialog.show();
                }

                @Override
                public void loadError(int status, String errorMsg, Exception e) {
                    super.loadError(status, errorMsg, e);
                    // This message appears even when the load was for a scan.
                    ToastUtil.show(getActivity(), "保存失败");
                    loadingDialog.dismiss();
                }

                @Override
                public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
                    super.loadSuccess(bitmap, isGif, bytes, rect);
                    loadingDialog.dismiss();
                    if (isGif) {
                        ToastUtil.show(getActivity(), "选中图片为gif图片");
                    }else {
                        if (scanQr){
                            // Set before the plugin starts, so its code-18 result is accepted.
                            pendingSave = 1;
                            // A fixed file name, so each scan overwrites the previous PNG.
                            String path = FileUtils.getAdImageDir()+ File.separator+"scanPic.png";
                            BitmapUtils.saveAsPng(bitmap, path);
                            DLIntent intent = new DLIntent();
                            intent.putExtra("picPath", path);
                            intent.putExtra("type", 2);
                            intent.putExtra("color", StatusBarUtils.getThemeColor());
                            StartKnownPlugin.startPluginForResult(getActivity(), 18, "cn.pritera.plugin.scan2code", "cn.pritera.plugin.scan2code.MainActivity", intent);
                        }
                        if(saveToGallery && bitmap != null){
                            BitmapUtils.saveBitmapToGallery(getActivity(), bitmap);
                            ToastUtil.show(getActivity(), "图片已成功保存到系统相册");
                        }
                    }
                }
            });
        }
    }

    /**
     * EventBus calls this method on the main thread because of its name. Any posted Point reloads
     * page 1, and the point's value is not used.
     */
    public void onEventMainThread(Point point) {
        WmLogger.newLoggerWithTag("onEventMainThread").debug("接收到eventBus,开始更新数据");
        pageNum = 1;
        loadData(true);
    }
    @Override
    public boolean handleLoginResponse(String content) {
        boolean handled = true;
        try {
            JSONObject object = new JSONObject(content);
            int status = object.optInt("status");
            if (status == 2){
                UserManager.getInstance().logout();
                loadData(true);
            }else {
                handled = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handled = false;
        }
        return handled;
    }
}
