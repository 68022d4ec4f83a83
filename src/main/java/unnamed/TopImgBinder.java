/*
 * Binds a top banner ad with one item (data) or two items (data, data1) into a
 * TopImgLinearLayoutView. fillView starts network image loads keyed "0" for the left item and "1"
 * for the right. Each success stores an ImageHolder in the shared imageMap under its key,
 * increments loadedCount and passes the new count to onImageLoaded. countImages returns the number
 * of loads started, and bindView paints whatever imageMap holds and wires clicks. fillErrorView
 * reads both images from the local store on the calling thread and posts the view changes to the
 * main handler.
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
import yzmg.newthree.TopImgBean;
import yzmg.view.TopImgLinearLayoutView;

/**
 * Every override below casts the ADBean to TopImgBean and the View to TopImgLinearLayoutView, so
 * any other bean or view type passed in throws ClassCastException.
 */
public class TopImgBinder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public TopImgBinder(ViewGroup container, Context context, RequestConfig requestConfig) {
        super(container, context, requestConfig);
    }

    @Override
    protected View createView() {
        return createLayout();
    }

    /**
     * Protected and typed as TopImgLinearLayoutView, so a subclass can override it to supply
     * another layout that the casts below still accept.
     */
    protected TopImgLinearLayoutView createLayout() {
        return AdViewFactory.createTopImgView(context);
    }

    @Override
    protected void fillView(View view, ADBean ad) {
        loadImages((TopImgLinearLayoutView) view, (TopImgBean) ad);
    }

    // 右侧图片在 data1 存在时下载
    protected void loadImages(TopImgLinearLayoutView view, TopImgBean bean) {
        // The left headline is set before any image arrives, so the title is visible while loads
        // are pending.
        view.setLeftTitleString(bean.data.headline);
        // The right image is requested whenever data1 is non-null, matching countImages.
        if (bean.data1 != null) {
            BitmapUtils.openAdPage(bean.data1.imageurl, new TopImgImageCallback(this, view, "1"), "1", bean);
        }
        // The left image is always requested. The key given to the callback and to openAdPage
        // decides which imageMap slot its result fills.
        BitmapUtils.openAdPage(bean.data.imageurl, new TopImgImageCallback(this, view, "0"), "0", bean);
    }

    @Override
    protected void onGroupReady(ViewGroup container) {
        // Hands the binder's own view field, not a parameter, to addViewToGroup with the container
        // it receives.
        addViewToGroup(view, container);
    }

    @Override
    protected void fillErrorView(View view, ADBean ad) {
        // Takes the images from the local store through loadFromLocal, which also sets the titles
        // and click listeners.
        loadFromLocal((TopImgLinearLayoutView)view,(TopImgBean)ad);
    }

    @Override
    public void onExistingView(View view) {
        // view整个container
        if (view instanceof TopImgLinearLayoutView) {
            bindView((TopImgLinearLayoutView) view, (TopImgBean) this.adBean);
        }
    }

    @Override
    public void onBindView(View view, ADBean adBean) {
        bindView((TopImgLinearLayoutView) view, (TopImgBean) adBean);
    }

    @Override
    public void prepareData(ADBean ad) {
        // Records exposure for each item before the view is filled; see reportExposure for which
        // statuses count.
        reportExposure((TopImgBean) ad);
    }

    @Override
    public int countImages(ADBean ad) {
        // Returns 2 when data1 is present and 1 otherwise, the same number of loads loadImages
        // starts.
        return getLayoutType((TopImgBean) ad);
    }

    @Override
    public void onAllImagesLoaded(View view, ADBean ad) {
        renderTemplate((TopImgLinearLayoutView) view, (TopImgBean) ad);
    }

    /**
     * 上报显示
     *
     * @param data
     */
    public void reportExposure(TopImgBean data) {
        try {
            // status is compared as text, so a numeric 1 and the string "1" both match. Status 1
            // records without an apkurl, status 2 passes each item's apkurl, and any other status
            // records nothing.
            if ("1".equals("" + data.status)) {
                // One record per item, each with a planid followed by the suffix "view". The right
                // item passes bean.type in the typeid position.
                AdRefreshCountManager.recordLaunch(null, data.data.planid + "view", data.data.url, data.data.typeid);
                AdRefreshCountManager.recordLaunch(null, data.data.planid + "view", data.data1.url, data.type);
            } else if ("2".equals("" + data.status)) {
                AdRefreshCountManager.recordLaunch(data.data.apkurl, data.data.planid + "view", data.data.url, data.data.typeid);
                AdRefreshCountManager.recordLaunch(data.data1.apkurl, data.data.planid + "view", data.data1.url, data.type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds strong references to the binder and the view and tags its result with the key. A key
     * other than "0" or "1" stores nothing and only logs.
     */
    static class TopImgImageCallback extends HttpCallback {
        private TopImgBinder binder;
        private TopImgLinearLayoutView view;
        private String key;

        public TopImgImageCallback(TopImgBinder binder, TopImgLinearLayoutView view, String key) {
            this.binder = binder;
            this.view = view;
            this.key = key;
        }

        @Override
        public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
            // The parent's handling runs first, before anything is stored on the binder.
            super.loadSuccess(bitmap, isGif, bytes, rect);
            final TopImgBinder binder = this.binder;
            final TopImgLinearLayoutView view = this.view;

            // Both references come from the constructor; if either is null the result is dropped
            // and only logged.
            if (binder != null && view != null) {
                // 加载完成，更新count
                if ("0".equals(key)) {
                    ImageHolder imageHolder = new ImageHolder();

                    imageHolder.setBytes(bytes)
                            .setGif(isGif)
                            .setBitmap(bitmap)
                            .setRect(rect)
                            .setTime(System.nanoTime());
                    // Storing before incrementing means imageMap already holds this image when
                    // onImageLoaded sees the new count. For example, with data1 present the second
                    // success calls it with 2.
                    binder.imageMap.put("0", imageHolder);
                    binder.loadedCount++;
                    binder.onImageLoaded(binder.loadedCount);
                } else if ("1".equals(key)) {
                    ImageHolder imageHolder = new ImageHolder();

                    imageHolder.setBytes(bytes)
                            .setGif(isGif)
                            .setBitmap(bitmap)
                            .setRect(rect)
                            .setTime(System.nanoTime());
                    binder.imageMap.put("1", imageHolder);
                    binder.loadedCount++;
                    binder.onImageLoaded(binder.loadedCount);
                }

                // Logged at error level even though the load succeeded.
                WmLogger.newLoggerWithTag("TopTuBinderAdapter").error("获取来自网络");
            } else {
                WmLogger.newLoggerWithTag("TopTuBinderAdapterloadSuccess")
                        .error("获取来自网络" + binder + "  " + view);
            }
        }
    }

    /**
     * Sets the titles, then whichever cached images exist. One try covers the whole method, so an
     * exception is printed and skips every later step, including the click wiring.
     */
    public void bindView(TopImgLinearLayoutView imgView, TopImgBean bean) {

        try {
            imgView.setLeftTitleString(bean.data.headline);
            // The right title needs both data1 and its headline. A missing holder for either image
            // is skipped, so a partial load still binds what it has.
            if(bean.data1!=null&&bean.data1.headline!=null) {
                imgView.setRightTitleString(bean.data1.headline);
            }
            ImageHolder leftImageHolder = imageMap.get("0");
            if(leftImageHolder!=null) {
                imgView.setLeftImgBitmap(leftImageHolder.getBitmap(), leftImageHolder.isGif(), leftImageHolder.getBytes(), leftImageHolder.getRect());
            }
            ImageHolder RightImageHolder = imageMap.get("1");
            if(RightImageHolder!=null) {
                imgView.setRightImgBitmap(RightImageHolder.getBitmap(), RightImageHolder.isGif(), RightImageHolder.getBytes(), RightImageHolder.getRect());
            }
            // Clicks are wired only while visible is set. With one item the whole view opens data.
            // With two items, the parent of each image gets its own listener, so each half opens
            // its own ad.
            if (visible) {
                if(bean.data1==null){
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // If building the parameters throws, openClickAd is still called,
                                // with null parameters.
                                ClickAdParamsBean click = new ClickAdParamsBean(bean.data.url, bean.data.planid, bean.data.typeid, bean.status + "", bean.data.apkurl);
                                AdLauncher.getInstance().openClickAd(context, click);
                            } catch (Exception e) {
                                AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                            }
                        }
                    });
                }else{
                    ((ViewGroup)imgView.getLeftImg().getParent()).setOnClickListener(new View.OnClickListener() {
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
                    ((ViewGroup)imgView.getRightImg().getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The right half uses data1's url, planid and apkurl, with
                                // bean.type in the typeid position and the shared bean.status.
                                ClickAdParamsBean click = new ClickAdParamsBean(bean.data1.url, bean.data1.planid, bean.type, bean.status + "", bean.data1.apkurl);
                                AdLauncher.getInstance().openClickAd(context, click);
                            } catch (Exception e) {
                                AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getLayoutType(TopImgBean bean) {
        // Only 1 or 2; countImages reports this value as the number of images to load.
        return bean.data1 != null ? 2 : 1;
    }

    /**
     * The script is built only when data1 is non-null, since its fields are read. The fourteen
     * arguments fill topPic.txt by position: seven for the left item, then seven for the right.
     * Keep them in step with the template.
     */
    public void renderTemplate(TopImgLinearLayoutView view, TopImgBean bean) {
        // 使用interface来填充
        if (loadListener != null && bean.data1 != null) {
            String template = AdScriptBuilder.loadScript(context, "topPic.txt");
            // Each string value is escaped with escapeScriptString before insertion; planid,
            // typeid and status are inserted as they are.
            String script = ArrayUtils.format(template,
                    HengFuAdapter.escapeScriptString(bean.data.url), bean.data.planid,
                    bean.data.typeid,
                    bean.status,
                    HengFuAdapter.escapeScriptString(bean.data.apkurl),
                    HengFuAdapter.escapeScriptString(bean.data.imageurl),
                    HengFuAdapter.escapeScriptString(bean.data.headline),
                    HengFuAdapter.escapeScriptString(bean.data1.url),
                    bean.data1.planid,
                    bean.data.typeid,
                    bean.status,
                    HengFuAdapter.escapeScriptString(bean.data1.apkurl),
                    HengFuAdapter.escapeScriptString(bean.data1.imageurl),
                    HengFuAdapter.escapeScriptString(bean.data1.headline)
            );
            // The script is handed to the listener on whatever thread called renderTemplate.
            loadListener.onSuccess(script);
        }
    }

    /**
     * Reads both images from the local store and decodes them on the calling thread. Only the view
     * changes are posted to the main handler.
     */
    protected void loadFromLocal(final TopImgLinearLayoutView view,final TopImgBean bean){
        Bitmap leftBitmap = null;
        Bitmap rightBitmap = null;
        boolean isLeftGif;
        boolean isRightGif;
        Rect leftRect =  null;
        Rect rightRect = null;
        byte[] leftBytes = null;
        byte[] rightBytes = null;

        // The page id is looked up from the activity name, fragment name and fragment index, and
        // it keys both image lookups below.
        YzmgPageBean pageBean = new YzmgPageBean(bean.getAcName(),bean.getFragmentName(),bean.getFragmentIndex());
        long page_id = dataManager.getPageStore().getPageId(pageBean);

        YzmgImageBean imageBean = new YzmgImageBean();
        imageBean.setPage_id(page_id);
        imageBean.setIdIndex(bean.getAdIndex());
        imageBean.setAdType(bean.getType());
        // Image type "0" is the left image and "1" the right, the same split as the network keys.
        imageBean.setImageType("0");
        imageBean.setOnlySimple(bean.getOnlySymple());

        String locationForCenter = dataManager.getImageStore().queryLocation(imageBean);
        WmLogger.newLoggerFor(this).debug("locationForCenter:" + locationForCenter);

        // The same YzmgImageBean is reused; only its image type changes before the second query.
        imageBean.setImageType("1");
        String locationForHead = dataManager.getImageStore().queryLocation(imageBean);
        WmLogger.newLoggerFor(this).debug("locationForHead:" + locationForHead);

        BitmapKeyBean bitmapKeyBean = new BitmapKeyBean();
        // The key bean is also reused: location and image type are overwritten for the right
        // image, and the other fields carry over.
        bitmapKeyBean.setGif(false);
        bitmapKeyBean.setAdType(bean.getType());

        bitmapKeyBean.setLocation(locationForCenter);
        bitmapKeyBean.setImageType("0");
        bitmapKeyBean.setIndex(bean.getAdIndex());
        bitmapKeyBean.setPage_Id(page_id + "");
        bitmapKeyBean.setOnlySimple(bean.getOnlySymple());
        leftBytes = dataManager.loadBytes(bitmapKeyBean);
        // A non-null Movie marks the bytes as a GIF. A GIF keeps its raw bytes plus a Rect from
        // getImageRect and no Bitmap; a still image gets a decoded Bitmap and a null Rect.
        Movie moveLeft = Movie.decodeByteArray(leftBytes,0,leftBytes.length);
        //检测该是是否为gif
        if(moveLeft!=null){
            isLeftGif = true;
        }else{
            isLeftGif = false;
        }

        if(!isLeftGif) {
            leftBitmap = BitmapUtils.decodeBitmap(leftBytes);
        }else{
            leftRect = BitmapUtils.getImageRect(leftBytes);
        }

        bitmapKeyBean.setLocation(locationForHead);
        bitmapKeyBean.setImageType("1");
        // The right bytes are loaded and decoded whether or not data1 is present.
        rightBytes = dataManager.loadBytes(bitmapKeyBean);

        Movie moveRight = Movie.decodeByteArray(rightBytes,0,rightBytes.length);
        //检测该是是否为gif
        if(moveRight!=null){
            isRightGif = true;
        }else{
            isRightGif = false;
        }

        if(!isRightGif) {
            rightBitmap = BitmapUtils.decodeBitmap(rightBytes);
        }else{
            rightRect = BitmapUtils.getImageRect(rightBytes);
        }


        // Copied into final locals so the posted Runnable can capture values that were assigned
        // inside branches.
        final Bitmap leftBitmapCopy = leftBitmap;
        final Bitmap rightBitmapCopy = rightBitmap;

        final boolean isLeftGifCopy = isLeftGif;
        final boolean isRightGifCopy = isRightGif;

        final Rect leftRectCopy = leftRect;
        final Rect rightRectCopy = rightRect;

        final byte[] leftBytesCopy = leftBytes;
        final byte[] rightBytsCopy = rightBytes;
        // The view is touched only inside this Runnable, on the main handler's thread.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    view.setLeftTitleString(bean.data.headline);
                    if(bean.data1!=null) {
                        view.setRightTitleString(bean.data1.headline);
                    }

                    view.setLeftImgBitmap(leftBitmapCopy,isLeftGifCopy,leftBytesCopy,leftRectCopy);
                    // Both image slots are filled from the local results; unlike the right title,
                    // this is not guarded by data1.
                    view.setRightImgBitmap(rightBitmapCopy,isRightGifCopy,rightBytsCopy,rightRectCopy);

                    // Same click wiring as bindView, but not gated by visible.
                    if(bean.data1==null){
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
                    }else{
                        ((ViewGroup) view.getLeftImg().getParent()).setOnClickListener(new View.OnClickListener() {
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
                        ((ViewGroup) view.getRightImg().getParent()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ClickAdParamsBean click = new ClickAdParamsBean(bean.data1.url, bean.data1.planid, bean.type, bean.status + "", bean.data1.apkurl);
                                    AdLauncher.getInstance().openClickAd(context, click);
                                } catch (Exception e) {
                                    AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Sits outside the try, so it is logged even when binding threw.
                WmLogger.newLoggerWithTag("TopTuBinderAdapter").error("获取来自本地");
            }
        });
    }
}
