package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galnofen.ad.R;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;
import yzmg.activity.ViewBooksActivity;
import yzmg.base.BaseHomeFragment;
import yzmg.bean.DownloadInfo;
import yzmg.bean.Reader;
import yzmg.view.AdBarView;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.FootTabbarViewForHtml;
import yzmg.view.WebviewProgressBar;
import yzmg.websetting.CustomWebChromeClient;
import yzmg.websetting.CustomWebViewClient;
import yzmg.websetting.CustomWebview;
import yzmg.x5web.X5WebView;

/**
 * 首页网页：参数 x5Webview 为 true 时用 X5WebView，否则用系统 CustomWebview。
 * 连接标题栏、底部导航、下拉刷新和 JS 接口 jsObj，并加载配置中的首页地址。
 */
public class BrowserFragment extends BaseHomeFragment {

    private View rootView;
    private AdMenuPopupWindow moreMenu;
    private LoadingView loadingView;

    public static BrowserFragment newInstance(boolean x5Webview) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putBoolean("x5Webview", x5Webview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_browser, container, false);
        // 推送的链接和 SocketService 都送到首页
        serviceEnabled = true;
        adBarView = (AdBarView) rootView.findViewById(R.id.browser_adbar);
        progressBar = (WebviewProgressBar) rootView.findViewById(R.id.browser_progress);
        refreshLayout = (AllViewRefreshLayout) rootView.findViewById(R.id.browser_refresh);
        footTabbar = (FootTabbarViewForHtml) rootView.findViewById(R.id.browser_foot_tabbar);
        View contentLayout = rootView.findViewById(R.id.browser_content);
        ViewGroup videoLayout = (ViewGroup) rootView.findViewById(R.id.browser_video);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        boolean x5 = getArguments() != null && getArguments().getBoolean("x5Webview", false);
        if (x5) {
            X5WebView x5WebView = new X5WebView(getActivity());
            YzmgWebViewClient client = new YzmgWebViewClient();
            X5WebChromeClient chromeClient = new X5WebChromeClient(videoLayout, x5WebView, getActivity());
            chromeClient.setOnWebStateListener(new X5WebChromeClient.OnWebStateListener() {
                @Override
                public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int progress) {
                    showProgress(progress);
                }

                @Override
                public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
                }
            });
            x5WebView.setWebViewClient(client);
            x5WebView.setWebChromeClient(chromeClient);
            tabWebView = client.getHandler();
            pluginResultHandler = chromeClient;
            webView = x5WebView;
            // 阅读模式在后台的第二个网页里翻章
            X5WebView bookView = new X5WebView(getActivity());
            bookView.setWebViewClient(new YzmgWebViewClient());
            bookWebView = bookView;
            // 下拉刷新的子 view 依次为：头、网页、尾
            refreshLayout.addView(x5WebView, 1, params);
        } else {
            CustomWebview customWebview = new CustomWebview(getActivity());
            CustomWebViewClient client = new CustomWebViewClient();
            View videoLoadingView = View.inflate(getActivity(), R.layout.view_loading_video, null);
            CustomWebChromeClient chromeClient = new CustomWebChromeClient(contentLayout, videoLayout, videoLoadingView, customWebview, getActivity()) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    showProgress(newProgress);
                }
            };
            customWebview.setWebViewClient(client);
            customWebview.setWebChromeClient(chromeClient);
            tabWebView = client.getHandler();
            pluginResultHandler = chromeClient;
            webView = customWebview;
            CustomWebview bookView = new CustomWebview(getActivity());
            bookView.setWebViewClient(new CustomWebViewClient());
            bookWebView = bookView;
            refreshLayout.addView(customWebview, 1, params);
        }
        // 配置 load_value 选定的网页加载样式
        loadingView = new LoadingView(getActivity());
        loadingView.attachTo((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.addJavascriptInterface(createJsInterface(), "jsObj");
        bookWebView.addJavascriptInterface(createJsInterface(), "jsObj");
        // 记录历史，白名单内的 scheme 直接拦截
        ((WebViewClientAdapter) tabWebView).setCanAddHistory(true);
        tabWebView.setEnabled(true);

        adBarView.loadTitlePic();
        adBarView.refreshTitleVisibility();
        adBarView.setAdBarClickListener(new AdBarClickListener() {
            @Override
            public void onShareClick() {
                onShareTriggered();
            }

            @Override
            public void onRefreshClick() {
                reload();
            }

            @Override
            public void onHomeClick() {
                webView.loadUrl(homeUrl);
            }

            @Override
            public void onScanClick() {
                overlay.startScan(null);
            }

            @Override
            public void onReturnClick() {
                if (handleBackPressed()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onMoreClick() {
                showMoreMenu();
            }

            @Override
            public void onLeftDrawerClick() {
                // 侧滑菜单由宿主提供
            }
        });

        footTabbar.setUrlClickListener(new FootTabbarViewForHtml.UrlClickListener() {
            @Override
            public boolean handleUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean handleUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onNavUrl(String url) {
                webView.loadUrl(url);
            }
        });

        refreshLayout.setOnRefreshListener(new AllViewRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(AllViewRefreshLayout pullToRefreshLayout) {
                refresh();
            }

            @Override
            public void onLoadMore(AllViewRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, false);
            }
        });

        // 配置打开时显示桌面图标，点击弹出它的分享面板
        DeskIconManager deskIcon = DeskIconManager.getInstance(getActivity());
        deskIcon.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeskIconSharePopup(getActivity(), webView).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        deskIcon.showIfEnabled();

        if (checkAppStatus()) {
            loadHomePage(webView);
        }
    }

    private void showProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.INVISIBLE : View.VISIBLE);
        loadingView.updateProgress(progress);
    }

    /**
     * 阅读模式：页面给出正文时打开阅读器（类型 "1" 只是没有 kyTitle），没有正文（类型 "2"）时提示。
     */
    public void onEventMainThread(Reader reader) {
        if ("2".equals(reader.getType())) {
            ToastUtil.show(getActivity(), "未获取到章节内容");
            return;
        }
        DLIntent intent = new DLIntent(null, ViewBooksActivity.class);
        intent.putExtra("novel_title", reader.getTitle());
        intent.putExtra("novel_content", reader.getContent());
        DLPluginManager.getInstance(getActivity()).startPluginActivityForResult(getActivity(), intent, 153);
    }

    /**
     * 更多：浏览器打开、刷新、分享
     */
    private void showMoreMenu() {
        if (moreMenu == null) {
            moreMenu = new AdMenuPopupWindow(getActivity());
            moreMenu.setItems(new String[]{"打开浏览器", "刷新", "分享"});
            moreMenu.setItemClickListener(new CodeCallback() {
                @Override
                public void onCode(int code) {
                    switch (code) {
                        case 0:
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
                            } catch (Exception e) {
                                ToastUtil.show(getActivity(), "没有可用的浏览器");
                            }
                            break;
                        case 1:
                            reload();
                            break;
                        case 2:
                            onShareTriggered();
                            break;
                    }
                    moreMenu.dismiss();
                }
            });
        }
        if (!moreMenu.isShowing()) {
            moreMenu.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 重新加载当前页
     */
    public void reload() {
        webView.reload();
    }

    /**
     * 刷新：重新加载当前页并收起下拉刷新头
     */
    public void refresh() {
        webView.reload();
        refreshLayout.refresFinished(AllViewRefreshLayout.SUCCEED);
    }

    /**
     * 下载事件（应用更新、网页下载）交给系统下载管理器，文件放在 download 目录，
     * 下载完成由 DownloadReciver 处理。
     */
    public void onEventMainThread(DownloadInfo info) {
        try {
            Context context = AdSdkManager.getAppContext();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(info.name);
            request.setDestinationInExternalFilesDir(context, "/download", info.name);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            ToastUtil.show(context, "开始下载" + info.name);
        } catch (Exception e) {
            ErrorLogger.logError("BrowserFragment", "%s", e, "下载失败");
        }
    }

    @Override
    public void onDestroy() {
        // 停止广告上报定时器
        if (tabWebView != null) {
            tabWebView.onStart();
        }
        super.onDestroy();
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
