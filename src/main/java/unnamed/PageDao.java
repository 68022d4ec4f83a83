/*
 * Maps a page, given by activity name and optionally fragment name and index, to a page_id in
 * yzmg_page. getPageId searches the table and returns -1 when nothing matches or the query fails.
 * save inserts a row only in that case.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import yzmg.bean.YzmgPageBean;

public class PageDao extends BaseDao {

	/**
	 * Both methods use this field as their table name.
	 */
	protected String tableName2 = "yzmg_page";

	/**
	 * 根据页面信息查找page_id
	 * 
	 * @param bean
	 * @return -1表示没找到
	 */
	public long getPageId(YzmgPageBean bean) {
		Cursor cursor = null;
		long pageId;
		try {
			// With no fragment name, any row for the activity matches, including rows saved with a
			// fragment. Only the first row is used.
			if (bean.getFragmentName() == null) {
				cursor = db.query(true, tableName2, new String[] { "page_id" },
						"acName = ?", new String[] { bean.getAcName() }, null,
						null, null, null);
				if (cursor.moveToNext()) {
					pageId = cursor.getInt(cursor.getColumnIndex("page_id"));
				} else {
					pageId = -1;
				}
			} else {
				cursor = db.query(
						true,
						tableName2,
						new String[] { "page_id" },
						"acName = ? and fragmentName = ? and fragmentIndex = ?",
						new String[] { bean.getAcName(),
								bean.getFragmentName(),
								bean.getFragmentIndex() + "" }, null, null,
						null, null);
				if (cursor.moveToNext()) {
					pageId = cursor.getInt(cursor.getColumnIndex("page_id"));
				} else {
					pageId = -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			WmLogger.forObject(this).debug("出现异常" + e.getMessage());
			// A failed query looks the same as no match, so save would then insert a new row.
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return pageId;
	}

	/**
	 * 保存数据到数据库，若是数据库已经存在相应的数据则不再保存,否则保存数据
	 * 
	 * @param bean
	 * @return
	 */
	public boolean save(YzmgPageBean bean) {
		long pageId = getPageId(bean);
		if (pageId == -1) {
			ContentValues values = new ContentValues();
			values.put("acName", bean.getAcName());
			values.put("fragmentName", bean.getFragmentName());
			values.put("fragmentIndex", bean.getFragmentIndex());
			// insert returns the new row id, or -1 on failure.
			pageId = db.insert(tableName2, null, values);
		} else if (pageId == 0) {
			pageId++;
		}
		return pageId >= 1;
	}
}
