/*
 * Manages the single-row yzmg_setting table. insertDefaultSetting seeds it from a new SettingBean
 * when the table is empty, and getSetting reads the first row. updateSetting rewrites every row,
 * then notifies one registered listener. Seeding must come before updating, because an update on
 * an empty table changes nothing and returns false.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import yzmg.bean.SettingBean;

/**
 * 设置表操作相关
 */
public class SettingDao extends BaseDao{

	private SettingChangeListener listener;
	public SettingDao(){
		tableName = "yzmg_setting";
	}
	
	/**
	 * add default setting
	 */
	public boolean insertDefaultSetting(){
		// Returns true when a row already exists, so callers cannot tell seeding from a no-op.
		// Only a failed insert gives false.
		boolean success = true;
			if(!hasSetting()) {
				ContentValues values = new ContentValues();
				// Every column except settingId is set, so the stored values come from
				// SettingBean's field defaults rather than the table's DEFAULT clauses.
				SettingBean defaultSetting = new SettingBean();
				values.put("day", defaultSetting.day);
				values.put("debugModel", defaultSetting.debugModel);
				values.put("quake", defaultSetting.quake);
				values.put("shakePercent", defaultSetting.shakePercent);
				values.put("sound", defaultSetting.sound);
				values.put("pass", defaultSetting.pass);
				values.put("shake", defaultSetting.shake);
				long id= db.insert(tableName, null, values);
				if(id <= 0) {
					success = false;
				} 
			}
		return success;
	}

	public boolean hasSetting(){
		return getSetting() != null;
	}

	public SettingBean getSetting(){
		SettingBean h = null;
		Cursor cursor = null;
		try {
			cursor = db.query(true, tableName, null, null, null, null,
					null, null, null);
			// If an exception hits mid-read, h may be partly filled or still null. The cursor is
			// closed in finally either way.
			if (cursor.moveToNext()) {
				h = new SettingBean();

				h.day = cursor.getInt(cursor
						.getColumnIndex("day"));
				h.debugModel = cursor.getInt(cursor
						.getColumnIndex("debugModel"));
				h.quake = cursor.getInt(cursor
						.getColumnIndex("quake"));
				h.shake = cursor.getInt(cursor
						.getColumnIndex("shake"));
				h.shakePercent = cursor.getInt(cursor
						.getColumnIndex("shakePercent"));
				h.sound = cursor.getInt(cursor
						.getColumnIndex("sound"));
				h.pass = cursor.getString(cursor.getColumnIndex("pass"));
			}
		} catch (Exception e) {
			// return whatever was read so far
		}finally{
			StreamUtils.closeCursor(cursor);
		}
		return h;
	}

	public boolean updateSetting(SettingBean setting) {
		ContentValues values = new ContentValues();
		values.put("day", setting.day);
		values.put("debugModel", setting.debugModel);
		values.put("quake", setting.quake);
		values.put("shakePercent", setting.shakePercent);
		values.put("sound", setting.sound);
		values.put("pass", setting.pass);
		values.put("shake", setting.shake);
		// A null where clause updates all rows; with the single seeded row, that is the setting
		// itself.
		boolean success = db.update(tableName, values,null,null) > 0;
		// The listener fires only after a row was actually changed, and it runs on the calling
		// thread.
		if(success && listener != null){
			listener.onSettingChanged();
		}
		return success;
	}

	public  interface SettingChangeListener{
		public void onSettingChanged();
	}

	/**
	 * Only one listener is kept: each call replaces the previous one, and null stops
	 * notifications.
	 */
	public void setListener(SettingChangeListener listener) {
		this.listener = listener;
	}
}
