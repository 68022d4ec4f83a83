/*
 * Static native handlers that a WebView page reaches through a JavaScript bridge: each one reads a
 * small JSON argument, acts on the host activity, fragment or window, and reports back by running
 * a named JavaScript callback. Replies are usually built by buildResult as a status and message
 * object and delivered by callJsFunction, which posts to the main handler and loads
 * "javascript:(callback)(result)" into the WebViewWrapper. Many handlers do not change the UI
 * themselves; instead they send action broadcasts such as "com.sampledev.jshideTabbar" for a
 * receiver in the host, or start plugin activities through DLPluginManager or StartKnownPlugin.
 * Work that touches views is mostly posted to the main handler or run with runOnUiThread. Status 1
 * means success; failures use -1, and some handlers, such as the download, video, cast and tab-bar
 * ones, use 0.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.hpplay.link.HpplayLinkControl;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galnofen.ad.R;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.VideoActivity;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;
import core.util.SPUtil;
import core.util.StartKnownPlugin;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import yzmg.activity.IntersteFragmentActivity;
import yzmg.activity.MessageFragmentActivity;
import yzmg.activity.MutiplePicPreviewActivity;
import yzmg.base.BaseHomeFragment;
import yzmg.bean.ADBean;
import yzmg.bean.ClickAdParamsBean;
import yzmg.bean.DownloadInfo;
import yzmg.bean.NewConfigurerationBean;
import yzmg.bean.Reader;
import yzmg.bean.ShareInfo;
import yzmg.beantwo.AdIdBean;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.ChaPingGuangGaoLinearLayoutView;
import yzmg.x5web.X5WebView;

/**
 * 暴露在 WebView 中的原生函数类
 */
public class JsBridge {

    /**
     * 分享图片到微信朋友圈
     *
     * @param arg
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void shareImagesToWeChat(String arg, final String callback, final FragmentActivity fragment, final WebViewWrapper webView) {
        // WeChat is detected by its package name, com.tencent.mm; when it is absent the page gets
        // -1 at once and nothing is downloaded.
        if (!AppUtil.isAppInstalled(fragment, "com.tencent.mm")) {
            callJsFunction(callback, buildResult("未安装微信", -1), webView);
        } else {
            List<String> imageUrls = new ArrayList<>();
            final List<String> images = new ArrayList<>();
            // A malformed array is only logged, so the list stays empty and the size check below
            // turns it into a parameter error. Elements are read with optString, so a non-string
            // entry becomes its string form.
            try {
                JSONArray array = new JSONArray(arg);
                for (int i = 0; i < array.length(); i++) {
                    imageUrls.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (imageUrls.size() == 0) {
                callJsFunction(callback, buildResult("参数错误", -1), webView);
            } else {
                if (imageUrls.size() > 0) {
                    for (int i = 0; i < imageUrls.size(); i++) {
                        // loadImageSync blocks until each image is fetched and decoded, so this
                        // loop runs on the caller's thread. Each bitmap is saved to the gallery,
                        // and an image whose save returns null is dropped rather than failing the
                        // whole request; for example, three URLs with one failed save share two
                        // images.
                        String saved = BitmapUtils.saveBitmapToGallery(fragment, ImageLoader.getInstance().loadImageSync(imageUrls.get(i)));
                        if (saved != null) {
                            images.add(saved);
                        }
                    }
                }
                // The content URIs, the share intent and the reply are built on the main thread,
                // after all saves have finished.
                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (images.size() > 0) {
                            ArrayList<Uri> uriList = new ArrayList<Uri>();
                            for (int i = 0; i < images.size(); i++) {
                                String path = images.get(i);
                                // getUriForFile needs the authority "com.galnofen.ad.fileprovider"
                                // to match a provider declared for the app, otherwise it throws
                                // and no share happens.
                                Uri uri = FileProvider.getUriForFile(fragment, "com.galnofen.ad.fileprovider", new File(path));
                                uriList.add(uri);
                            }
                            ShareUtils.shareToTimeline("说点什么吧", uriList, fragment);
                            callJsFunction(callback, buildResult("success", 1), webView);
                        } else {
                            // Reached when the URL list parsed but every save returned null.
                            callJsFunction(callback, buildResult("内部错误", -1), webView);
                        }
                    }
                });

            }
        }
    }

    /**
     * 设置夜间模式
     *
     * @param argument js传递的参数
     * @param webView  宿主
     * @param callback
     */
    public static void setNightMode(String argument, final WebViewWrapper webView, final String callback) {
        // getString, not optString, so a missing "open" key throws and is reported as a parameter
        // error before any UI work is queued.
        String open = "";
        try {
            JSONObject object = new JSONObject(argument);
            open = object.getString("open");
        } catch (Exception e) {
            e.printStackTrace();
            callJsFunction(callback, buildResult("参数错误", -1), webView);
            return;
        }
        final String o = open;

        // Night mode can only be applied when the wrapper is an X5WebView; other wrappers get an
        // "unsupported kernel" error. Any value other than "on" means day mode, and the flag is
        // stored in SPUtil as 1 for on and 0 otherwise.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (webView instanceof X5WebView) {
                    ((X5WebView) webView).setDayOrNight("on".equals(o));
                    /**
                     * 存储是否开启了夜间模式
                     */
                    SPUtil.saveInt(AdSdkManager.getAppContext(), "dayModess", "on".equals(o) ? 1 : 0);
                    callJsFunction(callback, buildResult("success", 1), webView);
                } else {
                    callJsFunction(callback, buildResult("当前内核不支持夜间模式", -1), webView);
                }

            }
        });

    }

    /**
     * Copies the strings into an ArrayList because putStringArrayListExtra takes that type, then
     * opens MutiplePicPreviewActivity as a plugin starting at index 0. A null or empty list opens
     * nothing and raises no error.
     */
    public static void showPicturePreview(List<String> list, Activity activity) {
        if (list != null) {
            final ArrayList<String> pics = new ArrayList<>();
            for (String item : list) {
                pics.add(item);
            }
            if (pics.size() > 0) {
                DLIntent intent = new DLIntent(null, MutiplePicPreviewActivity.class);
                intent.putExtra("position", 0);
                intent.putStringArrayListExtra("pics", pics);
                DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
            }
        }
    }

    /**
     * 打开 IntersteFragmentActivity 插件页
     *
     * @param activity
     */
    public static void openInterstitialActivity(Activity activity) {
        // Uses the same pattern as openMessageActivity and showPicturePreview: a DLIntent with
        // null as its first argument, launched through DLPluginManager from the given activity.
        DLIntent intent = new DLIntent(null,
                IntersteFragmentActivity.class);
        DLPluginManager.getInstance(activity).startPluginActivity(activity,
                intent);
    }

    /**
     * 打开消息中心
     *
     * @param activity
     */
    public static void openMessageActivity(Activity activity) {
        DLIntent intent = new DLIntent(null,
                MessageFragmentActivity.class);
        DLPluginManager.getInstance(activity).startPluginActivity(activity,
                intent);
    }

    /**
     * 发送用户设置广播
     *
     * @param activity
     */
    public static void broadcastUserSetting(final Activity activity) {
        // The "com.sampledev.usersetting" broadcast is sent from the main handler, and no reply
        // goes back to the page.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.sampledev.usersetting");
                activity.sendBroadcast(intent);
            }
        });

    }

    /**
     * 用于去设置页
     *
     * @param arg      没用，为了统一用的
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void openSettingPage(String arg, String callback, final FragmentActivity fragment, WebViewWrapper webView) {
        // arg is ignored, and success is reported as soon as the "com.sampledev.jsGotoSetting"
        // broadcast is sent, whether or not anything receives it.
        Intent intent = new Intent("com.sampledev.jsGotoSetting");
        fragment.sendBroadcast(intent);
        callJsFunction(callback, buildResult("打开设置成功", 1), webView);
    }

    /**
     * Two paths for one ad id. If ArrayUtils.isValid accepts the id and the fragment has not shown
     * one yet, an interstitial is requested and shown in a dialog; otherwise an ad is requested
     * and its markup is injected into the page as script. Nothing happens for an id that
     * ArrayUtils.isEmpty rejects.
     */
    public static void handleAdInsert(String adid, WebViewWrapper iWebView,
                                      List<AdIdBean> list, BaseHomeFragment fragment) {
        final Activity activity = fragment.getActivity();
        final WmLogger logger = WmLogger.newLoggerWithTag("addADForHtml");
        if (!ArrayUtils.isEmpty(adid)) {
            if (ArrayUtils.isValid(adid) && !fragment.loadedFlag) {
                // 加载插屏广告
                fragment.loadedFlag = true;
                AdLauncher.getInstance().showAd("hello", null, adid, new EmptyCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        WmLogger.newLoggerWithTag("object").debug("" + data);
                        // Only a ChaPingGuangGaoLinearLayoutView whose tag reads "21" is shown. It
                        // is detached from any previous parent first, because an Android view can
                        // be attached to only one parent at a time.
                        if (data instanceof ChaPingGuangGaoLinearLayoutView) {
                            Object tag = ((View) data).getTag();
                            if (tag != null && "21".equals(tag.toString())) {
                                ChaPingGuangGaoLinearLayoutView chaPingGuangGaoLinearLayoutView = (ChaPingGuangGaoLinearLayoutView) data;
                                StatusBarUtils.removeFromParent(chaPingGuangGaoLinearLayoutView);
                                // fragment.getActivity() is null once the fragment is detached; in
                                // that case the ad view is not shown and the id lists are left
                                // unchanged.
                                if (activity != null) {
                                    AdDialog dialog = new AdDialog(activity,
                                            R.style.dialog);
                                    dialog.showAdView(chaPingGuangGaoLinearLayoutView);
                                    dialog.setCanceledOnTouchOutside(false);
                                    // Back presses and outside touches do not dismiss this dialog.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    logger.debug("开始移除插屏广告位id" + adid);
                                    // After display, the matching type "21" entry is moved from
                                    // the SDK-wide id list into the caller's list.
                                    takeAdBean(adid, list);
                                }
                            }
                        }
                    }
                }, activity);

            } else {
                requestAdWithToken(adid, new EmptyCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        WmLogger
                                .newLoggerWithTag("ADViewShowTimeUtils")
                                .debug(adid + "开始注入js：" + data.toString());
                        // The script starts with the id-based replace helper and then the
                        // replacement for this adid using the returned markup; the float ad script
                        // is loaded as a second URL afterwards.
                        String js = "javascript:" + AdScriptBuilder.buildReplaceByIdScript();
                        js += AdScriptBuilder.buildReplaceScript(adid, data.toString());
                        WmLogger.newLoggerWithTag("ADViewShowTimeUtils").debug(adid + "开始注入js：" + js);
                        logger.debug("iWebView=" + iWebView);
                        if (iWebView != null) {
                            iWebView.loadUrl(js);
                            String showFragment = AdScriptBuilder.buildFloatAdScript(adid);
                            iWebView.loadUrl(showFragment);
                        }
                    }
                }, activity);
            }
        }
    }

    /**
     * Picks how to fetch the ad: a non-empty system_value.token in the SDK configuration selects
     * loadInterceptAd, otherwise showAd is used with the placement "hello". A missing
     * configuration throws inside the try, leaves the token empty and so falls through to showAd.
     */
    public static void requestAdWithToken(final String adid,
                                          final EmptyCallback callback, final Activity activity) {
        String pToken = "";
        try {
            pToken = SdkConfigManager.getInstance().getConfiguration().system_value.token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(pToken)) {
            AdLauncher.getInstance().loadInterceptAd(adid, callback);
        } else {
            AdLauncher.getInstance().showAd("hello", null, adid, callback, activity);
        }
    }

    /**
     * Finds the first entry in AdSdkManager.getAdIdList() with type "21" and the given adid,
     * removes it there and appends it to list. With no match, or an empty or null source list,
     * neither list changes.
     */
    private static void takeAdBean(String adid, List<AdIdBean> list) {
        List<AdIdBean> datas = AdSdkManager.getAdIdList();
        if (datas == null || datas.size() == 0) {
            return;
        }
        AdIdBean item = null;
        for (AdIdBean tempItem : datas) {
            if ("21".equals(tempItem.getType()) && adid.equals(tempItem.getAdid())) {
                item = tempItem;
                break;
            }
        }
        if (item != null) {
            datas.remove(item);
            list.add(item);
        }
    }

    /**
     * 当前视频播放结束或者关闭之后的回调
     */
    public static void notifyVideoEnd(final FullscreenHost iwebChromeClient) {
        // Posted to the main handler because onHideCustomView changes the view hierarchy; a null
        // host is only logged.
        final WmLogger logger = WmLogger.newLoggerWithTag("notifyVideoEnd");
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                logger.debug(iwebChromeClient == null ? "iwebChromeClient == null" : iwebChromeClient.toString());
                if (iwebChromeClient != null) {
                    iwebChromeClient.onHideCustomView();
                }

            }
        });
    }

    /**
     * Records the launch under the key adid + "view": show type "1" passes no URL, "2" passes
     * realLinkUrl, and any other value records nothing. Concatenating with "" lets a null showtype
     * compare as the text "null".
     */
    public static void openWebViewByType(Activity activity,
                                         String realLinkUrl, String showtype, String adid,
                                         String checkAppInstalled, String apkUrl) {
        if ("1".equals("" + showtype)) {
            AdRefreshCountManager.recordLaunch(null, adid
                    + "view", checkAppInstalled, apkUrl);
        } else if ("2".equals("" + showtype)) {
            AdRefreshCountManager.recordLaunch(realLinkUrl, adid
                    + "view", checkAppInstalled, apkUrl);
        }
    }

    /**
     * 设置屏幕方向
     *
     * @param activity
     * @param brightness
     * @param callback
     */
    public static void changeScreenOrientation(final Activity activity, final String brightness, final String callback) {
        // brightness carries an orientation code here: "-1" is landscape, "0" follows the sensor,
        // "1" is portrait, and anything else keeps the current orientation. Each branch asks for a
        // change only when the activity's requested orientation differs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WmLogger.newLoggerWithTag("changeScreenOretention").debug("开始旋转" + brightness);
                setFullScreen(activity, callback);
                if ("-1".equals(brightness)) {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if ("0".equals(brightness)) {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } else if ("1".equals(brightness)) {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

            }
        });
    }

    /**
     * status "1" adds FLAG_FULLSCREEN and "0" clears it; any other value leaves the window flags
     * alone. The "com.sampledev.fullscreen" broadcast is sent in every case with the raw status in
     * "full", so receivers also see unrecognised values.
     */
    public static void setFullScreen(final Activity activity, final String status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(status)) {
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else if ("0".equals(status)) {
                    activity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                Intent intent = new Intent("com.sampledev.fullscreen");
                intent.putExtra("full", status);
                activity.sendBroadcast(intent);

            }
        });
    }

    /**
     * 隐藏或者显示左侧按钮
     *
     * @param arg
     * @param callback
     * @param fragment
     * @param webView
     */

    public static void hideOrShowLeftMenu(String arg, final String callback, final FragmentActivity fragment, final WebViewWrapper webView) {
        // 先解析js传递过来的参数
        String open = "on";
        // A missing key or an unparsable argument keeps the default "on", so this call never
        // fails. Whatever string is found is forwarded unchecked in the "open" extra.
        try {
            JSONObject object = new JSONObject(arg);
            open = object.optString("open", open);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String o = open;
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.sampledev.jshideOrShowLeftMenu");
                intent.putExtra("open", o);
                fragment.sendBroadcast(intent);
                callJsFunction(callback, buildResult("success", 1), webView);
            }
        });

    }

    /**
     * 让左侧按钮永远隐藏或永远显示
     *
     * @param argument
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void hideLeftMenuAlways(String argument, final String callback, final FragmentActivity fragment, final WebViewWrapper webView) {
        WmLogger.newLoggerWithTag("hideLeftMenuAways").debug("activity:" + fragment);
        String arg = "";
        try {
            JSONObject object = new JSONObject(argument);
            arg = object.optString("show");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the exact values "on" and "off" are accepted: "on" sends the hide-always broadcast
        // and "off" the show-always one. For example, {"show":"yes"} gets a parameter error and no
        // broadcast.
        if (TextUtils.isEmpty(arg) || !("on".equals(arg) || "off".equals(arg))) {
            callJsFunction(callback, buildResult("参数错误", -1), webView);
            return;
        }
        final String finalArg = arg;
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("on".equals(finalArg)) {
                    Intent intent = new Intent("com.sampledev.jshideLeftMenuAways");
                    fragment.sendBroadcast(intent);
                    callJsFunction(callback, buildResult("success", 1), webView);
                } else {
                    Intent intent = new Intent("com.sampledev.jsshowLeftMenuAways");
                    fragment.sendBroadcast(intent);
                    callJsFunction(callback, buildResult("success", 1), webView);
                }
            }
        });
    }

    /**
     * 设置显示或者隐藏底部TabBar
     *
     * @param arg
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void hideTabBar(String arg, final String callback, final FragmentActivity fragment, final WebViewWrapper webView) {
        String open = "";
        try {
            JSONObject object = new JSONObject(arg);
            // getString makes "open" mandatory, but its value is forwarded without checking, so
            // its meaning is left to the broadcast receiver.
            open = object.getString("open");
        } catch (Exception e) {
            e.printStackTrace();
            callJsFunction(callback, buildResult("参数错误", -1), webView);
            return;
        }
        final String finalOpen = open;
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.sampledev.jshideTabbar");
                intent.putExtra("open", finalOpen);
                fragment.sendBroadcast(intent);
                callJsFunction(callback, buildResult("success", 1), webView);
            }
        });
    }

    /**
     * 用于添加左侧按钮的函数
     *
     * @param arg
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void addLeftMenu(final String arg, final String callback, final FragmentActivity fragment, final WebViewWrapper webView) {
        WmLogger.newLoggerWithTag("ADViewShowTimeUtils").debug("arg:" + arg);
        final List<NewConfigurerationBean.Menu> datas = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(arg);
            if (array.length() == 0) {
                throw new RuntimeException("浏览图片个数必须大于0");
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                NewConfigurerationBean.Menu data = new NewConfigurerationBean.Menu();
                String imageUrl = item.optString("imageUrl");
                String targetUrl = item.optString("targetUrl");
                String title = item.optString("title");
                String add = item.optString("add");
                data.menuImg = imageUrl;
                data.menuUrl = targetUrl;
                data.menuTitle = title;
                data.add = add;
                datas.add(data);
            }
            boolean hasInvalidate = false;
            // Validation stops at the first entry that lacks a title or targetUrl, and the whole
            // list is then rejected. add cannot be empty at the check, because the default has
            // just been applied.
            for (int i = 0; i < datas.size(); i++) {
                NewConfigurerationBean.Menu menu = datas.get(i);
                if (TextUtils.isEmpty(menu.add)) {
                    menu.add = "1";
                }
                if (!TextUtils.isEmpty(menu.add) && !TextUtils.isEmpty(menu.menuTitle) && !TextUtils.isEmpty(menu.menuUrl)) {
                } else {
                    hasInvalidate = true;
                    break;
                }
            }
            if (hasInvalidate) {
                callJsFunction(callback, buildResult("传入参数格式有误", -1), webView);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callJsFunction(callback, buildResult("传入参数格式有误", -1), webView);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            callJsFunction(callback, buildResult(e.getMessage(), -1), webView);
            return;
        }

        if (datas.size() == 0) {
            callJsFunction(callback, buildResult("传入参数格式有误", -1), webView);
        } else {
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.sampledev.jsaddLeftMenu");
                    // The list travels as a Serializable extra, so each element has to be
                    // serializable for the intent to be parcelled and sent.
                    intent.putExtra("data", (Serializable) datas);
                    fragment.sendBroadcast(intent);
                    callJsFunction(callback, buildResult("success", 1), webView);
                }
            });
        }

    }

    /**
     * 设置是否能开启下拉刷新的
     *
     * @param activity
     * @param canRefresh
     * @param refreshLayout
     * @param callback
     * @param webView
     */
    public static void setCanRefresh(final Activity activity, String canRefresh, final AllViewRefreshLayout refreshLayout, final String callback, final WebViewWrapper webView) {
        // An unparsable argument is an error, but a missing "open" reads as "", which disables
        // pull-to-refresh because only "on" enables it.
        String open = "";
        try {
            JSONObject jsonObject = new JSONObject(canRefresh);
            open = jsonObject.optString("open");
        } catch (Exception e) {
            e.printStackTrace();
            callJsFunction(callback, buildResult("参数错误", -1), webView);
            return;
        }
        final String finalOpen = open;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setCanRefresh("on".equals(finalOpen));
                }
                // The reply is built by hand with the same status and message fields that
                // buildResult would produce.
                try {
                    JSONObject object = new JSONObject();
                    object.put("status", 1);
                    object.put("message", "success");
                    callJsFunction(callback, object.toString(), webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setBrightness(String brightness, final String callback, final FragmentActivity activity, final WebViewWrapper webView) {
        String bri = "";

        // The value must be a string that parses as a float between 0 and 1 inclusive. Empty,
        // non-numeric and out-of-range values each get their own error text.
        try {
            JSONObject object = new JSONObject(brightness);
            bri = object.optString("brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(bri)) {

            callJsFunction(callback, buildResult("参数设置错误", -1), webView);
        } else {
            try {
                Float.parseFloat(bri);
            } catch (Exception e) {
                e.printStackTrace();
                callJsFunction(callback, buildResult("亮度必须是一个浮点数", -1), webView);
                return;
            }

            float realFloat = Float.parseFloat(bri);
            if (realFloat > 1 || realFloat < 0) {
                callJsFunction(callback, buildResult("参数设置不合法,亮度必须是0-1", -1), webView);
            } else {
                final String finalBri = bri;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 设置屏幕的亮度
                            float realFloat = Float.parseFloat(finalBri);
                            // Scales to the 0 to 255 range and truncates: 0.5 becomes 127 and 1
                            // becomes 255.
                            int realBri = (int) (realFloat * 255);
                            ScreenBrightness.setBrightness(activity, realBri);
                            callJsFunction(callback, buildResult("设置成功", 1), webView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }
    }

    // 直接用浏览器打开
    public static void openUrlInBrowser(final Activity activity, String arg, final String callback, final WebViewWrapper webView) {
        // Hands the URL to whatever app handles ACTION_VIEW for it. If no app can, startActivity
        // throws ActivityNotFoundException and the error text is returned to the page.
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(arg);
            url = jsonObject.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            callJsFunction(callback, buildResult("参数错误", -1), webView);
            return;
        }
        final String finalUrl = url;
        // 把地址复制到手机浏览器中打开
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(finalUrl);
                intent.setData(content_url);
                try {
                    activity.startActivity(intent);
                    callJsFunction(callback, buildResult("success", 1), webView);
                } catch (Exception e) {
                    e.printStackTrace();
                    callJsFunction(callback, buildResult("打开出错" + e.getMessage(), -1), webView);
                }
            }
        });
    }

    /**
     * Launches the home screen so the app goes to the background without finishing. If that launch
     * fails, the top activity is closed and this activity is finished instead.
     */
    public static void goToHomeScreen(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 强制退出
            AdSdkManager.closeTopActivity();
            activity.finish();
        }
    }

    /**
     * 退出app
     *
     * @param arg
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void exitApp(String arg, final String callback, final FragmentActivity fragment, final WebViewWrapper webView) {
        // hint controls the confirmation dialog, and noKill chooses between going to the home
        // screen ("on") and finishing the activity (anything else); both default to "on". For
        // example, {"hint":"off","noKill":"off"} closes the top activity and finishes at once
        // without asking.
        String hint = "on";
        String noKill = "on";
        try {
            JSONObject jsonObject = new JSONObject(arg);
            hint = jsonObject.optString("hint", hint);
            noKill = jsonObject.optString("noKill", noKill);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!"on".equals(hint)) {
            final String finalNoKill = noKill;
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!"on".equals(finalNoKill)) {
                        AdSdkManager.closeTopActivity();
                        fragment.finish();
                    } else {
                        JsBridge.goToHomeScreen(fragment);
                    }
                }
            });
            // The success reply is queued right after the exit runnable is queued, without waiting
            // for it to run.
            callJsFunction(callback, buildResult("退城成功", 1), webView);
        } else {
            final String finalNoKill1 = noKill;
            DialogFactory.createConfirmDialog(fragment, "提示", "确定退出吗?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is dismissed first in every case. Only the positive button exits;
                    // any other button reports a cancel with -1.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // 开始退出
                        fragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!"on".equals(finalNoKill1)) {
                                    AdSdkManager.closeTopActivity();
                                    fragment.finish();
                                } else {
                                    JsBridge.goToHomeScreen(fragment);
                                }
                            }
                        });
                        String result = JsBridge.buildResult("退城成功", 1);
                        callJsFunction(callback, result, webView);
                    } else {
                        String result = JsBridge.buildResult("用户已取消",
                                -1);
                        callJsFunction(callback, result, webView);

                    }

                }
            });

        }
    }

    /**
     * 复制到粘贴板
     *
     * @param argument
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void copyToClipboard(String argument, String callback, FragmentActivity fragment, WebViewWrapper webView) {
        String content = "";
        try {
            JSONObject object = new JSONObject(argument);
            content = object.optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(content)) {
            callJsFunction(callback, buildResult("复制内容不能为空", -1), webView);
            return;
        }
        // Uses the text API of android.content.ClipboardManager. An empty or missing "content" is
        // rejected before the clipboard is touched.
        ClipboardManager mCmClipboard = (ClipboardManager) fragment.getSystemService(Context.CLIPBOARD_SERVICE);
        mCmClipboard.setText(content);
        callJsFunction(callback, buildResult("success", 1), webView);
    }

    /**
     * 获取到剪切板中复制的内容
     *
     * @param arg
     * @param callback
     * @param fragment
     * @param webView
     */
    public static String getClipboardText(String arg, String callback, FragmentActivity fragment, WebViewWrapper webView) {
        // An empty clipboard still answers with success but with no data field, and returns null
        // to the Java caller. Otherwise the text goes back to the page as data.content and is also
        // returned.
        ClipboardManager mClipboardManager = (ClipboardManager) fragment.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence cs = mClipboardManager.getText();
        if (cs == null) {
            callJsFunction(callback, buildResult("success", 1), webView);
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("content", cs.toString());
            JSONObject object1 = new JSONObject();
            object1.put("status", 1);
            object1.put("message", "success");
            object1.put("data", object);
            callJsFunction(callback, object1.toString(), webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mClipboardManager.getText().toString();
    }

    /**
     * 拨打电话
     *
     * @param fragment
     * @param number
     */
    public static void callPhone(Activity fragment, String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        fragment.startActivity(intent);
    }

    /**
     * 执行无操作
     */
    public static void noOp() {
        return;
    }

    /**
     * 执行回退操作
     *
     * @param webView 宿主
     */
    public static void goBack(final WebViewWrapper webView) {
        // These checks turn both navigation calls into no-ops when there is no history in that
        // direction or the wrapper is null.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * 执行前进操作
     *
     * @param webView 宿主
     */
    public static void goForward(final WebViewWrapper webView) {
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * 1秒后注入JS脚本
     */
    public static void injectScriptDelayed(final String adid, final WebViewWrapper webView, final Activity activity) {
        // Runs 1000 ms later on the main handler, and only when the page has no back history, so
        // only the first page in this WebView gets the inserted ad. The insert helper script and
        // the button script built from the returned data are loaded together, followed by the
        // float ad script.
        AdSdkManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!webView.canGoBack()) {
                    requestAdWithToken(adid, new EmptyCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            WmLogger.newLoggerWithTag("ADViewShowTimeUtils").debug(adid + "开始注入js：" + data.toString());
                            String js = "javascript:" + AdScriptBuilder.buildInsertScript();
                            js += AdScriptBuilder.buildInsertButtonScript(data.toString());
                            WmLogger.newLoggerWithTag("ADViewShowTimeUtils").debug(adid + "开始注入js：" + js);
                            if (webView != null) {
                                webView.loadUrl(js);
                            }
                            String showFragment = AdScriptBuilder.buildFloatAdScript(adid);
                            webView.loadUrl(showFragment);
                        }
                    }, activity);
                }
            }
        }, 1000);
    }


    /**
     * 用于用sdk打开广告链接
     *
     * @param url
     * @param adid
     * @param type
     * @param status
     * @param apkurl
     */
    public static void clickAd(String url, String adid, String type, String status, String apkurl, final Activity activity) {
        // status + "" turns a null status into the text "null". The bean's fields are set by the
        // constructor and then set again by the setters, with the web URL taken from url, and the
        // click is opened on the main handler.
        WmLogger.newLoggerWithTag("jsCallJava").debug("url:" + url + "  id:" + adid + " type=" + type + "status=" + status + "apkurl=" + apkurl);
        final ClickAdParamsBean params = new ClickAdParamsBean(url, adid,
                type, status + "", apkurl);
        params.setWebUrl(url);
        params.setAdid(adid);
        params.setShowtype(type);
        params.setStatus(status + "");
        params.setApkurl(apkurl);
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AdLauncher.getInstance().openClickAd(activity, params);

            }
        });
    }

    public static void shareForUnion(final BaseHomeFragment fragment) {
        // Does nothing unless the fragment's webpageChanged flag is set; then shakeToShare chooses
        // the share popup over a screenshot share.
        WmLogger.newLoggerWithTag("clickShareForUnion").debug("clickShareForUnion" + Thread.currentThread().getName());
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fragment.webpageChanged) {
                    if (fragment.shakeToShare) {
                        fragment.showSharePopup(new boolean[]{});
                    } else {
                        fragment.shareScreenshot();
                    }
                }
            }
        });
    }

    public static void shareForUnionPrimary(final String type, final BaseHomeFragment fragment) {

        WmLogger.newLoggerWithTag("clickShareForUnionPrimary").debug("clickShareForUnion" + Thread.currentThread().getName());
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Type "0" opens the share popup; every other value, null included, shares a
                // screenshot.
                if ("0".equals(type)) {
                    fragment.showSharePopup(new boolean[]{});
                } else {
                    fragment.shareScreenshot();
                }
            }
        });
    }

    /**
     * Type codes for the Reader posted on EventBus: "0" when both kyTitle and kyContent are
     * present, "1" when kyTitle is empty, and "2" when only kyContent is empty. kyTitle is also
     * cached on the fragment before posting.
     */
    public static void openReader(String kyTitle, String kyContent, String title, BaseHomeFragment fragment) {
        fragment.cachedTitle = kyTitle;
        Reader reader = new Reader();
        reader.setContent(kyContent);
        reader.setTitle(title);
        reader.setType("0");
        if (TextUtils.isEmpty(kyTitle) || "".equals(kyTitle)) {
            reader.setType("1");
        } else {
            if (TextUtils.isEmpty(kyContent) || "".equals(kyContent)) {
                reader.setType("2");
            }
        }
        EventBus.getDefault().post(reader);
    }

    public static void updateHomeFragmentInfo(final String chapter_id,
                                              final String chapter_name, final String novel_id,
                                              final String novel_name, String unionUrl,
                                              final BaseHomeFragment fragment) {
        // Posted so that the fragment's chapter callback runs on the main thread.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onChapterLoaded(chapter_id, chapter_name, novel_id,
                        novel_name);
            }
        });
    }

    /**
     * 清理空间用到的js
     *
     * @param arg      结构体
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void openUserSpaceCleaner(
            String arg,
            final String callback,
            final FragmentActivity fragment,
            WebViewWrapper webView
    ) {
        // openUi defaults to "on", which starts the setting plugin's UserSpaceCleanActivity with
        // request code 22. The page gets the same success reply whether or not the plugin was
        // started.
        String openUi = "on";
        try {
            JSONObject object = new JSONObject(arg);
            openUi = object.optString("openUi", openUi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject object1 = new JSONObject();
        if ("on".equals(openUi)) {
            DLIntent intent = new DLIntent();
            StartKnownPlugin.startPluginForResult(fragment, 22,
                    "com.plugin.setting",
                    "com.plugin.setting.UserSpaceCleanActivity", intent);
            try {
                object1.put("status", 1);
                object1.put("message", "success");
                callJsFunction(callback, object1.toString(), webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                object1.put("status", 1);
                object1.put("message", "success");
                callJsFunction(callback, object1.toString(), webView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 用来获取经纬度的
     *
     * @param arg
     * @param callback
     * @param fragment
     * @param webView
     */

    public static void getLocation(String arg, String callback, FragmentActivity fragment, WebViewWrapper webView) {
        // Reads the location held by LocationHelper. The reply puts latitude in x and longitude in
        // y, and a null location gives -1 with a failure message.
        Location location = LocationHelper.getInstance(fragment).getLocation();
        JSONObject object1 = new JSONObject();
        if (location != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("x", location.getLatitude());
                object.put("y", location.getLongitude());
                object1.put("status", 1);
                object1.put("message", "success");
                object1.put("data", object);
                callJsFunction(callback, object1.toString(), webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callJsFunction(callback, buildResult("获取位置失败", -1), webView);
        }
    }

    /**
     * 最常用的方法，将信息返回 js界面
     *
     * @param msg
     * @param status
     * @return
     */
    public static String buildResult(String msg, int status) {
        // Example: ("success", 1) gives {"status":1,"message":"success"}. A null msg leaves out
        // the message key, because JSONObject.put with a null value removes the key.
        String result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("status", status);
            object.put("message", msg);
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 执行 js方法的函数
     *
     * @param js
     * @param arg
     */
    public static void callJsFunction(final String js, final String arg, final WebViewWrapper webView) {
        // js is spliced in as an expression and arg as literal script, so js may be a function
        // name or a function expression, and arg has to be valid JavaScript such as the JSON text
        // from buildResult. For example, callback "onDone" with {"status":1} loads
        // javascript:(onDone)({"status":1}). Posting to the main handler lets background threads
        // call this, such as the OkHttp and AsyncTask callbacks in this class.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                WmLogger.newLoggerWithTag("loadScript").debug("开始执行 javascript:" + js + "(" + arg + ")");
                if (webView != null) {
                    webView.loadUrl("javascript:(" + js + ")(" + arg + ")");
                }

            }
        });
    }

    /**
     * 用来获取wifi的名称
     *
     * @param arg      这个参数没用，只是用来统一
     * @param callback
     * @param fragment
     * @param webview
     */
    public static void getWifiSsid(String arg, String callback, FragmentActivity fragment, WebViewWrapper webview) {
        // The SSID is read only while Wi-Fi is connected and is returned under data.ssid.
        // Otherwise the reply is -1 with a "not connected" message.
        boolean wifiConnected = NetworkUtils.isWifiConnected(AdSdkManager.getAppContext());
        JSONObject object = new JSONObject();
        if (wifiConnected) {

            try {
                String wifiSsid = AppUtil.getWifiSsid(AdSdkManager.getAppContext());
                object.put("status", 1);
                object.put("message", "success");
                JSONObject data = new JSONObject();
                data.put("ssid", wifiSsid);
                object.put("data", data);
                callJsFunction(callback, object.toString(), webview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                object.put("status", -1);
                object.put("message", "获取失败，当前未连接WiFi");
                callJsFunction(callback, object.toString(), webview);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取手机的imei
     *
     * @param arg      这个只是为了统一参数
     * @param callback
     * @param fragment
     * @param webview
     */
    public static void getImei(String arg, String callback, FragmentActivity fragment, WebViewWrapper webview) {
        // A null IMEI from AppUtil gives -1; any other value, an empty string included, is
        // returned under data.imei.
        String imei = AppUtil.getImei(AdSdkManager.getAppContext());
        JSONObject object = new JSONObject();
        if (imei != null) {
            try {
                object.put("status", 1);
                object.put("message", "success");
                JSONObject data = new JSONObject();
                data.put("imei", imei);
                object.put("data", data);
                callJsFunction(callback, object.toString(), webview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                object.put("status", -1);
                object.put("message", "获取失败");
                callJsFunction(callback, object.toString(), webview);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 用来启动应用内部扫描页面
     *
     * @param argument 参数
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void handleAppHandle(String argument, String callback, final FragmentActivity fragment, final WebViewWrapper webView, ScanCodeBase scanCode) {

        // When the caller passes no ScanCodeBase, the one held by SdkDataManager is used.
        // appHandle "on", the default, starts the scan with a null callback; any other value hands
        // the callback name to the scanner. No reply is sent from here.
        String appHandle = "on";
        try {
            WmLogger.newLoggerWithTag("scan").debug("arg:" + argument);
            JSONObject object = new JSONObject(argument);
            appHandle = object.optString("appHandle", appHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();

        if (scanCode == null) {
            scanCode = SdkDataManager.getInstance().getScanCode();
        }
        if ("on".equals(appHandle)) {
            scanCode.startScan((String) null);
        } else {
            scanCode.startScan(callback);
        }
    }

    public static void openNativeWindow(final String arg, final String callback, final FragmentActivity fragment, final WebViewWrapper webView) {
        // Shows the raw argument text as a toast on the main thread. A null argument produces
        // neither a toast nor a reply.
        if (arg != null) {

            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(fragment, arg);
                    callJsFunction(callback, buildResult("success", 1), webView);
                }
            });

        }
    }

    /**
     * 控制首页广告条是否显示
     *
     * @param arg
     * @param callback
     * @param activity
     * @param webView
     */
    public static void setFragmentVisible(String arg, String callback, FragmentActivity activity, WebViewWrapper webView, BaseHomeFragment fragment) {
        // Any value other than "on" hides the ad bar, while missing or bad input keeps it shown.
        // This runs on the calling thread, unlike setHomeShow, which posts its change to the main
        // handler.
        String show = "on";
        try {
            WmLogger.newLoggerWithTag("scan").debug("arg:" + arg);
            JSONObject object = new JSONObject(arg);
            show = object.optString("show", show);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.setAdBarVisible("on".equals(show));
        callJsFunction(callback, buildResult("success", 1), webView);
    }

    /**
     * 预览图片
     *
     * @param arg      数组字符串
     * @param callback
     * @param activity
     * @param webView
     */
    public static void previewPictures(String arg,
                                       String callback,
                                       FragmentActivity activity,
                                       WebViewWrapper webView
    ) {
        // The JSONException branch reports a format error. The RuntimeException thrown for an
        // empty array is caught by the generic branch, which returns its message.
        try {
            JSONArray array = new JSONArray(arg);
            List<String> datas = new ArrayList<>();
            if (array.length() == 0) {
                throw new RuntimeException("浏览图片个数必须大于0");
            }
            for (int i = 0; i < array.length(); i++) {
                datas.add(array.optString(i));
            }
            JsBridge.showPicturePreview(datas, activity);
            callJsFunction(callback, buildResult("success", 1), webView);
        } catch (JSONException e) {
            e.printStackTrace();
            callJsFunction(callback, buildResult("传入图片参数格式有误", -1), webView);
        } catch (Exception e) {
            callJsFunction(callback, buildResult(e.getMessage(), -1), webView);
        }
    }

    /**
     * 设置首页上面的搜索条的显示隐藏
     *
     * @param arg      显示隐藏的结构体
     * @param callback
     * @param activity
     * @param webView
     */
    public static void setHomeShow(String arg, String callback, FragmentActivity activity, WebViewWrapper webView, BaseHomeFragment fragment) {
        // show defaults to "on" and is passed to setAdImageVisible as a string. The reply is
        // queued before the posted change has run.
        String s = "on";
        try {
            JSONObject object = new JSONObject(arg);
            s = object.optString("show", s);
            WmLogger.newLoggerWithTag("scan").debug("show:" + object.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        final String show = s;
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.setAdImageVisible(show);
            }
        });
        callJsFunction(callback, buildResult("success", 1), webView);
    }

    /**
     * 设置WebViewTitle, 主要用来阅读器用的
     *
     * @param arg      结构体
     * @param callback
     * @param activity
     * @param webView
     */
    public static void setReaderPages(String arg, String callback, FragmentActivity activity, WebViewWrapper webView, BaseHomeFragment fragment) {
        // All four fields are required, and if any one is empty nothing changes. Otherwise the app
        // type is switched to AppCategory.READER, the next and previous labels are set, and the
        // reply reflects whether updateWebViewTitle accepted the title and content.
        String kyTitle = "";
        String kyContent = "";
        String nextPageId = "";
        String prePageId = "";
        try {
            JSONObject jsonObject = new JSONObject(arg);
            kyTitle = jsonObject.optString("kyTitle");
            kyContent = jsonObject.optString("kyContent");
            nextPageId = jsonObject.optString("nextPageId");
            prePageId = jsonObject.optString("prePageId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(kyContent) || TextUtils.isEmpty(kyTitle) ||
                TextUtils.isEmpty(nextPageId) || TextUtils.isEmpty(prePageId)) {
            callJsFunction(callback, buildResult("设置参数错误", -1), webView);
        } else {
            SdkConfigManager.getInstance().setAppType(AppCategory.READER);
            fragment.setNextLabel(nextPageId);
            fragment.setPrevLabel(prePageId);
            boolean b = fragment.updateWebViewTitle(kyTitle, kyContent);
            if (b) {
                callJsFunction(callback, buildResult("success", 1), webView);
            } else {
                callJsFunction(callback, buildResult("设置失败", -1), webView);
            }
        }
    }

    /**
     * 设置屏幕的方向
     *
     * @param arg      结构体
     * @param callback
     * @param activity
     * @param webView
     */
    public static void setOrientation(String arg, String callback, FragmentActivity activity, WebViewWrapper webView) {
        // Uses the same orientation codes as changeScreenOrientation, but the default is "0"
        // (sensor) and the change is made on the calling thread. Success is reported for every
        // input.
        String orientation = "0";
        try {
            JSONObject jsonObject = new JSONObject(arg);
            orientation = jsonObject.optString("orientation", orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("-1".equals(orientation)) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if ("0".equals(orientation)) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            }
        } else if ("1".equals(orientation)) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        callJsFunction(callback, buildResult("success", 1), webView);
    }

    /**
     * 设置全屏效果
     *
     * @param argument
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void setFullScreenJs(String argument, String callback, FragmentActivity fragment, WebViewWrapper webView) {
        // The key is spelled "fullScrren"; when it is absent the default "0" clears fullscreen.
        // The reply is always success.
        String fullScrren = "0";

        try {
            JSONObject object = new JSONObject(argument);
            fullScrren = object.optString("fullScrren", fullScrren);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsBridge.setFullScreen(fragment, fullScrren);
        callJsFunction(callback, buildResult("success", 1), webView);
    }

    /**
     * qq 登录
     *
     * @param argument
     * @param callback
     * @param fragment
     * @param webView
     */
    public static void qqLogin(String argument, String callback, FragmentActivity fragment, WebViewWrapper webView, BaseHomeFragment fragment1) {
        // Only the literal strings "true" and "false" are accepted. On that path no reply is sent
        // from here; the callback name is put into the "com.sampledev.jsQQLogin" broadcast along
        // with the flag.
        String showUserMessage = "";
        try {
            JSONObject object = new JSONObject(argument);
            showUserMessage = object.optString("showUserMessage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(showUserMessage) && ("true".equals(showUserMessage) || "false".equals(showUserMessage))) {
            // 开始qq登录
            boolean showMessage = "true".equals(showUserMessage);
            Intent intent = new Intent("com.sampledev.jsQQLogin");
            intent.putExtra("callback", callback);
            intent.putExtra("showUserMessage", showMessage);
            fragment.sendBroadcast(intent);
        } else {
            callJsFunction(callback, buildResult("参数错误", -1), webView);
        }
    }

    /**
     * 展示banner
     *
     * @param argument
     * @param callback
     * @param fragment
     * @param webView
     * @param fragment1
     */
    public static void showBanner(String argument, final String callback, final FragmentActivity fragment, final WebViewWrapper webView, BaseHomeFragment fragment1) {
        String show = "";
        String imageUrl = "";
        String location = "";
        try {
            JSONObject object = new JSONObject(argument);
            show = object.optString("show");
            imageUrl = object.optString("imageUrl");
            location = object.optString("location");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(show)) {
            callJsFunction(callback, buildResult("参数错误", -1), webView);

        } else {
            // location has to name an AdPosition constant exactly. valueOf throws
            // IllegalArgumentException for anything else, an empty string included, and that
            // becomes a parameter error; the returned constant is used only as this check.
            try {
                AdPosition adPosition = AdPosition.valueOf(location);
            } catch (Exception e) {
                callJsFunction(callback, buildResult("参数错误", -1), webView);
                return;
            }
            final String positionValue = location;
            final String imageValue = imageUrl;
            final String showValue = show;
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {

                    DeskIconManager instance = DeskIconManager.getInstance(fragment);
                    // Each DeskIconManager callback maps to one reply: loaded and hidden report
                    // success, and failed reports its reason with -1.
                    instance.show(positionValue, imageValue, showValue, new DeskIconManager.DeskIconCallback() {
                        @Override
                        public void onLoaded() {
                            callJsFunction(callback, buildResult("展示成功", 1), webView);
                        }

                        @Override
                        public void onHidden() {
                            callJsFunction(callback, buildResult("隐藏成功", 1), webView);
                        }

                        @Override
                        public void onFailed(String reason) {
                            callJsFunction(callback, buildResult(reason, -1), webView);
                        }
                    });
                }
            });
        }
    }

    /**
     * 分享内容
     * {
     * title: '标题',
     * link: 'https://baidu.com',
     * imageUrl : 'https://bbc.com',
     * desc : 'text',
     * to: '0', // 0-3，可为空
     * }
     *
     * @param argument
     * @param callback
     * @param fragment
     * @param webView
     * @param fragment1
     */
    public static void shareContent(String argument, final String callback, final FragmentActivity fragment, final WebViewWrapper webView, BaseHomeFragment fragment1) {
        String to = "";
        String title = "";
        String link = "";
        String imageUrl = "";
        String desc = "";
        try {
            JSONObject object = new JSONObject(argument);
            to = object.optString("to");
            title = object.optString("title");
            link = object.optString("link");
            imageUrl = object.optString("imageUrl");
            desc = object.optString("desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // title, link, imageUrl and desc are all required. With no "to", the generic web-page
        // share is used. Otherwise "to" must parse to an integer from 0 to 3; a non-numeric value
        // stays -1 and fails the range check.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(link)
                || TextUtils.isEmpty(imageUrl)
                || TextUtils.isEmpty(desc)) {
            callJsFunction(callback, buildResult("参数错误", -1), webView);
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = title;
        shareInfo.imageUrl = imageUrl;
        shareInfo.description = desc;
        shareInfo.targetUrl = link;
        if (TextUtils.isEmpty(to)) {
            ShareUtils.shareWebPageWithImage(shareInfo, fragment, new StringCallback() {
                @Override
                public void onResult(String result) {
                    callJsFunction(callback, buildResult(result, -1), webView);
                }
            });
        } else {
            int toint = -1;
            try {
                toint = Integer.parseInt(to);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (toint < 0 || toint > 3) {
                callJsFunction(callback, buildResult("参数错误", -1), webView);
            } else {
                ShareUtils.shareWithCallback(shareInfo, toint, fragment, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        callJsFunction(callback, buildResult(result, -1), webView);
                    }
                });
            }
        }
    }

    public static void httpRequest(String argument, final String callback, FragmentActivity fragment, final WebViewWrapper webView) {
        // Every value in "params" is flattened to its string form with optString, so nested
        // objects arrive as JSON text. Method matching is exact: "get" goes through
        // getRequestWithParams, "post" sends ArrayUtils.mapToString of the params as the body (an
        // empty string when that is null), and any other value sends nothing and never replies.
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject object = new JSONObject(argument);
            String url = object.optString("url");
            String method = object.optString("method");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
                callJsFunction(callback, buildResult("参数错误", -1), webView);
                return;
            }
            JSONObject object1 = object.optJSONObject("params");
            if (object1 != null) {
                Iterator<String> iterator = object1.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, object1.optString(key));
                }
            }
            AdHttpRequest request = new AdHttpRequest(null);
            request.setCallback(new AdLoadListener() {
                @Override
                public void onSuccess(int typeId, String response) {
                    // The raw response body is returned as data.content; onAdLoaded has no body in
                    // this listener.
                    JSONObject object1 = new JSONObject();
                    try {
                        object1.put("status", 1);
                        object1.put("message", "success");
                        JSONObject data = new JSONObject();
                        data.put("content", response);
                        object1.put("data", data);
                        callJsFunction(callback, object1.toString(), webView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdLoaded(int i, ADBean adBean, RequestConfig requestConfig) {

                }

                @Override
                public void onError(int i, Exception e, RequestConfig requestConfig) {
                    callJsFunction(callback, buildResult(e.getMessage(), -1), webView);
                }
            });
            if ("get".equals(method)) {
                request.getRequestWithParams(url, params);
            } else if ("post".equals(method)) {
                request.postRequest(url, ArrayUtils.mapToString(params) == null ? "" : ArrayUtils.mapToString(params));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callJsFunction(callback, buildResult(e.getMessage(), -1), webView);
        }
    }

    public static void reloadPage(String argument, String callback, FragmentActivity fragment, final WebViewWrapper webView, BaseHomeFragment fragment1) {
        // Only a BrowserFragment can reload; any other fragment gets "innerError" with -1.
        if (fragment1 instanceof BrowserFragment) {
            BrowserFragment fragment2 = (BrowserFragment) fragment1;
            fragment2.reload();
            callJsFunction(callback, buildResult("success", 1), webView);
        } else {
            callJsFunction(callback, buildResult("innerError", -1), webView);
        }
    }

    public static void setStatusBarColor(String argument, String callback, FragmentActivity fragment, WebViewWrapper webView, BaseHomeFragment fragment1) {
        // A bad argument leaves the placeholders "s", which pass the empty check and then fail
        // Color.parseColor; a missing key reads as "" and fails the empty check. Valid colours,
        // such as #ff0000 or #80ff0000, go out in the "com.sampledev.jsStatubarColor" broadcast
        // together with the callback name, and no reply is sent from here.
        String statuBarColor = "s";
        String picColor = "s";
        String titleBarColor = "s";
        try {
            JSONObject object = new JSONObject(argument);
            statuBarColor = object.optString("statuBarColor");
            titleBarColor = object.optString("titleBarColor");
            picColor = object.optString("picColor");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(statuBarColor) || TextUtils.isEmpty(titleBarColor) ||
                TextUtils.isEmpty(picColor)) {
            callJsFunction(callback, buildResult("参数错误", -1), webView);
        } else {
            try{
                Color.parseColor(statuBarColor);
                Color.parseColor(titleBarColor);
                Color.parseColor(picColor);
            }catch (Exception e){
                callJsFunction(callback, buildResult("参数错误，颜色值必须为十六进制的，如红色：#ff0000", -1), webView);
                return;
            }
            Intent intent = new Intent("com.sampledev.jsStatubarColor");
            intent.putExtra("callback", callback);
            intent.putExtra("statuBarColor", statuBarColor);
            intent.putExtra("titleBarColor", titleBarColor);
            intent.putExtra("picColor", picColor);
            fragment.sendBroadcast(intent);
        }
    }

    /**
     * 语音识别
     *
     * @param arg      参数 {}
     * @param callback
     * @param fragment
     * @param webView
     * @param fragment1
     */
    public static void startSpeechRecognition(String arg, final String callback, final FragmentActivity fragment, final WebViewWrapper webView, BaseHomeFragment fragment1) {

        // Throwable is caught, not only Exception, so an error such as a missing speech SDK class
        // reaches the page as a version message and does not crash the app.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JsBridge.startVoiceInput(callback, fragment, webView);
                } catch (Throwable e) {
                    e.printStackTrace();
                    JsBridge.callJsFunction(callback, JsBridge.buildResult("请更新到最新版本再使用本功能", -1), webView);
                }
            }
        });
    }

    private static void startVoiceInput(final String callback, FragmentActivity fragment, final WebViewWrapper webView) {


        // 语音输入
        SpeechUtility.createUtility(fragment, "appid=YOUR_IFLYTEK_APPID");//appid=后面填写讯飞分配的appid
        // A non-zero init code is sent to the page as an error. The same listener is given to both
        // the recognizer and the dialog.
        InitListener myInitListener = new InitListener() {

            @Override
            public void onInit(int code) {
                if (code != 0) {
                    JsBridge.callJsFunction(callback, JsBridge.buildResult("错误码：" + code, -1), webView);
                }
            }
        };
        // 创建听写对象及对话框
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(fragment, myInitListener);
        RecognizerDialog mIatDialog = new RecognizerDialog(fragment, myInitListener);

        // 设置听写参数
        mIat.setParameter("engine_type", "cloud");
        // One map per session collects partial results keyed by sentence number. LinkedHashMap
        // keeps insertion order, so the joined text follows the order in which sentences first
        // arrived.
        final Map<String, String> mIatResults = new LinkedHashMap<String, String>();
        mIatDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult results, boolean b) {
                String data = JsBridge.parseRecognizerResult(results, mIatResults);
                // Partial results only update the map. The page hears once, when the last-result
                // flag is true, and gets the whole joined text.
                if (b) {
                    JsBridge.callJsFunction(callback, JsBridge.buildResult(data, 1), webView);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                JsBridge.callJsFunction(callback, JsBridge.buildResult(speechError.getMessage(), -1), webView);
            }
        });

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语音前端点
        mIat.setParameter("vad_bos", "5000");
        // 设置语音后端点
        mIat.setParameter("vad_eos", "5000");
        // 设置标点符号
        mIat.setParameter("asr_ptt", "1");
        // 设置音频格式和保存路径
        mIat.setParameter("audio_format", "wav");
        // The recorded audio is written as iat.wav under the "wav" storage directory from
        // FileUtils.
        mIat.setParameter("asr_audio_path", new File(FileUtils.getStorageDir("wav"), "iat.wav").getAbsolutePath());
        mIat.setParameter("asr_dwa", "0");
        mIatDialog.show();
    }

    /**
     * Stores this chunk's text under its "sn" value, replacing an earlier chunk with the same
     * number, then joins all stored texts in map order. For example, sn 1 giving "你好" and sn 2
     * giving "世界" yields "你好世界". If the JSON fails to parse, the key is null, and an absent sn
     * gives the key "".
     */
    private static String parseRecognizerResult(RecognizerResult result, Map<String, String> mIatResults) {
        String resultString;
        String text = JsBridge.parseWsJson(result.getResultString());
        String sn = null;

        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        resultString = resultBuffer.toString();
        return resultString;
    }

    // 专门解析讯飞返回的json数组
    private static String parseWsJson(String jsonStr) {
        // Takes the first candidate word, "cw"[0].w, of every "ws" entry and concatenates them. A
        // parsing error stops the loop but keeps the words already appended, and empty input gives
        // "".
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        String result = "";
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray(
                        "cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = ret.toString();
        return result;
    }

    /**
     * 根据配置加载注入的js
     *
     * @param webView 宿主
     */
    public static void loadJsAfterLoad(final WebViewWrapper webView) {
        // Runs only when js_value.isOpenJs is "1". Any exception, such as a missing configuration,
        // is only logged, and the page is left as it was.
        WmLogger mWmlogger = WmLogger.newLoggerWithTag("loadJsAfterLoadScript");
        try {
            if ("1".equals(SdkConfigManager.getInstance()
                    .getConfiguration().js_value.isOpenJs)) {
                // 判断是不是应该加载
                String jsType = SdkConfigManager.getInstance()
                        .getConfiguration().js_value.jsType;
                // jsType "1" asks the page's createScript function to load jsUrl. jsType "2"
                // passes the inline jsContent to loadJsFunction as a double-quoted string;
                // backslashes are escaped first so the backslashes added for quotes and line
                // breaks are not doubled again. For example, a"b followed by a newline becomes
                // a\"b\n inside the quotes.
                if ("1".equals(jsType)) {
                    // 加载链接
                    webView.loadUrl("javascript:createScript(" + "\""
                            + SdkConfigManager.getInstance().getConfiguration().js_value.jsUrl + "\"" + ")");
                } else if ("2".equals(jsType)) {
                    // 加载js函数
                    // 需要对js内容进行处理了
                    String handledJs = SdkConfigManager.getInstance()
                            .getConfiguration().js_value.jsContent
                            .replace("\\", "\\\\")
                            .replace("\"", "\\\"")
                            .replace("\r", "\\r")
                            .replace("\n", "\\n");
                    mWmlogger.debug("handledJs = " + handledJs);
                    webView.loadUrl("javascript:loadJsFunction(" + "\""
                            + handledJs + "\")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadFile(String arg, final String callback, final WebViewWrapper webView) {
        // An empty link is answered with status 0, and no task starts.
        if (TextUtils.isEmpty(arg)) {
            callJsFunction(callback, buildResult("链接地址为空", 0), webView);
        } else {
            // The background step only builds a DownloadInfo, with the file name taken from the
            // URL. onPostExecute runs on the main thread, posts that object on EventBus and then
            // reports success.
            new AsyncTask<String, Void, DownloadInfo>() {
                @Override
                protected DownloadInfo doInBackground(String... url) {
                    return buildInfo(url);
                }

                @Override
                protected void onPostExecute(DownloadInfo downloadInfo) {
                    onDownloaded(downloadInfo);
                }

                protected DownloadInfo buildInfo(String... url) {
                    String downloadUrl = url[0];
                    DownloadInfo info = new DownloadInfo();
                    info.name = FileUtils.getFileNameFromUrl(downloadUrl);
                    info.url = downloadUrl;
                    return info;
                }

                protected void onDownloaded(DownloadInfo result) {
                    EventBus.getDefault().post(result);
                    callJsFunction(callback, buildResult("操作成功", 1), webView);
                }
            }.execute(arg);
        }
    }

    /**
     * 解析视频地址
     *
     * @param content  内容
     * @param callback 回调地址
     * @param webView  宿主
     */
    public static void parseVideoUrl(String content, String callback, final WebViewWrapper webView) {
        WmLogger.newLoggerWithTag("jiexiVideoUrlFromContent").debug("callback=" + callback + "  content = " + content);
        WmLogger.newLoggerWithTag("").debug("content.indexOf" + content.indexOf("<video"));
        // The pattern captures the text after src=, skipping one character (normally the opening
        // quote), up to the next double quote; for example, <video src="a.mp4"> yields a.mp4.
        // Because the leading .* is greedy, the last src after <video on the same line wins, and .
        // does not cross line breaks.
        String regEx = "<video.*src\\s*=\\s*.([^\"]+).*";
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(content);
        if (matcher.find()) {
            callJsFunction(callback, buildResult(matcher.group(1), 1), webView);
        } else {
            callJsFunction(callback, buildResult("获取失败", 0), webView);
        }
    }

    /**
     * 加载url并且在回调解析视频地址
     *
     * @param url      播放详情页地址
     * @param callback 回调js
     * @param webView  宿主
     */
    public static void fetchVideoUrl(String url, final String callback, final WebViewWrapper webView) {
        // Sends a GET with the stored device User-Agent. OkHttp runs these callbacks on a
        // background thread, which callJsFunction handles by posting. A failure replies with
        // status 0, and any response, whatever its HTTP status, has its body passed to
        // parseVideoUrl.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", SdkDataManager.getInstance().getDeviceInfo().ua)
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                WmLogger.newLoggerWithTag("jiexiVideoUrlFromContent").debug("获取失败" + e.getMessage());
                callJsFunction(callback, buildResult("获取失败", 0), webView);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                parseVideoUrl(response.body().string(), callback, webView);
            }
        });
    }

    /**
     * 根据 show 参数（on/off）切换显示
     *
     * @param json     参数结构体
     * @param callback 回调
     * @param fragment
     * @param webView
     */
    public static void toggleAdPopup(String json, final String callback, final BaseHomeFragment fragment, final WebViewWrapper webView) {
        // Only "on" and "off" are accepted, and they are passed to setFootTabbarVisible on the
        // main handler. Every error, an unparsable argument included, uses status 0.
        try {
            String show = new JSONObject(json).optString("show");
            if (TextUtils.isEmpty(show)) {
                callJsFunction(callback, buildResult("参数错误", 0), webView);
            } else {
                if ("on".equals(show) || "off".equals(show)) {
                    AdSdkManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.setFootTabbarVisible(show);
                        }
                    });
                    callJsFunction(callback, buildResult("success", 1), webView);
                } else {
                    callJsFunction(callback, buildResult("参数错误", 0), webView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callJsFunction(callback, buildResult("参数错误", 0), webView);
        }

    }

    /**
     * 打开联系人选择
     *
     * @param json     参数
     * @param callback 回调
     * @param fragment 宿主
     */
    public static void openContactPicker(String json, String callback, FragmentActivity fragment) {
        // json is not read. The callback name travels in the broadcast, and no reply is sent from
        // here.
        Intent intent = new Intent("com.sampledev.contactPick");
        intent.putExtra("callback", callback);
        fragment.sendBroadcast(intent);
    }

    /**
     * 打开历史记录
     *
     * @param fragment 宿主
     * @param webView  宿主
     */
    public static void openHistory(FragmentActivity fragment, final WebViewWrapper webView) {
        // system_value.history is 0 when it cannot be read, and 0 shows the "disabled" alert. 1
        // opens the setting plugin's HistoryActivity with request code 22, and other values do
        // nothing.
        int showHistory = 0;
        try {
            showHistory = SdkConfigManager.getInstance().getConfiguration().system_value.history;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showHistory == 0) {
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:alert(\"历史记录功能已关闭，请开启后使用!\")");
                }
            });
        } else if (1 == showHistory) {
            DLIntent intent = new DLIntent();
            StartKnownPlugin.startPluginForResult(fragment, 22, "com.plugin.setting", "com.plugin.setting.HistoryActivity", intent);
        }
    }

    /**
     * 打开收藏记录
     *
     * @param fragment 宿主
     * @param webView  宿主
     */
    public static void openCollection(FragmentActivity fragment, final WebViewWrapper webView) {
        // canCollect is a string and defaults to "0" when it cannot be read. "0" shows the
        // "disabled" alert, "1" opens CollectionActivity, and other values do nothing.
        String showCollection = "0";
        try {
            showCollection = SdkConfigManager.getInstance().getConfiguration().system_value.canCollect;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("0".equals(showCollection)) {
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:alert(\"收藏功能已关闭，请开启后使用!\")");
                }
            });
        } else if ("1".equals(showCollection)) {
            DLIntent intent = new DLIntent();
            StartKnownPlugin.startPluginForResult(fragment, 22, "com.plugin.setting", "com.plugin.setting.CollectionActivity", intent);
        }
    }

    /**
     * 打开问题反馈页
     *
     * @param fragment 宿主
     */
    public static void openSuggestion(FragmentActivity fragment) {
        // Opens the setting plugin's SuggestionActivity with request code 22 and no extras;
        // openAbout does the same for AboutActivity.
        DLIntent intent = new DLIntent();
        StartKnownPlugin.startPluginForResult(fragment, 22, "com.plugin.setting", "com.plugin.setting.SuggestionActivity", intent);
    }

    /**
     * 打开关于页
     *
     * @param fragment 宿主
     */
    public static void openAbout(FragmentActivity fragment) {
        DLIntent intent = new DLIntent();
        StartKnownPlugin.startPluginForResult(fragment, 22, "com.plugin.setting", "com.plugin.setting.AboutActivity", intent);
    }

    /**
     * 启动投屏
     * @param json 参数
     * @param callback 回调
     * @param webView  宿主
     * @param activity 宿主
     */
    public static void castScreen(String json, String callback, WebViewWrapper webView,Activity activity) {
        // getInstance is called only to check that the casting SDK can be loaded. Any Throwable,
        // such as a missing class, becomes a version message with status 0.
        try {
            HpplayLinkControl.getInstance();
        } catch (Throwable t) {
            t.printStackTrace();
            callJsFunction(callback, buildResult("当前APP版本过低，不支持投屏，请更新到最新版", 0), webView);
            return;
        }
        String url = "",key = "";
        try {
            JSONObject params = new JSONObject(json);
            url = params.optString("url");
            key = params.optString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // url and key are both required and are checked in that order. When both exist, they are
        // passed as extras to the cast plugin's MainActivity with request code 22.
        if (TextUtils.isEmpty(url)) {
            callJsFunction(callback, buildResult("播放url不能为空", 0), webView);
        }else if (TextUtils.isEmpty(key)){
            callJsFunction(callback, buildResult("key不能为空", 0), webView);
        } else {
            DLIntent intent = new DLIntent();
            intent.putExtra("key", key);
            intent.putExtra("url", url);
            StartKnownPlugin.startPluginForResult(activity, 22, "com.plugin.castscreen", "com.plugin.castscreen.MainActivity", intent);
        }
    }

    /**
     * 播放视频
     * @param json rl
     * @param callback 回调
     * @param webView 宿主
     * @param activity 宿主
     */
    public static void playVideo(String json, String callback, WebViewWrapper webView, Activity activity) {
        String url = "";
        try {
            JSONObject params = new JSONObject(json);
            url = params.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            callJsFunction(callback, buildResult("播放url不能为空", 0), webView);
        } else {
            // The app's declared activities are searched for VideoActivity by class name, and
            // without it the page is asked to update. Playback also needs TbsVideo.canUseTbsPlayer
            // to be true. If the package info lists no activities, nothing is sent back.
            try {
                // 检查是否声明了 VideoActivity
                PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
                ActivityInfo activities[] = pi.activities;
                if (activities != null) {
                    boolean acceptable = false;
                    for (int i = 0; i < activities.length; i++) {
                        if (activities[i].name.equals(VideoActivity.class.getName())) {
                            acceptable = true;
                            break;
                        }
                    }
                    if (!acceptable) {
                        callJsFunction(callback, buildResult("版本过低，请更新到最新版本", 0), webView);
                        return;
                    }
                    if (TbsVideo.canUseTbsPlayer(activity)) {
                        TbsVideo.openVideo(activity, url);
                        callJsFunction(callback, buildResult("success", 1), webView);
                    } else {
                        callJsFunction(callback, buildResult("内核暂不支持播放", 0), webView);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                callJsFunction(callback, buildResult(t.getMessage(), 0), webView);
            }
        }
    }

    /**
     * 刷新页面
     * @param json 参数
     * @param callback 回调
     * @param fragment 宿主
     * @param webView  宿主
     */
    public static void refreshFragment(String json, final String callback, BaseHomeFragment fragment, WebViewWrapper webView) {
        // Only a BrowserFragment can refresh. The refresh is posted to the main handler, and
        // success is reported without waiting for it to run.
        if (fragment instanceof BrowserFragment) {
            final BrowserFragment browserFragment = (BrowserFragment) fragment;
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    browserFragment.refresh();
                }
            });
            callJsFunction(callback, buildResult("success", 1), webView);
        } else {
            callJsFunction(callback, buildResult("innerError", -1), webView);
        }
    }
}
