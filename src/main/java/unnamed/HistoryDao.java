/*
 * Keeps browsing history in yzmg_history, one row per URL, trimmed to about a hundred rows.
 * addHistory either refreshes the time of a row with the same URL, or inserts a new row and then
 * removes the row with the oldest time. The getters map the first cursor row into a HistoryBean
 * and return null when nothing matches.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import yzmg.bean.HistoryBean;

/**
 * 历史记录表操作相关
 */
public class HistoryDao extends BaseDao{

	public HistoryDao(){
		tableName = "yzmg_history";
	}
	
	/**
	 * add history
	 * if exit return touchHistory
	 * else insert it and, if it reaches the max count, delete the oldest
	 */
	public boolean addHistory(String title,String url,String localPath){
		// All three arguments must be non-null; otherwise nothing is written and false is
		// returned.
		boolean success = false;
		if(title != null && url != null && localPath != null){
			HistoryBean exit = getHistoryByUrl(url);
			if(exit != null) {
				success = touchHistory(exit.id);
			}else{
				ContentValues values = new ContentValues();
				values.put("title", title);
				values.put("url", url);
				values.put("time", System.currentTimeMillis());
				values.put("localPath", localPath);
				long id= db.insert(tableName, null, values);
				
				if(id > 0){
					// Only one row is removed per insert. If count2() reports 101 after the
					// insert, the oldest row goes; any larger excess shrinks by just one per call.
					long historyCount =  count2();
					if(historyCount > 100){
						HistoryBean useless = getOldestHistory();
						if(useless != null) deleteHistory(useless.id);
					}
				}
				
				// Success reflects the insert alone; a failed trim does not change the result.
				if(id > 0) success = true;
			}
		}
		return success;
	}



	public boolean deleteHistory(long id) {
		boolean success = true;
		try {
			// Returns false both when no row has that id and when the delete throws.
			if (db.delete(tableName, "historyid = ?",
					new String[] { (id + "") }) <= 0) {
				success = false;
			}
		} catch (Exception e) {
			success = false;
		}
		return success;
	}
	
	public HistoryBean getOldestHistory(){
		HistoryBean h = null;
		// Ordered by time ascending, so the first row is the entry least recently added or
		// touched.
		Cursor cursor = db.query(tableName, null, null, null,
				null, null, "time asc");
		if (cursor.moveToNext()) {
			h = new HistoryBean();
	
			h.id = cursor.getLong(cursor
					.getColumnIndex("historyid"));
			h.time = cursor.getLong(cursor
					.getColumnIndex("time"));
			h.url = cursor.getString(cursor
					.getColumnIndex("url"));
			h.title = cursor.getString(cursor
					.getColumnIndex("title"));
			h.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
		}
		cursor.close();
		return h;
	}
	
	/**
	 * If several rows share the URL, the first one the query returns is used. A null URL or no
	 * match gives null.
	 */
	public HistoryBean getHistoryByUrl(String url){
		HistoryBean h = null;
		if(url != null){
			Cursor cursor = db.query(tableName, null, "url = ?", new String[]{url}, null,
					null, null);
			if (cursor.moveToNext()) {
				h = new HistoryBean();
				h.id = cursor.getLong(cursor
						.getColumnIndex("historyid"));
				h.time = cursor.getLong(cursor
						.getColumnIndex("time"));
				h.url = cursor.getString(cursor
						.getColumnIndex("url"));
				h.title = cursor.getString(cursor
						.getColumnIndex("title"));
				h.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
			}
			cursor.close();
		}
		return h;
	}
	
	/**
	 * update the history time
	 */
	public boolean touchHistory(long historyId) {
		boolean success = true;
		try {
			ContentValues values = new ContentValues();
			values.put("time", System.currentTimeMillis());
			if (db.update(tableName, values, "historyid = ?",
					new String[] { "" + historyId }) <= 0) {
				success = false;
			}
		} catch (Exception e) {
			success = false;
		}
		return success;
	}
	
	/**
	 * update the history time
	 */
	public boolean touchHistory(String url) {
		boolean success = true;
		try {
			ContentValues values = new ContentValues();
			values.put("time", System.currentTimeMillis());
			if (db.update(tableName, values, "url = ?",
					new String[] { "" + url }) <= 0) {
				success = false;
			}
		} catch (Exception e) {
			success = false;
		}
		return success;
	}
}
