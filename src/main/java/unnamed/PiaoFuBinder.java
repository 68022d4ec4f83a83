/*
 * Binds a floating banner ad shown in a PiaoFuGuangGaoLinearLayoutView, and also produces an HTML
 * overlay for it. loadImage starts a network load through PiaoFuLoadCallback, which holds the
 * binder and view weakly, paints the image directly and stores it in imageMap under "0". A click
 * listener is set at the same time when visible is true. fillErrorView reads stored bytes through
 * dataManager and posts the image and click listener to the main handler. injectHtml, run from
 * onAllImagesLoaded, builds markup whose URLs pass through encodeUrlForMarkup and hands it to
 * loadListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import yzmg.bean.ADBean;
import yzmg.bean.BitmapKeyBean;
import yzmg.bean.ClickAdParamsBean;
import yzmg.bean.PiaoFuADBean;
import yzmg.bean.YzmgImageBean;
import yzmg.bean.YzmgPageBean;
import yzmg.view.PiaoFuGuangGaoLinearLayoutView;

public class PiaoFuBinder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public PiaoFuBinder(ViewGroup parent, Context context, RequestConfig config) {
        super(parent, context,config);
    }

    /**
     * This constructor passes no parent, context or config to the base class.
     */
    public PiaoFuBinder() {
    }

    @Override
    protected PiaoFuGuangGaoLinearLayoutView createView() {
         return createPiaoFuView();
    }




    protected PiaoFuGuangGaoLinearLayoutView createPiaoFuView(){
         // Unlike the left binders, the created view is also stored in the view field, which
         // onGroupReady later adds to the group.
         view =  AdViewFactory.createPiaoFuView(context);
        return (PiaoFuGuangGaoLinearLayoutView) view;
    }

    @Override
    protected void   fillView(View view, ADBean ad){
        PiaoFuGuangGaoLinearLayoutView ltv = (PiaoFuGuangGaoLinearLayoutView)view;
        PiaoFuADBean piaoFuADBean = (PiaoFuADBean) ad;
        loadImage(ltv, piaoFuADBean);
    }
    protected void loadImage(PiaoFuGuangGaoLinearLayoutView view, final PiaoFuADBean item) {
        // Binder and view are wrapped in WeakReferences, so a pending load does not keep them
        // alive. The click listener is attached right away, before the image arrives, and only
        // when visible is true.
        BitmapUtils.openAdPage(item.data.getImageUrl(), new PiaoFuLoadCallback(new WeakReference<>(this),new WeakReference<>(view)), "0", item);
        if(visible) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickAdParamsBean adParams = new ClickAdParamsBean(item.data.url, item.data.planid, item.data.typeid, item.status + "", item.data.apkurl);
                        AdLauncher.getInstance().openClickAd(context, adParams);

                    } catch (Exception e) {
                        // Any exception while building the parameters still opens the ad, passing
                        // null.
                        AdLauncher.getInstance().openClickAd(context, null);
                    }
                }
            });
        }
    }

      @Override
    protected  void onGroupReady(ViewGroup adGroup){
        addViewToGroup(view, adGroup);


    }



    /**
     * If either reference has been cleared by the time the load succeeds, nothing happens: the
     * image is not shown, no holder is stored and loadedCount does not move.
     */
    static class PiaoFuLoadCallback extends HttpCallback{
        private WeakReference<PiaoFuBinder> binderRef;
        private WeakReference<PiaoFuGuangGaoLinearLayoutView> viewRef;
        public PiaoFuLoadCallback(WeakReference<PiaoFuBinder> binderRef,WeakReference<PiaoFuGuangGaoLinearLayoutView> viewRef){
            this.binderRef = binderRef;
            this.viewRef = viewRef;
        }
         @Override
         public void loadSuccess(Bitmap bitmap, boolean gif, byte[] bytes, Rect rect) {
             super.loadSuccess(bitmap, gif,bytes, rect);
             PiaoFuBinder binderLoadCallback = binderRef.get();
             PiaoFuGuangGaoLinearLayoutView viewLoadCallback = viewRef.get();
             if (binderLoadCallback != null&&viewLoadCallback!=null) {
                 // The image is painted onto the view here, so this binder does not need a
                 // separate bind step to read the holder. The holder is still stored for later
                 // rebinding.
                 viewLoadCallback.setImageViewBitmap(bitmap, gif,bytes, rect);

                    ImageHolder holder = new ImageHolder();
                 holder.setBytes(bytes)
                         .setGif(gif)
                         .setBitmap(bitmap)
                         .setRect(rect)
                         .setTime(System.nanoTime());
                 binderLoadCallback.imageMap.put("0", holder);
                 // The pre-increment means a single successful load reports 1, the count
                 // countImages returns.
                 binderLoadCallback.onImageLoaded(++binderLoadCallback.loadedCount);
             }

         }
    }



    /**
     * onBindView is not overridden in this class, so a matching view is rebound by the base
     * implementation with the stored adBean.
     */
    @Override
    public void onExistingView(View view) {
        if(view instanceof PiaoFuGuangGaoLinearLayoutView){
            this.onBindView((PiaoFuGuangGaoLinearLayoutView) view, this.adBean);
        }
    }



    @Override
    protected void   fillErrorView(View v,ADBean ad){
        PiaoFuGuangGaoLinearLayoutView view = (PiaoFuGuangGaoLinearLayoutView)v;
        PiaoFuADBean item = (PiaoFuADBean)ad;
        bindImage(view,  item);
    }


    /**
     * The page id comes from the activity name, fragment name and index, and together with the ad
     * index, type, onlySimple flag and image type "0" it locates the stored file. The load key
     * repeats those values with that location and gif always false.
     */
    protected void bindImage(PiaoFuGuangGaoLinearLayoutView view, final PiaoFuADBean item) {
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

        // A non-null Movie decode is read as a GIF, which leaves the bitmap null and keeps only
        // the bounds. Other data is decoded to a Bitmap and the rect stays null.
        boolean result = Movie.decodeByteArray(bytes, 0, bytes.length) != null;


        final Bitmap bitmap = result ? null : BitmapUtils.decodeBitmap(bytes);
        // 如果是gif就要返回矩形
        final android.graphics.Rect rect = result ? BitmapUtils.getImageRect(bytes) : null;

        final boolean isGif = result;
        // Lookups and decoding stay on the calling thread, and the image and click listener are
        // applied on the main handler. This listener is set without checking visible.
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                view.setImageViewBitmap(bitmap, isGif, bytes, rect);

                final PiaoFuADBean piaoFuADBeanFinal = item;

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ClickAdParamsBean adParams = new ClickAdParamsBean(piaoFuADBeanFinal.data.url, piaoFuADBeanFinal.data.planid, piaoFuADBeanFinal.data.typeid, piaoFuADBeanFinal.status + "", piaoFuADBeanFinal.data.apkurl);
                            AdLauncher.getInstance().openClickAd(context, adParams);

                        } catch (Exception e) {
                            AdLauncher.getInstance().openClickAd(context, null);
                        }
                    }
                });
            }
        });



    }

    /**
     * Unlike the left binders, the key uses getId() rather than planid, so id 7 gives "7view".
     * plantype is logged at debug level first. Only status "1" or "2" records anything, and
     * exceptions are printed and swallowed.
     */
    public void sendStatistics(PiaoFuADBean bean) {
        try {
            WmLogger.newLoggerForClass(AdReporter.class).debug("GuanggaoActivity1 --- url=" + bean.data.plantype);
            if ("1".equals(bean.status + "")) {
                AdRefreshCountManager.recordLaunch(null, bean.getId()+"view", bean.data.url, bean.data.typeid);
            } else if ("2".equals(bean.status + "")) {
                AdRefreshCountManager.recordLaunch(bean.data.apkurl, bean.getId()+"view", bean.data.url, bean.data.typeid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareData(ADBean item) {
        sendStatistics((PiaoFuADBean) item);

    }

    /**
     * This is always 1, and countImages passes it on as the image count for this ad.
     */
    public int getViewType(PiaoFuADBean item){
       return 1;
    }

    @Override
    public int countImages(ADBean item){

        return getViewType((PiaoFuADBean) item);
    }

    @Override
    public void onAllImagesLoaded(View view, ADBean ad){
        PiaoFuGuangGaoLinearLayoutView ltv = (PiaoFuGuangGaoLinearLayoutView)view;
        PiaoFuADBean piaoFuADBean = (PiaoFuADBean) ad;
        injectHtml(ltv, piaoFuADBean);
    }
     /**
      * Nothing is produced without a loadListener. The markup opens a div with id piaofu, then
      * adds a 20px close box fixed 95px from the bottom and 5px from the right, whose onclick
      * empties that div. Hidden inputs carrying the encoded url and the ad id follow, and then the
      * image, fixed at the bottom left, full width and 120px high. The trailing </div> in imageTag
      * closes the piaofu div opened at the start.
      */
     public void   injectHtml(PiaoFuGuangGaoLinearLayoutView ltv, PiaoFuADBean piaoFuADBean){
          if(loadListener!=null) {
              // Both URLs are escaped before they go into single-quoted attributes, so a quote
              // inside a URL becomes %27 instead of ending the attribute.
              String url = encodeUrlForMarkup(piaoFuADBean.data.getUrl());
              String imageUrl = encodeUrlForMarkup(piaoFuADBean.data.getImageUrl());
              String urlInput = "<input class='url' type='hidden' value='" + url + "'/>";

              String adid = "<input class='adid'  type='hidden' value='" + piaoFuADBean.getId() + "'/>";
              // The Java literal \\\" emits a backslash and a double quote around the url and
              // around the element id. The ad id and data.type are inserted unquoted as the second
              // and third adParams arguments.
              String imageTag = "<img onclick='(function(){adParams(\\\"" + url + "\\\"," + piaoFuADBean.getId() + "," + piaoFuADBean.data.type + ");})()' style='position:fixed;left:0px;bottom:0px;' src='" + imageUrl + "' width='100%' height='120'></div>";
              String jsFun = "<div  id = 'piaofu' ><div style='width:20px;height:20px;position:fixed;z-index: 1;bottom:95px;right:5px;background:rgba(0,0,0,0.3);text-align:center;line-height:20px;color:#fff' onclick='(function(){document.getElementById(\\\"piaofu\\\").innerHTML=\\\"\\\";})()'>X</div>" + urlInput +adid+ imageTag;
              loadListener.onSuccess(jsFun);

          }
     }

    /**
     * Escapes characters that would end a quoted attribute or string. Quotes, angle brackets and
     * backslash become percent escapes, and & becomes &amp;, which an HTML parser reads back as &.
     * Control characters and DEL become %XX. Example: a'b<c&d becomes a%27b%3Cc&amp;d, and a
     * newline becomes %0A. A null input becomes the text "null".
     */
    private static String encodeUrlForMarkup(String value) {
        String s = String.valueOf(value);
        // The extra 16 characters of capacity cover a few expansions before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("%22"); break;
                case '\'': sb.append("%27"); break;
                case '<': sb.append("%3C"); break;
                case '>': sb.append("%3E"); break;
                case '\\': sb.append("%5C"); break;
                default:
                    if (c < 0x20 || c == 0x7f) {
                        // %% yields a literal percent sign and %02X gives two uppercase hex
                        // digits, so a tab (9) becomes %09. Characters at or above 0x80 fall to
                        // the else branch and are copied unchanged.
                        sb.append(String.format("%%%02X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

}
