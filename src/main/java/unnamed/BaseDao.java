/*
 * Gives data-access subclasses a writable database from the helper, a logger, and a row count for
 * the table named by tableName.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
	protected static  DatabaseHelper dbHelper = DatabaseHelper.getInstance();
	protected SQLiteDatabase db;
	protected String tableName;
    protected WmLogger logger;
	public BaseDao() {
		db = dbHelper.getWritableDatabase();
        logger = WmLogger.newLoggerFor(this);
	}

	// 统计总数
	public long count2() {
		Cursor cur = null;
		try {
			String sql = "select count(*)from " + tableName;
			cur = db.rawQuery(sql, null);
			cur.moveToFirst();
			return Long.valueOf(cur.getLong(0));
		} catch (Exception e) {
		} finally {
			StreamUtils.closeCursor(cur);
		}
		// Returns -1 when the query fails, for example while tableName is still null.
		return -1;
	}
}
