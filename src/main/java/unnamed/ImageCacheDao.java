/*
 * Records where cached ad images live on disk, in the yzmg_cache_image table, using the db handle
 * and logger inherited from BaseDao. A row is identified by page_id, adType, idIndex, imageType
 * and onlySimple together. saveImage and savePicture upsert by that key, and queryLocation reads
 * one path by it. onlySimple alone groups all rows of one ad for listing or deletion.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import yzmg.bean.YzmgImageBean;

/**
 * 描述：图片缓存数据库
 */
public class ImageCacheDao extends BaseDao {
    public ImageCacheDao() {
        tableName = "yzmg_cache_image";
    }

    /**
     * 无记录则插入，已有记录则更新
     */
    public boolean saveImage(YzmgImageBean bean) {
        boolean flag;
        // An empty location, including the one queryLocation returns after an exception, leads to
        // an insert rather than an update.
        if (TextUtils.isEmpty(queryLocation(bean))) {
            ContentValues values = new ContentValues();
            values.put("page_id", bean.getPage_id());
            values.put("adType", bean.getAdType());
            values.put("diskCacheLocation", bean.getDiskCacheLocation());
            values.put("height", bean.getHeight());
            values.put("width", bean.getWidth());
            values.put("idIndex", bean.getIdIndex());
            values.put("imageType", bean.getImageType());
            values.put("time", bean.getTime());
            values.put("onlySimple", bean.getOnlySimple());
            long id = db.insert(tableName, null, values);
            // Only a positive row id counts as saved.
            flag = id > 0;
        } else {
            flag = updateImage(bean);
        }
        return flag;
    }

    /**
     * 类描述：通过onlySimple删除图片缓存记录
     */
    public boolean deleteByOnlySimple(String onlySimple) {
        // Removes every row of one ad; the result is true when at least one row was deleted.
        int delete = db.delete(tableName, "onlySimple = ?", new String[]{onlySimple});
        return delete > 0;
    }

    /**
     * 通过：广告的类型等过滤条件查询缓存图片的本地路径
     */
    public String queryLocation(YzmgImageBean bean) {
        Cursor cursor = null;
        String location = "";
        try {
            WmLogger.newLoggerFor(this).debug(bean.toString());
            // Numeric key fields are passed as their string forms, for example page_id 5 as "5".
            cursor = db.query(tableName, new String[]{"diskCacheLocation"}, "page_id = ? and adType =" +
                            " ? and idIndex = ? and imageType = ? and onlySimple = ?",
                    new String[]{bean.getPage_id() + "", bean.getAdType() + "", bean.getIdIndex() + "",
                            bean.getImageType(), bean.getOnlySimple()}, null, null, null);
            // Only the first matching row is read; with none, the empty default is returned.
            if (cursor.moveToNext()) {
                location = cursor.getString(cursor.getColumnIndex("diskCacheLocation"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            WmLogger.newLoggerFor(this).debug("出现异常" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * 更新缓存记录
     */
    public boolean updateImage(YzmgImageBean bean) {
        ContentValues values = new ContentValues();
        values.put("page_id", bean.getPage_id());
        values.put("adType", bean.getAdType());
        values.put("diskCacheLocation", bean.getDiskCacheLocation());
        values.put("height", bean.getHeight());
        values.put("width", bean.getWidth());
        values.put("idIndex", bean.getIdIndex());
        values.put("imageType", bean.getImageType());
        values.put("time", bean.getTime());
        // onlySimple is matched but not written, so it stays as stored. The result is the affected
        // row count, and the key columns written carry the same values just matched.
        long id = db.update(tableName, values, "page_id = ? and adType = ? and idIndex = ?" +
                        " and imageType = ? and onlySimple = ?",
                new String[]{bean.getPage_id() + "", bean.getAdType() + "", bean.getIdIndex() + "",
                        bean.getImageType(), bean.getOnlySimple()});
        return id > 0;
    }

    /**
     * 通过onlySimple 获取图片缓存的集合
     *
     * @return 返回广告的缓存的图片的地址集合
     */
    public List<String> queryLocations(String onlySimple) {
        Cursor cursor = null;
        List<String> fileLocations = new ArrayList<String>();
        try {
            cursor = db.query(tableName, new String[]{"diskCacheLocation"}, "onlySimple = ?",
                    new String[]{onlySimple + ""}, null, null, null);
            // Collects every stored path for the ad; on an error, the result holds the paths read
            // so far, or is an empty list.
            while (cursor.moveToNext()) {
                fileLocations.add(cursor.getString(cursor.getColumnIndex("diskCacheLocation")));
            }
        } catch (Exception e) {
            WmLogger.newLoggerFor(this).debug("出现异常" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileLocations;
    }

    public boolean savePicture(YzmgImageBean imageBean) {
        String location = queryLocation(imageBean);
        logger.debug("savePictrue 开始查询图片url" + (location == null ? "" : location));
        // The file at the previously stored location is deleted before the row is upserted with
        // the new bean's path, so replacing an image removes the old file first.
        if (!TextUtils.isEmpty(location)) {
            File file = new File(location);
            if ((file.exists())) {
                boolean delete = file.delete();
                logger.debug("savePictrue 开始删除图片url" + (location == null ? "" : location) +
                        "  是否删除" + delete);
            }
        }
        boolean b = saveImage(imageBean);
        logger.debug("savePictrue 开始插入图片url" + b);
        return b;
    }
}
