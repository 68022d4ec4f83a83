/*
 * Caches ad JSON strings in yzmg_cache_json, each row identified by page_id, adId, adIndex and
 * onlySimple together. save asks findExisting for those four values, then inserts a row or calls
 * update for the matching one. Lookups use all four keys (findExisting, findByKeys, getTime) or
 * onlySimple alone (findByOnlySimple). Deletes run inside transactions, and getLatestOnlySimple
 * reports the onlySimple of the row with the newest time.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import yzmg.bean.YzmgJsonBean;

public class JsonCacheDao extends BaseDao {

	public JsonCacheDao() {
		super();
		tableName = "yzmg_cache_json";
	}

	/**
	 * 保存一个预下载广告
	 */
	public boolean save(YzmgJsonBean jsonBean) {
		// A null from findExisting, whether from no match or a failed query, leads to an insert.
		if (findExisting(jsonBean) == null) {
			ContentValues values = new ContentValues();
			values.put("page_id", jsonBean.getPage_id());
			values.put("adId", jsonBean.getAdId());
			values.put("jsonString", jsonBean.getJsonString());
			values.put("time", System.currentTimeMillis());
			values.put("adType", jsonBean.getAdType());
			// The cast selects the Long overload of ContentValues.put.
			values.put("adIndex", (long) jsonBean.getAdIndex());
			values.put("onlySimple", jsonBean.getOnlySimple());

			return db.insert(tableName, null, values) > 0;
		} else {
			return update(jsonBean);
		}

	}

	// 找到存在的缓存
	public YzmgJsonBean findExisting(YzmgJsonBean b) {
		Cursor cursor = null;
		YzmgJsonBean jsonBean = null;
		try {
			// The keys are bound as strings built with + "", so a null adId is matched as the text
			// "null". onlySimple is bound directly.
			cursor = db.query(
					tableName,
					null,
					"page_id = ? and adId = ? and adIndex = ? and onlySimple = ?",
					new String[] { b.getPage_id() + "", b.getAdId() + "",
							b.getAdIndex() + "", b.getOnlySimple() }, null,
					null, null);
			if (cursor.moveToNext()) {
				jsonBean = new YzmgJsonBean();
				// The keys are copied from the argument rather than read from the row; only time
				// and jsonString come from the table.
				jsonBean.setPage_id(b.getPage_id());
				jsonBean.setAdId(b.getAdId());
				jsonBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				jsonBean.setJsonString(cursor.getString(cursor
						.getColumnIndex("jsonString")));
				jsonBean.setAdIndex(b.getAdIndex());
				jsonBean.setAdType();
				jsonBean.setOnlySimple(b.getOnlySimple());

				return jsonBean;
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonBean;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 通过四个条件确定
	 * 
	 * @param page_id
	 * @param adId
	 * @param adIndex
	 * @param onlySimple
	 * @return
	 */
	public YzmgJsonBean findByKeys(long page_id, String adId, int adIndex,
			String onlySimple) {

		// Builds a probe bean that holds only the four key values findExisting reads.
		YzmgJsonBean b = new YzmgJsonBean();
		b.setPage_id(page_id);
		b.setAdId(adId);
		b.setAdIndex(adIndex);
		b.setOnlySimple(onlySimple);

		// The lookup in findExisting matches on all four keys.
		return findExisting(b);
	}

	/**
	 * 通过onlySimple来判断是不是唯一
	 * 
	 * @param jsonBean
	 * @return
	 */
	public YzmgJsonBean findByOnlySimple(YzmgJsonBean jsonBean) {
		YzmgJsonBean resultJsonBean = null;
		Cursor cursor = null;
		try {
			// Matches on onlySimple alone, so when several rows share it only the first one the
			// query returns is used. The result carries the argument's keys, while the debug line
			// below logs that row's actual adId, adType, page_id and adIndex.
			cursor = db.query(tableName, null, "onlySimple = ?",
					new String[] { jsonBean.getOnlySimple() }, null, null,
					null);
			if (cursor.moveToNext()) {
				resultJsonBean = new YzmgJsonBean();
				resultJsonBean.setPage_id(jsonBean.getPage_id());
				resultJsonBean.setAdId(jsonBean.getAdId());
				resultJsonBean.setTime(cursor.getLong(cursor
						.getColumnIndex("time")));
				resultJsonBean.setJsonString(cursor.getString(cursor
						.getColumnIndex("jsonString")));
				resultJsonBean.setAdIndex(jsonBean.getAdIndex());
				resultJsonBean.setAdType();
				resultJsonBean.setOnlySimple(jsonBean.getOnlySimple());
				
				logger.debug("adId = "+cursor.getString(cursor.getColumnIndex("adId"))+" adType="+cursor.getString(cursor.getColumnIndex("adType")) +"  pageId="+cursor.getString(cursor.getColumnIndex("page_id"))+"  adIndex="+cursor.getInt(cursor.getColumnIndex("adIndex")));
			}
			return resultJsonBean;
		} catch (Exception e) {
			e.printStackTrace();
			return resultJsonBean;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	public boolean deleteByOnlySimple(String onlySimple) {
		// setTransactionSuccessful runs before the return, so endTransaction commits the delete.
		// If delete throws, endTransaction rolls back and the exception propagates.
		db.beginTransaction();
		try {
			int effectCount = db.delete(tableName, "onlySimple = ?",
					new String[] { onlySimple });
			db.setTransactionSuccessful();
			return effectCount > 0;
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 获取Bean的时间
	 * @param bean
	 * @return
	 */
	public long getTime(YzmgJsonBean bean){
		Cursor cursor = null;
		try {
			// Only the time column is fetched; -1 stands for both no matching row and a failed
			// query.
			cursor = db.query(
					tableName,
					new String[] { "time" },
					"page_id = ? and adId = ? and adIndex = ? and onlySimple = ?",
					new String[] { bean.getPage_id() + "", bean.getAdId() + "",
							bean.getAdIndex() + "", bean.getOnlySimple() }, null,
							null, null);
			if (cursor.moveToNext()) {
				return cursor.getLong(cursor.getColumnIndex("time"));
			} else
				return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 通过四个条件删除预下载广告
	 */
	public boolean deleteByKeys(long page_id, String adId, int adIndex,
			String onlySimple) {
		db.beginTransaction();
		try {
			int effectCount = db
					.delete(tableName,
							"page_id = ? and adId = ? and adIndex = ? and onlySimple = ?",
							new String[] { "" + page_id, "" + adId,
									"" + adIndex, onlySimple });
			db.setTransactionSuccessful();
			return effectCount > 0;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 通过缓存的JsonString的更新时间找到最新的一条缓存数据
	 * 
	 * @return
	 */
	public String getLatestOnlySimple() {
		Cursor cursor = null;
		try {
			cursor = db
					.query(tableName, new String[] { "onlySimple" }, null,
							null, null, null, "time desc");
			if (cursor.moveToNext())
				return cursor.getString(cursor.getColumnIndex("onlySimple"));
			else
				return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 更新数据库
	 * 
	 * @param bean
	 * @return
	 */
	public boolean update(YzmgJsonBean bean) {
		// onlySimple is not written, and page_id, adId and adIndex receive the same values used in
		// the WHERE clause. In effect only jsonString, adType and time change.
		ContentValues values = new ContentValues();
		values.put("page_id", bean.getPage_id());
		values.put("adId", bean.getAdId());
		values.put("jsonString", bean.getJsonString());
		values.put("time", System.currentTimeMillis());
		values.put("adType", bean.getAdType());
		values.put("adIndex", (long) bean.getAdIndex());
		// True only when a row with all four keys matched; save calls this only after findExisting
		// found one.
		return db.update(
				tableName,
				values,
				"page_id = ? and adId = ? and adIndex = ? and onlySimple = ?",
				new String[] { "" + bean.getPage_id(), "" + bean.getAdId(),
						"" + bean.getAdIndex(), bean.getOnlySimple() }) > 0;
	}

}
