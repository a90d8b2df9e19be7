/*
 * Data access for the fileplaylog table, built like FileService: each method opens a database from
 * DBOpenHelper, runs one statement and closes it. Rows map to Playing objects keyed by title. save
 * inserts in one transaction, while update rewrites the rows picked by curindex rather than by
 * title.
 */
package cn.vellavo.cordova.mysqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class PlayService {

    private DBOpenHelper openHelper;

    public PlayService(Context context){
        openHelper = new DBOpenHelper(context);
    }
    
    public Integer getCount(){
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) as ct from fileplaylog",null);
        Integer ct=null;
        cursor.moveToNext();
        ct=cursor.getInt(0);
        cursor.close();
        db.close();
        return ct;
    }
    
    /**
     * Rows are read newest id first into a HashMap, so when titles repeat, the last put (the
     * lowest id) wins; the map has no defined order.
     */
    public Map<String, Playing> getData() {
    	Map<String, Playing> data=new HashMap<String, Playing>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select title,curindex,size,progress from fileplaylog order by id desc",null);
        while(cursor.moveToNext()){
            Playing playing=new Playing();
            playing.curindex=cursor.getInt(1);
            playing.size=cursor.getString(2);
            playing.progress=cursor.getInt(3);
            data.put(cursor.getString(0), playing);
        }
        cursor.close();
        db.close();
     	return data;
    }
    
    /**
     * The inserts roll back together if any one fails, because the transaction is only marked
     * successful after the loop.
     */
    public void save(Map<String, Playing> map){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            for(Map.Entry<String, Playing> entry : map.entrySet()){
                Playing playing = entry.getValue();
                db.execSQL("insert into fileplaylog(title,curindex,size,progress) values(?,?,?,?)",
                        new Object[]{entry.getKey(), playing.curindex, playing.size,playing.progress});
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        db.close();
    }

    public void update(Map<String, Playing> map) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        for(Map.Entry<String, Playing> entry : map.entrySet()){
            Playing playing = entry.getValue();
            // Every row with curindex 0 receives the entry's size, progress and title; with
            // several entries, each pass overwrites the same rows, so the entry iterated last
            // wins.
            db.execSQL("update fileplaylog set size=?,progress=?,title=? where curindex=0", new Object[]{
            		playing.size,playing.progress, entry.getKey()});
        }
        db.close();
    }
    

    /**
     * Removes every row that carries this title.
     */
    public void delete(String title){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from fileplaylog where title=?", new Object[]{title});
        db.close();
    }

    public void deleteAll(){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from fileplaylog");
        db.close();
    }
    

}
