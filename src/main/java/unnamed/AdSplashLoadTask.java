/*
 * Resolves one ad from the cache, binds it to a view task and reports the result to a
 * LoadCallback. The page id comes from the activity name, fragment name and fragment index stored
 * in the ADBean. The cached JSON for that page and ad then supplies the ad type and the raw JSON.
 * Once a type is set, the task uses the supplied view task or builds one by reflection from
 * AdViewRegistry. The JSON is then parsed into a new ADBean, and the identifying fields are copied
 * over from the old one. A missing type, a missing view task and a parse failure each end in
 * onLoadError when a callback is set.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

import yzmg.bean.ADBean;
import yzmg.bean.YzmgJsonBean;
import yzmg.bean.YzmgPageBean;

public class AdSplashLoadTask implements Runnable {


    private Context context;
    private RequestConfig config;
    private StatusListener listener;
    private AdTypeController.LoadCallback callback;
    private ADBean adBean;
    private BaseBindViewTask task;
    private ViewGroup group;
    private boolean visible;

    public AdSplashLoadTask(Context context, RequestConfig config, StatusListener listener, AdTypeController.LoadCallback callback, ADBean adBean, BaseBindViewTask task, ViewGroup group, boolean visible) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        this.callback = callback;
        this.adBean = adBean;
        this.task = task;
        this.group = group;
        this.visible = visible;
    }

    @Override
    public void run() {
        // Built before adBean is replaced below, so it keeps the original page fields that are
        // later copied onto the parsed bean.
        final YzmgPageBean pageBean = new YzmgPageBean(adBean.getAcName(), adBean.getFragmentName(), adBean.getFragmentIndex());
        CacheManager instance = CacheManager.getInstance(config.getCache());
        long pageId = instance.getPageCache().getPageId(pageBean);

        WmLogger.newLoggerWithTag("LoadErrorAdSplashTask").debug("PageId=" + pageId);
        YzmgJsonBean findJson = null;
        // A page id of -1 means the page is not in the page cache. In that case no JSON is looked
        // up, and adBean keeps the type and JSON it arrived with.
        if (pageId != -1) {
            findJson = instance.getJsonCache().findJson(pageId, adBean.getId(), adBean.getAdIndex(), adBean.getOnlySymple());
            if (findJson != null) {
                adBean.setType(findJson.getAdType());
                // The cached ad type wins. Only when it is null is the type read from the JSON's
                // "typeid" field. If the JSON cannot be parsed, the type stays null and the load
                // fails in the else branch below.
                if (findJson.getAdType() == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(findJson.getJsonString());
                        String optString = jsonObject.optString("typeid");
                        adBean.setType(optString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WmLogger.newLoggerWithTag("LoadErrorAdSplashTask").debug("error=" + findJson.getJsonString());
                    }
                }
                adBean.setJson(findJson.getJsonString());
            }
        }
        WmLogger.newLoggerWithTag("LoadErrorAdSplashTask").debug("adbean=" + adBean);
        if (adBean.getType() != null) {

            BaseBindViewTask baseBindViewTask = task;
            // A task supplied by the caller skips the registry lookup. Otherwise the registered
            // class needs a public (ViewGroup, Context, RequestConfig) constructor. Any reflection
            // failure is printed and treated as no task.
            if (baseBindViewTask == null) {
                Class<? extends BaseBindViewTask> aClass = AdViewRegistry.viewTypes.get(adBean.getType());
                if (aClass != null) {

                    try {
                        Constructor<? extends BaseBindViewTask> constructor = aClass.getConstructor(ViewGroup.class, Context.class, RequestConfig.class);
                        Object newInstance = constructor.newInstance(group, context, config);
                        if (newInstance instanceof BaseBindViewTask) {
                            baseBindViewTask = (BaseBindViewTask) newInstance;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (baseBindViewTask == null) {
                    // Unlike the other error paths, this onLoadError is called directly on the
                    // current thread rather than posted to the main handler.
                    if (callback != null) {
                        callback.onLoadError(new RuntimeException("baseBindViewTask == null view will be not bind"), "baseBindViewTask == null view will be not bind");
                    }
                    WmLogger.newLoggerWithTag("LoadErrorAdSplashTask").debug("baseBindViewTask == null view will be not bind'");
                    return;
                }
            }
            baseBindViewTask.setVisible(visible);

            baseBindViewTask.setErrorListener(listener);
            // Stored in the field because the posted success runnable reads task, not the local
            // variable.
            task = baseBindViewTask;
            try {
                // These fields are saved first because parse returns a new ADBean that lacks them.
                // They are copied onto it after covert().
                String id = adBean.getId();
                int adIndex = adBean.getAdIndex();
                String onlySymple = adBean.getOnlySymple();
                String type = adBean.getType();
                String json = adBean.getJson();
                // A parser exception or a covert() exception goes to the catch, which posts
                // onLoadError to the main handler.
                AdParser adFactory = AdFactory.createAd(0);
                adBean = adFactory.parse(adBean.getJson());
                adBean.covert();
                adBean.setJson(json);
                adBean.setAcName(pageBean.getAcName());
                adBean.setFragmentName(pageBean.getFragmentName());
                adBean.setFragmentIndex(pageBean.getFragmentIndex());
                adBean.setType(type);
                adBean.setJson(json);
                adBean.setId(id);
                adBean.setOnlySymple(onlySymple);
                adBean.setAdIndex(adIndex);
                // task and adBean are fields, so the runnable reads their values when it runs on
                // the main thread, not when it is posted.
                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadOk(task, adBean);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (callback != null) {
                            callback.onLoadError(e, e.getMessage());
                        }
                    }
                });
                // Depending on where the exception was thrown, adBean here may be the parsed bean
                // or still the original one.
                WmLogger.newLoggerFor(this).debug("type:" + adBean.getType() + "   json：" + adBean.getJson() + e.getMessage());

            }
        } else {
            // Reached when neither the cache nor the incoming bean supplied a type.
            AdSdkManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoadError(new RuntimeException("adBean.getType() == null view will be not bind'"), "adBean.getType() == null view will be not bind'");
                    }
                }
            });
            WmLogger.newLoggerFor(this).debug("adBean.getType() == null view will be not bind'");

        }
    }
}
