/*
 * Binds a single top ad that has a headline and three images into a TopTextLinearLayoutView.
 * fillView starts three network loads keyed "0", "1" and "2" from imageurl, imageurl1 and
 * imageurl2. Each success stores an ImageHolder in imageMap under its key, increments loadedCount
 * and passes the new count to onImageLoaded; countImages always returns 3 to match. bindView
 * paints the left, content and right images from those keys, sets the headline and, while visible,
 * makes the whole view open the ad. fillErrorView reads the three images from the local store, and
 * onAllImagesLoaded fills the topText.txt script for loadListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import yzmg.bean.ADBean;
import yzmg.bean.BitmapKeyBean;
import yzmg.bean.ClickAdParamsBean;
import yzmg.bean.YzmgImageBean;
import yzmg.bean.YzmgPageBean;
import yzmg.newthree.TopTextBean;
import yzmg.view.TopTextLinearLayoutView;

/**
 * 包含文字和图片的布局
 */
public class TopTextBinder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public TopTextBinder(ViewGroup container, Context context, RequestConfig requestConfig) {
        super(container, context, requestConfig);
    }

    @Override
    protected View createView() {
        return createLayout();
    }

    /**
     * Protected and typed as TopTextLinearLayoutView, so a subclass can override it to supply
     * another layout that the casts in this class still accept.
     */
    protected TopTextLinearLayoutView createLayout() {
        return AdViewFactory.createTopTextView(context);
    }

    @Override
    protected void fillView(View view, ADBean ad) {
        loadImages((TopTextLinearLayoutView) view, (TopTextBean) ad);
    }

    // 三张图片分别以 "0"、"1"、"2" 为键下载
    protected void loadImages(TopTextLinearLayoutView view, TopTextBean bean) {
        // In bindView and loadFromLocal, key "0" goes to the left slot, "1" to the content slot
        // and "2" to the right slot.
        BitmapUtils.openAdPage(bean.data.imageurl, new TopTextImageCallback(this, view, "0"), "0", bean);
        BitmapUtils.openAdPage(bean.data.imageurl1, new TopTextImageCallback(this, view, "1"), "1", bean);
        BitmapUtils.openAdPage(bean.data.imageurl2, new TopTextImageCallback(this, view, "2"), "2", bean);
    }

    @Override
    protected void onGroupReady(ViewGroup container) {
        // Hands the binder's own view field to addViewToGroup with the container it receives.
        addViewToGroup(view, container);
    }

    @Override
    protected void fillErrorView(View view, ADBean ad) {
       // Takes all three images from the local store through loadFromLocal, which also sets the
       // headline and click listener.
       loadFromLocal((TopTextLinearLayoutView) view, (TopTextBean) ad);
    }

    @Override
    public void onExistingView(View view) {
        // view整个container
        if (view instanceof TopTextLinearLayoutView) {
            // Binds with the bean stored on this task; a view of any other type is left untouched.
            bindView((TopTextLinearLayoutView) view, (TopTextBean) this.adBean);
        }
    }

    @Override
    public void onBindView(View view, ADBean adBean) {
        bindView((TopTextLinearLayoutView) view, (TopTextBean) adBean);
    }

    @Override
    public void prepareData(ADBean ad) {
        reportExposure((TopTextBean) ad);
    }

    @Override
    public int countImages(ADBean ad) {
        // Always 3, the number of loads loadImages starts; the bean is not read.
        return getLayoutType((TopTextBean) ad);
    }

    @Override
    public void onAllImagesLoaded(View view, ADBean ad) {
        renderTemplate((TopTextLinearLayoutView) view, (TopTextBean) ad);
    }

    /**
     * 上报显示
     * @param data
     */
    public void reportExposure(TopTextBean data) {
        try {
            // status is compared as text. Only 1 and 2 produce a record, and only status 2 passes
            // the apkurl; any exception is printed and swallowed.
            if ("1".equals("" + data.status)) {
                AdRefreshCountManager.recordLaunch(null, data.data.planid + "view", data.data.url,
                        data.data.typeid);
            } else if ("2".equals("" + data.status)) {
                AdRefreshCountManager.recordLaunch(data.data.apkurl, data.data.planid + "view", data.data.url,
                        data.data.typeid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the store lookups and decoding on the calling thread, then posts one Runnable that sets
     * the headline, all three images and the click listener on the main thread.
     */
    protected void loadFromLocal(final TopTextLinearLayoutView view, final TopTextBean bean) {
        // Each flag is final and assigned exactly once below, from whether its bytes decode as a
        // Movie.
        final boolean isCenterGif,isHeadGif,isThreeGif;
        Bitmap centerBitmap=null;
        Rect centerRect = null;
        Bitmap headBitmap=null;
        Rect headRect = null;
        Bitmap threeBitmap=null;
        Rect threeRect = null;
        byte[] centerBytes = null;
        byte[] headBytes = null;
        byte[] threeBytes = null;

        YzmgPageBean pageBean = new YzmgPageBean(bean.getAcName(),bean.getFragmentName(),bean.getFragmentIndex());
        // The page id comes from the activity name, fragment name and fragment index, and it keys
        // all three image lookups.
        long page_id = dataManager.getPageStore().getPageId(pageBean);

        YzmgImageBean imageBean = new YzmgImageBean();
        imageBean.setPage_id(page_id);
        imageBean.setIdIndex(bean.getAdIndex());
        imageBean.setAdType(bean.getType());
        imageBean.setImageType("0");
        imageBean.setOnlySimple(bean.getOnlySymple());

        String locationForCenter = dataManager.getImageStore().queryLocation(imageBean);
        WmLogger.newLoggerFor(this).debug("locationForCenter:" + locationForCenter);

        // Only the image type changes between queries; the other fields set above stay in place
        // for "1" and "2".
        imageBean.setImageType("1");
        String locationForHead = dataManager.getImageStore().queryLocation(imageBean);
        WmLogger.newLoggerFor(this).debug("locationForHead:" + locationForHead);

        imageBean.setImageType("2");
        String locationForThree = dataManager.getImageStore().queryLocation(imageBean);
        WmLogger.newLoggerFor(this).debug("locationForThree:" + locationForThree);

        BitmapKeyBean bitmapKeyBean = new BitmapKeyBean();
        // One key bean serves all three loads: location and image type are overwritten before each
        // load, and the other fields carry over.
        bitmapKeyBean.setGif(false);
        bitmapKeyBean.setAdType(bean.getType());

        bitmapKeyBean.setLocation(locationForCenter);
        bitmapKeyBean.setImageType("0");
        bitmapKeyBean.setIndex(bean.getAdIndex());
        bitmapKeyBean.setPage_Id(page_id + "");
        bitmapKeyBean.setOnlySimple(bean.getOnlySymple());
        centerBytes = dataManager.loadBytes(bitmapKeyBean);
        // A non-null Movie marks the bytes as a GIF. A GIF keeps raw bytes and a Rect and has no
        // Bitmap; a still image gets a Bitmap and a null Rect. The same rule applies to the other
        // two images.
        Movie moveCenter = Movie.decodeByteArray(centerBytes,0,centerBytes.length);
        isCenterGif = moveCenter != null;
        if(!isCenterGif){
            centerBitmap = BitmapUtils.decodeBitmap(centerBytes);
        }else{
            centerRect = BitmapUtils.getImageRect(centerBytes);
        }

        bitmapKeyBean.setLocation(locationForHead);
        bitmapKeyBean.setImageType("1");
        headBytes = dataManager.loadBytes(bitmapKeyBean);
        Movie moveHead = Movie.decodeByteArray(headBytes,0,headBytes.length);
        isHeadGif = moveHead != null;
        if(!isHeadGif){
            headBitmap = BitmapUtils.decodeBitmap(headBytes);
        }else{
            headRect = BitmapUtils.getImageRect(headBytes);
        }

        bitmapKeyBean.setLocation(locationForThree);
        bitmapKeyBean.setImageType("2");
        threeBytes = dataManager.loadBytes(bitmapKeyBean);
        Movie moveThree = Movie.decodeByteArray(threeBytes,0,threeBytes.length);
        isThreeGif = moveThree != null;
        if(!isThreeGif){
            threeBitmap = BitmapUtils.decodeBitmap(threeBytes);
        }else{
            threeRect = BitmapUtils.getImageRect(threeBytes);
        }

        // Final copies let the Runnable capture values that were assigned inside branches.
        final Bitmap centerBitmapCopy = centerBitmap;
        final boolean isCenterGifCopy = isCenterGif;
        final Rect centerRectCopy = centerRect;

        final Bitmap headBitmapCopy = headBitmap;
        final boolean isHeadGifCopy = isHeadGif;
        final Rect headRectCopy = headRect;

        final Bitmap threeBitmapCopy = threeBitmap;
        final boolean isThreeGifCopy = isThreeGif;
        final Rect threeRectCopy = threeRect;

        final byte[] centerByteCopy = centerBytes;
        final byte[] headByteCopy = headBytes;
        final byte[] threeByteCopy = threeBytes;

        // The view is touched only inside this Runnable, on the main handler's thread.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                {
                    view.setTitleString(bean.data.headline);

                    // Same slot mapping as bindView: "0" goes to the left slot, "1" to the content
                    // slot and "2" to the right slot.
                    view.setLeftImgBitmap(centerBitmapCopy,
                            isCenterGifCopy,
                            centerByteCopy,
                            centerRectCopy);
                    view.setContentImgBitmap(headBitmapCopy,
                            isHeadGifCopy,
                            headByteCopy,
                            headRectCopy
                            );
                    view.setRightImgBitmap(threeBitmapCopy,
                            isThreeGifCopy,
                            threeByteCopy,
                            threeRectCopy);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClickAdParamsBean click = new ClickAdParamsBean(bean.data.url, bean.data.planid, bean.data.typeid, bean.status + "", bean.data.apkurl);
                                AdLauncher.getInstance().openClickAd(context, click);
                            } catch (Exception e) {
                                AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                            }
                        }
                    });

                    WmLogger.newLoggerWithTag("TopTextBinderAdapter").error("获取来自本地");
                }
            }
        });
    }

    /**
     * Holds strong references to the binder and the view and tags its result with the key. A key
     * outside "0" to "2" stores nothing and only logs.
     */
    static class TopTextImageCallback extends HttpCallback {
        private TopTextBinder binder;
        private TopTextLinearLayoutView view;
        private String key;

        public TopTextImageCallback(TopTextBinder binder, TopTextLinearLayoutView view, String key) {
            this.binder = binder;
            this.view = view;
            this.key = key;
        }

        @Override
        public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
            // The parent's handling runs first, before anything is stored on the binder.
            super.loadSuccess(bitmap, isGif, bytes, rect);
            final TopTextBinder binder = this.binder;
            final TopTextLinearLayoutView view = this.view;
            if (binder != null && view != null) {
                // 加载完成，更新count
                if("0".equals(key)){
                    ImageHolder imageHolder =  new ImageHolder();

                    imageHolder.setBytes(bytes)
                            .setGif(isGif)
                            .setBitmap(bitmap)
                            .setRect(rect)
                            .setTime(System.nanoTime());
                    // Storing before incrementing means imageMap holds this image when
                    // onImageLoaded sees the new count. With three successes the counts passed are
                    // 1, 2 and 3, in arrival order rather than key order.
                    binder.imageMap.put("0",imageHolder);
                    binder.loadedCount ++;
                    binder.onImageLoaded(binder.loadedCount);
                }else if("1".equals(key)){
                    ImageHolder imageHolder =  new ImageHolder();

                    imageHolder.setBytes(bytes)
                            .setGif(isGif)
                            .setBitmap(bitmap)
                            .setRect(rect)
                            .setTime(System.nanoTime());
                    binder.imageMap.put("1",imageHolder);
                    binder.loadedCount ++;
                    binder.onImageLoaded(binder.loadedCount);
                }else if("2".equals(key)){
                    ImageHolder imageHolder =  new ImageHolder();

                    imageHolder.setBytes(bytes)
                            .setGif(isGif)
                            .setBitmap(bitmap)
                            .setRect(rect)
                            .setTime(System.nanoTime());
                    binder.imageMap.put("2",imageHolder);
                    binder.loadedCount ++;
                    binder.onImageLoaded(binder.loadedCount);
                }

                // Logged at error level even though the load succeeded.
                WmLogger.newLoggerWithTag("TopTextBinderAdapter").error("获取来自网络");
            } else {
                WmLogger.newLoggerWithTag("TopTextBinderAdapterloadSuccess")
                        .error("获取来自网络" + binder + "  " + view);
            }

        }
        @Override
        public void loadError(int resultCode, String msg, Exception exception) {
            // Only defers to the parent. loadedCount is not incremented on failure, so one failed
            // image leaves the count at 2.
            super.loadError(resultCode, msg, exception);
        }
    }

    public int getLayoutType(TopTextBean bean) {
        return 3;
    }

    public void bindView(TopTextLinearLayoutView view, TopTextBean bean) {
        try {
            ImageHolder centerImageHolder = imageMap.get("0");
            ImageHolder headImageHolder = imageMap.get("1");
            ImageHolder threeImageHolder = imageMap.get("2");
            // Each image is set inside its own try and any exception is dropped, so one bad image
            // stops neither the other images nor the title.
            if(centerImageHolder!=null) {

                try {

                    view.setLeftImgBitmap(centerImageHolder.getBitmap(), centerImageHolder.isGif(), centerImageHolder.getBytes(), centerImageHolder.getRect());
                } catch (Exception e) {

                }
            }

            if(headImageHolder!=null) {
                try {
                    view.setContentImgBitmap(headImageHolder.getBitmap(), headImageHolder.isGif(), headImageHolder.getBytes(), headImageHolder.getRect());
                } catch (Exception e) {
                }
            }
            if(threeImageHolder!=null){
                try {
                    view.setRightImgBitmap(threeImageHolder.getBitmap(), threeImageHolder.isGif(), threeImageHolder.getBytes(), threeImageHolder.getRect());
                } catch (Exception e) {
                }
            }
            // The headline is set after the images. An exception here reaches the outer try and
            // skips the click wiring.
            view.setTitleString(bean.data.headline);

            // The whole view gets a single listener for the one ad. If building the parameters
            // throws, openClickAd is called with null.
            if (visible) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ClickAdParamsBean click = new ClickAdParamsBean(bean.data.url, bean.data.planid, bean.data.typeid, bean.status + "", bean.data.apkurl);
                            AdLauncher.getInstance().openClickAd(context, click);
                        } catch (Exception e) {
                            AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                        }
                    }
                });
            }

            // Logged even when some holders were missing or failed to set.
            WmLogger.newLoggerWithTag("TopTextBinderAdapter").error("加载上文下图成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nine arguments fill topText.txt by position: url, planid, typeid, status, apkurl, headline,
     * then the three image URLs. Keep the order in step with the template. Unlike topPic.txt, the
     * headline comes before the images.
     */
    public void renderTemplate(TopTextLinearLayoutView view, TopTextBean bean) {
        // 使用interface来填充
        if (loadListener != null) {
            String template = AdScriptBuilder.loadScript(context, "topText.txt");
            String script = ArrayUtils.format(template,
                    HengFuAdapter.escapeScriptString(bean.data.url), bean.data.planid,
                    bean.data.typeid,
                    bean.status,
                    HengFuAdapter.escapeScriptString(bean.data.apkurl),
                    HengFuAdapter.escapeScriptString(bean.data.headline),
                    HengFuAdapter.escapeScriptString(bean.data.imageurl),
                    HengFuAdapter.escapeScriptString(bean.data.imageurl1),
                    HengFuAdapter.escapeScriptString(bean.data.imageurl2)
            );
            // Delivered only when a listener is set, on whatever thread called renderTemplate.
            loadListener.onSuccess(script);
        }
    }
}
