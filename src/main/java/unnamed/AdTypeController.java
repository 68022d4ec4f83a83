/*
 * Turns an ADBean into a bound view according to its type code. The code is looked up in
 * AdViewRegistry, and the matching BaseBindViewTask class is built reflectively through its
 * (ViewGroup, Context, RequestConfig) constructor. The instance is kept in control and given the
 * stored adBean, so setAdBean must come before binding. The task is created only once; later calls
 * reuse it whatever type is set then. loadCachedAsync instead runs an AdSplashLoadTask on a
 * background thread and may adopt its task as control.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import yzmg.bean.ADBean;

/**
 * 类描述：每一种类型的广告对应一个控制类,绑定view就是绑定到任务中
 */
public class AdTypeController {
    /**
     * Looked up in the registry only while control is still null.
     */
    private String type;
    private ADBean adBean;
    private BaseBindViewTask control;


    public void setType(String type) {
        this.type = type;
    }

    public AdTypeController(String type) {
        WmLogger.newLoggerFor(this).debug("开始创建TypeControl" + type);
        this.type = type;
    }

    public void setAdBean(ADBean adBean) {
        this.adBean = adBean;
    }

    /**
     * 类描述：按类型创建绑定任务并绑定数据
     *
     * @param mListener 错误加载数据的最外逻辑处理
     */
    public void bindView(Context context, RequestConfig config, RequestListener mListener,
                         ViewGroup container) {
        // A failed creation leaves control null, so the next call tries again.
        if (control == null) {
            // Type 21 may be bound without a container; a new LinearLayout is supplied so the
            // constructor receives a non-null ViewGroup.
            if ("21".equals(type) && container == null) {
                container = new LinearLayout(context);
            }
            WmLogger.newLoggerWithTag("TypeControl").error("type = " + type);
            Class<? extends BaseBindViewTask> aClass = AdViewRegistry.viewTypes.get(type);
            if (aClass != null) {
                try {
                    // Registered classes must expose a public constructor with exactly these
                    // parameter types. Otherwise getConstructor throws, the exception is swallowed
                    // here, and the 1009 report below follows.
                    Constructor<? extends BaseBindViewTask> constructor = aClass.getConstructor(ViewGroup.class, Context.class, RequestConfig.class);
                    Object obj = constructor.newInstance(container, context, config);
                    if (obj instanceof BaseBindViewTask) {
                        control = (BaseBindViewTask) obj;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (control == null) {
                if (mListener != null) {
                    mListener.onFailed(1009, "baseBindViewTask == null view will be not bind", new
                            RuntimeException("baseBindViewTask == null view will be not bind"));
                }
                WmLogger.newLoggerWithTag("TypeControl").debug("baseBindViewTask == null " +
                        "view will be not bind'");
                return;
            }
        }
        // The listener is reset on every call, so the latest caller receives load results.
        control.setLoadListener(mListener);
        control.bindData(adBean);
    }

    /**
     * 类描述：绑定view 到容器中
     *
     * @param errorListener 绑定失败时的回调
     * @param isSetHigth    传给绑定任务的显示开关
     */
    public void bindViewWithCallback(Context context, RequestConfig config, StatusListener errorListener, boolean
            isSetHigth, ViewGroup container) {
        WmLogger.newLoggerWithTag("TypeControl").error("type = " + type);
        // Same creation as bindView, but without the type 21 container substitution. Failures go
        // to the StatusListener and ErrorLogger instead of code 1009.
        if (control == null) {
            Class<? extends BaseBindViewTask> aClass = AdViewRegistry.viewTypes.get(type);
            if (aClass != null) {
                try {
                    Constructor<? extends BaseBindViewTask> constructor = aClass.getConstructor(ViewGroup.class, Context.class, RequestConfig.class);
                    Object obj = constructor.newInstance(container, context, config);
                    if (obj instanceof BaseBindViewTask) {
                        control = (BaseBindViewTask) obj;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logError("出错了", "%s", e, "type=" + type);
                }
            }
            if (control == null) {
                if (errorListener != null) {
                    errorListener.onMessage("baseBindViewTask == null view will be not bind");
                }
                WmLogger.newLoggerWithTag("TypeControl").debug("baseBindViewTask == null " +
                        "view will be not bind'");
                return;
            }
        }
        // isSetHigth is passed straight to setVisible before the data is bound.
        control.setVisible(isSetHigth);
        control.setErrorListener(errorListener);
        control.bindData(adBean);
    }


    /**
     * 类描述： 异步加载缓存数据
     *
     * @param mListener 拦截加载错误
     * @param visible   绑定view Visible
     */
    public void loadCachedAsync(final Context context, RequestConfig config,
                                final StatusListener mListener,
                                final boolean visible, final ViewGroup container) {
        WmLogger.newLoggerWithTag("KaipingBinderAdapter").error("开始加载缓存TypeControl controlError" + adBean);
        // A fresh single-thread pool is made per call. Calling shutdown right after execute still
        // lets the queued task run, after which the thread ends.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        AdSplashLoadTask task = new AdSplashLoadTask(context, config, mListener, new LoadCallback() {
            @Override
            public void onLoadOk(BaseBindViewTask task, ADBean adBean) {
                WmLogger.newLoggerWithTag("KaipingBinderAdapter").error("开始加载缓存TypeControlloadOk" + adBean);
                task.bindErrorData(adBean);
                // The current control is handed to the task at construction. The loaded task is
                // adopted only if no control existed, so an existing one is kept.
                if (control == null) {
                    control = task;
                }
            }

            @Override
            public void onLoadError(Exception e, String message) {
                WmLogger.newLoggerWithTag("KaipingBinderAdapter").error("开始加载缓存TypeControlloadError" + e.getMessage
                        ());
            }
        }, adBean, control, container, visible);
        pool.execute(task);
        pool.shutdown();
    }


    /**
     * Callback handed to AdSplashLoadTask by loadCachedAsync; the implementation above binds the
     * received bean with bindErrorData and only logs errors.
     */
    public interface LoadCallback {
        void onLoadOk(BaseBindViewTask baseBindViewTask, ADBean adBean);

        void onLoadError(Exception e, String message);
    }
}
