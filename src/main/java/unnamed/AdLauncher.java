/*
 * Launches ad screens and requests ad content through one shared instance. Both request methods
 * read the configured token first. With a token they call the plain endpoint with token and id.
 * Without one, loadInterceptAd does nothing, while showAd sends a Base64-encoded parameter JSON to
 * a second endpoint. openUrl and openClickAd pick an X5 or plain WebView page through createIntent
 * and start it inside the ad plugin with DLPluginManager; showAd stores the ADBean it builds in a
 * field, so each call replaces the previous one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.QbSdk;

import core.dl.DLActivity;
import core.dl.internal.DLActivityManager;
import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yzmg.activity.CommonUrlBroserActivity;
import yzmg.activity.CommonUrlX5Activity;
import yzmg.activity.GuanggaoActivity;
import yzmg.activity.X5GuanggaoActivity;
import yzmg.bean.ADBean;
import yzmg.bean.ClickAdParamsBean;
import yzmg.bean.ObtainAdParamsBean;

/**
 * 广告拉起相关类
 */
@SuppressLint("ShowToast")
public class AdLauncher {
    /**
     * Rebuilt by every showAd call and handed to that call's request and result handler.
     */
    private ADBean adBean;
    private Map<String, Integer> paramMap = null;
    private static volatile AdLauncher instance;
    /**
     * When false, showAd finishes the listener at once instead of requesting an ad.
     */
    private boolean adEnabled = true;


    private AdLauncher() {
        paramMap = new HashMap<>();
    }

    /**
     * Double-checked lazy creation; the volatile field lets other threads see the fully built
     * instance once it is assigned.
     */
    public static AdLauncher getInstance() {
        if (instance == null) {
            synchronized (AdLauncher.class) {
                if (instance == null) {
                    instance = new AdLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * 获取拦截广告的iframe脚本
     */
    public void loadInterceptAd(String trapId, final RequestListener listen) {
        // No ADBean is attached; the callback below takes the raw response in onSuccess and leaves
        // onAdLoaded empty.
        AdHttpRequest adHttpRequest = new AdHttpRequest(null);
        String token = "";
        // Any failure while reading the configuration, such as a missing system_value, leaves the
        // token empty, and the request is then skipped.
        try {
            token = SdkConfigManager.getInstance().getConfiguration().system_value.token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a token no request is made and listen is never called, so callers must not wait
        // on it.
        if (!TextUtils.isEmpty(token)) {
            adHttpRequest.setCallback(new AdLoadListener() {
                @Override
                public void onSuccess(int responseCode, String ob) {
                    WmLogger.newLoggerWithTag("InterceptAdInit").debug("" + ob);
                    try {
                        JSONObject jsb = new JSONObject(ob);
                        JSONObject data = jsb.getJSONObject("data");
                        // optString gives an empty string when iframejs is absent, and that is
                        // still passed on; a missing data object instead throws, and the listener
                        // is not called.
                        String html = data.optString("iframejs");
                        listen.onSuccess(html);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.log("ADHtmlForIndex", "%s", e, "json解析失败:" + ob);
                    }
                }

                @Override
                public void onAdLoaded(int responseCode, ADBean ad, RequestConfig rq) {

                }

                @Override
                public void onError(int responseCode, Exception ex, RequestConfig rq) {
                    // Errors are only logged; listen receives no callback on failure.
                    WmLogger.newLoggerWithTag("InterceptAdInit").debug("" + ex);
                    ErrorLogger.log("ADHtmlForIndex", "%s", ex, "获取广告失败");
                }
            });
            adHttpRequest.getRequestPlain(ApiUrls.getInterceptAdUrl(), "?token=" + token + "&id=" + trapId);
        }
    }

    //打开一个普通的url
    public void openUrl(Context context, String url) {
        //点击广告兼容方案，加载了tbs用tbs加载，没有用普通的webview加载
        DLIntent intent = createIntent(CommonUrlBroserActivity.class,CommonUrlX5Activity.class);
        // The same URL goes under both url and apkurl, keys that openClickAd fills from separate
        // bean fields.
        intent.putExtra("url", url);
        intent.putExtra("apkurl", url);
        // NEW_TASK lets the page start when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DLPluginManager.getInstance(context).startPluginActivity(context,intent);
    }

    /**
     * 根据配置创建打开页面的DLIntent
     * @param oldClass 普通webview页面
     * @param newClass X5页面
     */
    public DLIntent createIntent(Class oldClass,Class newClass){
        DLIntent intent = null;
        // The default "1" applies only when reading the configuration throws; a null isVideoFast
        // falls through to the last branch.
        String webviewType = "1";
        try{
            webviewType =  SdkConfigManager.getInstance().getConfiguration().system_value.isVideoFast;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only "0" forces the plain page. "1" and every other value prefer X5 and fall back to
        // oldClass, with a logged error, when QbSdk.canLoadX5 reports the core cannot load. For
        // example, "2" on a device without X5 opens oldClass.
        if("0".equals(webviewType)){//用老的
            intent = new DLIntent("com.galnofen.ad", oldClass);
        }else if("1".equals(webviewType)){
            if(QbSdk.canLoadX5(AdSdkManager.getAppContext())){
                intent = new DLIntent("com.galnofen.ad", newClass);
            }else{
                ErrorLogger.log("RSplashActivity", "%s", new RuntimeException("load tbs error"), "load tbs error");
                intent = new DLIntent("com.galnofen.ad", oldClass);
            }
        }else{//其他值，同样优先使用X5
            if(QbSdk.canLoadX5(AdSdkManager.getAppContext())){
                intent = new DLIntent("com.galnofen.ad", newClass);
            }else{
                ErrorLogger.log("RSplashActivity", "%s", new RuntimeException("load tbs error"), "load tbs error");
                intent = new DLIntent("com.galnofen.ad", oldClass);
            }
        }
        return intent;
    }

    //打开点击广告页面
    public void openClickAd(Context context, ClickAdParamsBean paramsBean) {
        // The page class is chosen first; a null paramsBean then returns without starting
        // anything.
        DLIntent intent = createIntent(GuanggaoActivity.class,X5GuanggaoActivity.class);
        if (paramsBean == null) return;
        intent.putExtra("url", paramsBean.getWebUrl());
        intent.putExtra("id", paramsBean.getAdid());
        intent.putExtra("type", paramsBean.getShowtype());
        intent.putExtra("status", paramsBean.getStatus());
        intent.putExtra("apkurl", paramsBean.getApkurl());
        WmLogger.newLoggerWithTag("DoInNumActivityManager").debug("url="+paramsBean.getWebUrl()+" ac="+context);
        Activity activity = DLActivityManager.getInstance().currentActivity();
        WmLogger.newLoggerWithTag("DoInNumActivityManager").debug("activity = "+activity);
        // When the top tracked activity is a plugin DLActivity, the activity from its getThat
        // replaces the caller's context for the launch.
        if(activity != null && activity instanceof DLActivity){
            DLActivity dla = (DLActivity) activity;
            Activity that = dla.getThat();
            context = that;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DLPluginManager.getInstance(context).startPluginActivity(context,intent);
    }

    /**
     * 获取广告html数据
     */
    @SuppressLint("HandlerLeak")
    public void showAd(String onlySimple, ViewGroup container, String id, RequestListener mAdLisenter, Context context) {
        // Disabled ads short-circuit only when mAdLisenter is non-null, since onFinish is how
        // completion is reported.
        if (!adEnabled && mAdLisenter != null) {
            WmLogger.newLoggerFor(this).debug("广告将不会显示");
            mAdLisenter.onFinish();
            return;
        }
        // The bean carries fixed placement values plus the id and onlySimple flag.
        // AdTypeController is built from its type before any response arrives, and the result
        // handler receives the same bean, container and context.
        adBean = new ADBean();
        adBean.setId(id);
        adBean.setAdIndex(0);
        adBean.setAcName("MainActivity");
        adBean.setFragmentName("null");
        adBean.setFragmentIndex(0);
        adBean.setOnlySymple(onlySimple);
        AdHttpRequest adHttpRequest = new AdHttpRequest(adBean);
        //广告控制器对象
        final AdTypeController adTypeController = new AdTypeController(adBean.getType());
        String token = "";
        try {
            token = SdkConfigManager.getInstance().getConfiguration().system_value.token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        adHttpRequest.setCallback(new AdResultHandler(adTypeController, adBean, mAdLisenter, container, context));
        //没有token用混淆接口
        if (!TextUtils.isEmpty(token)) {
            String url = ApiUrls.AD_URL;
            adHttpRequest.getRequest(url, "?token=" + token + "&id=" + id);
        } else {//获取广告内容url
            // Without a token, the parameter JSON is Base64-encoded with default flags and then
            // URL-encoded into v, while the id is still sent plain beside it.
            String jsonString = new ObtainAdParamsBean(id).getJsonString();
            WmLogger.newLoggerForClass(getClass()).debug("GuanggaoActivity --- url=" + jsonString);
            byte[] mig = Base64.encode(jsonString.getBytes(), 0);
            String v = URLEncoder.encode(new String(mig));
            adHttpRequest.getRequest(ApiUrls.getEncodedAdUrl(), "?v=" + v + "&id=" + id);
        }
    }

}
