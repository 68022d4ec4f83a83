/*
 * Stores push messages in yzmg_push and hands them out oldest first. The lookups by pushId and by
 * unread state pick the row with the smallest push_time and mark it read inside one transaction. A
 * message they return therefore does not come back later as unread. Lookup by messageId reads a
 * row without changing its state. deleteExpiredPush clears rows whose push_time plus keepAliveTime
 * has passed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import yzmg.bean.PushBean;

public class PushDao extends BaseDao {
	protected String pushTable = "yzmg_push";

	/**
	 * 删除过期push
	 * 
	 * @param hasRead 已读状态等于该值的过期push会被清除
	 * @return 清除的条数
	 */
	public long deleteExpiredPush(int hasRead){
		long now = System.currentTimeMillis();
		// now is concatenated into the SQL, while hasRead is bound as a parameter. For example,
		// push_time 1000 with keepAliveTime 500 expires once now passes 1500, so at now 1600 the
		// row goes if its hasRead matches.
		long count = db.delete(pushTable, "hasRead = ? and push_time + keepAliveTime <" + now,
				new String[]{hasRead + ""});
		return count;
	}
	
	public boolean insertPush(PushBean push) {
		ContentValues values = new ContentValues();
		values.put("pushId", push.pushId);
		values.put("novel_title", push.title);
		values.put("novel_content", push.content);
		values.put("link", push.link);
		values.put("pushCreateTime", push.pushCreateTime);
		values.put("hasRead", push.hasRead);
		values.put("keepAliveTime", push.keepAliveTime);
		values.put("push_time", push.push_time);
		values.put("beer", push.beer);
		values.put("flash", push.flash);
		values.put("messageType", push.messageType);

		// messageId is AUTOINCREMENT, so insert returns the new id, or -1 on failure, which maps
		// to false.
		long id = db.insert(pushTable, null, values);
		if (id > 0)
			return true;
		return false;
	}

	public PushBean getPushByPushId(String pushId) {
		PushBean push = null;
		// The select and the read-state update commit together. If anything throws first,
		// endTransaction runs without setTransactionSuccessful and rolls both back.
		db.beginTransaction();
		try {
			// Rows are ordered by push_time, so when several rows share a pushId the earliest is
			// returned, and only that one is marked read.
			Cursor cursor = db.query(true, pushTable, null,
					"pushId = ? ",
					new String[] { pushId }, null, null,
					"push_time ASC", null);
			if (cursor.moveToNext()) {
				push = cursorToPush(cursor);
				updateReadState(1, push.messageId);
			}
			cursor.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return push;
	}

	public PushBean getUnreadPush() {
		PushBean push = null;
		db.beginTransaction();
		try {
			// Repeated calls walk through unread messages in push_time order, each call consuming
			// one.
			Cursor cursor = db.query(true, pushTable, null,
					"hasRead = ? ",
					new String[] { "0" }, null, null,
					"push_time ASC", null);

			if (cursor.moveToNext()) {
				push = cursorToPush(cursor);
				updateReadState(1, push.messageId);
			}
			cursor.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return push;
	}

	@NonNull
	private PushBean cursorToPush(Cursor cursor) {
		PushBean push;
		push = new PushBean();
		push.messageId = cursor.getLong(cursor
				.getColumnIndex("messageId"));
		push.pushId = cursor.getString(cursor
				.getColumnIndex("pushId"));
		push.content = cursor.getString(cursor
				.getColumnIndex("novel_content"));
		push.link = cursor.getString(cursor
				.getColumnIndex("link"));
		push.pushCreateTime = cursor.getLong(cursor
				.getColumnIndex("pushCreateTime"));
		push.hasRead = cursor.getInt(cursor
				.getColumnIndex("hasRead"));
		push.keepAliveTime = cursor.getLong(cursor
				.getColumnIndex("keepAliveTime"));
		push.push_time = cursor.getLong(cursor
				.getColumnIndex("push_time"));
		push.beer = cursor.getInt(cursor
				.getColumnIndex("beer"));
		push.flash = cursor.getInt(cursor
				.getColumnIndex("flash"));
		push.title = cursor.getString(cursor
				.getColumnIndex("novel_title"));
		push.messageType = cursor.getInt(cursor
				.getColumnIndex("messageType"));
		return push;
	}

	public PushBean getPushByMessageId(long messageId) {
		PushBean push;
		Cursor cursor = db.query(true, pushTable, null,
				"messageId = ? ",
				new String[] { messageId + "" }, null, null,
				"push_time ASC", null);
		if (cursor.moveToNext()) {
			push = cursorToPush(cursor);
		} else {
			push = null;
		}
		cursor.close();
		return push;
	}

	/**
	 * Returns true when at least one row changed; an unknown messageId gives false.
	 */
	public boolean updateReadState(int readState, long messageId) {
		ContentValues values = new ContentValues();
		values.put("hasRead", readState);
		long id = db.update(pushTable, values, "messageId = ?",
				new String[] { messageId + "" });
		if (id > 0)
			return true;
		return false;
	}
}
