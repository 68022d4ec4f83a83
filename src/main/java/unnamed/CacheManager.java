package unnamed;

import android.text.TextUtils;
import android.util.LruCache;

import java.util.List;

import yzmg.bean.BitmapKeyBean;
import yzmg.bean.YzmgImageBean;
import yzmg.bean.YzmgJsonBean;
import yzmg.bean.YzmgPageBean;

/**
 * 广告缓存的入口：页面表（yzmg_page）、广告 json 表（yzmg_cache_json）、图片表（yzmg_cache_image）
 * 以及图片字节的内存缓存和本地文件缓存（BitmapFileCache）。
 * 只用第一次调用时给的缓存设置，之后的调用返回同一个实例。
 */
public class CacheManager {

    private static volatile CacheManager instance;

    private PageStore pageStore;
    private JsonStore jsonStore;
    private ImageStore imageStore;
    private BitmapFileCache fileCache;
    private LruCache<String, byte[]> memoryCache;
    private WmLogger logger = WmLogger.newLoggerWithTag("CacheManager");

    private CacheManager(CacheOptions options) {
        pageStore = new PageStore();
        jsonStore = new JsonStore();
        imageStore = new ImageStore();
        fileCache = BitmapFileCache.getInstance(options);
        fileCache.setCacheIndex(imageStore);
        fileCache.setPathProvider(jsonStore);
        // 内存缓存按字节数计算大小
        memoryCache = new LruCache<String, byte[]>((int) options.getMaxSize()) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    public static CacheManager getInstance() {
        return getInstance(new CacheConfig());
    }

    public static CacheManager getInstance(CacheOptions options) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(options);
                }
            }
        }
        return instance;
    }

    /********** 页面表 ***/
    public PageStore getPageCache() {
        return pageStore;
    }

    public PageStore getPageDao() {
        return pageStore;
    }

    public PageStore getPageStore() {
        return pageStore;
    }

    /********** 广告 json 表 ***/
    public JsonStore getJsonCache() {
        return jsonStore;
    }

    /********** 图片表 ***/
    public ImageStore getImageCache() {
        return imageStore;
    }

    public ImageStore getImageDao() {
        return imageStore;
    }

    public ImageStore getImageStore() {
        return imageStore;
    }

    public boolean savePageBean(YzmgPageBean bean) {
        return pageStore.save(bean);
    }

    public long getPageId(YzmgPageBean bean) {
        return pageStore.getPageId(bean);
    }

    public boolean saveJsonBean(YzmgJsonBean bean) {
        return jsonStore.save(bean);
    }

    /**
     * 保存图片记录，原来记录的图片文件先删掉
     */
    public boolean saveImageBean(YzmgImageBean bean) {
        return imageStore.savePicture(bean);
    }

    /**
     * 图片字节写到 key 的 location 文件
     */
    public void cacheBitmapToDisk(BitmapKeyBean key, byte[] bytes) {
        fileCache.cache(key, bytes);
    }

    public void cacheBitmapToMemory(BitmapKeyBean key, byte[] bytes) {
        if (bytes != null) {
            memoryCache.put(memoryKey(key), bytes);
        }
    }

    /**
     * 先找内存，再找 key 的 location 文件（找到后放进内存）；都没有时返回 null
     */
    public byte[] loadBitmap(BitmapKeyBean key) {
        byte[] bytes = memoryCache.get(memoryKey(key));
        if (bytes == null && !TextUtils.isEmpty(key.getLocation())) {
            bytes = fileCache.getCached(key);
            cacheBitmapToMemory(key, bytes);
            logger.debug("从本地获取图片" + key.getLocation() + (bytes != null));
        }
        return bytes;
    }

    public byte[] loadBitmapBytes(BitmapKeyBean key) {
        return loadBitmap(key);
    }

    public byte[] loadImageBytes(BitmapKeyBean key) {
        return loadBitmap(key);
    }

    public byte[] loadBytes(BitmapKeyBean key) {
        return loadBitmap(key);
    }

    /**
     * 一张图片由页面、广告位序号、广告类型、唯一标识和图片类型确定
     */
    private static String memoryKey(BitmapKeyBean key) {
        return key.getPage_Id() + "#" + key.getIndex() + "#" + key.getAdType() + "#"
                + key.getOnlySimple() + "#" + key.getImageType();
    }

    /**
     * yzmg_page 表
     */
    public static class PageStore extends PageDao {
        /**
         * 保存页面（已有时不再保存），返回页面 id，-1 表示失败
         */
        public long savePageBean(YzmgPageBean bean) {
            save(bean);
            return getPageId(bean);
        }

        public long insertPage(YzmgPageBean bean) {
            return savePageBean(bean);
        }

        public long queryPageId(YzmgPageBean bean) {
            return getPageId(bean);
        }
    }

    /**
     * yzmg_cache_json 表
     */
    public static class JsonStore extends JsonCacheDao {
        public YzmgJsonBean findJson(long pageId, String adId, int adIndex, String onlySimple) {
            return findByKeys(pageId, adId, adIndex, onlySimple);
        }

        public YzmgJsonBean query(long pageId, String adId, int adIndex, String onlySimple) {
            return findByKeys(pageId, adId, adIndex, onlySimple);
        }

        public boolean delete(long pageId, String adId, int adIndex, String onlySimple) {
            return deleteByKeys(pageId, adId, adIndex, onlySimple);
        }
    }

    /**
     * yzmg_cache_image 表
     */
    public static class ImageStore extends ImageCacheDao {
        public String getLocation(YzmgImageBean bean) {
            return queryLocation(bean);
        }

        public String queryLocalPath(YzmgImageBean bean) {
            return queryLocation(bean);
        }

        public List<String> queryPaths(String onlySimple) {
            return queryLocations(onlySimple);
        }

        public boolean delete(String onlySimple) {
            return deleteByOnlySimple(onlySimple);
        }
    }
}
