package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 广告展示、点击计数。每条记录（key 为 计划id+"view" 或 id+"click"）在表 yzmg_event_type 中
 * 累加到尚未上传的那一行，由 AdReporter 上传后标记为已上传。
 */
public class AdRefreshCountManager {

    /**
     * @param apkUrl 下载类广告（status 2）的安装包地址，有时记录它而不是 url；其他广告为 null
     * @param key    计划id+"view"（展示）或 id+"click"（点击）
     * @param url    广告地址
     * @param type   广告类型
     */
    public static synchronized void recordLaunch(String apkUrl, String key, String url, String type) {
        String link = apkUrl != null ? apkUrl : url;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select rowid from yzmg_event_type where adId = ? and uploadOk = 0",
                    new String[]{key});
            if (cursor.moveToNext()) {
                db.execSQL("update yzmg_event_type set num = num + 1 where rowid = ?",
                        new Object[]{cursor.getLong(0)});
            } else {
                ContentValues values = new ContentValues();
                values.put("adId", key);
                values.put("num", 1);
                values.put("uploadOk", 0);
                values.put("type", type == null ? "" : type);
                values.put("url", link == null ? "" : link);
                db.insert("yzmg_event_type", null, values);
            }
            WmLogger.newLoggerWithTag("AdRefreshCountManager").debug("记录" + key);
        } catch (Exception e) {
            ErrorLogger.logError("AdRefreshCountManager", "%s", e, "记录失败" + key);
        } finally {
            StreamUtils.closeCursor(cursor);
        }
    }
}
