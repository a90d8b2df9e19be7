/*
 * Reads and writes the SQLite download queue and, when a download completes, the chap and book
 * tables, all through a DBOpenHelper. Each method opens its own database handle and closes it
 * before returning, so no connection is held between calls. Rows are read by column position (bid,
 * aid, bname, title, src, state, total, now), which matches the eight values save inserts. The
 * queue has no ordering column, so getFirstData takes whichever row SQLite returns first.
 */
package cn.vellavo.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.vellavo.app.po.Downing;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownDao {
    private DBOpenHelper openHelper;

    public DownDao(Context context) {
        openHelper = new DBOpenHelper(context);
    }

    //批量保存记录
    public void save(Map<Integer,Downing> map) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<Integer,Downing> entry : map.entrySet()) {
                Downing downing = entry.getValue();
                db.execSQL("INSERT INTO download VALUES (?,?,?,?,?,?,?,?)", new Object[]{
                        downing.bid,downing.aid,downing.bname,downing.title,downing.src,-1,100,0});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    //更新state记录
    public void updateState(Downing downing) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Every queue row is reset to state 0 first, inside the same transaction, so
            // afterwards only rows with this aid carry the new state.
            db.execSQL("update download set state=0",new Object[]{});
            db.execSQL("UPDATE download SET state=?,now = ?,total=? WHERE aid = ?",
                    new Object[]{downing.state,downing.now,downing.total,downing.aid});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    //更新完成信息
    public void updateXzed(JSONObject xzedAinfo) throws JSONException {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Removing the queue row, marking the chapter local and recounting the book commit
            // together. A missing key in xzedAinfo throws JSONException before commit, and then
            // nothing changes.
            db.execSQL("delete from download where aid=?",new Object[]{
                    xzedAinfo.getInt("aid")
            });
            db.execSQL("UPDATE chap SET size=?,islocal = 1,src=? WHERE aid = ?",
                    new Object[]{xzedAinfo.getInt("size"),xzedAinfo.getString("src"),xzedAinfo.getInt("aid")});
            // dnum becomes the count of this book's chapters with islocal above zero, taken after
            // the chap update above.
            db.execSQL("UPDATE book SET dnum=(select count(*) from chap where bid=? and islocal>0) WHERE bid = ?",
                    new Object[]{xzedAinfo.getString("bid"),xzedAinfo.getString("bid")});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    //取得下载列表数量
    public Integer getDlCount(){
        return this.getCount("select count(*) as ct from download",new Object[]{});
    }

    /**
     * Returns the first column of the first result row, so the query must yield at least one row,
     * as a count(*) does.
     */
    private Integer getCount(String sql,Object[] val){
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        Integer ct = cursor.getInt(0);
        cursor.close();
        db.close();
        return  ct;
    }

    //取得下载列表数据
    public JSONArray getData(){
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM download",null);
        JSONArray dls = new JSONArray();
        while(cursor.moveToNext()){
            JSONObject dl = new JSONObject();
            try {
                dl.put("bid",cursor.getString(0));
                dl.put("aid",cursor.getInt(1));
                dl.put("bname",cursor.getString(2));
                dl.put("title",cursor.getString(3));
                dl.put("src",cursor.getString(4));
                dl.put("state",cursor.getInt(5));
                dl.put("total",cursor.getInt(6));
                dl.put("now",cursor.getInt(7));
                dls.put(dl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();
        return dls;
    }

    /**
     * Returns null when the queue is empty, and DownloadService treats that as the end of its
     * chain.
     */
    public Downing getFirstData(){
        Downing firstData=null;
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // With no ORDER BY, SQLite decides which row comes first.
        Cursor cursor = db.rawQuery("SELECT * FROM download limit 1",null);
        if(cursor.getCount()>0){
            cursor.moveToNext();
            firstData = new Downing();
            firstData.bid = cursor.getString(0);
            firstData.aid = cursor.getInt(1);
            firstData.bname = cursor.getString(2);
            firstData.title = cursor.getString(3);
            firstData.src = cursor.getString(4);
            firstData.state = cursor.getInt(5);
            firstData.total = cursor.getInt(6);
            firstData.now = cursor.getInt(7);
        }
        cursor.close();
        db.close();
        return firstData;
    }

    //删除下载列表记录
    public void delete(Integer aid) {
        // Removes every queue row with this aid; matching no row is not an error.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from download where aid=?",new Object[]{aid});
        db.close();
    }

    /**
     * Clears the whole queue.
     */
    public void deleteAll() {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from download");
        db.close();
    }
}
