/*
 * Stores image bytes as files at the location each BitmapKeyBean gives and reads them back as byte
 * arrays. Before a write, hasSpaceFor compares the data size with free external storage and, while
 * space falls short, calls clearOldFiles, which asks pathProvider for the next onlySimple key,
 * deletes the files cacheIndex lists for it and drops that key's index rows. Both collaborators
 * come in through setters after getInstance and must be set before clearOldFiles runs. Only the
 * options of the first getInstance call take effect.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import yzmg.bean.BitmapKeyBean;

/**
 * Bitmap缓存的实现，主要是将Bitmap缓存到本地
 */
public class BitmapFileCache {

    /**
     * 强制 是否进行缓存
     */
    protected boolean enabled = true;

    /**
     * 容量
     */
    protected long capacity;

    /**
     * 缓存路径
     */
    protected String cacheDir;

    /**
     * 实现单例
     */
    private static volatile BitmapFileCache instance;

    /**
     * 日志工具类
     */
    protected WmLogger logger = WmLogger.newLoggerFor(this);

    private long lastTime;

    private ImageCacheDao cacheIndex;

    private JsonCacheDao pathProvider;

    /**
     * enabled, taken from isPersistent, is the only field here that gates writes, checked in
     * cache.
     */
    private BitmapFileCache(CacheOptions op) {
        super();
        this.capacity = (int) op.getMaxSize();
        this.cacheDir = op.getKey();
        this.enabled = op.isPersistent();
        this.lastTime = op.getMaxSize();
    }

    /**
     * Double-checked locking on the volatile instance; options passed once the instance exists are
     * ignored.
     */
    public static BitmapFileCache getInstance(CacheOptions defaultBitmapFileCacheOptions) {
        if (instance == null) {
            synchronized (BitmapFileCache.class) {
                if (instance == null) {
                    instance = new BitmapFileCache(defaultBitmapFileCacheOptions);
                }
            }
        }
        return instance;
    }

    public void setCacheIndex(ImageCacheDao cacheIndex2) {
        cacheIndex = cacheIndex2;
    }

    public void setPathProvider(JsonCacheDao pathProvider2) {
        pathProvider = pathProvider2;
    }

    /**
     * 缓存Bitmap到本地
     */
    protected void writeToFile(BitmapKeyBean bean, byte[] bytes) {
        logger.debug("开始缓存图片");
        // When no room can be made, nothing is written.
        if (!hasSpaceFor(bytes)) return;

        FileOutputStream fis = null;
        try {
            File needWriteFile = new File(bean.getLocation());
            fis = new FileOutputStream(needWriteFile);
            fis.write(bytes, 0, bytes.length);
            fis.flush();
            logger.debug("缓存图片成功" + bean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.debug("cacheInFile 异常" + e.getMessage());
            // fis is non-null only if the file was opened, so a partly written file is removed,
            // while a failure to open deletes nothing.
            if (fis != null)
                new File(bean.getLocation()).delete();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private boolean hasSpaceFor(byte[] data) {
        // Without mounted external storage no space check is done and the write is attempted.
        if (!FileUtils.isExternalStorageMounted()) return true;

        long memorySize = FileUtils.getAvailableStorageBytes();
        String onlySimple = pathProvider.getLatestOnlySimple();
        // Example: 5 MB of data and 2 MB free; one key's files are evicted, free space rereads as
        // 6 MB, the loop ends and true is returned. The loop also stops when no key is left or an
        // eviction reports failure.
        while (data.length > memorySize && !TextUtils.isEmpty(onlySimple)) {
            logger.debug("SD卡内存空间已满，开始清楚本地缓存 onlySimple:" + onlySimple);
            // 图片文件已满
            if (!clearOldFiles())
                break;
            onlySimple = pathProvider.getLatestOnlySimple();
            memorySize = FileUtils.getAvailableStorageBytes();
        }
        if (data.length > memorySize) {
            logger.debug("SD卡内存空间已满，缓存本地失败");
            return false;
        }
        return true;
    }

    /**
     * 从文件中获取图片
     */
    protected byte[] readFromFile(BitmapKeyBean bundle) {
        // Returns null when the file is missing or unreadable or memory runs out; getCached passes
        // that null straight through.
        byte[] data = null;
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        try {

            File needReadFile = new File(bundle.getLocation());
            bos = new ByteArrayOutputStream();
            fis = new FileInputStream(needReadFile);

            // Reads in 1 KB chunks, so the whole file ends up in memory.
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            data = bos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            WmLogger.newLoggerFor(this).debug("getCacheInFile 异常" + e.getMessage());
        } catch (OutOfMemoryError oom) {
            // Catching OutOfMemoryError keeps an oversized file from crashing the caller; data
            // stays null.
            System.gc();
        } finally {
            StreamUtils.closeQuietly(bos);
            StreamUtils.closeQuietly((Closeable) fis);
        }
        return data;
    }

    public boolean clearOldFiles() {
        boolean re = false;
        // Returns false when there is no key or the index has no location list, otherwise the
        // index deletion result. Files go before the index rows, and a failed file delete is not
        // reported.
        String onlySimple = pathProvider.getLatestOnlySimple();
        if (!TextUtils.isEmpty(onlySimple)) {
            List<String> latestPaths = cacheIndex.queryLocations(onlySimple);
            if (latestPaths != null) {
                for (int i = 0; i < latestPaths.size(); i++) {
                    File file = new File(latestPaths.get(i));
                    if (file.exists())
                        file.delete();
                }
                re = cacheIndex.deleteByOnlySimple(onlySimple + "");
            }
        }
        return re;
    }

    public void cache(BitmapKeyBean bitmapLoader, byte[] bytes) {
        // getCached is not gated by enabled, so earlier files stay readable after caching is off.
        if (enabled) {
            logger.debug("开始本地缓存" + bitmapLoader.toString());
            writeToFile(bitmapLoader, bytes);
        }
    }

    /**
     * 从文件中获取图片
     */
    public byte[] getCached(BitmapKeyBean bundle) {
        logger.debug("cacheByte 开始保存图片到sdCard" + bundle.toString());
        byte[] data = readFromFile(bundle);
        return data;
    }

}
