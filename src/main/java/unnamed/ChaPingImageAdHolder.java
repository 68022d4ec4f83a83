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
import yzmg.newthree.ChaPingADBean;
import yzmg.view.ChaPingGuangGaoLinearLayoutView;

/**
 * 插屏广告：一张图片（键 "0"）放进 ChaPingGuangGaoLinearLayoutView，视图打上标记 "21" 后交给 loadListener，
 * 由调用者（JsBridge）放进 AdDialog 显示。
 */
public class ChaPingImageAdHolder extends BaseBindViewTask<View, ADBean, ViewGroup> {

    public ChaPingImageAdHolder(ViewGroup parent, Context context, RequestConfig config) {
        super(parent, context, config);
    }

    @Override
    protected View createView() {
        view = AdViewFactory.createChaPingView(context);
        view.setTag("21");
        return view;
    }

    @Override
    protected void fillView(View view, ADBean ad) {
        ChaPingADBean bean = (ChaPingADBean) ad;
        BitmapUtils.openAdPage(bean.data.imageurl, new HttpCallback() {
            @Override
            public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
                super.loadSuccess(bitmap, isGif, bytes, rect);
                ImageHolder holder = new ImageHolder();
                holder.setBytes(bytes).setGif(isGif).setBitmap(bitmap).setRect(rect).setTime(System.nanoTime());
                imageMap.put("0", holder);
                onImageLoaded(++loadedCount);
            }
        }, "0", bean);
    }

    @Override
    protected void onGroupReady(ViewGroup group) {
        addViewToGroup(view, group);
    }

    @Override
    public int countImages(ADBean bean) {
        return 1;
    }

    @Override
    public void onExistingView(View oldView) {
        if (oldView instanceof ChaPingGuangGaoLinearLayoutView) {
            onBindView(oldView, adBean);
        }
    }

    @Override
    public void prepareData(ADBean ad) {
        try {
            ChaPingADBean bean = (ChaPingADBean) ad;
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
    public void onBindView(View view, ADBean ad) {
        ImageHolder holder = imageMap.get("0");
        if (holder != null) {
            showImage((ChaPingGuangGaoLinearLayoutView) view, (ChaPingADBean) ad, holder.getBitmap(), holder.isGif(), holder.getBytes(), holder.getRect());
        }
    }

    @Override
    public void onAllImagesLoaded(View view, ADBean ad) {
        if (loadListener != null && view != null) {
            loadListener.onSuccess(view);
        }
    }

    /**
     * 读缓存中的图片（与其他广告相同的键），在主线程中显示
     */
    @Override
    protected void fillErrorView(final View view, final ADBean ad) {
        final ChaPingADBean bean = (ChaPingADBean) ad;
        YzmgPageBean page = new YzmgPageBean(bean.getAcName(), bean.getFragmentName(), bean.getFragmentIndex());
        long pageId = dataManager.getPageDao().getPageId(page);
        YzmgImageBean image = new YzmgImageBean();
        image.setPage_id(pageId);
        image.setIdIndex(bean.getAdIndex());
        image.setAdType(bean.getType());
        image.setOnlySimple(bean.getOnlySymple());
        image.setImageType("0");
        BitmapKeyBean keyBean = new BitmapKeyBean();
        keyBean.setGif(false);
        keyBean.setAdType(bean.getType());
        keyBean.setLocation(dataManager.getImageDao().getLocation(image));
        keyBean.setImageType("0");
        keyBean.setIndex(bean.getAdIndex());
        keyBean.setPage_Id(pageId + "");
        keyBean.setOnlySimple(bean.getOnlySymple());
        final byte[] bytes = dataManager.loadImageBytes(keyBean);
        final boolean isGif = Movie.decodeByteArray(bytes, 0, bytes.length) != null;
        final Bitmap bitmap = isGif ? null : BitmapUtils.decodeBitmap(bytes);
        final Rect rect = isGif ? BitmapUtils.getImageRect(bytes) : null;
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showImage((ChaPingGuangGaoLinearLayoutView) view, bean, bitmap, isGif, bytes, rect);
            }
        });
    }

    private void showImage(ChaPingGuangGaoLinearLayoutView chaPingView, final ChaPingADBean bean, Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
        chaPingView.setImageViewBitmap(bitmap, isGif, bytes, rect);
        if (visible) {
            chaPingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickAdParamsBean params = new ClickAdParamsBean(bean.data.url, bean.data.planid, bean.data.typeid, bean.status + "", bean.data.apkurl);
                        AdLauncher.getInstance().openClickAd(context, params);
                    } catch (Exception e) {
                        AdLauncher.getInstance().openClickAd(context, (ClickAdParamsBean) null);
                    }
                }
            });
        }
    }
}
