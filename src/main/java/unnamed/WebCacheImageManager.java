/*
 * Loads ad images by looking each URL up in a WebView cache database that maps URLs to local file
 * paths, and falls back to a network or data-URI load when the lookup fails. A single instance
 * opens that database read-only and picks the file by the WebView type of the first wrapper passed
 * in. Both paths decode bytes the same way: a Movie result is reported as GIF with only the raw
 * bytes, and anything else as a Bitmap with its full bounds.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.Rect;
import android.util.Base64;
import android.webkit.WebView;

import yzmg.bean.ADBean;

public class WebCacheImageManager {

    private static volatile WebCacheImageManager instance;
    private SQLiteDatabase database;
    private String cacheTable = "";
    private Context context;
    private WmLogger logger = WmLogger.newLoggerWithTag("WebCacheImageManager");

    /**
     * Only the wrapper from the first getInstance call is used; it fixes the context and the
     * database file for the life of the instance.
     */
    private WebCacheImageManager(WebViewWrapper webViewWrapper) {

        cacheTable = "cache";
        // The application context is kept, so the long-lived singleton holds no Activity.
        context = webViewWrapper.getContext().getApplicationContext();
        try {
            String dbfilepath = null;
            // A wrapper of neither WebView type leaves the database null. The query in loadImage
            // then throws, and every load goes through loadImageByUrl.
            if (webViewWrapper instanceof WebView) {
                dbfilepath = context.getDatabasePath("webviewCache.db").getAbsolutePath();
            } else if (webViewWrapper instanceof com.tencent.smtt.sdk.WebView) {
                dbfilepath = context.getDatabasePath("webviewCache_X5.db").getAbsolutePath();
            }
            logger.debug(dbfilepath);
            if (dbfilepath != null) {
                database = SQLiteDatabase.openDatabase(dbfilepath, null, SQLiteDatabase.OPEN_READONLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("出错了" + e.getMessage());
        }

    }

    public static WebCacheImageManager getInstance(WebViewWrapper webViewWrapper) {
        if (instance == null) {
            synchronized (WebCacheImageManager.class) {
                if (instance == null) {
                    instance = new WebCacheImageManager(webViewWrapper);
                }
            }
        }
        return instance;
    }

    public void loadImage(String url, HttpCallback httpCallback) {
        if (httpCallback != null) {
            httpCallback.preload();
        }
        Cursor cursor = null;
        try {
            try {
                // A distinct query matches the url column exactly, and only the first row's
                // filepath is used.
                cursor = database.query(true, cacheTable, null, "url = ?", new String[]{url}, null, null, null, null);
                if (cursor.moveToNext()) {
                    String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
                    byte[] imagedata = FileUtils.readFileBytesFromPath(filepath);
                    decodeAndNotify(httpCallback, imagedata);
                    logger.debug("通过webviwe缓存加载加载");
                } else {
                    // A miss is raised as an exception so that a miss, an unreadable file and a
                    // failed decode all reach the same fallback in the catch.
                    throw new RuntimeException("未发现图片");
                }

            } catch (Exception e) {
                e.printStackTrace();
                logger.debug("通过http加载");
                loadImageByUrl(url, httpCallback);
            }
        } finally {
            // The cursor is closed after either path, including after the fallback load has
            // returned.
            StreamUtils.closeCursor(cursor);
        }
    }

    private void decodeAndNotify(HttpCallback httpCallback, byte[] imagedata) {
        boolean isGif = false;
        try {
            // A non-null Movie counts as GIF. A null result or an exception sends the bytes to
            // BitmapFactory instead.
            Movie movie = Movie.decodeByteArray(imagedata, 0, imagedata.length);
            isGif = movie != null;

        } catch (Exception e) {
            // 无法按GIF解析时按普通图片处理
        }
        if (isGif) {
            if (httpCallback != null) {
                httpCallback.loadSuccess(null, isGif, imagedata, null);
            }
        } else {
            // Bytes that decode as neither give a null bitmap, so getWidth throws. From loadImage
            // this leads to the URL fallback, and from the data-URI path to loadError.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
            if (httpCallback != null) {
                httpCallback.loadSuccess(bitmap, isGif, imagedata, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            }
        }
    }


    public void loadImageByUrl(String imageUrl, HttpCallback callback) {
        // Every image loaded through this method uses this fixed ADBean with id "-1" and the same
        // activity and fragment names.
        ADBean entity = new ADBean();
        entity.acName = "mainActivity";
        entity.adIndex = 0;
        entity.fragmentName = "homefragment";
        entity.fragmentIndex = 0;
        entity.setId("-1");
        // Any URL starting with "http", which includes https, goes to BitmapUtils.openAdPage with
        // "0".
        if (imageUrl != null && imageUrl.startsWith("http")) {
            BitmapUtils.openAdPage(imageUrl, callback, "0", entity);
        }else if(imageUrl!=null&&imageUrl.startsWith("data:image/png;base64,")){
            if (callback != null) {
                callback.preload();
            }
            try {
                // The Base64 text is taken from between the first and second comma. For example,
                // "data:image/png;base64,XYZ" gives "XYZ". A URI with nothing after the comma
                // throws an index error, which is reported through loadError.
                String base64 =imageUrl.split(",")[1];
                byte[] imagedata= Base64.decode(base64,Base64.DEFAULT);
                decodeAndNotify(callback,imagedata);
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.loadError(-1, e.getMessage(), e);
                }
            }
        } else if (callback != null) {
            // Any other scheme, and a null URL, gets loadError with code -1. With a null callback
            // the request is dropped without notice.
            callback.loadError(-1, "未知图片url" + imageUrl, new RuntimeException("未知图片url" + imageUrl));
        }
    }
}
