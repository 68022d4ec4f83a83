/*
 * Exposes native actions to JavaScript running in a WebView. Each @JavascriptInterface method
 * passes its string arguments on to a static JsBridge helper or a singleton, together with
 * references captured once in the constructor: activity, WebView wrapper, home fragment, scanner,
 * ad id list, refresh layout and fullscreen host. Script can call a method directly, or call
 * callHandle with a method name. callHandle finds a public two-String method by reflection and
 * reports lookup or invocation failures to a named JS callback. In many two-argument methods the
 * second argument names that callback.
 */
package yzmg.beantwo;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import core.util.SPUtil;

import java.lang.reflect.Method;
import java.util.List;

import unnamed.AdSdkManager;
import unnamed.EmptyCallback;
import unnamed.FullscreenHost;
import unnamed.JsBridge;
import unnamed.WmLogger;
import unnamed.ScanCodeBase;
import unnamed.SdkDataManager;
import unnamed.ShowTimeRecorder;
import unnamed.WebViewWrapper;

import yzmg.base.BaseHomeFragment;
import yzmg.view.AllViewRefreshLayout;

public class JsJavaCallEachOtherObject {
    /**
     * These references are set only by the constructor and passed on unchanged. Nothing here
     * checks them for null, so each must be valid before script calls a method that uses it; for
     * example, scan() dereferences scanTwoCodeManager directly.
     */
    private BaseHomeFragment baseHomeFragment;
    private FragmentActivity fragmentActivity;
    private ScanCodeBase scanTwoCodeManager;//扫描器
    /**
     * The constructor keeps the caller's list object itself, and addADForHtml hands that same
     * object to JsBridge.handleAdInsert.
     */
    private List<AdIdBean> beifengList;
    private WebViewWrapper iWebView;
    private AllViewRefreshLayout allRefreash;
    private FullscreenHost iwebChromeClient;

    public JsJavaCallEachOtherObject(FragmentActivity context, WebViewWrapper iWebView, BaseHomeFragment baseHomeFragment,ScanCodeBase scanTwoCodeManager,List<AdIdBean> beifengList,AllViewRefreshLayout allRefreash,FullscreenHost iwebChromeClient) {
        super();
        this.fragmentActivity = context;
        this.iWebView = iWebView;
        this.baseHomeFragment = baseHomeFragment;
        this.scanTwoCodeManager=scanTwoCodeManager;
        this.beifengList = beifengList;
        this.allRefreash = allRefreash;
        this.iwebChromeClient = iwebChromeClient;
    }

    public FragmentActivity getActivity() {
        return fragmentActivity;
    }

    @JavascriptInterface
    public void callHandle(String name, String json, String callBack) {
        try {
            WmLogger.newLoggerWithTag("callHandle").debug("method:" + name + " arg:" + json + " callback:" + callBack);
            Method method;
             // getMethod finds only public methods with parameters (String, String), so overloads
             // resolve by that signature. "scan" reaches scan(String, String) and never scan(),
             // and "fullScreen" reaches the two-argument version. "clickAdForParams" has no such
             // overload, so it ends in the -2 branch, and the private loadAdHtml is never
             // reachable.
             method = this.getClass().getMethod(name, String.class, String.class);
            // invoke discards the target's return value, so a String returned by getClipboardText
            // reaches script only on a direct call. An exception thrown inside the target arrives
            // wrapped in InvocationTargetException and lands in the generic catch.
            method.invoke(this, json, callBack);
        } catch (NoSuchMethodException e) {
            // Reached when no public (String, String) method has that name; script gets code -2,
            // which separates a missing method from a failure inside one.
            e.printStackTrace();
            // 找不到对应方法时通知js版本过低
            JsBridge.callJsFunction(callBack, JsBridge.buildResult("版本过低,请更新到新版本", -2), iWebView);
        } catch (Exception e) {
            // Any other failure gives code -1 with "innerError". This includes a null name, for
            // which getMethod throws NullPointerException, and errors raised by the invoked method
            // itself.
            e.printStackTrace();
            JsBridge.callJsFunction(callBack, JsBridge.buildResult("innerError", -1), iWebView);
        }
    }

    /**
     * 点击广告商品
     *
     * @param title  广告标题
     * @param ad_url 广告图片
     * @param action 跳转地址
     * @param wz     广告位置
     * @param adId   广告位置
     */
    @JavascriptInterface
    public void clickAdForParams(String title, String ad_url, String action, String wz, String adId) {
        // Five-argument overload; the three-argument clickAdForParams below forwards to a
        // different helper, so the argument count decides which behaviour script gets.
        JsBridge.clickAd(title, ad_url, action, wz, adId, getActivity());
    }

    /**
     * 获取联盟分享内容并调用原生分享到其他平台
     */
    @JavascriptInterface
    public void clickShareForUnion() {
        JsBridge.shareForUnion(baseHomeFragment);
    }

    @JavascriptInterface
    public void playWithTv(String arg0, String callback) {
        JsBridge.castScreen(arg0, callback, iWebView, fragmentActivity);
    }

    @JavascriptInterface
    public void openX5Url(String url, String callback) {
        JsBridge.playVideo(url, callback, iWebView, fragmentActivity);
    }

    @JavascriptInterface
    public void clickShareForUnionPrimary(String content) {
        JsBridge.shareForUnionPrimary(content, baseHomeFragment);
    }

    @JavascriptInterface
    public void clickAdForParams(String arg0, String arg1, String arg2) {
        // Shares its name with the five-argument overload, but passes its arguments to
        // JsBridge.openReader with the home fragment instead of the activity.
        JsBridge.openReader(arg0, arg1, arg2, baseHomeFragment);
    }

    @JavascriptInterface
    public void addADViewFloatTime(String time) {
        // time is passed on unparsed to the shared ShowTimeRecorder instance, not to anything
        // owned by this object.
        ShowTimeRecorder.getInstance().addFloatTime(time);
    }

    /**
     * 将某些数据设置到baseHomeFragment中
     */
    @JavascriptInterface
    public void clickAdForPage(String nav_title, String isShowNavigator, String ad_same_screen, String nav_left, String nav_right) {
        // All five values arrive as strings from script, including the flag-like isShowNavigator
        // and ad_same_screen, and are forwarded unconverted with the home fragment.
        JsBridge.updateHomeFragmentInfo(nav_title, isShowNavigator, ad_same_screen, nav_left, nav_right, baseHomeFragment);
    }

    @JavascriptInterface
    public void addAdForFloat(String content) {
        JsBridge.injectScriptDelayed(content, iWebView, getActivity());
    }

    /**
     * 扫描二维码并返回结果
     */
    @JavascriptInterface
    public void scan() {
        // The cast gives the null argument a static String type, so a startScan overload taking a
        // String is chosen at compile time. Unlike the two-argument scan below, no callback name
        // is given.
        scanTwoCodeManager.startScan((String) null);
    }

    /**
     * 动态获取广告数据
     */
    @JavascriptInterface
    public void addADForHtml(final String tokens_content) {
        JsBridge.handleAdInsert(tokens_content, iWebView, beifengList, baseHomeFragment);
    }

    /**
     * 广告请求
     */
    private void loadAdHtml(String str, EmptyCallback otherCallBack) {
        // Private and not annotated, so script cannot call it, either directly or through
        // callHandle, whose getMethod lookup sees only public methods.
        JsBridge.requestAdWithToken(str, otherCallBack, getActivity());
    }

    /**
     * 通知原生视频播放结束
     */
    @JavascriptInterface
    public void notifyVideoEnd() {
        JsBridge.notifyVideoEnd(iwebChromeClient);
    }

    /**
     * 上报pv
     */
    @JavascriptInterface
    public void uploadPv(String imei, String cat, String gid,
            String sid, String pro_ad_id, String head, String appver, String last,
            String title, String content) {
        // Only imei, cat, sid, pro_ad_id and head are forwarded; gid, appver, last, title and
        // content are accepted but not passed on.
        JsBridge.openWebViewByType(getActivity(), imei, cat, sid, pro_ad_id, head);
    }

    /**
     * 改变屏幕
     */
    @JavascriptInterface
    public void changeScreenOretention(String orientation, String callBack) {
        // changeScreenOretention and changeSceenOretention below are separate methods whose names
        // differ by one letter. This one calls changeScreenOrientation without the WebView, and
        // the other calls setOrientation with it, so script must use the exact spelling for the
        // behaviour it wants.
        JsBridge.changeScreenOrientation(getActivity(), orientation, callBack);
    }

    /**
     * 改变屏幕
     */
    @JavascriptInterface
    public void fullScreen(String fullscreen) {
        // Single-argument overload; callHandle can reach only the two-argument fullScreen below,
        // which also receives a callback and the WebView.
        JsBridge.setFullScreen(getActivity(), fullscreen);
    }

    /**
     * 改变屏幕
     */
    @JavascriptInterface
    public void changeSceenOretention(String portrait, String callback) {
        JsBridge.setOrientation(portrait, callback, getActivity(), iWebView);
    }

    /**
     * 改变屏幕
     */
    @JavascriptInterface
    public void fullScreen(String full_screen, String callback) {
        JsBridge.setFullScreenJs(full_screen, callback, getActivity(), iWebView);
    }

    /**
     * 隐藏或显示左侧菜单
     */
    @JavascriptInterface
    public void hideOrShowLeftMenu(String hide, String callback) {
        JsBridge.hideOrShowLeftMenu(hide, callback, getActivity(), iWebView);
    }

    /**
     * 一直隐藏左侧菜单
     */
    @JavascriptInterface
    public void hideLeftMenuAways(String hide, String callback) {
        JsBridge.hideLeftMenuAlways(hide, callback, getActivity(), iWebView);
    }

    /**
     * 隐藏tabbar
     */
    @JavascriptInterface
    public void hideTabbar(String hide, String callback) {
        JsBridge.hideTabBar(hide, callback, getActivity(), iWebView);
    }

    /**
     * 添加左侧菜单
     */
    @JavascriptInterface
    public void addLeftMenu(String menu, String callback) {
        JsBridge.addLeftMenu(menu, callback, getActivity(), iWebView);
    }

    /**
     * 设置下拉刷新
     */
    @JavascriptInterface
    public void setDragRefresh(String callBack, String canCancel) {
        // Unlike most methods here, the callback comes first and canCancel second. allRefreash is
        // used only by this method.
        JsBridge.setCanRefresh(getActivity(), callBack, allRefreash, canCancel, iWebView);
    }

    /**
     * 设置亮度
     */
    @JavascriptInterface
    public void setBrightness(String brightness, String callback) {
        JsBridge.setBrightness(brightness, callback, getActivity(), iWebView);
    }

    /**
     * 使用浏览器打开
     */
    @JavascriptInterface
    public void OpenWithSafari(String url, String callback) {
        JsBridge.openUrlInBrowser(getActivity(), url, callback, iWebView);
    }

    /**
     * 退出应用
     */
    @JavascriptInterface
    public void exitApp(String className, String callBackMethod) {
        JsBridge.exitApp(className, callBackMethod, getActivity(), iWebView);
    }

    /**
     * 复制
     */
    @JavascriptInterface
    public void copy(String content, String callBackMethod) {
        JsBridge.copyToClipboard(content, callBackMethod, getActivity(), iWebView);
    }

    /**
     * 剪切板读取
     */
    @JavascriptInterface
    public String getClipboardText(String callback, String arg2) {
        return JsBridge.getClipboardText(callback, arg2, getActivity(), iWebView);
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void call(String phone) {
        JsBridge.callPhone(getActivity(), phone);
    }

    @JavascriptInterface
    public void saveVParams() {
        JsBridge.noOp();
    }

    /**
     * 获取AppVersion
     */
    @JavascriptInterface
    public String getAppVersion() {
        // Script receives the SDK config's project version followed by a space and a fixed suffix,
        // so a caller reading the version must split on that space.
        return AdSdkManager.getSdkConfig().getProjectVersion() + " 1.2896";
    }

    /**
     * 广告页面后退
     */
    @JavascriptInterface
    public void goBack() {
        JsBridge.goBack(iWebView);
    }

    @JavascriptInterface
    public void goForward() {
        JsBridge.goForward(iWebView);
    }

    /**
     * 设置夜间模式
     */
    @JavascriptInterface
    public void nightModel(String yes, String callback) {
        // Argument order differs from the other setters here: the WebView is passed before the
        // callback name.
        JsBridge.setNightMode(yes, iWebView, callback);
    }

    @JavascriptInterface
    public void addImageUrl(String img) {
        // Adds to the pending state of the shared SdkDataManager instance; clear below acts on
        // that same instance.
        SdkDataManager.getInstance().addPending(img);

    }

    @JavascriptInterface
    public void clear() {
        SdkDataManager.getInstance().clearPending();
    }

    /**
     * 跳转到系统设置机界面
     */
    @JavascriptInterface
    public void gotoAppSetting(String where, String callback) {
        JsBridge.openSettingPage(where, callback, getActivity(), iWebView);
    }

    /**
     * 清理内存机界面
     */
    @JavascriptInterface
    public void clearMemory(String where, String content) {
        JsBridge.openUserSpaceCleaner(where, content, getActivity(), iWebView);
    }

    @JavascriptInterface
    public void getLocation(String ignore, String callback) {
        JsBridge.getLocation(ignore, callback, getActivity(), iWebView);
    }

    @JavascriptInterface
    public void getWifiSsid(String usesNav, String callback) {
        JsBridge.getWifiSsid(usesNav, callback, getActivity(), iWebView);
    }

    @JavascriptInterface
    public void getDeviceInfo(String usesNav, String callback) {
        JsBridge.getImei(usesNav, callback, getActivity(), iWebView);
    }

    @JavascriptInterface
    public void scan(String useNav, String callback) {
        // This is the scan overload callHandle reaches; unlike scan(), it passes a callback name,
        // the WebView and the scanner to JsBridge.handleAppHandle.
        JsBridge.handleAppHandle(useNav, callback, getActivity(), iWebView, scanTwoCodeManager);
    }

    @JavascriptInterface
    public void showOrHideAdBar(String usesNav, String callback) {
        JsBridge.setFragmentVisible(usesNav, callback, getActivity(), iWebView, baseHomeFragment);
    }

    @JavascriptInterface
    public void showPictrues(String usesNav, String array) {
        JsBridge.previewPictures(usesNav, array, getActivity(), iWebView);
    }

    @JavascriptInterface
    public void showBackIcon(String useNav, String showShare) {
        JsBridge.setHomeShow(useNav, showShare, getActivity(), iWebView, baseHomeFragment);
    }

    @JavascriptInterface
    public void setBookModel(String pages, String callback) {
        JsBridge.setReaderPages(pages, callback, getActivity(), iWebView, baseHomeFragment);
    }

    /**
     * qq登录
     */
    @JavascriptInterface
    public void qqLogin(String loginType, String callback) {
        JsBridge.qqLogin(loginType, callback, getActivity(), iWebView, baseHomeFragment);
    }

    @JavascriptInterface
    public void showDesIcon(String showShare, String url) {
        JsBridge.showBanner(showShare, url, getActivity(), iWebView, baseHomeFragment);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String shareMenu, String icon) {
        JsBridge.shareContent(shareMenu, icon, getActivity(), iWebView, baseHomeFragment);
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    public void shareImages(String imageJsonStr, String callback) {
        JsBridge.shareImagesToWeChat(imageJsonStr, callback, getActivity(), iWebView);
    }

    /**
     * 发送网络请求
     */
    @JavascriptInterface
    public void net(String arg1, String arg2) {
        JsBridge.httpRequest(arg1, arg2, getActivity(), iWebView);
    }

    /**
     * 功能菜单
     */
    @JavascriptInterface
    public void openFunctionMenu(String stringO, String stringT) {
        JsBridge.reloadPage(stringO, stringT, getActivity(), iWebView, baseHomeFragment);
    }

    /**
     * 设置状态栏或tabbar亮色或者灰色
     */
    @JavascriptInterface
    public void setStatuBarColor(String status, String callBack) {
        JsBridge.setStatusBarColor(status, callBack, getActivity(), iWebView, baseHomeFragment);
    }

    /**
     * 语音识别
     */
    @JavascriptInterface
    public void reconizedSound(String stop, String callback) {
        JsBridge.startSpeechRecognition(stop, callback, getActivity(), iWebView, baseHomeFragment);
    }

    /**
     * 自定义Toast
     */
    @JavascriptInterface
    public void toast(String first, String padding) {
        JsBridge.openNativeWindow(first, padding, getActivity(), iWebView);
    }

    /**
     * 打开消息列表
     */
    @JavascriptInterface
    public void openMessage() {
        // The stored int defaults to 1 when the key is absent, so chat opens unless "loadChat" has
        // been saved as another value, such as 0.
        boolean isOpenChat = SPUtil.getInt(AdSdkManager.getAppContext(), "loadChat", 1) == 1;// 1为开启
        if (isOpenChat) {
            JsBridge.openMessageActivity((Activity) fragmentActivity);
        } else {
            // The fallback shows a JavaScript alert by loading a javascript: URL into the page,
            // because this method has no callback argument to report through.
            iWebView.loadUrl("javascript:alert(\"当前未加载聊天模块，请勾选聊天模块重新打包后再试\")");
        }
    }

    /**
     * 打开插屏广告
     */
    @JavascriptInterface
    public void openInterste() {
        JsBridge.openInterstitialActivity((Activity) fragmentActivity);
    }

    /**
     * 打开用户设置
     */
    @JavascriptInterface
    public void openUserSetting() {
        JsBridge.broadcastUserSetting(fragmentActivity);
    }

    /**
     * js加载完成
     */
    @JavascriptInterface
    public void loadJavascriptEnding(String arg0) {
        // Only the exact string "1" triggers the helper; "1".equals accepts null, so null or any
        // other value does nothing.
        if ("1".equals(arg0)) {
            JsBridge.loadJsAfterLoad(iWebView);
        }
    }

    @JavascriptInterface
    public void downloadFile(String arg0, String method) {
        JsBridge.downloadFile(arg0, method, iWebView);
    }

    @JavascriptInterface
    public void jiexiVideoUrlFromContent(String arg0, final String method) {
        JsBridge.parseVideoUrl(arg0, method, iWebView);
    }

    @JavascriptInterface
    public void jiexiVideoUrlFromUrl(String arg0, final String method) {
        JsBridge.fetchVideoUrl(arg0, method, iWebView);
    }

    @JavascriptInterface
    public void showOrHidTabbarView(String arg0, String method) {
        JsBridge.toggleAdPopup(arg0, method, baseHomeFragment, iWebView);
    }

    @JavascriptInterface
    public void openFontSizeDialog(String arg0, String callback) {
        JsBridge.refreshFragment(arg0, callback, baseHomeFragment, iWebView);
    }

    @JavascriptInterface
    public void selectContactPeople(String type, String callback) {
        // Unlike most two-argument methods here, this one passes no WebView, only the callback
        // name and the activity.
        JsBridge.openContactPicker(type, callback, fragmentActivity);
    }

    @JavascriptInterface
    public void openHistory() {
        JsBridge.openHistory(fragmentActivity, iWebView);
    }

    @JavascriptInterface
    public void openCollection() {
        JsBridge.openCollection(fragmentActivity, iWebView);
    }

    @JavascriptInterface
    public void openFeedback() {
        JsBridge.openSuggestion(fragmentActivity);
    }

    @JavascriptInterface
    public void openAbout() {
        JsBridge.openAbout(fragmentActivity);
    }
}
