/*
 * Records downloads in yzmg_download, one row per url as long as rows come through save. save
 * calls findByUrl: when the url is found, updateTime refreshes the time of that downloadid;
 * otherwise a new row is inserted.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import yzmg.bean.DownloadBean;

public class DownloadDao extends BaseDao {

	public DownloadDao() {
		super();
		tableName = "yzmg_download";
	}

	/**
	 * 保存数据到数据库，若是数据库已经存在相应的数据，则更新时间,否则保存数据
	 * 
	 * @param path
	 * @param url
	 * @param filanme
	 * @return
	 */
	public boolean save(String path, String url, String filanme) {
		// The parameter path is stored in the name column and filanme in localPath.
		DownloadBean down = findByUrl(url);
		if (down != null) {
			return updateTime(down.downloadid);
		} else {
			ContentValues values = new ContentValues();
			values.put("name", path);
			values.put("url", url);
			values.put("time", System.currentTimeMillis());
			values.put("localPath", filanme);
			// insert returns -1 on failure, so only a real row id gives true.
			return db.insert(tableName, null, values) > 0;
		}
	}

	/**
	 * 根据Url查找下载的数据库
	 * 
	 * @param url
	 * @return null表示没找到
	 */
	public DownloadBean findByUrl(String url) {
		DownloadBean ob = null;
		// Not wrapped in try, so an exception here or while reading the row reaches the callers of
		// findByUrl and save.
		Cursor cursor = db.query(tableName, null, "url = ?",
				new String[] { url }, null, null, null);
		if (cursor.moveToNext()) {
			ob = new DownloadBean();
			ob.downloadid = cursor.getLong(cursor.getColumnIndex("downloadid"));
			ob.time = cursor.getLong(cursor.getColumnIndex("time"));
			ob.url = cursor.getString(cursor.getColumnIndex("url"));
			ob.name = cursor.getString(cursor.getColumnIndex("name"));
			ob.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
		}
		cursor.close();
		return ob;
	}

	/**
	 * 更新数据库的时间
	 * 
	 * @param id
	 * @return true更新成功
	 */
	public boolean updateTime(long id) {
		try {
			ContentValues values = new ContentValues();
			values.put("time", System.currentTimeMillis());
			// The id is bound as a string. Any exception gives false instead of propagating, and
			// false also means no row has this downloadid.
			int count = db.update(tableName, values, "downloadid = ?",
					new String[] { id + "" });
			if (count > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

}
