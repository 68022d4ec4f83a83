/*
 * Requests a splash ad as soon as a SplashAd is constructed and hands the result to an
 * AdTypeController for display. Each bean is keyed by mainAdId, index 0, the fixed page
 * "MainActivity"/"null"/0 and a tag. The callbacks apply that key to every bean they build, so
 * display, cache lookup and deletion all address the same entry. Code 1002 binds a loaded ad into
 * parent, 1006 falls back to the cached ad, and any other error schedules removal of the cached
 * splash JSON and images five seconds later. The request goes to a token URL when the SDK
 * configuration has a token, and to an encoded-parameter URL otherwise.
 */
package yzmg.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import unnamed.AdHttpRequest;
import unnamed.AdLoadListener;
import unnamed.AdSdkManager;
import unnamed.AdTypeController;
import unnamed.ApiUrls;
import unnamed.CacheManager;
import unnamed.ErrorLogger;
import unnamed.RequestConfig;
import unnamed.SdkConfigManager;
import unnamed.SplashAdCache;
import unnamed.StatusListener;
import unnamed.WmLogger;

import yzmg.bean.ADBean;
import yzmg.bean.ObtainAdParamsBean;
import yzmg.bean.YzmgPageBean;

/**
 * 开屏广告的统一入口
 */
public class SplashAd {

    /**
     * 构造方法
     *
     * @param context     context上下文
     * @param parent      展示屏幕
     * @param mainAdId    mainAdId
     */
    public SplashAd (Context context, ViewGroup parent, StatusListener listener, String mainAdId, boolean fullscreen) {
        // The tag is the class's simple name, "SplashAd", which becomes the onlySymple part of
        // every cache key used below.
        guanggaowhiteForIndex(context, SplashAd.class.getSimpleName(), parent, mainAdId, listener, fullscreen);
    }

    public void guanggaowhiteForIndex (final Context context,
                                              final String tag, final ViewGroup parent, final String mainAdId,
                                              final StatusListener listener,
                                              boolean fullscreen) {
        // A non-fullscreen request with a listener returns here without a request and reports this
        // to the listener. With a null listener the request still goes out.
        if (!fullscreen && listener != null) {
            WmLogger.newLoggerFor(this).debug("广告将不会显示");
            listener.onMessage("not fullscreen, splash ad will not be shown");
            return;
        }

        ADBean bean = new ADBean();
        bean.setId(mainAdId);
        bean.setAdIndex(0);
        bean.setAcName("MainActivity");
        bean.setFragmentName("null");
        bean.setFragmentIndex(0);
        bean.setOnlySymple(tag);
        bean.setRefreshWhenLoadOk(false);
        AdHttpRequest loader = new AdHttpRequest(bean);
        // Built from the fresh bean's type; the callbacks set the real type before the controller
        // is used.
        final AdTypeController typeController = new AdTypeController(bean.getType());
        loader.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded (int code, ADBean bean, RequestConfig requestConfig) {
                // Only 1002 shows anything, and onAdLoaded ignores every other code. The key
                // fields are reset on the returned bean so it matches the request key whatever the
                // server sent.
                if (code == 1002) {
                    WmLogger.newLoggerWithTag(SplashAd.class.getSimpleName()).error("type:" + bean.getType());

                    typeController.setType(bean.getType());
                    bean.setAdIndex(0);
                    bean.setId(mainAdId);
                    bean.setAcName("MainActivity");
                    bean.setFragmentName("null");
                    bean.setFragmentIndex(0);
                    bean.setOnlySymple(tag);
                    bean.setRefreshWhenLoadOk(false);
                    typeController.setAdBean(bean);
                    typeController.bindViewWithCallback(context, requestConfig, listener, fullscreen, parent);
                }
            }


            @Override
            public void onError (int code, Exception e, RequestConfig requestConfig) {
                // 1006 falls back to the cached ad. A blank bean supplies the default type and the
                // request key, and loadCachedAsync gets the same context, listener and parent that
                // the live path would use.
                if (code == 1006) {
                    ADBean cachedAdBean = new ADBean();
                    typeController.setType(cachedAdBean.getType());
                    cachedAdBean.setId(mainAdId);
                    cachedAdBean.setAdIndex(0);
                    cachedAdBean.setAcName("MainActivity");
                    cachedAdBean.setFragmentName("null");
                    cachedAdBean.setFragmentIndex(0);
                    cachedAdBean.setOnlySymple(tag);
                    typeController.setAdBean(cachedAdBean);
                    typeController.loadCachedAsync(context, requestConfig, listener, fullscreen, parent);
                } else {
                    // Codes 1003, 1005 and 1002 are reported only when mainAdId passes
                    // AdSdkManager.isValid and a listener exists. Every code other than 1006 still
                    // schedules the cleanup below, whether it was reported or not.
                    if (code == 1003 ||
                            code == 1005 ||
                            code == 1002) {
                        WmLogger.newLoggerForClass(getClass()).debug("splash json 解析错误" + listener);
                        if (AdSdkManager.isValid(mainAdId) && listener != null) {
                            listener.onMessage("code = -2,json error and sd not exit" + code);
                            ErrorLogger.report("Splash", "%s", e, "code =" + code + "son error and sd not exit");
                        }
                    }
                    // after 5 seconds, drop the cached splash for this tag
                    AdSdkManager.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            SplashAdCache.clearSplashCache(tag);

                            // Rebuilt with the same key fields as the request so that
                            // deleteLocalSplashImage finds the stored entry.
                            ADBean cachedAdBean = new ADBean();
                            typeController.setType(cachedAdBean.getType());
                            cachedAdBean.setId(mainAdId);
                            cachedAdBean.setAdIndex(0);
                            cachedAdBean.setAcName("MainActivity");
                            cachedAdBean.setFragmentName("null");
                            cachedAdBean.setFragmentIndex(0);
                            cachedAdBean.setOnlySymple(tag);
                            deleteLocalSplashImage(requestConfig, cachedAdBean);
                            WmLogger.newLoggerWithTag(SplashAd.class.getSimpleName()).error("network splash error: " + e.getMessage());
                            ErrorLogger.report("SplashAdFaild", "%s", e, "获取splash广告失败");
                        }
                    }, 5000);
                }
            }

            @Override
            public void onSuccess (int code, String msg) {

            }
        });
        String token = "";
        // Any exception while reading the configuration leaves token empty, which selects the
        // parameter URL below.
        try {
            token = SdkConfigManager.getInstance().getConfiguration().system_value.token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(token)) {
            loader.getSplashRequest(ApiUrls.SPLASH_TOKEN_URL, "?token=" + token + "&id=" + mainAdId);
        } else {

            ObtainAdParamsBean paramsBean = new ObtainAdParamsBean(mainAdId);
            String url = paramsBean.getJsonString();
            WmLogger.newLoggerForClass(getClass()).debug("GuanggaoActivity --- url=" + url);
            // The JSON is Base64-encoded with DEFAULT flags, which ends the text with a line
            // break, and is then URL-encoded. So '+', '/', '=' and that newline become %2B, %2F,
            // %3D and %0A in the v parameter.
            url = URLEncoder.encode(
                    new String(Base64.encode(url.getBytes(), Base64.DEFAULT)));
            loader.getSplashRequest(ApiUrls.getSplashUrl(), "?v=" + url + "&id=" + mainAdId);
        }
    }

    /**
     * Deletes the cached splash for adBean's key. It does nothing unless there is a page id other
     * than -1 for the page fields and also a JSON entry for that page, id, index and tag. It then
     * deletes every image file path stored under the tag on disk and afterwards removes the image
     * records; b holds the result of the JSON deletion.
     */
    private void deleteLocalSplashImage (RequestConfig requestConfig, ADBean adBean) {
        YzmgPageBean pageBean = new YzmgPageBean(adBean.getAcName(), adBean.getFragmentName(), adBean.getFragmentIndex());
        CacheManager cacheManager = CacheManager.getInstance(requestConfig.getCache());
        long pageId = cacheManager.getPageCache().queryPageId(pageBean);
        if (pageId != -1 && cacheManager.getJsonCache().query(pageId, adBean.getId(), adBean.getAdIndex(), adBean.getOnlySymple()) != null) {
            boolean b = cacheManager.getJsonCache().delete(pageId, adBean.getId(), adBean.getAdIndex(), adBean.getOnlySymple());
            List<String> imageUrls = cacheManager.getImageCache().queryPaths(adBean.getOnlySymple());
            if (imageUrls != null) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    // Each file is deleted inside its own try, so a throw on one path does not
                    // stop the remaining deletions.
                    try {
                        new File(imageUrls.get(i)).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            cacheManager.getImageCache().delete(adBean.getOnlySymple());
            WmLogger.newLoggerWithTag(SplashAd.class.getSimpleName()).debug("删除本地缓存开屏" + b);
        }
    }

}
