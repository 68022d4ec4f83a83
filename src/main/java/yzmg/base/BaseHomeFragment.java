/*
 * Hosts a web page inside a fragment and wires it to dialogs, shake-to-share, app-update prompts
 * and a chapter cache for a reader mode. onViewCreated builds the loading dialog, runs
 * initFragmentData (labels, settings, notification prompt, version check, EventBus registration)
 * and attaches the share overlay. onStart applies the current SDK configuration, which on the
 * ACCELERATION level registers the shake sensor and a config observer once. Reader navigation
 * alternates between onEventMainThread(ReadeNextEvent), which serves cached chapters or runs a
 * page script in bookWebView, and onChapterLoaded, which orders, caches and posts chapters on the
 * EventBus. Lifecycle callbacks pause and resume the web view and sensor, and onDestroy returns
 * this fragment's ad ids to the shared list and unregisters from the EventBus.
 */
package yzmg.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;
import core.util.SPUtil;
import core.util.StartKnownPlugin;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import unnamed.AdInterceptUploader;
import unnamed.AdReporter;
import unnamed.AdSdkManager;
import unnamed.BitmapUtils;
import unnamed.BaseFragment;
import unnamed.AppUtil;
import unnamed.DialogFactory;
import unnamed.FullscreenHost;
import unnamed.JsBridge;
import unnamed.WmLogger;
import unnamed.ErrorLogger;
import unnamed.ProjectVersionCallback;
import unnamed.ProjectVersionManager;
import unnamed.SdkConfigManager;
import unnamed.SdkDataManager;
import unnamed.SettingManager;
import unnamed.ScanCodeBase;
import unnamed.ShakeDetector;
import unnamed.SharePopupWindow;
import unnamed.StatusBarUtils;
import unnamed.ValueCallback2;
import unnamed.WebViewClientAdapter;
import unnamed.WebViewClientListener;
import unnamed.WebViewWrapper;

import yzmg.activity.ViewBooksActivity;
import yzmg.bean.AppProjectVersionBean;
import yzmg.bean.Chapter;
import yzmg.bean.ConfigurerationBean;
import yzmg.bean.DownloadInfo;
import yzmg.bean.ReadeNextEvent;
import yzmg.bean.SensorDataBean;
import yzmg.beantwo.AdIdBean;
import yzmg.beantwo.JsJavaCallEachOtherObject;
import yzmg.newthree.ProtocalMsg;
import yzmg.service.SocketService;
import yzmg.view.AdBarView;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.FootTabbarViewForHtml;
import yzmg.view.WebviewProgressBar;

/**
 * Subclasses supply the root view used to anchor the share popup, and assign webView, bookWebView
 * and the view fields that the methods here dereference.
 */
public abstract class BaseHomeFragment extends BaseFragment {

    /**
     * Tab-level page client; updateWebViewTitle only writes to it when it is a
     * WebViewClientAdapter.
     */
    protected WebViewClientListener tabWebView;
    /**
     * 二级页的webview，可能为null
     */
    protected WebViewClientListener secondWebView;
    /**
     * 有加载页面
     */
    protected Dialog loadingDialog;
    /**
     * May stay null; setFootTabbarVisible checks it before use.
     */
    protected FootTabbarViewForHtml footTabbar;

    public String cachedTitle;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = StatusBarUtils.createLoadingDialog(getActivity(), "加载中...");
        // Runs before the overlay is built, so logger, the chapter list and the labels already
        // exist when anything here can fire.
        initFragmentData();
        //打开陀螺仪和摇一摇分享功能的控制类
        overlay = new ScanCodeBase(getActivity()) {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void setup() {
                onShareTriggered();
            }
        };
        overlay.init();
        overlay.bindView(webView);
        // Registers the overlay with the SDK data manager so other code can reach the same
        // instance.
        SdkDataManager.getInstance().setScanCode(overlay);
    }

    protected void initFragmentData() {
        // Replaces the list created at the field declaration, so each call starts with an empty
        // set of ad ids for this fragment.
        adIdList = new ArrayList<AdIdBean>();
        chapterHistory = new LinkedList<Chapter>();
        logger = WmLogger.newLoggerWithTag("BaseMainWebPageActivity");
        readNextEvent = new ReadeNextEvent();
        // loadData 1 marks the first, non-directional load; 0 and 2 are used below for previous
        // and next, and currentPage 0 is the starting order.
        readNextEvent.loadData = 1;
        readNextEvent.currentPage = 0;
        // Settings are read with the true flag here and again before each share, so the vibrate
        // and sound choices follow the latest stored values.
        quakeEnabled = SettingManager.getInstance().getSettings(true).quake == 1;
        soundEnabled = SettingManager.getInstance().getSettings(true).sound == 1;
        urlList = new ArrayList<String>();
        //获取阅读器配置
        ConfigurerationBean bean = SdkConfigManager.getInstance().getConfiguration();
        // A missing reader_value or configuration throws here; the exception is swallowed and the
        // empty checks below supply the default labels.
        try {
            nextLabel = bean.reader_value.reader_next;
            prevLabel = bean.reader_value.reader_previous;
        } catch (Exception ignored) {
        }
        // Defaults keep the javascript prePage and nextPage calls from being sent a null label.
        if (TextUtils.isEmpty(nextLabel)) {
            nextLabel = "pb_next";
        }
        if (TextUtils.isEmpty(prevLabel)) {
            prevLabel = "pb_prev";
        }
        showNotificationPrompt();
        logger.debug("nextPageId = " + nextLabel + "  prePageId=" + prevLabel);
        checkAppVersion();
        //注册Event监听器
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WmLogger.newLoggerWithTag("SdkInit").error("开始初始化UploadAdinterceptDataInit");
        AdInterceptUploader.uploadInterceptData();
    }

    public void setNextLabel(String nextLabel) {
        this.nextLabel = nextLabel;
    }

    public void setPrevLabel(String prevLabel) {
        this.prevLabel = prevLabel;
    }

    /**
     * Returns true only when tabWebView is a WebViewClientAdapter; the second-level view is
     * updated alongside it but does not affect the result, and any other client type leaves the
     * title and content unchanged.
     */
    public boolean updateWebViewTitle(String title, String content) {
        boolean ret = false;
        if (tabWebView != null) {
            if (tabWebView instanceof WebViewClientAdapter) {
                ((WebViewClientAdapter) tabWebView).setReaderTitle(title);
                ((WebViewClientAdapter) tabWebView).setReaderContent(content);
                ret = true;
                if (secondWebView != null && secondWebView instanceof WebViewClientAdapter) {
                    ((WebViewClientAdapter) secondWebView).setReaderTitle(title);
                    ((WebViewClientAdapter) secondWebView).setReaderContent(content);
                }
            }
        }
        return ret;
    }

    /**
     * 判断通知是否打开，并弹出提示框
     */
    protected void showNotificationPrompt() {
        // 系统通知提醒
        long nowTime = System.currentTimeMillis();
        // A missing key yields -1, so on first run the difference below is the current time plus
        // one, far above a day, and the prompt logic runs.
        long lastTime = SPUtil.getLong(AdSdkManager.getAppContext(), "NotificationTime", -1);
        long differentDays = nowTime - lastTime;
        // 间隔一天 或者是第一次
        if ((differentDays >= 1000 * 60 * 60 * 24)) {
            SPUtil.saveLong(AdSdkManager.getAppContext(), "NotificationTime", nowTime);
            if (!AppUtil.isNotificationEnabled(getActivity())) {
                Log.d("WMii", "开始弹出提示框");
                DialogFactory.createConfirmDialog(getActivity(), "提示",
                        "打开通知将能接受站长最新发布消息，是否打开？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // -1 is the value of DialogInterface.BUTTON_POSITIVE, so only the
                                // confirm button opens the notification settings.
                                if (which == -1) {
                                    AppUtil.openNotificationSettings(getActivity());
                                }
                            }
                        });
            }
        }
    }

    /**
     * The callback has two paths: onVersionAvailable always shows a dialog whose cancel closes the
     * activity, while onVersionUpdate shows a dismissible dialog at most once a day.
     */
    protected void checkAppVersion() {
        ProjectVersionManager.checkVersion(getActivity(), new ProjectVersionCallback() {
            @Override
            public void onVersionAvailable(final AppProjectVersionBean versionBean) {
                // Resetting VersionTime to 0 means the next optional-update callback will show its
                // dialog at once instead of waiting out the daily throttle.
                SPUtil.saveLong(getActivity(), "VersionTime", 0);
                DialogFactory.createUpdateDialog(getActivity(), "发现新版本了(*￣︶￣)",
                        TextUtils.isEmpty(versionBean.version_msg) ? "是否更新版本?" : versionBean.version_msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    DownloadInfo downloadInfo = new DownloadInfo();
                                    downloadInfo.name = getActivity().getPackageName() + ".apk";
                                    downloadInfo.url = versionBean.downlink;
                                    // The download itself is left to whichever EventBus subscriber
                                    // handles DownloadInfo; the file name is the package name plus
                                    // ".apk".
                                    EventBus.getDefault().post(downloadInfo);
                                } else {
                                    // Any button other than the positive one finishes the host
                                    // activity, so this dialog cannot be dismissed while staying
                                    // in the app.
                                    getActivity().finish();
                                }
                            }
                        });
            }

            @Override
            public void onVersionUpdate(final AppProjectVersionBean versionBean) {
                long versionTime = SPUtil.getLong(getActivity(), "VersionTime", 0);
                WmLogger.newLoggerWithTag("wmhjaa").debug("versiontime:" + versionTime + "gettime" + new Date().getTime());
                // Shows when no time is stored or a full day has passed; for example with
                // VersionTime 1,000,000 the dialog returns once the clock passes 87,400,000, and
                // the current time is stored before showing.
                if ((versionTime == 0) || (versionTime + (1000 * 60 * 60 * 24) < new Date().getTime())) {
                    SPUtil.saveLong(getActivity(), "VersionTime", new Date().getTime());
                    DialogFactory.createUpdateDialog(getActivity(), "发现新版本了(*￣︶￣)",
                            TextUtils.isEmpty(versionBean.version_msg) ? "是否更新版本?" : versionBean.version_msg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        DownloadInfo downloadInfo = new DownloadInfo();
                                        downloadInfo.name = getActivity().getPackageName() + ".apk";
                                        downloadInfo.url = versionBean.downlink;
                                        EventBus.getDefault().post(downloadInfo);
                                    }
                                }
                            });
                }
            }
        });
    }

    public void setProgressColor(String progressColor) {
        progressBar.setColor(progressColor);
    }

    /**
     * Returns false only when the configured appStatus is exactly "0", after showing a confirm
     * dialog whose positive button exits the process; a missing configuration throws, is caught
     * and leaves the result true.
     */
    protected boolean checkAppStatus() {
        boolean checkFlag = true;
        try {
            String appStatus = SdkConfigManager.getInstance().getConfiguration().system_value.appStatus;
            String appStatusMsg = TextUtils.isEmpty(SdkConfigManager.getInstance().getConfiguration().system_value
                    .appMsg) ? "点击确定关闭app" : SdkConfigManager.getInstance().getConfiguration().
                    system_value.appMsg;
            if ("0".equals(appStatus)) {
                DialogFactory.showConfirmDialog(getActivity(), "提示", appStatusMsg, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            System.exit(0);
                        }
                    }
                });
                checkFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkFlag;
    }

    /**
     * Turns on history saving, then picks the configured app_website or, when it is empty or the
     * configuration lookup throws, the SDK's default web URL.
     */
    protected void loadHomePage(WebViewWrapper webView) {
        webView.setSaveHistory(true);
        String homeUrl;
        try {
            if (!TextUtils.isEmpty(SdkConfigManager.getInstance().getConfiguration().system_value.app_website)) {
                homeUrl = SdkConfigManager.getInstance().getConfiguration().system_value.app_website;
            } else {
                homeUrl = AdSdkManager.getAppWebUrl();
            }
        } catch (Exception e) {
            homeUrl = AdSdkManager.getAppWebUrl();
        }
        // Stored so handleBackPressed can reload the same home page later.
        this.homeUrl = homeUrl;
        webView.loadUrl(homeUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start, so a configuration change made while stopped takes effect; the
        // sensor setup inside is guarded to run only once.
        onConfigChanged(SdkConfigManager.getInstance());
    }

    /**
     * The contains check relies on Chapter's equality, so duplicates are skipped by that rule.
     * Eviction happens only when size exceeds 5 before adding, so the list holds at most 6: at
     * size 6 one entry is removed and the new one added, back to 6.
     */
    public void addChapterToHistory(boolean add, Chapter chapter) {
        //避免添加重复的章节
        if (!chapterHistory.contains(chapter)) {
            // add true means a previous chapter: it goes to the front and the far end is evicted;
            // add false means a next chapter: it goes to the back and the front is evicted,
            // keeping the list in reading order.
            if (add) {
                if (chapterHistory.size() > 5) {
                    //除去最后一个，把上一章的放到第一位
                    chapterHistory.removeLast();
                }
                chapterHistory.addFirst(chapter);
            } else {
                if (chapterHistory.size() > 5) {
                    //除去第一个，保留后面5个
                    chapterHistory.removeFirst();
                }
                chapterHistory.addLast(chapter);
            }
        }
    }

    /**
     * Hands the bridge the same adIdList, overlay, refresh layout and result handler instances
     * this fragment holds, so onDestroy reads whatever the bridge leaves in adIdList.
     */
    protected Object createJsInterface() {
        return new JsJavaCallEachOtherObject(getActivity(), webView, this, overlay, adIdList, refreshLayout, pluginResultHandler);
    }

    public void setAdImageVisible(String visible) {
        // Any value other than exactly "on", including null, hides the image.
        if ("on".equals(visible)) {
            adBarView.setImagechaisible(true);
        } else {
            adBarView.setImagechaisible(false);
        }
    }

    public void setAdBarVisible(final boolean flag) {
        // Posting to the main handler lets callers on any thread change the view; the null check
        // covers subclasses that never create the ad bar.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adBarView != null) {
                    adBarView.setVisibility(flag ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    //章节加载回掉
    public void onChapterLoaded(String preUrl, String nextUrl, String content, String title) {
        // The chapter takes bookWebView's current URL, when it exists, as its own address.
        Chapter chapterTitle = new Chapter();
        if (bookWebView != null) {
            chapterTitle.setUrl(bookWebView.getUrl());
        }
        chapterTitle.setContent(content);
        chapterTitle.setPreUrl(preUrl);
        chapterTitle.setNextUrl(nextUrl);
        chapterTitle.setTitle(title);
        // Order is derived from the last ReadeNextEvent: with currentPage 4, loadData 1 gives 4, 2
        // (next) gives 5 and 0 or any other value (previous) gives 3.
        if (readNextEvent.loadData == 1) {
            chapterTitle.setOrder(readNextEvent.currentPage);
        } else if (readNextEvent.loadData == 2) {
            //下一章
            chapterTitle.setOrder(readNextEvent.currentPage + 1);
        } else {
            //上一章
            chapterTitle.setOrder(readNextEvent.currentPage - 1);
        }
        // An empty chapter means the page script landed on a page with no content; on the first
        // load (loadData 1) it is only logged and nothing is posted.
        if (TextUtils.isEmpty(content)) {
            logger.debug("为空 title = " + title + " readeNextEvent.loadData" + readNextEvent.loadData);
            logChapterHistory();
            //为空
            chapterTitle.setIsNull(true);
            if (readNextEvent.loadData == 1) {
                logger.debug("开始跳转," + "但是跳转错误");
            } else {
                //章节为空跳转，或者已经跳转
                //往下读
                if (readNextEvent.loadData == 2) {
                    //下一章
                    chapterTitle.setState(1);
                    // The posted empty chapter is moved back to the page the reader is still on,
                    // with state 1 for a failed next and -1 for a failed previous, so with
                    // currentPage 4 a failed next is posted with order 4.
                    chapterTitle.setOrder(chapterTitle.getOrder() - 1);
                } else {
                    //上一章
                    chapterTitle.setState(-1);
                    chapterTitle.setOrder(chapterTitle.getOrder() + 1);
                }
                //往回读,clone对象回退一章
                Chapter tempChapter = null;
                try {
                    // The clone keeps the empty marker under the target order (5 in the example)
                    // in the history, so a later request for that order is answered from the cache
                    // instead of reloading. If cloning fails, the chapter is posted and the
                    // history is left unchanged.
                    tempChapter = (Chapter) chapterTitle.clone();
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(chapterTitle);
                    return;
                }
                if (readNextEvent.loadData == 2) {
                    tempChapter.setOrder(readNextEvent.currentPage + 1);
                } else {
                    tempChapter.setOrder(readNextEvent.currentPage - 1);
                }
                if (readNextEvent.loadData == 2) {
                    addChapterToHistory(false, tempChapter);
                } else if (readNextEvent.loadData == 0) {
                    addChapterToHistory(true, tempChapter);
                }
                logger.debug("为空开始添加空的chaptertitle = " + tempChapter + " readeNextEvent.loadData" + readNextEvent.loadData);
                // Resetting loadData to 1 and going back in bookWebView returns to the last good
                // page; a load that follows is then treated as a first load and not recorded
                // again.
                readNextEvent.loadData = 1;
                bookWebView.goBack();
                EventBus.getDefault().post(chapterTitle);
            }
        } else {
            chapterTitle.setIsNull(false);
            // resumed is true while the fragment is in the foreground, so a non-empty chapter
            // arriving then starts reader mode; otherwise the reader is already open and the
            // chapter is cached and posted to it.
            if (resumed) {
                logger.debug("iWebViewBook开始加载" + webView.getUrl());
                // The reader web view is pointed at the page shown in webView, and the cache is
                // cleared so orders restart for the new book.
                bookWebView.loadUrl(webView.getUrl());
                logger.debug("开始跳转");
                chapterHistory.clear();
                DLIntent intent = new DLIntent(null, ViewBooksActivity.class);
                intent.putExtra("novel_title", chapterTitle.getTitle());
                intent.putExtra("novel_content", chapterTitle.getContent());
                intent.putExtra("pageOrder", 0);
                // Request code 153 is matched in onActivityResult, which steps webView back and
                // clears bookWebView history when the reader closes.
                DLPluginManager.getInstance(getActivity()).startPluginActivityForResult(getActivity(), intent, 153);
                // With the default readNextEvent (loadData 1, currentPage 0) this first chapter is
                // cached with order 0, matching the pageOrder 0 passed to the reader.
                addChapterToHistory(false, chapterTitle);
            } else {
                logger.debug("不为空 开始刷新 title = " + title + " readeNextEvent.loadData" + readNextEvent.loadData);
                logChapterHistory();
                //添加到历史记录里面去,不为空
                if (readNextEvent.loadData == 2) {
                    addChapterToHistory(false, chapterTitle);
                } else if (readNextEvent.loadData == 0) {
                    addChapterToHistory(true, chapterTitle);
                } else {
                    // A non-directional load while the reader is open is neither cached nor
                    // posted.
                    return;
                }
                EventBus.getDefault().post(chapterTitle);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the share guard so a new share can start after returning from the share plugin or
        // any other activity.
        shareInProgress = false;
        paused = false;
        resumed = true;
        // Starts the socket service plugin only for subclasses that set serviceEnabled;
        // onEventMainThread(ProtocalMsg) honours the same flag.
        if (serviceEnabled) {
            DLIntent mainServiceIntent = new DLIntent();
            mainServiceIntent.setPluginPackage(AdSdkManager.getPluginPackage());
            mainServiceIntent.setPluginClass(SocketService.class.getName());
            DLPluginManager.getInstance(AdSdkManager.getAppContext()).startPluginService(AdSdkManager.getAppContext(), mainServiceIntent);
        }
        if (sensor != null) {
            sensor.startListening();
        }
        if (webView != null) {
            webView.doOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed first makes chapters loaded while paused go to the cache path in
        // onChapterLoaded instead of opening the reader again.
        resumed = false;
        // Ad report uploading is started each time the fragment pauses.
        AdReporter.startUploadThread();
        if (sensor != null) {
            sensor.stopListening();
        }
        if (webView != null) {
            webView.doOnPause();
        }
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Settings changed through the setters here are persisted when the fragment stops.
        SettingManager.getInstance().saveSettings();
    }

    @SuppressLint("MissingPermission")
    public void shareScreenshot() {
        // Without a page to capture there is nothing to share, so the error is logged and no
        // dialog or task is started.
        if (webView == null) {
            ErrorLogger.logError("BaseMainWebPageActivity", "%s", new RuntimeException("iWebview == null"), "启动分享失败");
            logger.error("iWebview == null "
                    + "启动分享失败");
            return;
        }
        // The guard drops repeated triggers, such as several shakes, while a capture or share is
        // running; it is cleared on image failure here or in onResume.
        if (shareInProgress) {
            return;
        }
        shareInProgress = true;
        // The capture runs on the calling thread, and only the JPEG compression moves to the
        // background task.
        Bitmap bitmap = BitmapUtils.captureWebView(webView);

        new AsyncTask<Bitmap, Integer, byte[]>() {

            @Override
            protected byte[] doInBackground(Bitmap... bitmaps) {
                return compressShareImage(bitmaps);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                shareImageBytes(bytes);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog is shown on the main thread before compression and dismissed
                // in shareImageBytes, which runs from onPostExecute.
                loadingDialog.show();
            }

            protected byte[] compressShareImage(Bitmap... bitmaps) {
                byte[] bytes = null;
                try {
                    if (bitmaps != null && bitmaps.length > 0) {
                        // Passes 30 * 1024 = 30720 along with the first bitmap; any exception
                        // leaves bytes null, which the post-execute step reports as a failure.
                        bytes = BitmapUtils.compressToJpegBytes(bitmaps[0], 30 * 1024);
                    }
                } catch (Exception e) {
                }
                return bytes;
            }

            protected void shareImageBytes(byte[] bytes) {
                super.onPostExecute(bytes);
                loadingDialog.dismiss();
                if (bytes == null) {
                    shareInProgress = false;
                    Toast.makeText(getActivity(), "生成分享信息失败，图片生成失败", Toast.LENGTH_LONG).show();
                    return;
                }
                String WX_APP_ID = SdkConfigManager.getInstance().getWxAppId();
                String QQ_APP_ID = SdkConfigManager.getInstance().getQqAppId();
                final DLIntent intent = new DLIntent();
                // Vibrate and sound choices are reread from storage at share time so a change made
                // since initFragmentData is used.
                quakeEnabled = SettingManager.getInstance().getSettings(true).quake == 1;
                soundEnabled = SettingManager.getInstance().getSettings(true).sound == 1;

                try {
                    if (quakeEnabled) {
                        Vibrator vibrator = (Vibrator) AdSdkManager.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // Pattern {100, 400} waits 100 ms then vibrates 400 ms, and -1 means it
                        // does not repeat.
                        vibrator.vibrate(new long[]{100, 400}, -1);
                    }
                    if (soundEnabled) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(AdSdkManager.getAppContext(), notification);
                        r.play();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The share plugin receives both app ids, the compressed image bytes, the page
                // title and, under the content key, the page URL.
                intent.putExtra("WX_APP_ID", WX_APP_ID);
                intent.putExtra("QQ_APP_ID", QQ_APP_ID);
                intent.putExtra("bitmap", bytes);
                intent.putExtra("title", webView.getTitle());
                intent.putExtra("content", webView.getUrl());
                StartKnownPlugin.startPlugin(getActivity(), "com.dorrodor.plugin.share", "com.dorrodor.plugin.share.MainActivity", intent);
            }
        }.execute(bitmap);
    }

    /**
     * The popup is built once and its text refreshed on every show, so a later call shares the
     * current title and URL instead of those captured at creation.
     */
    public void showSharePopup(boolean... checked) {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(getActivity(), webView.getTitle() + System.getProperty("line.separator") + webView.getUrl());
        }
        if (!sharePopup.isShowing()) {
            if (checked != null && checked.length == 1 && checked[0]) {
            }
            try {
                sharePopup.setShareContent(webView.getTitle() + System.getProperty("line.separator") + webView.getUrl());
                // Anchors at the bottom centre of the subclass's root view; a failure to show is
                // logged instead of thrown.
                sharePopup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } catch (Exception ex) {
                ErrorLogger.logError("", "%s", ex, "展示失败");
                ex.printStackTrace();
            }

        }
    }

    /**
     * Stores the event first because onChapterLoaded reads readNextEvent to order the next
     * chapter. A cached chapter with the wanted order is posted at once; otherwise a page script
     * runs in bookWebView with the configured label. loadData 1 only stores the event.
     */
    public void onEventMainThread(ReadeNextEvent readeNextEvent) {
        if (readeNextEvent != null) {
            this.readNextEvent = readeNextEvent;
            int queryOrder;
            if (readeNextEvent.loadData == 0) {
                //上一页
                queryOrder = readeNextEvent.currentPage - 1;
                Chapter queryResult = findChapterByOrder(queryOrder);
                logger.debug("上一页开始查询位置" + queryOrder + " 查询结果" + queryResult + " readeNextEvent.loadData" + readNextEvent.loadData);
                logChapterHistory();
                if (queryResult == null) {
                    logger.debug("iWebView=" + webView + "   iWebViewBook.getUrl() = "
                            + (bookWebView == null ? null : bookWebView.getUrl()) + " label_next=" + prevLabel);
                    if (bookWebView != null) {
                        logger.debug("开始加载上一章");
                        bookWebView.loadUrl("javascript:prePage(\"" + prevLabel + "\")");
                    }
                } else {
                    logger.debug("上一页开始返回结果" + queryResult);
                    EventBus.getDefault().post(queryResult);
                }
            } else if (readeNextEvent.loadData == 2) {
                // With currentPage 4 this looks for order 5 before asking the page for the next
                // chapter.
                queryOrder = readeNextEvent.currentPage + 1;
                Chapter queryResult = findChapterByOrder(queryOrder);
                logger.debug("下一页开始查询位置" + queryOrder + " 查询结果" + queryResult + " readeNextEvent.loadData" + readNextEvent.loadData);
                if (queryResult == null) {
                    logger.debug("iWebView=" + webView + "   iWebViewBook.getUrl() = "
                            + (bookWebView == null ? null : bookWebView.getUrl()) + " label_prev=" + nextLabel);
                    if (bookWebView != null) {
                        logger.debug("开始加载下一章");
                        bookWebView.loadUrl("javascript:nextPage(\"" + nextLabel + "\")");
                    }
                } else {
                    logger.debug("下一页开始返回结果" + queryResult);
                    EventBus.getDefault().post(queryResult);
                }
            }
        }
    }

    public void setAdBgColor(String adBgColor) {
        adBarView.setBgColor(adBgColor);
    }

    public void setAdPicColor(String adPicColor) {
        adBarView.setPicColor(adPicColor);
    }

    public void callJsFunction(String jsFunction, String result) {
        JsBridge.callJsFunction(jsFunction, result, webView);
    }

    /**
     * Linear search returning the first chapter with a matching order, or null when none matches
     * or the history is empty.
     */
    public Chapter findChapterByOrder(int order) {
        for (Chapter chapterTitle : chapterHistory) {
            if (chapterTitle.getOrder() == order) {
                return chapterTitle;
            }
        }
        return null;
    }

    public void logChapterHistory() {
        for (Chapter chapterTitle : chapterHistory) {
            logger.debug("linkedList:" + chapterTitle);
        }
    }

    /**
     * The result is true when the caller should perform its default back action and false when the
     * web view consumed the press by going back or reloading the home page.
     */
    public boolean handleBackPressed() {
        boolean handled = true;
        if (webView != null) {
            if (webView.canGoBack()) {
                logger.debug("不返回");
                webView.goBack();
                handled = false;
            } else {
                //按返回键之后，返回首页
                if (reloadOnBack) {
                    webView.loadUrl(homeUrl);
                    reloadOnBack = false;
                    handled = false;
                } else {
                    logger.debug("开始返回onBackPressed......");
                }
            }
        }
        return handled;
    }

    /**
     * ACCELERATION enables the share and shake setup; WEBPAGE and any other level turn shake off
     * and save it, with WEBPAGE also setting webpageChanged.
     */
    public void onConfigChanged(SdkConfigManager appConfig) {
        logger.debug("config changed" + appConfig.getLogLevel());
        switch (appConfig.getLogLevel()) {
            case ACCELERATION:
                initShareAndSensor();
                break;
            case WEBPAGE:
                //关闭摇一摇功能
                SettingManager.getInstance().getSettings().shake = 0;
                SettingManager.getInstance().saveSettings();
                webpageChanged = true;
                break;
            default:
                //关闭摇一摇功能
                SettingManager.getInstance().getSettings().shake = 0;
                SettingManager.getInstance().saveSettings();
                break;
        }
    }

    protected void initShareAndSensor() {
        try {
            String weixinAppid = SdkConfigManager.getInstance().getConfiguration().share_value.share_wxappid;
            String qqAppid = SdkConfigManager.getInstance().getConfiguration().share_value.share_qqppid;
            // Shake stays enabled only when both the WeChat and QQ app ids are configured; a
            // missing id or a missing configuration turns it off.
            if (TextUtils.isEmpty(weixinAppid) || TextUtils.isEmpty(qqAppid)) {
                //摇一摇功能关闭
                SettingManager.getInstance().getSettings(true).shake = 0;
                SettingManager.getInstance().saveSettings();
            } else {
                SettingManager.getInstance().getSettings(true).shake = 1;
                SettingManager.getInstance().saveSettings();
            }
        } catch (Exception e) {
            logger.error(e == null ? "e == null" : e.getMessage());
            SettingManager.getInstance().getSettings(true).shake = 0;
            SettingManager.getInstance().saveSettings();
        }
        // 监听只注册一次
        if (sensor != null) {
            return;
        }
        sensor = ShakeDetector.getInstance(getActivity());
        sensor.addObserver(new ValueCallback2<SensorDataBean>() {
            @Override
            public void onResult(SensorDataBean result) {
                // A shake either opens the share popup or takes a screenshot share, chosen by
                // shakeToShare, the same choice onShareTriggered makes.
                if (shakeToShare) {
                    // Show share dialog popup
                    showSharePopup();
                } else {
                    shareScreenshot();
                }
            }
        });
        // Later configuration changes call back into onConfigChanged, so the log level can turn
        // shake on or off while the fragment lives.
        SdkConfigManager.getInstance().addObserver(new ValueCallback2<SdkConfigManager>() {
            @Override
            public void onResult(SdkConfigManager result) {
                onConfigChanged(result);
            }
        });
    }

    public void onEventMainThread(ProtocalMsg msg) {
        // Only code 1 is acted on, and only when the socket service was enabled; msg.data is
        // loaded as a URL.
        if (serviceEnabled && msg != null && msg.code == 1) {
            if (webView != null) {
                webView.loadUrl(msg.data);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            logger.debug("退出小说模式，开始返回");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 153 is the request code used when starting the reader in onChapterLoaded.
        if (requestCode == 153) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            if (bookWebView != null) {
                bookWebView.clearHistory();
            }
        }
        // Results are also forwarded to the overlay and the result handler, so their own requests
        // are handled whatever the code.
        if (overlay != null) {
            overlay.onActivityResult(requestCode, resultCode, data);
        }
        if (pluginResultHandler != null) {
            pluginResultHandler.onActivityResult(requestCode, resultCode, data);
        }
        // 由于上面的返回可能会重新设置值,所以下面重新获取一次最新的值
        SettingManager.getInstance().getSettings(true);
        // A result with request code 22 and a non-empty url extra loads that address in webView.
        if (requestCode == 22 && data != null) {
            String url = data.getStringExtra("url");
            if (!TextUtils.isEmpty(url))
                webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        WmLogger.printDebug("开始onDestory");
        // Ad ids this fragment collected are added back to the SDK's shared list when no entry
        // with the same adid is already there, so no id is listed twice.
        if (adIdList != null && adIdList.size() > 0) {
            List<AdIdBean> allAdIdList = AdSdkManager.getAdIdList();
            if (allAdIdList != null) {
                for (AdIdBean bean : adIdList) {
                    // 查询
                    if (!containsAdId(allAdIdList, bean.getAdid())) {
                        logger.debug("开始添加回去" + bean.getAdid());
                        allAdIdList.add(bean);
                    }
                }
            }
        }
        // The web view is destroyed and nulled before unregistering, so the null checks elsewhere
        // skip it after this point.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Compares by adid string; a null adid never matches and the result is false, as it is for an
     * empty list.
     */
    public boolean containsAdId(List<AdIdBean> allAdIdList, String adid) {
        boolean contains = false;
        for (AdIdBean bean : allAdIdList) {
            if (adid != null) {
                if (adid.equals(bean.getAdid())) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Entry point for the overlay's setup callback.
     */
    public void onShareTriggered() {
        if (shakeToShare) {
            showSharePopup();
        } else {
            shareScreenshot();
        }
    }

    @Override
    public abstract View getRootView();

    public void callJsWithResult(String jsFunction, String result) {
        JsBridge.callJsFunction(jsFunction, result, webView);
    }

    public void callJsWithError(String info, String jsFunction) {
        // Error results are built with code -1, and a cancelled login in callJsLoginCanceled uses
        // -3.
        JsBridge.callJsFunction(jsFunction, JsBridge.buildResult(info, -1), webView);
    }

    public void callJsLoginCanceled(String jsFunction) {
        JsBridge.callJsFunction(jsFunction, JsBridge.buildResult("登录被取消", -3), webView);
    }

    public void onHomeStart() {
        //do nothing
    }

    //设置是否显示底部栏
    public void setFootTabbarVisible(String flag) {
        // Only "on" and "off" change the tab bar; any other value, including null, leaves it as it
        // is.
        if ("on".equals(flag)) {
            if (footTabbar != null) {
                footTabbar.setVisibility(View.VISIBLE);
            }
        } else if ("off".equals(flag)) {
            if (footTabbar != null) {
                footTabbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 二级页webView
     */
    protected WebViewWrapper webView;
    /**
     * 二级页的webview的主页
     */
    protected String homeUrl;
    /**
     * 分享弹出框
     */
    protected SharePopupWindow sharePopup;
    //打开陀螺仪、分享功能
    protected ScanCodeBase overlay;
    //广告条
    protected AdBarView adBarView;
    /**
     * Starts true, so a chapter that loads before the first onResume takes the path that opens the
     * reader.
     */
    protected boolean resumed = true;
    /**
     * When true, onResume starts the socket service and onEventMainThread(ProtocalMsg) loads
     * pushed URLs.
     */
    protected boolean serviceEnabled = false;
    //为true时弹出分享框，否则截图分享
    public boolean shakeToShare = false;
    /**
     * 所有广告id的list
     */
    private List<AdIdBean> adIdList = new ArrayList<AdIdBean>();

    //退出二级页的时候是否刷新
    protected boolean reloadOnBack = false;

    /**
     * Created in initFragmentData; methods that log assume that ran first.
     */
    protected WmLogger logger;
    /**
     * 章节的历史缓存，排好序
     */
    protected LinkedList<Chapter> chapterHistory;
    public boolean loadedFlag = false;
    /**
     * 一般作为阅读模式
     */
    protected WebViewWrapper bookWebView;
    /**
     * The last reader navigation event; loadData 0 means previous, 1 a first or reset load and 2
     * next, with currentPage the reader's current order.
     */
    protected ReadeNextEvent readNextEvent;
    /**
     * 开启震动
     */
    protected boolean quakeEnabled = false;
    /**
     * 开启声音
     */
    protected boolean soundEnabled = false;
    private boolean paused = false;
    /**
     * Label passed to the page's nextPage script; prevLabel is passed to prePage, and both default
     * in initFragmentData when the configuration has none.
     */
    public String nextLabel;
    public String prevLabel;

    /**
     * Set when the configuration switches to the WEBPAGE level; it is not cleared here.
     */
    public boolean webpageChanged;

    /**
     * Shared shake detector instance; non-null means the listener and the config observer are
     * already registered.
     */
    protected ShakeDetector sensor;

    /**
     * Set while a screenshot share is being prepared; cleared on image failure and in onResume.
     */
    private boolean shareInProgress = false;
    //进度条
    protected WebviewProgressBar progressBar;
    /**
     * 下拉刷新和上拉加载的view
     */
    protected AllViewRefreshLayout refreshLayout;
    /**
     * 用于小说阅读器的数据
     */
    protected List<String> urlList;
    /**
     * Receives every activity result after the overlay does, when set.
     */
    protected FullscreenHost pluginResultHandler;

}
