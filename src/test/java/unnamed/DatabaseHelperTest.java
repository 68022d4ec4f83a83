package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import core.listener.Initable;
import core.listener.PluginInitOkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** The host starts the plug-in; the database it then opens holds every table the DAOs use. */
    @Test
    public void createsEveryTableAfterTheHostStart() {
        Application app = RuntimeEnvironment.getApplication();
        ((Initable) app).init(app, new PluginInitOkListener() {
            @Override
            public void initOk() {
            }

            @Override
            public void initError() {
            }
        });
        SQLiteDatabase db = new DatabaseHelper(AdSdkManager.getAppContext()).getWritableDatabase();
        Set<String> tables = new HashSet<String>();
        Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String t : new String[]{"yzmg_click", "yzmg_pv", "yzmg_event_type", "yzmg_page", "yzmg_cache_json",
                "yzmg_cache_image", "yzmg_push", "yzmg_ad_intercept", "yzmg_favrote", "yzmg_setting",
                "yzmg_history", "yzmg_download"}) {
            assertTrue(t, tables.contains(t));
        }
        assertEquals(4, db.getVersion());
    }

    /**
     * A database left by an older version (1, 2 or 3) is upgraded to version 4: it gains the tables
     * added since, keeps its rows, and the tables it had are not created twice.
     */
    @Test
    public void upgradesADatabaseOfEveryOlderVersion() {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkManager.init(app, null);
        String[] added = {"yzmg_push", "yzmg_ad_intercept", "yzmg_favrote", "yzmg_setting", "yzmg_history", "yzmg_download"};
        for (int version = 1; version <= 3; version++) {
            app.deleteDatabase("cnum");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cnum"), null);
            old.execSQL("create table yzmg_page(page_id INTEGER PRIMARY KEY AUTOINCREMENT,acName text not null,fragmentName text,fragmentIndex real)");
            old.execSQL("insert into yzmg_page(acName,fragmentName,fragmentIndex) values('MainActivity','home',0)");
            // the tables that version already had
            for (int i = 0; i < version - 1; i++) {
                old.execSQL("create table " + added[i] + "(id INTEGER)");
            }
            old.setVersion(version);
            old.close();

            SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
            assertEquals(4, db.getVersion());
            Set<String> tables = new HashSet<String>();
            Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null);
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
            c.close();
            for (String t : added) {
                assertTrue("from version " + version + ": " + t, tables.contains(t));
            }
            c = db.rawQuery("select acName from yzmg_page", null);
            assertTrue(c.moveToFirst());
            assertEquals("MainActivity", c.getString(0));
            c.close();
            db.close();
        }
    }
}
