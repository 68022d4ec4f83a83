package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.net.URLEncoder;

import yzmg.bean.ADBean;

/**
 * 上传 AdRefreshCountManager 记下的广告展示、点击次数（每行 POST 一次），服务器收到后把该行标记为已上传。
 */
public class AdReporter {

    /**
     * 上报地址：与广告地址（ApiUrls.AD_URL）在同一目录下的 report
     */
    public static String getReportUrl() {
        String adUrl = ApiUrls.AD_URL;
        return adUrl.substring(0, adUrl.lastIndexOf('/')) + "/report";
    }

    public static void startUploadThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "AdReporter").start();
    }

    private static void upload() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select rowid, adId, num, type, url from yzmg_event_type where uploadOk = 0", null);
            while (cursor.moveToNext()) {
                final long rowId = cursor.getLong(0);
                String body = "adid=" + URLEncoder.encode(cursor.getString(1), "UTF-8")
                        + "&num=" + cursor.getLong(2)
                        + "&type=" + URLEncoder.encode(cursor.getString(3), "UTF-8")
                        + "&url=" + URLEncoder.encode(cursor.getString(4), "UTF-8");
                AdHttpRequest request = new AdHttpRequest(null);
                request.setCallback(new AdLoadListener() {
                    @Override
                    public void onSuccess(int code, String text) {
                        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                                "update yzmg_event_type set uploadOk = 1 where rowid = ?", new Object[]{rowId});
                    }

                    @Override
                    public void onAdLoaded(int code, ADBean adBean, RequestConfig config) {
                    }

                    @Override
                    public void onError(int code, Exception e, RequestConfig config) {
                        WmLogger.newLoggerForClass(AdReporter.class).debug("上传失败" + code);
                    }
                });
                request.postRequest(getReportUrl(), body);
            }
        } catch (Exception e) {
            ErrorLogger.logError("AdReporter", "%s", e, "上传失败");
        } finally {
            StreamUtils.closeCursor(cursor);
        }
    }
}
