/*
 * Shows a splash ad and then opens MainActivity through the plugin manager, telling it whether to
 * use the X5 web kernel. onCreate registers lifecycle tracking, requests ads and settles tbsMode
 * to "0" or "1". It then either skips at once when no type-"1000" ad id exists, or inflates the
 * splash layout, arms a 10-second timeout and starts the ad with a StatusListener. A dismissed ad
 * leads to navigateToMain, which waits until the activity is resumed; a failed ad or the timeout
 * leads to skipSplash, which jumps at once. Each exit path cancels and nulls timeoutTimer, and
 * hasJumped keeps MainActivity from being started twice.
 */
package com.galnofen.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.QbSdk;

import core.dl.DLActivity;
import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;
import core.util.SPUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdSdkManager;
import unnamed.AppLifecycleTracker;
import unnamed.AdManager;
import unnamed.ErrorLogger;
import unnamed.SdkConfigManager;
import unnamed.SplashAdManager;
import unnamed.StatusListener;
import unnamed.WmLogger;

import yzmg.ad.SplashAd;
import yzmg.beantwo.AdIdBean;

public class RSplashActivity extends DLActivity {

    private boolean showToast = false;
    /**
     * Cancelled and set to null by whichever exit path runs first; null afterwards means no
     * timeout is pending.
     */
    private Timer timeoutTimer = new Timer();
    // 判断是否使用x5内核或自带内核
    private String tbsMode = "1";

    /**
     * False until the first onResume completes; onPause clears it and navigateToMain sets it when
     * it has to defer. Example: if the ad is dismissed while resumed, the jump happens at once. If
     * it is dismissed while paused, navigateToMain sets this to true, and the next onResume calls
     * navigateToMain again, which then jumps.
     */
    public boolean resumed = false;

    //用于限制跳转过快 只允许出现一次跳转记录
    private boolean hasJumped = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //统计SDK初始化
        initSdk();
        that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 开始网络请求
        AdManager.getInstance().requestAd();
        //是否使用TBS内核
        try {
            // If reading the config fails, or gives anything but "0" (absent included), this falls
            // back to "1", the X5 path.
            tbsMode = SdkConfigManager.getInstance().getConfiguration().system_value.isVideoFast;
            if (!"0".equals(tbsMode)) {
                tbsMode = "1";
            }
        }catch (Exception e){
            e.printStackTrace();
            tbsMode = "1";
        }

        showToast = false;
        // Stays null on the startup-open path, where it is not used; otherwise the checks below
        // ensure a non-empty value before SplashAd is built.
        String mAdId = null;
        // Outside startup mode an ad id of type "1000" is required; without one the splash is
        // skipped and onCreate returns before any layout is inflated or the timeout is scheduled.
        if (!SplashAdManager.getInstance().isStartupOpen()) {

            //访问广告时间
            WmLogger.newLoggerWithTag("RSplashActivity").debug("显示界面时间：" + System.currentTimeMillis());
            List<AdIdBean> adIdList = AdSdkManager.getAdIdList();
            if (adIdList == null || adIdList.size() == 0) {
                WmLogger.newLoggerWithTag("RSplashActivity").debug("adid没有，开始跳转");
                skipSplash();
                return;
            }
            // The first matching entry wins.
            for (AdIdBean bean : adIdList) {
                if ("1000".equals(bean.getType())) {
                    mAdId = bean.getAdid();
                    break;
                }
            }
            if (TextUtils.isEmpty(mAdId)) {
                WmLogger.newLoggerWithTag("RSplashActivity").debug("adid有，但是没有开屏，开始跳转");
                skipSplash();
                return;
            }
        }

        setContentView(R.layout.splash);
        final RelativeLayout splashLayout = (RelativeLayout) findViewById(R.id.splash_parent);
        final LinearLayout llprogress = (LinearLayout) findViewById(R.id.ll_progress);
        // A WebView is created here only to read its default user agent string, which is stored in
        // AdSdkManager.channel.
        AdSdkManager.channel = new WebView(that).getSettings().getUserAgentString();
        StatusListener sl = new StatusListener() {
            @Override
            // 广告关闭或者倒计时完毕调用
            public void onStart() {
                Log.i("RSplashActivity", "onAdDismissed");
                //取消定时器
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                // The jump runs later through the handler rather than inside the SDK callback.
                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        //开始跳转
                        navigateToMain();

                    }
                });
            }

            @Override
            //广告加载失败
            public void onMessage(String msg) {
                Log.i("RSplashActivity", "onAdFailed" + msg);
                //取消定时器
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 开始跳转
                        skipSplash();
                    }
                });
            }

            @Override
            //开屏展示成功
            public void onSuccess() {
                Log.i("RSplashActivity", "onAdPresent");
                // Hides the loading indicator once the ad is on screen.
                llprogress.setVisibility(View.GONE);
            }

            // Logged as a click; no other action is taken and the splash keeps waiting for
            // dismissal or the timeout.
            @Override
            public void onFailure() {
                Log.i("RSplashActivity", "onAdClick");
            }
        };
        //超时后跳转
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A late timeout does nothing extra: skipSplash returns without action
                        // once hasJumped is set or the activity is finishing.
                        ErrorLogger.error("RSplashActivity", "%s", new RuntimeException("请求超时"), "请求超时了");
                        skipSplash();
                    }
                });
            }
        }, 10000);
        Log.i("RSplashActivity", "开始请求");
        // 调用开屏广告
        if (SplashAdManager.getInstance().isStartupOpen()) {
            SplashAdManager.getInstance().showSplashAd(sl, splashLayout, that);
        }else {
            new SplashAd(that, splashLayout, sl, mAdId, true);
        }

    }

    /**
     * Starts MainActivity only while the activity is resumed. If called while paused, it just arms
     * resumed, so returning to the activity (for example after an ad click) completes the jump.
     * Like skipSplash, it jumps only once.
     */
    private void navigateToMain() {
        if (resumed && !hasJumped) {
            WmLogger.newLoggerForClass(RSplashActivity.class);
            WmLogger.printDebug("开始启动CommonLoadWebviewActivity");
            // tbsMode is only ever "0" or "1" after onCreate, so exactly one branch starts
            // MainActivity.
            if ("0".equals(tbsMode)) {
                // 不使用tbs内核
                if (showToast) {
                    Toast.makeText(that, "使用的非x5内核", Toast.LENGTH_LONG).show();
                }
                startMainActivity(false);
            } else if ("1".equals(tbsMode)) {
                //使用腾讯内核
                if (QbSdk.canLoadX5(that)) {
                    if (showToast) {
                        Toast.makeText(that, "开启x5成功", Toast.LENGTH_LONG).show();
                    }
                    startMainActivity(true);
                } else {
                    RuntimeException e = new RuntimeException("load tbs error");
                    ErrorLogger.error("RSplashActivity", "%s", e, "load tbs error");
                    if (showToast) {
                        Toast.makeText(that, "开启x5失败", Toast.LENGTH_LONG).show();
                    }
                    startMainActivity(false);
                }
            }
            // finish and the hasJumped flag are set together, so a later onResume or callback
            // finds hasJumped set and starts no second MainActivity.
            finish();
            hasJumped = true;
        } else {
            resumed = true;
        }
    }


    /**
     * Registers lifecycle tracking on the application; onCreate calls it before any ad work.
     */
    public void initSdk() {
        //初始化统计sdk
         AppLifecycleTracker.getInstance(that.getApplication()).register();

    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes a dismissal that arrives while paused wait for the next onResume.
        resumed = false;
    }

    /**
     * 超时后进行跳转
     * 需要限制跳转过快的问题
     */
    private void skipSplash() {
        // Unlike navigateToMain, this does not wait for the activity to be resumed.
        //取消定时器
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // isFinishing also stops a jump for an activity that is already closing.
        if (!hasJumped && !isFinishing()) { //没有跳转过才可以走到这里
            if ("0".equals(tbsMode)) {
                // 不使用tbs内核
                startMainActivity(false);
            } else if ("1".equals(tbsMode)) {
                //使用腾讯内核
                if (QbSdk.canLoadX5(that)) {
                    startMainActivity(true);
                } else {
                    RuntimeException e = new RuntimeException("load tbs error");
                    ErrorLogger.error("RSplashActivity", "%s", e, "load tbs error");
                    if (showToast) {
                        Toast.makeText(that, "开启x5失败", Toast.LENGTH_LONG).show();
                    }
                    startMainActivity(false);
                }
            }
            finish();
            hasJumped = true;
        }
    }

    /**
     * Wraps MainActivity in a DLIntent and starts it through DLPluginManager; the "x5Webview"
     * extra carries the kernel choice made by the caller.
     */
    public void startMainActivity(boolean x5) {
        DLIntent intent = new DLIntent(null, MainActivity.class);
        intent.putExtra("x5Webview", x5);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after onCreate only arms resumed; a later resume with resumed already
        // true completes a jump deferred by navigateToMain.
        if (resumed) {
            navigateToMain();
        }
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        // A stored "HasUpdate" of "true" is reset to "false", and then the whole process is
        // killed. Otherwise only the top activity is closed.
        //取消定时器
        if (timeoutTimer != null) {
            // Cancelling here keeps the timeout from opening MainActivity after the user has
            // backed out.
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if ("true".equals(SPUtil.getString(that, "HasUpdate", "false"))) {
            AdSdkManager.closeTopActivity();
            SPUtil.saveString(that, "HasUpdate", "false");
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            AdSdkManager.closeTopActivity();
            setBackFinish(true);
        }
    }
}
