/*
 * Data access for the filedownlog table through DBOpenHelper. Each method opens its own readable
 * or writable database, runs one query or statement, and closes it before returning, so no
 * connection is held between calls. Reads map rows to Downing objects in LinkedHashMaps keyed by
 * title, or by id in getDataSimple, which keeps ascending id order. Writes insert, update or
 * delete rows matched by title or id.
 */
package cn.vellavo.cordova.mysqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileService {

    private DBOpenHelper openHelper;

    public FileService(Context context){
        openHelper = new DBOpenHelper(context);
    }
    
    /**
     * Returns a one-entry map for the lowest-id row; the move result is not checked, so this
     * requires a non-empty table.
     */
    public Map<String, Downing> getFirstData() {
    	Map<String, Downing> data=new LinkedHashMap<String, Downing>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select title,state,size,progress,id from filedownlog order by id limit 1",null);
        cursor.moveToNext();
        Downing downing=new Downing();
        downing.state=cursor.getString(1);
        downing.size=cursor.getString(2);
        downing.progress=cursor.getInt(3);
        downing.id=cursor.getInt(4);
        data.put(cursor.getString(0), downing);
        cursor.close();
        db.close();
     	return data;
    }
    
    
    public Map<String, Downing> getData() {
    	Map<String, Downing> data=new LinkedHashMap<String, Downing>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Title is the key, so rows that share a title collapse to one entry; it holds the values
        // of the later, higher-id row but stays in the position of the first.
        Cursor cursor = db.rawQuery("select title,state,size,progress,id from filedownlog order by id",null);
        while(cursor.moveToNext()){
            Downing downing=new Downing();
            downing.state=cursor.getString(1);
            downing.size=cursor.getString(2);
            downing.progress=cursor.getInt(3);
            downing.id=cursor.getInt(4);
            data.put(cursor.getString(0), downing);
        }
        cursor.close();
        db.close();
     	return data;
    }
    
    /**
     * 简化版，不查询 title
     * @return Map<String, Downing> 其中的key 为下载项的 id
     */
    public Map<String, Downing> getDataSimple() {
    	Map<String, Downing> data=new LinkedHashMap<String, Downing>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select state,size,progress,id from filedownlog order by id",null);
        while(cursor.moveToNext()){
            Downing downing=new Downing();
            downing.state=cursor.getString(0);
            downing.size=cursor.getString(1);
            downing.progress=cursor.getInt(2);
            // The id column is read as a string to serve as the key, and the Downing's own id
            // field is left null.
            data.put(cursor.getString(3), downing);
        }
        cursor.close();
        db.close();
     	return data;
    }
    
    public Integer getCount(){
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // count(*) always returns exactly one row, so the cursor has a value (0) even for an empty
        // table.
        Cursor cursor = db.rawQuery("select count(*) as ct from filedownlog",null);
        Integer ct=null;
        cursor.moveToNext();
        ct=cursor.getInt(0);
        cursor.close();
        db.close();
        return ct;
    }

    
    /**
     * All inserts share one transaction: if any insert throws, endTransaction runs without
     * setTransactionSuccessful and every row from the map is rolled back. No id is supplied, so
     * the table assigns it.
     */
    public void save(Map<String, Downing> map){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            for(Map.Entry<String, Downing> entry : map.entrySet()){
                Downing downing = entry.getValue();
                db.execSQL("insert into filedownlog(title,state,size,progress) values(?,?,?,?)",
                        new Object[]{entry.getKey(), downing.state, downing.size,downing.progress});
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Unlike save, each update runs alone with no enclosing transaction; a title that has no row
     * changes nothing, and no row is inserted.
     */
    public void update(Map<String, Downing> map) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        for(Map.Entry<String, Downing> entry : map.entrySet()){
            Downing downing = entry.getValue();
            db.execSQL("update filedownlog set state=?,size=?,progress=? where title=?", new Object[]{
                    downing.state, downing.size,downing.progress, entry.getKey()});
        }
        db.close();
    }
    

    /**
     * Removes every row that carries this title, not just one.
     */
    public void delete(String title){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from filedownlog where title=?", new Object[]{title});
        db.close();
    }
    
    /**
     * curid is the id string that MySqlitePlugin's delOne passes through from JavaScript.
     */
    public void deleteById(String curid){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from filedownlog where id=?", new Object[]{curid});
        db.close();
    }

    /**
     * Removes every row but keeps the table.
     */
    public void deleteAll(){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from filedownlog");
        db.close();
    }
    

}
