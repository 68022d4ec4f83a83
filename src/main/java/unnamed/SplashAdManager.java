/*
 * Shows a configured startup ad built from a top image and a bottom image. showSplashAd first
 * validates the startup config, then loads the top image, and loads the bottom image only when the
 * top one succeeds. The ad view is built, added to the container and given a countdown only once
 * both bitmaps are loaded. Failures at each stage reach the listener as onMessage text. Success is
 * reported as onSuccess, and the moment to leave is reported as onStart. A tap on the ad image
 * opens the configured click URL in a plugin browser activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import yzmg.activity.CommonUrlBroserActivity;
import yzmg.activity.CommonUrlX5Activity;
import yzmg.view.KaipingAdLinearLayoutView;

/**
 * 开屏广告
 */
public class SplashAdManager {

    /**
     * The field is volatile so that the double-checked lock in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile SplashAdManager instance;

    private SplashAdManager(){
     }

    public static SplashAdManager getInstance() {
      if(instance==null){
          synchronized (SplashAdManager.class){
              if(instance==null){
                  instance=new SplashAdManager();
              }
          }
      }
      return instance;
    }

    /**
     * 判断开屏广告开关是否开启
     */
    public boolean  isStartupOpen(){
        // Any failure reading the config leaves the result false, and only the exact string "1"
        // turns the ad on.
        boolean isOpen=false;
        try {
            String startupOpen = SdkConfigManager.getInstance().getConfiguration().startup_value.isOpenStartup;
            if ("1".equals(startupOpen)) {
                isOpen = true;
            } else {
                isOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }
    /**
     * 加载开屏广告
     */
    public void showSplashAd(final StatusListener listener, final ViewGroup adcontainer, final Context context) {
        // When the check fails it has already sent the reason to the listener, so nothing else
        // happens here.
        if(checkSplashConfig(listener)){
            String screenTopImg = SdkConfigManager.getInstance().getConfiguration().startup_value.screenTopImg;
            ImageLoader.getInstance().loadImage(screenTopImg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    WmLogger.newLoggerWithTag("SplashAdFromConfigManager").debug("开始加载顶部图片"+SdkConfigManager.getInstance().getConfiguration().startup_value.screenTopImg);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                   if(listener!=null){
                       listener.onMessage("加载顶部图片失败："+imageUri);
                   }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    WmLogger.newLoggerWithTag("SplashAdFromConfigManager").debug("加载顶部图片成功");
                    // The top bitmap is carried into the bottom load so that both images are at
                    // hand when the view is built.
                    loadBottomImage(loadedImage,listener,adcontainer,context);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if(listener!=null){
                        listener.onMessage("加载顶部图片失败："+imageUri);
                    }
                }
            });
        }
    }

    private void loadBottomImage(final Bitmap topBitmap,final StatusListener listener, final ViewGroup adcontainer, final Context context) {
         String screenBottomImg = SdkConfigManager.getInstance().getConfiguration().startup_value.screenBottomImg;
        ImageLoader.getInstance().loadImage(screenBottomImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                WmLogger.newLoggerWithTag("SplashAdFromConfigManager").debug("开始加载顶部图片"+SdkConfigManager.getInstance().getConfiguration().startup_value.screenTopImg);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if(listener!=null){
                    listener.onMessage("加载底部图片失败"+imageUri);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The view is created only after both loads succeed, so a failure of either image
                // leaves the container untouched.
                final KaipingAdLinearLayoutView adView = AdViewFactory.createKaipingView(context);
                // If the container already holds a view of the same class, the new view is not
                // added. It is still configured, and its countdown still starts.
                addViewToGroup(adView,adcontainer);
                // validTime already passed the parse test in checkSplashConfig, so the same string
                // is parsed here as an int.
                adView.setTimers(Integer.parseInt(SdkConfigManager.getInstance().getConfiguration().startup_value.validTime));
                adView.setImageViewBitmap(topBitmap,false,null,null);
                adView.setImageViewAppAds(loadedImage,false,null,null);
                // onSuccess fires once the view holds both images, before the click handlers are
                // set and the countdown starts.
                if(listener!=null){
                    listener.onSuccess();
                }
                // The skip text stops the countdown before calling onStart. With a null listener
                // the tap does nothing, and the countdown keeps running.
                adView.getTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            adView.stopCountdown();
                            listener.onStart();
                        }
                    }
                });
                // When the countdown calls onStart it is forwarded to the listener. onFinish only
                // runs the base behaviour and logs.
                adView.startCountdown(new EmptyListener(){
                    @Override
                    public void onStart() {
                        if(listener!=null){
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                         super.onFinish();
                         WmLogger.newLoggerWithTag("加载前").debug("加载前------------");

                    }
                });

                adView.getGifView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // createIntent receives two activity classes, and AdLauncher decides which
                        // one is used.
                        DLIntent outbain = AdLauncher.getInstance().createIntent(CommonUrlBroserActivity.class, CommonUrlX5Activity.class);
                        // The click URL is sent both as url and as apkurl. id, type and status are
                        // fixed strings for this ad.
                        outbain.putExtra("url",SdkConfigManager.getInstance().getConfiguration().startup_value.screenUrl);
                        outbain.putExtra("id","1");
                        outbain.putExtra("type","1");
                        outbain.putExtra("status","3");
                        outbain.putExtra("apkurl",SdkConfigManager.getInstance().getConfiguration().startup_value.screenUrl);
                        // NEW_TASK is needed because the activity is started from the application
                        // context, which has no task of its own.
                        outbain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DLPluginManager.getInstance(AdSdkManager.getAppContext()).startPluginActivity(AdSdkManager.getAppContext(),outbain);
                    }
                });

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if(listener!=null){
                    listener.onMessage("加载底部图片失败"+imageUri);
                }
            }
        });
    }


    /**
     * Returns true only when the switch is on, the top, bottom and click URLs are all non-empty,
     * and validTime parses as an int. The checks run in that order, and the first failure sends
     * its message and returns false.
     */
    private boolean checkSplashConfig(StatusListener listener) {
       boolean check=false;
        if(this.isStartupOpen()){
            String TopImgUrl=null;
            try {
                TopImgUrl = SdkConfigManager.getInstance().getConfiguration().startup_value.screenTopImg;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(TopImgUrl)) {
                if (listener != null) {
                    listener.onMessage("顶部图片链接为空");
                }
                return false;
            }

            String BottomImgUrl=null;
            try {
                BottomImgUrl = SdkConfigManager.getInstance().getConfiguration().startup_value.screenBottomImg;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(BottomImgUrl)) {
                if (listener != null) {
                    listener.onMessage("底部图片链接为空");
                }
                return false;
            }
            String ClickUrl=null;
            try {
                ClickUrl = SdkConfigManager.getInstance().getConfiguration().startup_value.screenUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(ClickUrl)) {
                if (listener != null) {
                    listener.onMessage("点击图片链接为空");
                }
                return false;
            }

            try {
                String validTime = SdkConfigManager.getInstance().getConfiguration().startup_value.validTime;
                // An empty or null validTime sends this message but does not return. parseInt then
                // throws, so a second message with the exception text follows and the check fails.
                // For example, "5" passes, while "" produces both messages.
                if(TextUtils.isEmpty(validTime)){
                    if (listener != null) {
                        listener.onMessage("跳转时间为null");
                    }
                }
                Integer.parseInt(validTime);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onMessage("出现异常" + e.getMessage());
                }
                return false;
            }
            check=true;

        }else if(listener!=null){
            listener.onMessage("广告未被开启");
        }
        return  check;
    }



    /**
     * Synchronized on the singleton. The view is added at full width and wrap height only if it
     * has no parent and no child of the container has the same class. A null container is only
     * logged.
     */
    private synchronized void addViewToGroup(View view, ViewGroup viewgroup) {

        if (viewgroup != null) {
            if (view.getParent() == null) {
                boolean b = false;
                for (int i = 0; i < viewgroup.getChildCount(); i++) {
                    // The classes are compared exactly, so a subclass or superclass of the ad view
                    // does not count as a duplicate.
                    if (view.getClass() == viewgroup.getChildAt(i).getClass()) {
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    viewgroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } else {
            WmLogger.newLoggerFor(this).debug("viewgroup为空，不要加载  GuangGaoAddView");
        }
    }
}
