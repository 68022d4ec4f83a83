/*
 * Binds a left-text ad so that its headline, description and icon appear in a
 * LeftTextLinearLayoutView. The network path runs through loadImage and LeftTextLoadCallback,
 * which saves the image under imageMap key "0" and advances loadedCount. bindContent then reads
 * that entry and shows the icon with its GIF flag, bytes and bounds. On the error path,
 * loadAndShowIcon fetches stored bytes through dataManager and applies them on the main thread.
 * prepareData sends the statistics, and onAllImagesLoaded passes a filled script to loadListener.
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
import yzmg.newthree.LeftTextBean;
import yzmg.view.LeftTextLinearLayoutView;

/**
 * The generic view and ad types are base classes, and most methods cast them to
 * LeftTextLinearLayoutView and LeftTextBean, so a mismatched subtype throws ClassCastException.
 */
public class LeftTextBinder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public LeftTextBinder(ViewGroup parent, Context context, RequestConfig config) {
        super(parent, context,config);
    }

    @Override
    protected LeftTextLinearLayoutView createView() {
         return createLeftTextView();
    }


    protected LeftTextLinearLayoutView createLeftTextView(){

        return AdViewFactory.createLeftTextView(context);

    }

    @Override
    protected void   fillView(View view, ADBean ad){
        LeftTextLinearLayoutView ltv = (LeftTextLinearLayoutView)view;
        LeftTextBean leftTextBean = (LeftTextBean) ad;
        loadImage(ltv, leftTextBean);
    }
    protected void loadImage(LeftTextLinearLayoutView view, LeftTextBean item) {


        // Whatever image the callback receives lands under imageMap key "0", the only entry
        // bindContent looks up.
        BitmapUtils.openAdPage(item.data.imageurl, new LeftTextLoadCallback(this, view,"0"), "0", item);
    }

      /**
       * The group receives the binder's view field rather than a view passed in as a parameter.
       */
      @Override
    protected  void onGroupReady(ViewGroup adGroup){
        addViewToGroup(view, adGroup);


    }



    /**
     * Binder and view are held by strong references, so neither becomes collectable while this
     * callback is still referenced.
     */
    static class LeftTextLoadCallback extends HttpCallback{
        private LeftTextBinder binder;
        private LeftTextLinearLayoutView view;
        private String imageType;
        public LeftTextLoadCallback(LeftTextBinder binder,LeftTextLinearLayoutView view,String imageType){
            this.binder = binder;
            this.view = view;
            this.imageType = imageType;
        }
         @Override
         public void loadSuccess(Bitmap bitmap, boolean gif, byte[] bytes, Rect rect) {
             // After base handling, the holder records bytes, GIF flag, bitmap, bounds and a
             // nanoTime stamp, which bindContent needs to show an animated or still icon.
             super.loadSuccess(bitmap, gif,bytes, rect);
             LeftTextBinder binderLoadCallback = binder;
             LeftTextLinearLayoutView viewLoadCallback = view;
             if (binderLoadCallback != null&&viewLoadCallback!=null) {
                    ImageHolder holder = new ImageHolder();
                 holder.setBytes(bytes)
                         .setGif(gif)
                         .setBitmap(bitmap)
                         .setRect(rect)
                         .setTime(System.nanoTime());
                 binderLoadCallback.imageMap.put("0", holder);
                 // Because of the pre-increment, the first success passes 1, the same count
                 // countImages returns for this ad.
                 binderLoadCallback.onImageLoaded(++binderLoadCallback.loadedCount);
                 WmLogger.newLoggerWithTag("LeftTextBinderAdapter").error("获取来自网络");
             }else{
                 // This branch is taken only if a null binder or view was given to the
                 // constructor. The image is dropped and the count does not advance.
                 WmLogger.newLoggerWithTag("LeftTextBinderAdapterloadSuccess").error("获取来自网络"+binder+"  "+view);
             }

         }
    }

    /**
     * Only a LeftTextLinearLayoutView is rebound, and it uses the binder's own adBean. Any other
     * view is left untouched.
     */
    @Override
    public void onExistingView(View view){
        if(view instanceof LeftTextLinearLayoutView){
            bindContent((LeftTextLinearLayoutView)view,(LeftTextBean)this.adBean);
        }
    }


    @Override
    public void onBindView(View convertView, ADBean item) {
        bindContent((LeftTextLinearLayoutView)convertView,(LeftTextBean)item);
    }

    /**
     * Nothing is recorded unless the status reads "1" or "2". Status 1 passes a null apk URL and
     * status 2 passes apkurl, and the key is planid followed by "view", so planid 8 gives "8view".
     * Exceptions are printed, not rethrown.
     */
    public void sendStatistics(LeftTextBean bean) {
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
        sendStatistics((LeftTextBean) item);

    }

    /**
     * The result is 1 for every item. countImages returns this value as the number of images for
     * the ad.
     */
    public int getViewType(LeftTextBean item){
       return 1;
    }

    @Override
    public int countImages(ADBean item){

        return getViewType((LeftTextBean) item);
    }
    @Override
    public void onAllImagesLoaded(View view, ADBean ad){
        LeftTextLinearLayoutView ltv = (LeftTextLinearLayoutView)view;
        LeftTextBean leftTextBean = (LeftTextBean) ad;
        sendJsEvent(ltv, leftTextBean);
    }
     /**
      * This does nothing without a loadListener. The "leftText.txt" template is loaded with the
      * application context from AdSdkManager instead of this binder's context. It is then filled
      * in the same positional order as the image binder: url, planid, typeid, status, apkurl,
      * headline, description, imageurl. Only the text fields are escaped.
      */
     public void   sendJsEvent(LeftTextLinearLayoutView ltv, LeftTextBean leftTextBean){
        if(loadListener!=null) {
            String copyWriting = AdScriptBuilder.loadScript(AdSdkManager.getAppContext(), "leftText.txt");
           String jsFunction = ArrayUtils.format(copyWriting, HengFuAdapter.escapeScriptString(leftTextBean.data.url), leftTextBean.data.planid, leftTextBean.data.typeid, leftTextBean.status,
                    HengFuAdapter.escapeScriptString(leftTextBean.data.apkurl), HengFuAdapter.escapeScriptString(leftTextBean.data.headline), HengFuAdapter.escapeScriptString(leftTextBean.data.description),
                    HengFuAdapter.escapeScriptString(leftTextBean.data.imageurl));
            loadListener.onSuccess(jsFunction);
        }
     }


    /**
     * The base class's onBindView runs before any field is set here. After that come content,
     * headline and icon.
     */
    public void bindContent(LeftTextLinearLayoutView view, LeftTextBean item){
        super.onBindView(view, item);

        try {
            final LeftTextBean leftTextBean = item;
            view.setContent(item.data.description);
            view.setHeadLine(item.data.headline);
            ImageHolder holder = imageMap.get("0");
            // Unlike the image binder, the icon is shown uncropped, with the holder's GIF flag,
            // bytes and bounds. A missing "0" entry makes this line throw into the outer catch, so
            // no click listener is attached.
            view.setIconView(holder.getBitmap(), holder.isGif(), holder.getBytes(),holder.getRect());

            if(visible){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The error listener is notified on every click, before the ad is
                            // opened, and only when one is set.
                            if(errorListener!=null){
                                errorListener.onFailure();
                            }

                            ClickAdParamsBean adParams = new ClickAdParamsBean(leftTextBean.data.url, leftTextBean.data.planid, leftTextBean.data.typeid, leftTextBean.status + "", leftTextBean.data.apkurl);
                            AdLauncher.getInstance().openClickAd(context, adParams);

                        } catch (Exception e) {
                            // A failure while building the parameters, such as a null data field,
                            // still opens the ad, with null parameters.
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
        LeftTextLinearLayoutView view = (LeftTextLinearLayoutView)v;
        LeftTextBean item = (LeftTextBean)ad;
        loadAndShowIcon(view, item);
    }

    /**
     * Text is set first, then the stored image is located. The page id comes from the activity
     * name, fragment name and index, and is combined with the ad index, type, onlySimple flag and
     * image type "0" to get a location. That location feeds a key that is always built with gif
     * false, which loadImageBytes uses.
     */
    protected void loadAndShowIcon(LeftTextLinearLayoutView view, LeftTextBean item) {
        view.setContent(item.data.description);
        view.setHeadLine(item.data.headline);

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

        // A successful Movie decode is treated as a GIF, with a null bitmap and bounds from
        // getImageRect. Anything else is decoded to a Bitmap with a null rect.
        boolean result = Movie.decodeByteArray(bytes, 0, bytes.length) != null;


        final Bitmap bitmap = result ? null : BitmapUtils.decodeBitmap(bytes);
        // 如果是gif就要返回矩形
        final android.graphics.Rect rect = result ? BitmapUtils.getImageRect(bytes) : null;

        final boolean isGif = result;
        // Only the view updates go through the main handler, and the database and decode work
        // stays on the calling thread. The listener set here skips the visible check and the
        // errorListener call that bindContent makes.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setIconView(bitmap, isGif, bytes, rect);
                final LeftTextBean leftTextBean = item;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ClickAdParamsBean adParams = new ClickAdParamsBean(leftTextBean.data.url, leftTextBean.data.planid, leftTextBean.data.typeid, leftTextBean.status + "", leftTextBean.data.apkurl);
                            AdLauncher.getInstance().openClickAd(context, adParams);

                        } catch (Exception e) {
                            AdLauncher.getInstance().openClickAd(context, null);
                        }
                    }
                });

                WmLogger.newLoggerWithTag("LeftTextBinderAdapter").error("获取来自本地");
            }
        });



    }
}
