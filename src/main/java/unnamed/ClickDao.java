/*
 * Keeps a per-ad count and date in yzmg_Click, with the bean's name stored in the adId column.
 * findByAdId reads the first matching row into a bean, insert adds a row starting at num 1, and
 * update overwrites num and ndate for the row whose adId equals the bean name. Callers decide
 * which of the two writes to use.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import yzmg.bean.YzmgTypeBean;

public class ClickDao extends BaseDao {

	public ClickDao() {
		super();
		tableName = "yzmg_Click";
	}

	public YzmgTypeBean findByAdId(String adId) {
		Cursor cursor = null;
		// Created up front, so the result is never null. When no row matches or a read fails, the
		// caller gets a bean with nothing set from the table.
		YzmgTypeBean bean = new YzmgTypeBean();
		try {
			cursor = db.query(true, tableName, null, "adId = ?",
					new String[] { adId }, null, null, null, null);
			if (cursor.moveToNext()) {
				bean.setName(cursor.getString(cursor.getColumnIndex("adId")));
				bean.setDate(cursor.getString(cursor.getColumnIndex("ndate")));
				bean.setNum(cursor.getInt(cursor.getColumnIndex("num")));
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			WmLogger.forObject(this).debug("出现异常" + e.getMessage());
			return bean;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public boolean update(YzmgTypeBean yzmgActivityBean) {
		ContentValues values = new ContentValues();
		values.put("num", yzmgActivityBean.getNum());
		values.put("ndate", yzmgActivityBean.getDate());
		// Returns false when no row has this adId, which a caller can use to fall back to insert.
		return db.update(tableName, values, "adId = ?",
				new String[] { yzmgActivityBean.getName() }) >= 1;
	}

	public boolean insert(YzmgTypeBean yzmgActivityBean) {
		ContentValues values = new ContentValues();
		values.put("adId", yzmgActivityBean.getName());
		// The count starts at 1 whatever num the bean holds.
		values.put("num", 1);
		values.put("ndate", yzmgActivityBean.getDate());
		return db.insert(tableName, null, values) >= 1;
	}

}
