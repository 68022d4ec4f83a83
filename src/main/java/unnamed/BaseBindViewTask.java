/*
 * Binds an ad bean to a view inside a parent group, waits until all of the ad's images have
 * loaded, and then stores the ad, its page and its images in the database and the image caches on
 * a background thread. bindData or bindErrorData set the bean and the expected image count. With a
 * null parent they skip all view work and report every image as loaded at once. When onImageLoaded
 * gets a count equal to the expected one, it calls the bind hook, queues a CacheTask built from a
 * snapshot of this object's cache fields, and then calls the all-loaded and group-ready hooks.
 * CacheTask writes only when cacheEnabled is true, and bindData sets that flag from needsRefresh,
 * using the stored timestamp and the expiry taken from RequestConfig.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import yzmg.bean.ADBean;
import yzmg.bean.BitmapKeyBean;
import yzmg.bean.YzmgImageBean;
import yzmg.bean.YzmgJsonBean;
import yzmg.bean.YzmgPageBean;

/**
 * @param <T>
 *            业务方法生成的view
 * @param <E>
 *            adbean
 * @param <F>
 *            容器依赖的viewgroup
 */
public abstract class BaseBindViewTask<T extends View, E extends ADBean, F extends ViewGroup> {
	protected Context context;
    /**
     * bindData overwrites this on every call with the result of needsRefresh, and each CacheTask
     * copies it when created. True means no fresh stored row exists, so the task writes.
     * bindErrorData leaves it unchanged.
     */
    protected boolean cacheEnabled = true;
	protected CacheManager dataManager;

	/**
	 * Sets only the parent and the context, so dataManager and imageMap stay null. needsRefresh
	 * reads dataManager, so bindData with a non-null parent needs the RequestConfig constructor.
	 */
	public BaseBindViewTask(F parentGroup, Context context) {
		this.parentGroup = parentGroup;
		this.context = context;
		if(context!=null){
		    	WmLogger.newLoggerWithTag("BaseBindViewTask").error(context.getClass().toString());
		}
	}

	/**
	 * Largest age in milliseconds at which a stored JSON row still counts as fresh, measured as a
	 * difference of currentTimeMillis values. It stays 0 with the two-argument constructor, so any
	 * row with a positive age counts as stale.
	 */
	protected long cacheExpireTime;
	private String cacheDir;
	private boolean saveImages;

	public BaseBindViewTask() {
	}

	/**
	 * Copies the expiry, cache directory and image-saving flag from the request's cache settings
	 * and gets a CacheManager for those settings. getCache is read four times, so it must return a
	 * non-null value.
	 */
	public BaseBindViewTask(F parentGroup, Context context,
			RequestConfig requestConfig) {
		this(parentGroup, context);
		this.cacheExpireTime = requestConfig.getCache().getExpireTime();
		this.cacheDir = requestConfig.getCache().getCacheDir();
		this.saveImages = requestConfig.getCache().isSaveImages();
		dataManager = CacheManager.getInstance(requestConfig.getCache());
		imageMap = new HashMap<String, BaseBindViewTask.ImageHolder>();
	}

	protected boolean visible = true;

	/**
	 * 设置可见性
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 从数据库的缓存中判断是否需要刷新
	 * 
	 * @return
	 */
	protected boolean needsRefresh(E adBean) {
		// Returns true when the page has no row yet, when getTime returns -1, or when the stored
		// time is older than cacheExpireTime. Example: time 1000, now 5000, expiry 3000 gives age
		// 4000 > 3000, so true.
		boolean needsOldjson = true;
		YzmgPageBean pageBean = new YzmgPageBean(adBean.getAcName(),
				adBean.getFragmentName(), adBean.getFragmentIndex());
		// -1 means this page has never been saved. The JSON lookup is then skipped and the default
		// of true is returned.
		long pageId = dataManager.getPageCache().getPageId(pageBean);
		if (pageId != -1) {
			YzmgJsonBean bean = new YzmgJsonBean();
			bean.setPage_id(pageId);
			bean.setAdId(adBean.getId());
			bean.setAdIndex(adBean.getAdIndex());
			bean.setAdType(adBean.getType());
			bean.setOnlySimple(adBean.getOnlySymple());
			long value = dataManager.getJsonCache().getTime(bean);
			long currentTime = System.currentTimeMillis();
			needsOldjson = !(value != -1 && (currentTime - value <= cacheExpireTime));
		}
		return needsOldjson;
	}

	/********** 基础填充view的方法 ***/
	protected F parentGroup;
	protected T view;
	protected E adBean;

	public final void bindData(E adBean) {
		this.adBean = adBean;
		// prepareData and countImages run before the null check, so subclasses must accept a null
		// bean there.
		prepareData(adBean);
		imageCount = countImages(adBean);
		if (adBean == null) {
			WmLogger.newLoggerFor(this).debug("adbean == null,unable to bindData");
			return;
		}
		if (parentGroup == null) {// 表示广告只是一个描述性的请求，并不需要view
			// No view is needed here. Passing imageCount makes the count in onImageLoaded match at
			// once, so caching and the ready hooks run right away.
			onImageLoaded(imageCount);
			return;
		}
		// Set before the view is filled, so the CacheTask created later knows whether this bean's
		// stored data was stale at bind time.
		cacheEnabled = needsRefresh(adBean);
		// The view is created once and reused; later binds refill the same instance.
		if (view == null) {
			view = createView();
		}
		if (view != null) {
			// A view already attached to this parent is refilled in place. Otherwise it is first
			// removed from whatever parent it has. In both branches, exceptions from fillView are
			// printed and then swallowed.
			if (view.getParent() == parentGroup){
				try {
					fillView(view, adBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					removeFromParent(view);
					fillView(view, adBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected abstract T createView();

	protected abstract void onGroupReady(F parentViewGroup);
	protected abstract void fillErrorView(T view, E bean);
    /**
     * Unlike bindData, this does not call prepareData and does not recompute cacheEnabled. It runs
     * fillErrorView on an AsyncTask background thread. If the view is not yet in the parent, it is
     * detached on the UI thread in onPreExecute, and onGroupReady runs after a successful fill. If
     * the view is already in the parent, nothing runs after the fill. A failed fill calls the
     * error listener's onStart from the background thread.
     */
    public final void  bindErrorData(final E adbean){
        adBean = adbean;
        imageCount = countImages(adbean);
        if (adBean == null) {
            WmLogger.newLoggerFor(this).debug("adbean == null,unable to bindErrorData");
            return;
        }
        if (parentGroup == null) {// 表示广告只是一个描述性的请求，并不需要view
            onImageLoaded(imageCount);
            return;
        }

        if(view==null){
            view = createView();
        }
        if(view!=null){
            if (view.getParent() == parentGroup){
                    new AsyncTask<String, Integer,String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            try {
                                // Locking on this object orders the fill with addViewToGroup and
                                // onImageLoaded, which synchronize on the same object.
                                synchronized (BaseBindViewTask.this) {
                                    fillErrorView(view, adbean);
                                    return "ok";
                                }
                            } catch (Exception e) {
                                if (errorListener!=null) {
                                    errorListener.onStart();
                                }
                                return null;
                            }
                        }
                    }.execute("");
            } else {
                new AsyncTask<String, Integer,String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            synchronized (BaseBindViewTask.this) {
                                fillErrorView(view, adbean);
                                return "ok";
                            }

                        } catch (Exception e) {
                            if (errorListener!=null) {
                                errorListener.onStart();
                            }
                            return null;
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        try {
                            removeFromParent(view);
                        } catch (Exception e) {
                        }
                    };

                    @Override
                    protected void onPostExecute(String result) {
                        handleResult(result);
                    }
                    // The result is "ok" only when fillErrorView returned normally, so
                    // onGroupReady is skipped after a failure.
                    protected void handleResult(String result){
                        if (!TextUtils.isEmpty(result)) {
                            onGroupReady(parentGroup);
                        }
                    }
                }.execute("");
            }
        }
    }



	/**
	 * 父view中没有同类的view时添加childView，已有同类view时交给onExistingView处理
	 * 
	 * @param childView
	 * @param parentViewGroup
	 */
	public synchronized void addViewToGroup(View childView,
			ViewGroup parentViewGroup) {
		if (parentViewGroup == null) {
			WmLogger.newLoggerFor(this).debug("viewgroup为空，不要加载  GuangGaoAddView");
			return;
		}
		// A view that already has any parent is left as it is, so it is never added a second time.
		if (childView.getParent() != null) {
			return;
		}
		boolean exist = false;
		int count = parentViewGroup.getChildCount();
		View child = null;
		// Children are matched by exact runtime class, not by instanceof. On the first match, that
		// child goes to onExistingView and the new view is not added.
		for (int i = 0; i < count; i++) {
			child = parentViewGroup.getChildAt(i);
			if (child.getClass() == childView.getClass()) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			// Added at the parent's full width with wrapped height.
			parentViewGroup.addView(childView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			onExistingView(child);
		}

	}

	public abstract int countImages(E bean);

	public abstract void onExistingView(View oldView);

	/***
	 * 填充前的数据准备
	 * 
	 * @param adBean
	 */
	public abstract void prepareData(E adBean);

	/**
	 * 填充数据 和需要用到的业务
	 * 
	 */
	protected abstract void fillView(T view, E bean);

	public void onBindView(T view, E bean) {

	}

	public abstract void onAllImagesLoaded(T view, E bean);

	/*************************** 监听器相关 *****************************/
    public void removeFromParent(View childView) {
        if (childView != null) {
            ViewParent view = childView.getParent();
            // Only a ViewGroup parent can remove a child; under any other kind of ViewParent the
            // view stays attached.
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeView(childView);
            }
        }
    }

    protected RequestListener loadListener;
    protected StatusListener errorListener;
    protected int imageCount = 0;

	public void setLoadListener(RequestListener loadListener) {
		this.loadListener = loadListener;
	}

    public void setErrorListener(StatusListener errorListener){
        this.errorListener = errorListener;
    }
	protected int loadedCount = 0;
	/**
	 * count is the running total of loaded images, not an increment, and it replaces loadedCount.
	 * Example: with imageCount 3, calls with 1 and 2 return early and a call with 3 continues; a
	 * count that skips past 3 never triggers the hooks.
	 */
	public synchronized void onImageLoaded(int count) {
		loadedCount = count;
		if (loadedCount != imageCount) {
			return;
		}
		WmLogger.newLoggerForClass(BaseBindViewTask.class).debug(adBean.toString()+"所有图片加载完成");
		// With no parent the view was never created, so onBindView is skipped.
		if (parentGroup != null) {
			onBindView(view, adBean);
		}
		// Caching is queued on its own thread before the all-loaded and ready hooks run, so it can
		// run at the same time as those hooks.
		cacheAdBean(adBean);
        onAllImagesLoaded(view,adBean);
		onGroupReady(parentGroup);

	}

	public void cacheAdBean(E adBean) {
		// Each call makes a new single-thread executor and shuts it down right after submitting.
		// The submitted task still runs, and the thread ends when it finishes.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// The soft reference lets run detect that this object was reclaimed. The task's
		// constructor still copies every field it needs straight away.
		executor.execute(new CacheTask(new SoftReference<BaseBindViewTask>(this)));
		executor.shutdown();
	}

	/**
	 * Copies the binder's bean, flags, cache directory, manager and image map in its constructor,
	 * on the calling thread, so a later bind does not change what this task stores. imageMap is
	 * copied as a reference, so the map itself is shared with the binder.
	 */
	public static class CacheTask implements Runnable {
		private SoftReference<BaseBindViewTask> viewRef;
		private CacheManager dataManager;
		private ADBean adBean;
		private String cacheDir;
		private boolean saveImages;
		protected Map<String, ImageHolder> imageMap;
        private boolean cacheEnabled=false;
		public CacheTask(SoftReference<BaseBindViewTask> appMobBannerView) {
			this.viewRef = appMobBannerView;
			BaseBindViewTask bannerView =  viewRef .get();
			this.adBean = bannerView.adBean;
			this.cacheEnabled=bannerView.cacheEnabled;
			this.cacheDir = bannerView.cacheDir;
			this.dataManager = bannerView.dataManager;
			this.saveImages = bannerView.saveImages;
			this.imageMap = bannerView.imageMap;
		}

		@Override
		public void run() {
            BaseBindViewTask bannerView=viewRef.get();
            // Null means the binder was reclaimed before the task ran. The failure is logged and
            // nothing is stored.
            if(bannerView==null){
                ErrorLogger.log("缓存失败","%s",new RuntimeException("has destory,cache faild"),"cache 失败");
                return;
            }
			long now = System.currentTimeMillis();
			YzmgPageBean pageBean = new YzmgPageBean(adBean.getAcName(),
					adBean.getFragmentName(), adBean.getFragmentIndex());
			// The page is saved outside the transaction so that getPageId can return an id for the
			// JSON and image rows. It is saved again inside the transaction.
			dataManager.savePageBean(pageBean);
			long pageId = dataManager.getPageId(pageBean);
			YzmgJsonBean jsonBean = new YzmgJsonBean(adBean.getId(),
					adBean.getJson(), now, adBean.getAdIndex());
			jsonBean.setAdType(adBean.getType());
			jsonBean.setPage_id(pageId);
			jsonBean.setOnlySimple(adBean.getOnlySymple());

			List<YzmgImageBean> imageBeanList = new ArrayList<YzmgImageBean>();
			List<BitmapKeyBean> bitmapList = new ArrayList<BitmapKeyBean>();

			// Images are collected, and put in the memory cache when saveImages is set, even when
			// cacheEnabled is false.
			collectImages(pageId, imageBeanList, bitmapList);
			if(cacheEnabled){

                try {
                    // Page, JSON and image rows and the disk bitmaps are all written inside one
                    // transaction. Any false save result throws, which skips
                    // setTransactionSuccessful, so the endTransaction in finally rolls back the
                    // database writes.
                    DatabaseHelper.getInstance().getWritableDatabase().beginTransaction();
                    boolean isSavedPage = dataManager.savePageBean(pageBean);
                    boolean isSavedJson = dataManager.saveJsonBean(jsonBean);
                    if (!isSavedPage) {
                        throw new RuntimeException("页面数据库信息保存失败");
                    }
                    if (!isSavedJson) {
                        throw new RuntimeException("json数据库信息保存失败");
                    }
                    for (int i = 0; i < imageBeanList.size(); i++) {
                        YzmgImageBean yzmgImageBean = imageBeanList.get(i);
                        boolean isSavedImage = dataManager.saveImageBean(yzmgImageBean);
                        if (!isSavedImage) {
                            throw new RuntimeException("图片数据库信息保存失败");
                        }
                    }
                    for (int i = 0; i < bitmapList.size(); i++) {
                        BitmapKeyBean bitmapKeyBean = bitmapList.get(i);
                        // The result of the disk write is not checked, so only an exception from
                        // it aborts the transaction.
                        dataManager.cacheBitmapToDisk(bitmapKeyBean, bitmapKeyBean.getArr());
                    }
                    DatabaseHelper.getInstance().getWritableDatabase().setTransactionSuccessful();
                    WmLogger.newLoggerWithTag("保存数据").debug("保存成功"+adBean.getType()+adBean.getJson());
                } catch (Exception e) {
                    e.printStackTrace();
                    WmLogger.newLoggerFor(this).error(e==null?"  ":e.getMessage());
                } finally {
                    DatabaseHelper.getInstance().getWritableDatabase().endTransaction();
                }
            } else {
			    // Runs when cacheEnabled was false at construction, for example when needsRefresh
			    // found a fresh row, and nothing is written to the database.
			    WmLogger.newLoggerWithTag("缓存失败").error("cache = false");
                ErrorLogger.log("缓存失败","%s",new RuntimeException("cache = false"),"cache 失败");
            }
		}

		private void collectImages(long pageId, List<YzmgImageBean> imageBeanList,
				List<BitmapKeyBean> bitmapList) {
			if (imageMap == null)
				return;
			for (Map.Entry<String, ImageHolder> entry : imageMap.entrySet()) {
				// The map key is stored as the image type on both the row and the bitmap key.
				String imageType = entry.getKey();
				ImageHolder imageHolder = entry.getValue();
				Bitmap bitmap = imageHolder.getBitmap();
				// GIFs arrive without a bitmap; only a non-GIF without one is skipped.
				if (bitmap == null && !imageHolder.isGif())
					continue;
				boolean isGif = imageHolder.isGif();
				byte[] arr = imageHolder.getBytes();
				Rect rect = imageHolder.getRect();

				YzmgImageBean imageBean = new YzmgImageBean();
				imageBean.setImageType(imageType);
				imageBean.setPage_id(pageId);
				imageBean.setAdType(adBean.getType());
				imageBean.setIdIndex(adBean.getAdIndex());
				imageBean.setTime(imageHolder.getTime());
				imageBean.setOnlySimple(adBean.getOnlySymple());

				// The file name is the holder's time plus .gif or .jpg, placed in cacheDir, so two
				// images with the same time and kind get the same path. Example: time 1500 for a
				// non-GIF gives cacheDir/1500.jpg.
				String filepath = new File(cacheDir, imageBean.getTime()
						+ (isGif ? ".gif" : ".jpg")).getAbsolutePath();
				imageBean.setDiskCacheLocation(filepath);
				// GIF sizes come from the holder's rect and all others from the bitmap, so a GIF
				// holder must have a rect.
				int width = isGif ? rect.width() : bitmap.getWidth();
				int height = isGif ? rect.height() : bitmap.getHeight();

				imageBean.setWidth(width);
				imageBean.setHeight(height);

				imageBeanList.add(imageBean);

				BitmapKeyBean bitmapKeyBean = new BitmapKeyBean();
				bitmapKeyBean.setGif(isGif);
				bitmapKeyBean.setAdType(adBean.getType());
				bitmapKeyBean.setLocation(filepath);
				bitmapKeyBean.setImageType(imageType);
				bitmapKeyBean.setIndex(adBean.getAdIndex());
				// The page id is stored as text here, but as a number on the image row.
				bitmapKeyBean.setPage_Id(pageId + "");
				bitmapKeyBean.setArr(arr);
				bitmapKeyBean.setOnlySimple(adBean.getOnlySymple());

				bitmapList.add(bitmapKeyBean);
			}
			// 解析bitmap成功后，再进行缓存操作
			if (saveImages) {
				for (int i = 0; i < bitmapList.size(); i++) {
					BitmapKeyBean bitmapKeyBean = bitmapList.get(i);
					dataManager.cacheBitmapToMemory(bitmapKeyBean,
							bitmapKeyBean.getArr());
				}
			}
		}
	}

	/**
	 * Created only by the RequestConfig constructor. It is keyed by image type, and CacheTask
	 * reads it.
	 */
	protected Map<String, ImageHolder> imageMap;

	/**
	 * Holds one loaded image, and each setter returns this so calls can be chained. For a GIF the
	 * bitmap may be null and rect gives the size. bytes are what the caches receive, and time
	 * names the cache file.
	 */
	public static class ImageHolder {
		protected Bitmap bitmap;
		protected long time;
		protected Rect rect;
		protected boolean gif;
		protected byte[] bytes;

		public Rect getRect() {
			return rect;
		}

		public ImageHolder setRect(Rect rect) {
			this.rect = rect;
			return this;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public ImageHolder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public long getTime() {
			return time;
		}

		public ImageHolder setTime(long time) {
			this.time = time;
			return this;
		}

		public boolean isGif() {
			return gif;
		}

		public ImageHolder setGif(boolean gif) {
			this.gif = gif;
			return this;
		}

		public byte[] getBytes() {
			return bytes;
		}

		public ImageHolder setBytes(byte[] bytes) {
			this.bytes = bytes;
			return this;
		}

	}

	/**
	 * Only logs the name of the subclass being reclaimed; it releases nothing.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		WmLogger.newLoggerWithTag(BaseBindViewTask.class.getSimpleName()).debug("开始回收"+getClass().getSimpleName());
	}
}
