/*
 * Creates and versions the SQLite database "cnum" at schema version 4. It holds tables for clicks,
 * page views, event types, pages, cached JSON and images, pushes, ad intercepts, favourites,
 * settings, history and downloads. The schema lives in one array addressed by position. onCreate
 * runs every statement for a fresh install, while onUpgrade runs only the statements added after
 * the installed version. One shared instance is built when the class loads.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Order matters: onCreate and onUpgrade refer to entries by index, so inserting a statement in
	 * the middle shifts them all. New tables belong at the end, with a matching onUpgrade step.
	 */
	private static final String[] createStatements = {
		"create table yzmg_click(adId text not null,num real not null,ndate text not null)",	
		"create table yzmg_pv(adId text not null,refreshCount real not null,ndate text not null)",	
		"create table yzmg_event_type(adId text not null,num real not null,uploadOk real not null,type text not null,url text not null)",
		"create table yzmg_page(page_id INTEGER PRIMARY KEY AUTOINCREMENT,acName text not null,fragmentName text,fragmentIndex real)", 
		"create table yzmg_cache_json(id INTEGER PRIMARY KEY AUTOINCREMENT ,page_id INTEGER not null,adId text not null,jsonString text not null,time long not null,adType text not null,adIndex INTEGER,onlySimple text not null)",
   		"create table yzmg_cache_image(id INTEGER PRIMARY KEY AUTOINCREMENT,adType text not null,page_id INTEGER ,imageType text not null, diskCacheLocation text not null,time long not null,idIndex INTEGER,width INTEGER, height INTEGER,cicle integer,onlySimple text not null)",
		"create table yzmg_push(messageId INTEGER PRIMARY KEY AUTOINCREMENT,pushId INTEGER not null,novel_title text not null,novel_content text not null,link text not null,pushCreateTime INTEGER not null,push_time INTEGER not null,keepAliveTime INTEGER not null,hasRead INTEGER not null,beer INTEGER not null,flash INTEGER not null,messageType INTEGER not null)",
		"create table yzmg_ad_intercept(adid INTEGER PRIMARY KEY AUTOINCREMENT,adData text not null,createTime INTEGER not null,lastFindTime INTEGER not null,serverAdid text not null,findtimes INTEGER not null,url text not null)",
		"create table IF NOT EXISTS yzmg_favrote(favroteid INTEGER PRIMARY KEY AUTOINCREMENT,time long not null,title text,url text not null,localPath text)",
		"create table IF NOT EXISTS yzmg_setting(settingId INTEGER PRIMARY KEY AUTOINCREMENT,day INTEGER not null default 0,shake INTEGER not null default 0,quake INTEGER not null default 0,sound INTEGER not null default 0,shakePercent INTEGER not null default 30,debugModel INTEGER not null default 0,pass text not null default DefaultPassPlaceholder)",
		"create table IF NOT EXISTS yzmg_history(historyid INTEGER PRIMARY KEY AUTOINCREMENT,time long not null,title text,url text not null,localPath text)",
		"create table IF NOT EXISTS yzmg_download(downloadid INTEGER PRIMARY KEY AUTOINCREMENT,time long not null,name text,url text not null,localPath text)"
	};
	/**
	 * Built during class initialisation. AdSdkManager.getAppContext() must therefore already
	 * return a usable context the first time any DatabaseHelper member is touched.
	 */
	private static DatabaseHelper instance = new DatabaseHelper(AdSdkManager.getAppContext());
	public static DatabaseHelper getInstance(){
		return instance;
	}
	
	public DatabaseHelper(Context context){
		// Raising the version from 4 makes SQLiteOpenHelper call onUpgrade on existing databases.
		// The steps there must then reach the same tables that onCreate builds.
		super(context, "cnum", null, 4);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createStatements[0]);
		db.execSQL(createStatements[1]);
		db.execSQL(createStatements[2]);
		db.execSQL(createStatements[3]);
		db.execSQL(createStatements[4]);
		db.execSQL(createStatements[5]);
		db.execSQL(createStatements[6]);
		db.execSQL(createStatements[7]);
		db.execSQL(createStatements[8]);
		db.execSQL(createStatements[9]);
		db.execSQL(createStatements[10]);
		db.execSQL(createStatements[11]);
	}

	/**
	 * The steps are cumulative ifs, not else-ifs, so a database several versions behind runs every
	 * later step. For example, oldVersion 2 skips the first block and runs index 7, then indices 8
	 * to 11. Those last four statements use IF NOT EXISTS, so they tolerate tables that already
	 * exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 2){
			db.execSQL(createStatements[6]);
		}
		if(oldVersion < 3){
			db.execSQL(createStatements[7]);
		}
		if(oldVersion < 4){
			db.execSQL(createStatements[8]);
			db.execSQL(createStatements[9]);
			db.execSQL(createStatements[10]);
			db.execSQL(createStatements[11]);
		}
	}
}
