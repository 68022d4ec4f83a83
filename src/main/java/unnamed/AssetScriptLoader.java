/*
 * Reads assets, mostly from the ad plugin's package, and keeps what it read in memory. Scripts go
 * through one static LRU cache keyed only by file name. As a result, loadScript and
 * loadScriptOptions share entries whatever the source or encryption, and the first successful read
 * of a name decides what later calls get. Encrypted assets are decrypted with CipherUtils and a
 * fixed key, and bitmaps go through CacheManager instead of the script cache.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.LruCache;

import core.dl.internal.DLPluginManager;

import yzmg.bean.BitmapKeyBean;

public class AssetScriptLoader {
    //js缓存区
    private static LruCache<String, String> jsCache = new LruCache<String, String>(50 * 1024) {
        @Override
        protected int sizeOf(String key, String value) {
            return sizeOfEntry(key, value);
        }

        protected int sizeOfEntry(String key, String value) {
            if (value == null) {
                return 1;
            }
            return value.getBytes().length;
        }
    };
    private static WmLogger logger = WmLogger.newLoggerWithTag("AssertConfigManager");


    /**
     * assert资源中加载图片
     *
     * @param url asset文件名
     */
    public static Bitmap loadAssetBitmap(String url) {
        Bitmap bitmap;
        try {
            // Always reads from the plugin package; any exception here, including a failed package
            // lookup, drops to the placeholder below.
            AssetManager assetManager = DLPluginManager.getInstance(AdSdkManager.getAppContext()).getPackage("com.galnofen.ad").assetManager;
            CacheManager cacheManager = CacheManager.getInstance();
            BitmapKeyBean keyBean = new BitmapKeyBean();
            //类名+方法名+文件名
            keyBean.setOnlySimple("AssertConfigManager#getAssertImage_xx" + url);
            String urlWrapper = "bitmap_close_xx";
            keyBean.setImageType(urlWrapper);
            if (cacheManager != null) {
                byte[] bytes = cacheManager.loadBitmap(keyBean);
                if (bytes != null) {
                    return BitmapUtils.decodeBitmap(bytes);
                }
            }
            // On a miss the raw file bytes, not the decoded bitmap, are cached, and they are
            // decoded again on every later hit.
            byte[] bytes = StreamUtils.readAllBytes(assetManager.open(url));
            //缓存下bitmap
            if (cacheManager != null) {
                cacheManager.cacheBitmapToMemory(keyBean, bytes);
            }
            bitmap = BitmapUtils.decodeBitmap(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            //方案：创建一个黑色的bitmap，画一个x
            Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawLine(0, 0, 20, 20, paint);
            canvas.drawLine(0, 20, 20, 0, paint);
            bitmap = BitmapUtils.cropToCircle(bmp);
        }
        return bitmap;
    }

    /**
     * 加载默认密匙的js脚本
     */
    public static String loadScript(Context context, String jsName) {
        // A hit returns the cached text without checking whether it was stored decrypted or plain.
        String jsStr = jsCache.get(jsName);
        if (jsStr != null) {
            logger.debug("从内存中获取js" + jsName);
        } else {
            AssetManager assetManager = DLPluginManager.getInstance(context).getPackage(AdSdkManager.getPluginPackage()).assetManager;
            try {
                byte[] jsBytes = StreamUtils.readAllBytes(assetManager.open(jsName));
                //使用密匙
                jsBytes = CipherUtils.decrypt(jsBytes, "PLACEHOLDER_KEY_24_BYTES".getBytes("utf-8"));
                jsStr = new String(jsBytes, "utf-8");
                //加入缓存区
                jsCache.put(jsName, jsStr);
                logger.debug("从assert目录中获取js" + jsName);
            } catch (Exception e) {
                ErrorLogger.log("JsAdFieldUtils", "%s", e, "注入失败");
                WmLogger.newLoggerWithTag("JsAdFieldUtils").debug("注入失败");
                return null;
            }
        }
        return jsStr;
    }

    /**
     * 加载js文件
     *
     * @param jsName     文件名称
     * @param isEncrypt  文件是否被加密
     * @param plainAsset 是否从宿主应用的assets读取
     */
    public static String loadScriptOptions(Context context, String jsName, boolean isEncrypt, boolean plainAsset) {
        // Encrypted files always come from the plugin package; plainAsset is ignored in that case.
        if (isEncrypt) {
            return loadScript(context, jsName);
        }
        String jsStr = jsCache.get(jsName);
        if (jsStr != null) {
            logger.debug("从内存中获取js");
        } else {
            AssetManager assetManager = null;
            // plainAsset reads the host application's own assets through context; otherwise the
            // plugin package's assets are used.
            if (plainAsset) {
                assetManager = context.getAssets();
            } else {
                assetManager = DLPluginManager.getInstance(context).getPackage(AdSdkManager.getPluginPackage()).assetManager;
            }
            try {
                byte[] jsBytes = StreamUtils.readAllBytes(assetManager.open(jsName));
                jsStr = new String(jsBytes, "utf-8");
                //加入缓存区
                jsCache.put(jsName, jsStr);
                logger.debug("从assert目录中获取js");
            } catch (Exception e) {
                ErrorLogger.log("JsAdFieldUtils", "%s", e, "注入失败");
                WmLogger.newLoggerWithTag("JsAdFieldUtils").debug("注入失败");
                return null;
            }
        }
        return jsStr;
    }

    /**
     * 获取加密的assert文件
     */
    public static byte[] loadEncryptedAsset(Context context, String jsName) {
        // Unlike loadScript, the decrypted bytes are returned uncached, and read or decrypt
        // failures give null. The plugin lookup on the next line sits outside the try, so its
        // exceptions reach the caller.
        AssetManager assetManager;
        assetManager = DLPluginManager.getInstance(context).getPackage(AdSdkManager.getPluginPackage()).assetManager;
        //使用密匙
        byte[] jsBytes = null;
        try {
            jsBytes = StreamUtils.readAllBytes(assetManager.open(jsName));
            jsBytes = CipherUtils.decrypt(jsBytes, "PLACEHOLDER_KEY_24_BYTES".getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            jsBytes = null;
        }
        return jsBytes;
    }
}
