/*
 * Binds a HengFuAdBeanNew ad to a HengFuGuangGaoLinearLayoutView within the BaseBindViewTask life
 * cycle. The ad's single image is downloaded through BitmapUtils.openAdPage, and the callback
 * stores it under key "0" in imageMap and reports the loaded count. On the error path, the image
 * is instead read back from the data manager's caches. onAllImagesLoaded escapes the ad fields and
 * formats them into the baner.txt script that goes to the load listener. Binding puts the stored
 * image on the view and sets a click listener that opens the ad through AdLauncher. prepareData
 * records a launch according to the ad's status.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

import yzmg.bean.ADBean;
import yzmg.bean.BitmapKeyBean;
import yzmg.bean.ClickAdParamsBean;
import yzmg.bean.YzmgImageBean;
import yzmg.bean.YzmgPageBean;
import yzmg.newthree.HengFuAdBeanNew;
import yzmg.view.HengFuGuangGaoLinearLayoutView;

public class HengFuAdapter extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public HengFuAdapter(ViewGroup parentView, Context context, RequestConfig config) {
        super(parentView, context, config);
    }

    public HengFuAdapter() {
    }

    @Override
    public void onBindView(View view, ADBean adBeanOld) {
        // Both casts are unchecked. The view must be the HengFuGuangGaoLinearLayoutView made by
        // createView, and the bean must be a HengFuAdBeanNew.
        showAndSetClickListener((HengFuGuangGaoLinearLayoutView) view, (HengFuAdBeanNew) adBeanOld);
    }

    @Override
    protected View createView() {
        return inflateView();
    }

    protected HengFuGuangGaoLinearLayoutView inflateView() {
        // Also stored in the inherited view field, which onGroupReady adds.
        view = AdViewFactory.createHengFuView(context);
        return (HengFuGuangGaoLinearLayoutView) view;
    }


    @Override
    protected void fillView(View view, ADBean adBeanOld) {
        HengFuGuangGaoLinearLayoutView hengFuGuangGaoLinearLayoutView = (HengFuGuangGaoLinearLayoutView) view;
        HengFuAdBeanNew adBeanNew = (HengFuAdBeanNew) adBeanOld;
        loadImage(hengFuGuangGaoLinearLayoutView, adBeanNew);
    }

    @Override
    protected void onGroupReady(ViewGroup group) {
        addViewToGroup(view, group);
    }


    @Override
    public int countImages(ADBean adBean) {
        return getAdCount((HengFuAdBeanNew) adBean);
    }


    @Override
    public void onExistingView(View view) {
        // Any other view type is ignored. This uses the adBean field, so that field must already
        // hold a HengFuAdBeanNew.
        if (view instanceof HengFuGuangGaoLinearLayoutView) {
            showAndSetClickListener((HengFuGuangGaoLinearLayoutView) view, (HengFuAdBeanNew) adBean);
        }
    }

    @Override
    public void prepareData(ADBean adBeanOld) {
        handleClick((HengFuAdBeanNew) adBeanOld);
    }

    public int getAdCount(HengFuAdBeanNew adBeanNew) {
        // One image per ad, which matches the single key "0" that the download callback writes
        // into imageMap.
        return 1;
    }

    @Override
    public void onAllImagesLoaded(View view, ADBean adBean) {
        HengFuGuangGaoLinearLayoutView hengfuLoadView = (HengFuGuangGaoLinearLayoutView) view;
        HengFuAdBeanNew hengfuAd = (HengFuAdBeanNew) adBean;
        notifyLoadListener(hengfuLoadView, hengfuAd);
    }

    public void notifyLoadListener(HengFuGuangGaoLinearLayoutView hengfuLoadView, final HengFuAdBeanNew hengfuAd) {
        // Without a listener, no script is built.
        if (loadListener != null) {
            String urlone = hengfuAd.data.url;

            String imgpath = hengfuAd.data.imageurl;

            Log.d("hengfuAdapter", imgpath);

            // The baner.txt template is filled with url, planid, typeid, status, apkurl and the
            // image url, in that order. The three URL strings are escaped; the ids and status are
            // inserted unchanged.
            String script = AdScriptBuilder.loadScript(AdSdkManager.getAppContext(), "baner.txt");
            script = ArrayUtils.formatScript(script,
                    escapeScriptString(hengfuAd.data.url),
                    hengfuAd.data.planid,
                    hengfuAd.data.typeid,
                    hengfuAd.status,
                    escapeScriptString(hengfuAd.data.apkurl),
                    escapeScriptString(imgpath));
            loadListener.onSuccess(script);

        }
    }

    static String escapeScriptString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void fillErrorView(View view, ADBean adBeanOld) {
        // The error path shows the cached copy of the image through showImage instead of
        // downloading it.
        HengFuGuangGaoLinearLayoutView hfv = (HengFuGuangGaoLinearLayoutView) view;
        HengFuAdBeanNew adBeanNew = (HengFuAdBeanNew) adBeanOld;
        showImage(hfv, adBeanNew);
    }

    public void handleClick(final HengFuAdBeanNew hengfuBean) {
        try {
            WmLogger.newLoggerForClass(AdReporter.class).debug("GuanggaoActivity1 --- plantype)=" + hengfuBean.data.plantype);
            // status is turned into a string before the comparison. Status 1 records a launch with
            // no apk url, status 2 passes apkurl, and any other status records nothing. The record
            // key is planid followed by "view".
            if ("1".equals(hengfuBean.status + "")) {
                AdRefreshCountManager.recordLaunch(null, hengfuBean.data.planid + "view", hengfuBean.data.url, hengfuBean.data.typeid);
            } else if ("2".equals(hengfuBean.status + "")) {
                WmLogger.newLoggerForClass(AdReporter.class).debug("GuanggaoActivity1 --- planid)=" + hengfuBean.data.planid);
                AdRefreshCountManager.recordLaunch(hengfuBean.data.apkurl, hengfuBean.data.planid + "view", hengfuBean.data.url, hengfuBean.data.typeid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadImage(final HengFuGuangGaoLinearLayoutView hengFuGuangGaoLinearLayoutView, final HengFuAdBeanNew hengfuBean) {
        // The callback holds the adapter and the view only through SoftReferences, so a pending
        // download does not keep them alive. If either is cleared before the download finishes,
        // the image is dropped.
        BitmapUtils.openAdPage(hengfuBean.data.imageurl, new ImageLoadCallback(new SoftReference<HengFuAdapter>(this), new SoftReference<HengFuGuangGaoLinearLayoutView>(hengFuGuangGaoLinearLayoutView)), "0", hengfuBean);

    }

    static class ImageLoadCallback extends HttpCallback {
        private SoftReference<HengFuAdapter> adapterRef;
        private SoftReference<HengFuGuangGaoLinearLayoutView> viewRef;
        protected WmLogger logger;

        public ImageLoadCallback(SoftReference<HengFuAdapter> adapterRef, SoftReference<HengFuGuangGaoLinearLayoutView> viewRef) {
            this.adapterRef = adapterRef;
            this.viewRef = viewRef;
            logger = WmLogger.newLoggerWithTag("HengfuBinderAdapter");

        }

        @Override
        public void loadSuccess(final Bitmap bitmap, final boolean isGif, final byte[] bytes, final Rect rect) {
            super.loadSuccess(bitmap, isGif, bytes, rect);
            HengFuAdapter hengfuBinderAdapter = adapterRef.get();
            final HengFuGuangGaoLinearLayoutView hengfuView = viewRef.get();

            if (hengfuBinderAdapter != null && hengfuView != null) {
                logger.debug("开始设置图片");
                BaseBindViewTask.ImageHolder imageHolder = new BaseBindViewTask.ImageHolder();

                // The timestamp comes from System.nanoTime, so it is meaningful only when compared
                // with other nanoTime values.
                imageHolder.setBytes(bytes).setGif(isGif).setBitmap(bitmap).setRect(rect).setTime(System.nanoTime());
                hengfuBinderAdapter.imageMap.put("0", imageHolder);
                // loadedCount is incremented before the call, so the first image reports 1, which
                // equals countImages for this adapter.
                hengfuBinderAdapter.onImageLoaded(++hengfuBinderAdapter.loadedCount);
            } else {
                logger.debug("设置图片失败hengfuBinderAdapter=" + hengfuBinderAdapter + "  hengfuView=" + hengfuView);
            }
        }
    }

    protected void showImage(HengFuGuangGaoLinearLayoutView hfv, final HengFuAdBeanNew hengfuBean) {
        // Rebuilds the cache key from the bean. The page id comes from its activity and fragment,
        // and image type "0" is used at the ad's index. The location found in the image cache,
        // together with the same fields, then keys the stored bytes.
        YzmgPageBean pageBean = new YzmgPageBean(hengfuBean.getAcName(), hengfuBean.getFragmentName(), hengfuBean.getFragmentIndex());
        long page_id = dataManager.getPageCache().getPageId(pageBean);
        YzmgImageBean image = new YzmgImageBean();
        image.setPage_id(page_id);
        image.setIdIndex(hengfuBean.getAdIndex());
        image.setAdType(hengfuBean.getType());
        image.setOnlySimple(hengfuBean.getOnlySymple());
        image.setImageType("0");
        String location = dataManager.getImageCache().getLocation(image);
        BitmapKeyBean bitmapKeyBean = new BitmapKeyBean();
        bitmapKeyBean.setGif(false);
        bitmapKeyBean.setAdType(hengfuBean.getType());
        bitmapKeyBean.setLocation(location);
        bitmapKeyBean.setImageType("0");
        bitmapKeyBean.setIndex(hengfuBean.getAdIndex());
        bitmapKeyBean.setPage_Id(page_id + "");
        bitmapKeyBean.setOnlySimple(hengfuBean.getOnlySymple());
        final byte[] bytes = dataManager.loadBitmap(bitmapKeyBean);
        // If nothing is cached, the view is left unchanged and no click listener is set.
        if (bytes != null) {
            // The GIF test is whether Movie.decodeByteArray succeeds. A GIF keeps its raw bytes
            // and only its bounds are computed. Any other image is decoded to a Bitmap and gets no
            // Rect.
            final boolean isGif = Movie.decodeByteArray(bytes, 0, bytes.length) != null;

            Bitmap tempBitmap = null;
            Rect rect = null;
            if (!isGif) {
                tempBitmap = BitmapUtils.decodeBitmap(bytes);
            } else {
                rect = BitmapUtils.getImageRect(bytes);
            }
            final Bitmap finalBitmap = tempBitmap;
            final Rect finalRect = rect;
            final HengFuGuangGaoLinearLayoutView finalHfv = hfv;

            // The view is updated and its listener set only on the main thread, through the main
            // handler.
            AdSdkManager.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    finalHfv.setImageViewBitmap(finalBitmap, isGif, bytes, finalRect);
                    finalHfv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // If building the params throws, openClickAd is still called, with
                                // null params.
                                ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean(hengfuBean.data.url, hengfuBean.data.planid, hengfuBean.data.typeid, hengfuBean.status + "", hengfuBean.data.apkurl);
                                AdLauncher.getInstance().openClickAd(context, clickAdParamsBean);

                            } catch (Exception e) {
                                AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                            }
                        }
                    });
                }
            });
        }
    }

    public void showAndSetClickListener(final HengFuGuangGaoLinearLayoutView hengfuLoadView, final HengFuAdBeanNew hengfuAd) {
        // Runs the base binding first, then reads the image stored under "0". If no image has been
        // stored yet, the holder is null: the exception is printed, and the view gets neither an
        // image nor a click listener.
        super.onBindView(hengfuLoadView, hengfuAd);
        try {
            BaseBindViewTask.ImageHolder holder = imageMap.get("0");
            WmLogger.newLoggerWithTag("showAndSetClickListener").debug(holder + "  " + imageMap.size());
            hengfuLoadView.setImageViewBitmap(holder.getBitmap(), holder.isGif(), holder.getBytes(), holder.getRect());
            hengfuLoadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        ClickAdParamsBean clickAdParamsBean = new ClickAdParamsBean(hengfuAd.data.url, hengfuAd.data.planid, hengfuAd.data.typeid, hengfuAd.status + "", hengfuAd.data.apkurl);
                        AdLauncher.getInstance().openClickAd(context, clickAdParamsBean);

                    } catch (Exception e) {
                        AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
