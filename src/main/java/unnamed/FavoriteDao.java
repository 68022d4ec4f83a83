/*
 * Stores favorites in yzmg_favrote, one row per url as long as rows come through save. save asks
 * findByUrl for an existing row; when one is found, updateTime sets its time to now through the
 * favroteid key. Otherwise title, url, time and localPath are inserted as a new row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import yzmg.bean.FavroteBean;

public class FavoriteDao extends BaseDao {

    public FavoriteDao(){
        super();
        tableName = "yzmg_favrote";
    }
    
    /**
     * 保存数据到数据库，若是数据库已经存在相应的数据，则更新时间,否则保存数据
     * @param path
     * @param url
     * @param filanme
     * @return
     */
    public boolean save(String path, String url, String filanme){
        // A repeated url only refreshes the time; the stored title and localPath keep their first
        // values.
        FavroteBean down = findByUrl(url);
        if(down != null){
            return updateTime(down.id);
        }else{
            ContentValues values = new ContentValues();
            // The parameter path goes into title and filanme into localPath.
            values.put("title", path);
            values.put("url", url);
            values.put("time", System.currentTimeMillis());
            values.put("localPath", filanme);
            return db.insert(tableName, null, values) > 0;
        }
    }
    
    /**
     * 根据Url查找收藏的数据
     * @param url
     * @return null表示没找到
     */
    public FavroteBean findByUrl(String url){
        FavroteBean ob = null;
        // The query sits outside the try, so a failing query throws before a cursor exists. The
        // finally below closes the cursor if reading the row throws, and the exception still
        // reaches the caller.
        Cursor cursor = db.query(tableName, null, "url = ?", new String[]{url}, null, null, null);
        try {
            if(cursor.moveToNext()){
                ob = new FavroteBean();
                // The favroteid key is copied into the bean's id, which is the value save later
                // passes to updateTime.
                ob.id = cursor.getLong(cursor.getColumnIndex("favroteid"));
                ob.time = cursor.getLong(cursor.getColumnIndex("time"));
                ob.url = cursor.getString(cursor.getColumnIndex("url"));
                ob.title = cursor.getString(cursor.getColumnIndex("title"));
                ob.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
            }
        } finally {
            cursor.close();
        }
        return ob;
    }
    
    /**
     * 更新数据库的时间
     * @param id
     * @return true更新成功
     */
    public boolean updateTime(long id){
        try {
            ContentValues values = new ContentValues();
            values.put("time", System.currentTimeMillis());
            // count is the number of rows changed, so 0 means no row with that favroteid. Any
            // exception also gives false.
            int count = db.update(tableName, values, "favroteid = ?", new String[]{id + ""});
            if(count > 0){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

}
