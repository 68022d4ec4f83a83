/*
 * Keeps a local table of ad records, one per serverAdid as long as rows are written only through
 * save or saveAll. save first tries update, which looks the row up with findByServerAdid, replaces
 * adData and lastFindTime, then raises findtimes in a second SQL statement. When no row matches,
 * update returns false and insert adds a row with findtimes 1. findAll reads every row into beans.
 * Every method works on the inherited db and the tableName set in the constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import yzmg.newthree.AdInterceptDBBean;

public class AdInterceptDao extends BaseDao{
    
    public AdInterceptDao(){
        super();
        // Every query and write below builds on tableName, so it must be set here before any
        // method runs.
        tableName = "yzmg_ad_intercept";
    }
    
    /**
     * 保存数据到数据库，若是数据库已经存在相应的数据，则更新时间,否则保存数据
     * @param bean
     * @return
     */
    public boolean save(AdInterceptDBBean bean){
        // The order matters: update returns false when no row has this serverAdid, so insert runs
        // only for new ids. Any exception from either branch is logged and turned into false.
        try{
            if(update(bean))
                return true;
            else
                return insert(bean);
        }catch(Exception ex){
            WmLogger.error("AdInterceptDao", "%s", ex, "操作失败");
            return false;
        }
    }
    
    /**
     * 向数据库插入数据
     * 
     * @param bean
     * @return
     */
    private boolean insert(AdInterceptDBBean bean) {
        ContentValues values = new ContentValues();
        values.put("adData", bean.adData);
        // A new row counts its first sighting as 1; each later save of the same serverAdid adds 1
        // through update.
        values.put("findtimes", 1);
        values.put("lastFindTime", System.currentTimeMillis());
        values.put("serverAdid", bean.serverAdid);
        values.put("createTime", System.currentTimeMillis());
        // The url column comes from the SDK config at insert time, not from the bean, and update
        // never changes it.
        values.put("url", AdSdkManager.getSdkConfig().getAppWebUrl());

        // insert returns the new row id or -1 on failure, so a failed insert gives false.
        return db.insert(tableName, null, values) >= 1;
    }
    
    /**
     * 根据serverAdid查找数据
     * @param serverAdid
     * @return null表示没找到
     */
    public AdInterceptDBBean findByServerAdid(String serverAdid){
        Cursor cursor = null;
        AdInterceptDBBean bean = null;
        try {
            // Only the first matching row is read. Any exception is printed and the bean built so
            // far is returned, which is null when nothing was read.
            cursor = db.query(true, tableName, null, "serverAdid = ?", new String[]{serverAdid}, null, null, null, null);
            if(cursor.moveToNext()){
                bean = new AdInterceptDBBean();
                
                bean.adid = cursor.getLong(cursor.getColumnIndex("adid"));
                bean.adData = cursor.getString(cursor.getColumnIndex("adData"));
                bean.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                bean.findtimes = cursor.getInt(cursor.getColumnIndex("findtimes"));
                bean.lastFindTime = cursor.getLong(cursor.getColumnIndex("lastFindTime"));
                bean.serverAdid = cursor.getString(cursor.getColumnIndex("serverAdid"));
                bean.url = cursor.getString(cursor.getColumnIndex("url"));
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return bean;
        }finally{
            // Runs on every path, including both early returns, so the cursor is always closed.
            StreamUtils.closeCursor(cursor);
        }
    }
    
    /**
     * 更新数据库，并且更新时间,findtimes + 1
     * 
     * @param bean
     * @return true更新成功
     */
    public boolean update(AdInterceptDBBean bean) {
        boolean result = false;
        // Looking up first means a missing row yields false without issuing an UPDATE, which is
        // what lets save fall through to insert.
        AdInterceptDBBean bean2 = findByServerAdid(bean.serverAdid);
        if(bean2 != null){
            ContentValues values = new ContentValues();
            values.put("adData", bean.adData);
            values.put("lastFindTime", System.currentTimeMillis());
            result = db.update(tableName, values, "serverAdid = ?", new String[]{bean.serverAdid}) >= 1;
            // The counter moves only when the first UPDATE hit a row. For example, a row with
            // findtimes 3 that is saved again ends at 4, with a fresh lastFindTime.
            if(result){
                // ContentValues cannot hold an expression, so the counter is raised in SQL
                db.execSQL("UPDATE " + tableName + " SET findtimes = findtimes + 1 WHERE serverAdid = ?", new Object[]{bean.serverAdid});
            }
        }
        return result;
    }
    
    /**
     * Never returns null: an empty table gives an empty list, and an exception keeps whatever rows
     * were read before it.
     */
    public List<AdInterceptDBBean> findAll(){
        List<AdInterceptDBBean> list = new ArrayList<AdInterceptDBBean>();
        Cursor cursor = null;
        try {
            cursor = db.query(true, tableName, null, null, null, null, null, null, null);
            while(cursor.moveToNext()){
                AdInterceptDBBean bean = new AdInterceptDBBean();
                bean.adid = cursor.getLong(cursor.getColumnIndex("adid"));
                bean.adData = cursor.getString(cursor.getColumnIndex("adData"));
                bean.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                bean.findtimes = cursor.getInt(cursor.getColumnIndex("findtimes"));
                bean.lastFindTime = cursor.getLong(cursor.getColumnIndex("lastFindTime"));
                bean.serverAdid = cursor.getString(cursor.getColumnIndex("serverAdid"));
                bean.url = cursor.getString(cursor.getColumnIndex("url"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }finally{
            StreamUtils.closeCursor(cursor);
        }
    }
    
    public boolean saveAll(List<AdInterceptDBBean> list){
        boolean resule = false;
        // A null or empty list counts as a failure and is only logged.
        if(list == null || list.size() == 0){
            WmLogger.forTag("AdInterceptDao").debug("没有数据，不用保存");
            resule = false;
        }else{
            resule = true;
            for(AdInterceptDBBean bean : list){
                // The non-short-circuit & still calls save for every bean after a failure.
                // Example: the results true, false, true give true, then false, then false, so the
                // call returns false while the first and third beans are still saved.
                resule = save(bean) & resule;
            }
        }
        return resule;
    }
}
