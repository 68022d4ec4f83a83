/*
 * Binds a left-image ad to a LeftImgLinearLayoutView and loads its picture either from the network
 * or from the local image store. fillView starts a network load. Its callback files the result
 * under key "0" in the shared imageMap and bumps loadedCount, and bindContent later reads that
 * entry, crops it to a circle and attaches the click handler. fillErrorView instead reads stored
 * bytes through dataManager and posts the view update to the main handler. prepareData records a
 * view statistic, and onAllImagesLoaded hands a filled-in script to loadListener.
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
import yzmg.newthree.LeftImgBean;
import yzmg.view.LeftImgLinearLayoutView;

/**
 * Both the view and ad type parameters are base types, and most methods here cast them to
 * LeftImgLinearLayoutView and LeftImgBean, so any other subtype passed in throws
 * ClassCastException.
 */
public class LeftImgBinder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public LeftImgBinder(ViewGroup parent, Context context, RequestConfig config) {
        super(parent, context,config);
    }

    @Override
    protected LeftImgLinearLayoutView createView() {
         return createLeftImgView();
    }


    protected LeftImgLinearLayoutView createLeftImgView(){

        return AdViewFactory.createLeftImgView(context);

    }

    @Override
    protected void   fillView(View view, ADBean ad){
        LeftImgLinearLayoutView ltv = (LeftImgLinearLayoutView)view;
        LeftImgBean leftImgBean = (LeftImgBean) ad;
        loadImage(ltv, leftImgBean);
    }
    protected void loadImage(LeftImgLinearLayoutView view, LeftImgBean item) {


        // The callback stores the loaded image under imageMap key "0", which is the same key
        // bindContent reads back.
        BitmapUtils.openAdPage(item.data.imageurl, new LeftImgLoadCallback(this, view,"0"), "0", item);
    }

      /**
       * This adds the binder's view field to the group, not a view passed in as a parameter.
       */
      @Override
    protected  void onGroupReady(ViewGroup adGroup){
        addViewToGroup(view, adGroup);


    }



    /**
     * The callback holds strong references to the binder and the view, so both stay reachable for
     * as long as the request keeps this callback.
     */
    static class LeftImgLoadCallback extends HttpCallback{
        private LeftImgBinder binder;
        private LeftImgLinearLayoutView view;
        private String imageType;
        public LeftImgLoadCallback(LeftImgBinder binder,LeftImgLinearLayoutView view,String imageType){
            this.binder = binder;
            this.view = view;
            this.imageType = imageType;
        }
         @Override
         public void loadSuccess(Bitmap bitmap, boolean gif, byte[] bytes, Rect rect) {
             // Base handling runs first. The holder then keeps the bytes, GIF flag, bitmap, bounds
             // and a System.nanoTime timestamp, so bindContent can show the icon without loading
             // it again.
             super.loadSuccess(bitmap, gif,bytes, rect);
             LeftImgBinder binderLoadCallback = binder;
             LeftImgLinearLayoutView viewLoadCallback = view;
             if (binderLoadCallback != null&&viewLoadCallback!=null) {
                    ImageHolder holder = new ImageHolder();
                 holder.setBytes(bytes)
                         .setGif(gif)
                         .setBitmap(bitmap)
                         .setRect(rect)
                         .setTime(System.nanoTime());
                 binderLoadCallback.imageMap.put("0", holder);
                 // The pre-increment passes the new count, so the first success reports 1, which
                 // equals the single image that countImages declares.
                 binderLoadCallback.onImageLoaded(++binderLoadCallback.loadedCount);
                 WmLogger.newLoggerWithTag("LeftTuBinderAdapter").error("获取来自网络");
             }
             else{
                 // This branch runs only when the binder or the view was null at construction.
                 // Nothing is stored and loadedCount stays unchanged.
                 WmLogger.newLoggerWithTag("LeftTuBinderAdapterloadSuccess").error("获取来自网络"+binder+"  "+view);
             }

         }
    }

    /**
     * Views of another class are ignored. A matching view is rebound with the binder's stored
     * adBean rather than with a passed item.
     */
    @Override
    public void onExistingView(View view){
        if(view instanceof LeftImgLinearLayoutView){
            bindContent((LeftImgLinearLayoutView)view,(LeftImgBean)this.adBean);
        }
    }


    @Override
    public void onBindView(View convertView, ADBean item) {
        bindContent((LeftImgLinearLayoutView)convertView,(LeftImgBean)item);
    }

    /**
     * Only status "1" or "2" records anything, and status + "" lets the comparison work whatever
     * the field's type is. Status 1 records without an apk URL and status 2 passes apkurl. Both
     * use planid plus "view" as the key, so planid 42 gives "42view". Any exception, such as one
     * from a null data field, is printed and swallowed.
     */
    public void sendStatistics(LeftImgBean bean) {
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

    @Override
    public void prepareData(ADBean item) {
        sendStatistics((LeftImgBean) item);

    }

    /**
     * This always returns 1 regardless of the item, and countImages forwards it as this ad's image
     * count.
     */
    public int getViewType(LeftImgBean item){
       return 1;
    }

    @Override
    public int countImages(ADBean item){

        return getViewType((LeftImgBean) item);
    }
    @Override
    public void onAllImagesLoaded(View view, ADBean ad){
        LeftImgLinearLayoutView ltv = (LeftImgLinearLayoutView)view;
        LeftImgBean leftImgBean = (LeftImgBean) ad;
        sendJsEvent(ltv, leftImgBean);
    }
     /**
      * Nothing happens when loadListener is null. Otherwise the "leftPic.txt" template is filled
      * by position with url, planid, typeid, status, apkurl, headline, description and imageurl.
      * The five text fields pass through escapeScriptString, while planid, typeid and status go in
      * as they are, so the template's placeholder order must match this argument order.
      */
     public void   sendJsEvent(LeftImgLinearLayoutView ltv, LeftImgBean leftImgBean){
        if(loadListener!=null) {
            String copyWriting = AdScriptBuilder.loadScript(context, "leftPic.txt");
            String jsFunction = ArrayUtils.format(copyWriting, HengFuAdapter.escapeScriptString(leftImgBean.data.url), leftImgBean.data.planid, leftImgBean.data.typeid, leftImgBean.status,
                    HengFuAdapter.escapeScriptString(leftImgBean.data.apkurl), HengFuAdapter.escapeScriptString(leftImgBean.data.headline), HengFuAdapter.escapeScriptString(leftImgBean.data.description),
                    HengFuAdapter.escapeScriptString(leftImgBean.data.imageurl));
            loadListener.onSuccess(jsFunction);
        }
     }

    /**
     * This expects the network image to be in imageMap under "0" already. If it is missing, the
     * failure is absorbed by the outer catch after the title and content are set, and no icon or
     * click listener is attached. The listener is attached only while visible is true.
     */
    public void bindContent(final LeftImgLinearLayoutView leftImageView, final LeftImgBean item) {




        try {
             // 设置标题内容
            leftImageView.setTitle(item.data.headline);
            leftImageView.setContent(item.data.description);
            ImageHolder holder = imageMap.get("0");
            // cropToCircle turns the stored bitmap into the round icon. The holder's GIF flag,
            // bytes and bounds are not used on this path.
            Bitmap bitmap = BitmapUtils.cropToCircle(holder.getBitmap());
            leftImageView.setIconView(bitmap);
            if(visible) {
                leftImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // errorListener.onFailure runs on every click, before the ad is
                            // opened.
                            if (errorListener != null) {
                                errorListener.onFailure();
                            }
                            ClickAdParamsBean adParams = new ClickAdParamsBean(item.data.url, item.data.planid, item.data.typeid, item.status + "", item.data.apkurl);
                            AdLauncher.getInstance().openClickAd(context, adParams);

                        } catch (Exception e) {
                            // If building the parameters throws, for example on a null data field,
                            // the ad is still opened with null parameters.
                            AdLauncher.getInstance().openClickAd(context, null);
                        }
                    }
                });
            }
        }catch (Exception e){

        }
    }



    @Override
    protected void  fillErrorView(View v,ADBean ad){
        LeftImgLinearLayoutView view = (LeftImgLinearLayoutView)v;
        LeftImgBean item = (LeftImgBean)ad;
        loadAndShowIcon(view, item);
    }


    /**
     * The icon is rebuilt from stored bytes. The activity name, fragment name and index resolve a
     * page id. That id, together with the ad index, type, onlySimple flag and image type "0",
     * locates the stored file, and the same values plus that location form the key for
     * loadImageBytes. The key is always built with gif false.
     */
    protected void loadAndShowIcon(LeftImgLinearLayoutView view, LeftImgBean item) {
        view.setTitle(item.data.headline);
        view.setContent(item.data.description);

        YzmgPageBean page = new YzmgPageBean(item.getAcName(), item.getFragmentName(), item.getFragmentIndex());
        long page_id = dataManager.getPageDao().getPageId(page);
        YzmgImageBean icon = new YzmgImageBean();
        icon.setPage_id(page_id);
        icon.setIdIndex(item.getAdIndex());
        icon.setAdType(item.getType());
        icon.setOnlySimple(item.getOnlySymple());
        icon.setImageType("0");

        String location = dataManager.getImageDao().getLocation(icon);
        BitmapKeyBean keyBean = new BitmapKeyBean();
        keyBean.setGif(false);
        keyBean.setAdType(item.getType());
        keyBean.setLocation(location);
        keyBean.setImageType("0");
        keyBean.setIndex(item.getAdIndex());
        keyBean.setPage_Id(page_id + "");
        keyBean.setOnlySimple(item.getOnlySymple());
        final byte[] bytes = dataManager.loadImageBytes(keyBean);

        // A non-null Movie decode is taken to mean a GIF: the bitmap stays null and only the
        // bounds from getImageRect are passed. Otherwise the bytes become a Bitmap and the rect
        // stays null.
        boolean result = Movie.decodeByteArray(bytes, 0, bytes.length) != null;


        final Bitmap bitmap = result ? null : BitmapUtils.decodeBitmap(bytes);
        // 如果是gif就要返回矩形
        final android.graphics.Rect rect = result ? BitmapUtils.getImageRect(bytes) : null;

        final boolean isGif = result;
        // The lookups and decoding run on the calling thread, and only the view changes are posted
        // to the main handler. Unlike bindContent, the listener set here is not gated on visible
        // and does not call errorListener.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setIconView(bitmap, isGif, bytes, rect);
                final LeftImgBean leftImgBeanFinal = item;

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ClickAdParamsBean adParams = new ClickAdParamsBean(leftImgBeanFinal.data.url, leftImgBeanFinal.data.planid, leftImgBeanFinal.data.typeid, leftImgBeanFinal.status + "", leftImgBeanFinal.data.apkurl);
                            AdLauncher.getInstance().openClickAd(context, adParams);

                        } catch (Exception e) {
                            AdLauncher.getInstance().openClickAd(context, null);
                        }
                    }
                });

                WmLogger.newLoggerWithTag("LeftTuBinderAdapter").error("获取来自本地");
            }
        });



    }
}
