/*
 * Binds a splash-screen ad to a full-screen layout view, acting as the concrete hooks for
 * BaseBindViewTask. Each override forwards to one method here, casting the generic view and bean
 * to KaipingAdLinearLayoutView and AdSplashBean. On the network path, fillView downloads one or
 * two images into the inherited imageMap under keys "0" and "1", countImages tells how many
 * downloads one ad starts, and bindAdView paints whatever imageMap holds. On the fallback path,
 * fillErrorView reads the same two images from local storage found through the page and image DAOs
 * and paints them on the main thread. Impressions go through reportAdView, from prepareData for a
 * valid ad and from the local path once it has painted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import yzmg.bean.ADBean;
import yzmg.bean.BitmapKeyBean;
import yzmg.bean.ClickAdParamsBean;
import yzmg.bean.YzmgImageBean;
import yzmg.bean.YzmgPageBean;
import yzmg.newthree.AdSplashBean;
import yzmg.view.KaipingAdLinearLayoutView;

public class KaipingAdAdapter extends BaseBindViewTask<View, ADBean, ViewGroup> {

    /**
     * Reports 1 or 2, the number of openAdPage downloads loadAdImages starts for this ad, so on
     * full success it equals the highest count passed to onImageLoaded.
     */
    @Override
    public int countImages(ADBean ad) {
        return getTemplateType((AdSplashBean) ad);
    }

    /**
     * Delegates to showAd, which paints nothing; downloaded images reach the view only through
     * bindAdView.
     */
    @Override
    public void onAllImagesLoaded(View view, ADBean ad) {
        showAd((KaipingAdLinearLayoutView) view, (AdSplashBean) ad);
    }

    /**
     * Fallback fill that paints images cached on disk instead of downloaded ones.
     */
    @Override
    protected void fillErrorView(View view, ADBean ad) {
        bindLocalAds((KaipingAdLinearLayoutView) view, (AdSplashBean) ad);
    }

    @Override
    protected View createView() {
        return createAdView();
    }

    /**
     * Starts the asynchronous downloads; their results land in imageMap rather than on the view.
     */
    @Override
    protected void fillView(View view, ADBean ad) {
        loadAdImages((KaipingAdLinearLayoutView) view, (AdSplashBean) ad);
    }

    /**
     * Rebinds only when the existing view is the splash layout, using the inherited adBean field
     * rather than a passed-in bean.
     */
    @Override
    public void onExistingView(View view) {
        if (view instanceof KaipingAdLinearLayoutView) {
            bindAdView((KaipingAdLinearLayoutView) view, (AdSplashBean) adBean);
        }
    }

    /**
     * Relies on createAdView having already stored the splash view in the inherited view field.
     */
    @Override
    protected void onGroupReady(ViewGroup parent) {
        addViewToGroup(view, parent);
    }

    /**
     * Same binding as onExistingView, but with the bean passed in and no view-type check.
     */
    @Override
    public void onBindView(View view, ADBean ad) {
        bindAdView((KaipingAdLinearLayoutView) view, (AdSplashBean) ad);
    }

    /**
     * Records an impression before any image is shown, but only while AdSdkManager still reports
     * the ad id as valid.
     */
    @Override
    public void prepareData(ADBean ad) {
        reportAdViewIfValid((AdSplashBean) ad);
    }

    /**
     * Finds the page id for this ad's activity, fragment name and fragment index, then asks the
     * image DAO for the stored path of the main image (type "0") with the ad index, ad type and
     * only-simple flag. Returns true when the DAO has no path or the path names a file that no
     * longer exists; the second image is not checked.
     */
    public boolean isAdFileMissing(final AdSplashBean bean) {
        YzmgPageBean yzmgPageBean = new YzmgPageBean(bean.getAcName(), bean.getFragmentName(), bean.getFragmentIndex());
        long pageId = dataManager.getPageDao().queryPageId(yzmgPageBean);
        YzmgImageBean yzmgImageBeanMain = new YzmgImageBean();
        yzmgImageBeanMain.setPage_id(pageId);
        yzmgImageBeanMain.setIdIndex(bean.getAdIndex());
        yzmgImageBeanMain.setAdType(bean.getType());
        yzmgImageBeanMain.setOnlySimple(bean.getOnlySymple());
        yzmgImageBeanMain.setImageType("0");
        String localPathMain = dataManager.getImageDao().queryLocalPath(yzmgImageBeanMain);
        File file = null;
        if (localPathMain != null) {
            file = new File(localPathMain);
        }
        // Example: a path is recorded but its file was deleted, so exists() is false and the
        // method returns true.
        if (localPathMain == null || (file != null && !file.exists())) {
            return true;
        }
        return false;
    }

    /**
     * Hands parent, context and request config to the base class, which holds the inherited fields
     * used here such as context, dataManager and errorListener.
     */
    public KaipingAdAdapter(ViewGroup parent, Context context, RequestConfig requestConfig) {
        super(parent, context, requestConfig);
    }


    /**
     * Calls the base no-argument constructor implicitly; no parent, context or request config is
     * supplied.
     */
    public KaipingAdAdapter() {
    }

    protected KaipingAdLinearLayoutView createAdView() {
        // Also stores the view in the field that onGroupReady adds to the parent.
        view = AdViewFactory.createKaipingView(context);
        // Match-parent in both directions so the splash fills its container.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((KaipingAdLinearLayoutView) view).setLayoutParams(params);
        return (KaipingAdLinearLayoutView) view;
    }


    /**
     * Downloads the main image from data.imageurl under key "0" and, when data.app_ads is
     * non-empty, a second image under key "1". Each success wraps the bitmap, gif flag, raw bytes,
     * bounds and a nanoTime stamp in an ImageHolder, stores it in imageMap and passes the new
     * loadedCount to onImageLoaded.
     */
    protected void loadAdImages(final KaipingAdLinearLayoutView view, final AdSplashBean bean) {
        WmLogger.newLoggerFor(this).debug("加载前------------");
        //第一张图
        BitmapUtils.openAdPage(bean.data.imageurl, new ImageLoadListener() {

            @Override
            public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
                super.loadSuccess(bitmap, isGif, bytes, rect);
                WmLogger.newLoggerForClass(ImageLoadListener.class).debug("加载成功");
                ImageHolder mainImg = new ImageHolder();
                // System.nanoTime() is a monotonic reading, only meaningful when compared with
                // other nanoTime values, not a wall-clock time.
                mainImg.setBytes(bytes).setGif(isGif).setBitmap(bitmap).setRect(rect).setTime(System.nanoTime());
                imageMap.put("0", mainImg);
                // Pre-increment, so the first finished image reports 1 and, with app_ads present,
                // the second reports 2, matching countImages.
                onImageLoaded(++loadedCount);
                WmLogger.newLoggerWithTag("KaipingBinderAdapter").error("获取来自网络");
            }

            @Override
            public void loadError(int loadType, String imgUrl, Exception e) {
                super.loadError(loadType, imgUrl, e);
                WmLogger.newLoggerForClass(ImageLoadListener.class).debug("图片加载失败");
                // Failures reach errorListener only while the ad is still valid, so an ad that is
                // no longer valid fails without a message.
                if (errorListener != null && isAdValid(bean)) {
                    errorListener.onMessage("图片加载失败:" + imgUrl);
                }
            }

            @Override
            public void preload() {
                super.preload();
                WmLogger.newLoggerForClass(ImageLoadListener.class).debug("加载前------------");
            }
        }, "0", bean);
        //第二张图
        if (!TextUtils.isEmpty(bean.data.app_ads)) {
            BitmapUtils.openAdPage(bean.data.app_ads, new ImageLoadListener() {
                @Override
                public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
                    super.loadSuccess(bitmap, isGif, bytes, rect);
                    ImageHolder appAdsImg = new ImageHolder();
                    appAdsImg.setBytes(bytes).setGif(isGif).setBitmap(bitmap).setRect(rect).setTime(System.nanoTime());
                    imageMap.put("1", appAdsImg);
                    onImageLoaded(++loadedCount);
                    WmLogger.newLoggerWithTag("KaipingBinderAdapter").error("获取来自网络");
                }


                // Reports the second image's failure to errorListener and to ErrorLogger, again
                // only for a valid ad and only when a listener is set.
                @Override
                public void onError(Exception e, String imgUrl) {
                    if (errorListener != null && isAdValid(bean)) {
                        errorListener.onMessage("图片加载失败:" + imgUrl);
                        ErrorLogger.logError("KaipingBinderAdapter", "%s", e, bean.data.app_ads + "加载失败");
                    }
                }


            }, "1", bean);
        }
    }

    /**
     * Validity is decided entirely by AdSdkManager for the ad's id; nothing about the images is
     * checked.
     */
    public boolean isAdValid(AdSplashBean bean) {
        return AdSdkManager.isValid(bean.getId());
    }

    private void onAdShown(AdSplashBean ad) {

    }

    /**
     * Repeats the page-and-image lookup of isAdFileMissing, reads the bytes for image type "0" and
     * then type "1" through dataManager, decodes them on the calling thread, and posts the view
     * updates, impression, success callback and listeners to the main handler. A missing second
     * image is still passed on, as nulls.
     */
    protected void bindLocalAds(final KaipingAdLinearLayoutView view, final AdSplashBean bean) {
        Bitmap mainBm;
        boolean isMainGif = false;
        byte[] mainPath = null;
        Rect mainRect;


        Bitmap appAdsBm = null;
        boolean isAppAdsGif = false;
        byte[] appAdsPath = null;
        Rect appAdsRect = null;


        WmLogger.newLoggerWithTag("binderr");
        WmLogger.printDebug("进入binderr");
        final YzmgPageBean yzmgPageBean = new YzmgPageBean(bean.getAcName(), bean.getFragmentName(), bean.getFragmentIndex());
        final long pageId = dataManager.getPageDao().queryPageId(yzmgPageBean);
        final YzmgImageBean yzmgImageBeanMain = new YzmgImageBean();
        yzmgImageBeanMain.setPage_id(pageId);
        yzmgImageBeanMain.setIdIndex(bean.getAdIndex());
        yzmgImageBeanMain.setAdType(bean.getType());
        yzmgImageBeanMain.setOnlySimple(bean.getOnlySymple());
        yzmgImageBeanMain.setImageType("0");
        String localPathMain = dataManager.getImageDao().queryLocalPath(yzmgImageBeanMain);
        final BitmapKeyBean bitmapKeyBeanMain = new BitmapKeyBean();
        bitmapKeyBeanMain.setGif(false);
        bitmapKeyBeanMain.setAdType(bean.getType());
        bitmapKeyBeanMain.setLocation(localPathMain);
        bitmapKeyBeanMain.setImageType("0");
        bitmapKeyBeanMain.setIndex(bean.getAdIndex());
        bitmapKeyBeanMain.setPage_Id(pageId + "");
        bitmapKeyBeanMain.setOnlySimple(bean.getOnlySymple());
        mainPath = dataManager.loadBitmapBytes(bitmapKeyBeanMain);
        // The same image bean is reused with only its image type switched to "1", so the second
        // lookup differs from the first in that field alone.
        yzmgImageBeanMain.setImageType("1");
        String appPath = dataManager.getImageDao().queryLocalPath(yzmgImageBeanMain);
        final BitmapKeyBean bitmapKeyBeanApp = new BitmapKeyBean();
        bitmapKeyBeanApp.setGif(false);
        bitmapKeyBeanApp.setAdType(bean.getType());
        bitmapKeyBeanApp.setLocation(appPath);
        bitmapKeyBeanApp.setImageType("1");
        bitmapKeyBeanApp.setIndex(bean.getAdIndex());
        bitmapKeyBeanApp.setPage_Id(pageId + "");
        bitmapKeyBeanApp.setOnlySimple(bean.getOnlySymple());
        appAdsPath = dataManager.loadBitmapBytes(bitmapKeyBeanApp);

        //先设置MainBm
        if (mainPath != null) {
            // Bytes count as a GIF exactly when Movie can decode them; a GIF keeps a null bitmap
            // and passes its bounds, while a still image gets a decoded bitmap and a null rect.
            Movie gif = Movie.decodeByteArray(mainPath, 0, mainPath.length);
            if (gif != null) {
                isMainGif = true;
            }
            if (!isMainGif) {
                mainBm = BitmapUtils.decodeBitmap(mainPath);

                mainRect = null;
            } else {

                mainRect = BitmapUtils.getImageRect(mainPath);
                mainBm = null;


            }
        } else {
            // Without main image bytes nothing is posted, so neither onSuccess, the impression nor
            // the countdown happens.
            return;
        }

        //再设置AppAds

        if (appAdsPath != null) {
            // Second image follows the same GIF test; when its bytes are null, its bitmap, flag
            // and rect stay at null, false and null.
            Movie gif = Movie.decodeByteArray(appAdsPath, 0, appAdsPath.length);
            if (gif != null) {
                isAppAdsGif = true;
            }
            if (!isAppAdsGif) {
                appAdsBm = BitmapUtils.decodeBitmap(appAdsPath);
            } else {
                appAdsRect = BitmapUtils.getImageRect(appAdsPath);
                appAdsBm = null;


            }
        }


        WmLogger.newLoggerWithTag("binderr");
        WmLogger.printDebug("开始设置图片");
        // Copies into single-assignment locals so the anonymous Runnable may capture them;
        // isMainGif and the other reassigned locals could not be captured directly.
        Bitmap finalAppAdsBm = appAdsBm;
        Bitmap finalMainBm1 = mainBm;
        boolean finalIsMainGif = isMainGif;
        Rect finalMainRect1 = mainRect;
        byte[] finalMainPath = mainPath;
        boolean finalIsAppAdsGif = isAppAdsGif;
        Rect finalAppAdsRect = appAdsRect;
        byte[] finalappAdsPath = appAdsPath;
        // Decoding above runs on the calling thread; only view changes, callbacks and listener
        // wiring are posted to the main thread.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setImageViewBitmap(finalMainBm1, finalIsMainGif, finalMainPath, finalMainRect1);
                view.setImageViewAppAds(finalAppAdsBm, finalIsAppAdsGif, finalappAdsPath, finalAppAdsRect);
                //开启广告统计
                reportAdView(bean);
                onAdShown(bean);
                WmLogger.newLoggerWithTag("binderr");
                WmLogger.printDebug("设置图片完成");
                if (errorListener != null) {
                    errorListener.onSuccess();
                }

                // The skip text stops the countdown and calls onStart only when an errorListener
                // exists; without one the tap does nothing.
                view.getTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (errorListener != null) {
                            view.stopCountdown();
                            errorListener.onStart();
                        }
                    }
                });

                // The countdown listener's onStart forwards to the same errorListener.onStart as
                // the skip tap, while onFinish only logs.
                view.startCountdown(new EmptyListener() {
                    @Override
                    public void onStart() {
                        if (errorListener != null) {
                            errorListener.onStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        WmLogger.newLoggerWithTag("加载前").debug("加载前------------");
                    }
                });

                // A click on the GIF view calls onFailure first, then opens the target built from
                // url, plan id, type id, status as text and apk url; any exception along the way
                // falls back to openClickAd with a null bean.
                view.getGifView().setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             try {
                                                                 if (errorListener != null) {
                                                                     errorListener.onFailure();
                                                                 }
                                                                 ClickAdParamsBean bean1 = new ClickAdParamsBean(bean.data.url, bean.data.planid
                                                                         , bean.data.typeid, bean.status + "", bean.data.apkurl);
                                                                 AdLauncher.getInstance().openClickAd(context, bean1);
                                                             } catch (Exception e) {
                                                                 AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                                                             }
                                                         }
                                                     }

                );
                WmLogger.newLoggerWithTag("KaipingBinderAdapter").error("获取来自本地");
            }
        });


    }

    /**
     * Returns 2 when app_ads is non-empty, otherwise 1, matching when loadAdImages downloads the
     * second image.
     */
    public int getTemplateType(AdSplashBean bean) {
        int type = 1;
        if (!TextUtils.isEmpty(bean.data.app_ads)) {
            type = 2;
        }
        return type;
    }

    /**
     * Guard used by prepareData; an invalid ad records nothing.
     */
    public void reportAdViewIfValid(AdSplashBean bean) {
        if (isAdValid(bean)) {
            reportAdView(bean);
        }
    }

    /**
     * Status is compared as text, so status 1 records a launch with a null apk url and status 2
     * passes data.apkurl; the event key is planid with "view" appended, e.g. plan 42 gives
     * "42view". Any other status records nothing, and any exception is printed and swallowed.
     */
    private void reportAdView(AdSplashBean bean) {
        try {
            if ("1".equals(bean.status + "")) {
                AdRefreshCountManager.recordLaunch(null, bean.data.planid + "view", bean.data.url, bean.data.typeid);
            } else if ("2".equals(bean.status + "")) {
                AdRefreshCountManager.recordLaunch(bean.data.apkurl, bean.data.planid + "view", bean.data.url, bean.data.typeid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the images held in imageMap after calling onSuccess, all only while the ad is valid,
     * and hides the second image's view when key "1" is absent. When the inherited visible flag is
     * set it also wires the skip text, starts the countdown and makes the whole view clickable.
     * Every exception in here is caught and dropped, so nothing reaches the caller.
     */
    public void bindAdView(final KaipingAdLinearLayoutView view, final AdSplashBean bean) {
        try {
            if (isAdValid(bean)) {
                if (errorListener != null) {
                    errorListener.onSuccess();
                }
                ImageHolder mainImg = imageMap.get("0");
                ImageHolder appAdsImg = imageMap.get("1");
                // A null entry means no download stored the main image, and the main image view is
                // left unchanged.
                if (mainImg != null) {
                    view.setImageViewBitmap(mainImg.getBitmap(), mainImg.isGif(), mainImg.getBytes(), mainImg.getRect());
                }
                if (appAdsImg != null) {
                    view.setImageViewAppAds(appAdsImg.getBitmap(), appAdsImg.isGif(), appAdsImg.getBytes(), appAdsImg.getRect());
                } else {
                    view.getAppAds().setVisibility(View.GONE);
                }

                if (visible) {

                    // Validity is checked again; if it no longer holds, the view still gets its
                    // click listener below but no skip handler or countdown.
                    if (isAdValid(bean)) {

                        //跳转按钮逻辑
                        view.getTextView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errorListener != null) {
                                    view.stopCountdown();
                                    errorListener.onStart();
                                }
                            }
                        });
                        //自动跳转
                        view.startCountdown(new EmptyListener() {
                            @Override
                            public void onStart() {
                                if (errorListener != null) {
                                    errorListener.onStart();
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                WmLogger.newLoggerWithTag("加载前").debug("加载前------------");
                            }
                        });
                    }
                    // Here the click target is the whole view, whereas the local path listens on
                    // the GIF view.
                    view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        if (errorListener != null) {
                                                            errorListener.onFailure();
                                                        }
                                                        ClickAdParamsBean bean1 = new ClickAdParamsBean(bean.data.url, bean.data.planid
                                                                , bean.data.typeid, bean.status + "", bean.data.apkurl);
                                                        AdLauncher.getInstance().openClickAd(context, bean1);
                                                    } catch (Exception e) {
                                                        AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                                                    }
                                                }
                                            }

                    );
                }


            }

        } catch (Exception e) {
        }
    }

    /**
     * Does nothing without an errorListener; with one, it calls onSuccess only when
     * isAdFileMissing finds no usable local main image.
     */
    public void showAd(final KaipingAdLinearLayoutView view, final AdSplashBean bean) {
        if (errorListener != null) {

            WmLogger.newLoggerWithTag("KaipingBinderAdapter").error("开始显示网络");
            if (isAdFileMissing(bean)) {
                errorListener.onSuccess();
                onAdShown(bean);
            }
        }
    }


}
