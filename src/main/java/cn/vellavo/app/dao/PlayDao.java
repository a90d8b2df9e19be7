/*
 * Stores the playlist in the playing table and reads the user's row from userinfo, opening and
 * closing a database through DBOpenHelper on each call. A playlist is saved as keyed entries, and
 * each map key becomes the row id that updateState, update and delete later match on. A state of 2
 * marks the current item: getCurOrd looks for it, and updateState clears every row's state before
 * setting one. getData returns the rows sorted by ord as JSON.
 */
package cn.vellavo.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.vellavo.app.po.Playing;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayDao {
    private DBOpenHelper openHelper;

    public PlayDao(Context context) {
        openHelper = new DBOpenHelper(context);
    }

    //保存播放列表
    public void save(Map<String,Playing> map) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<String,Playing> entry : map.entrySet()) {
                Playing playing = entry.getValue();
                db.execSQL("insert into playing (id,ord,title,islocal,src,state,vip,now,total,bid,bname,pfrom,cover,pg)" +
                                "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{entry.getKey(),playing.ord, playing.title, playing.islocal,
                                playing.src,playing.state,playing.vip,playing.now,playing.total,
                                playing.bid,playing.bname,playing.pfrom,playing.cover,playing.pg});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    //更新state记录
    public void updateState(int state,String id) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // After this pair of statements only rows with this id are non-zero; an id that matches
        // nothing leaves every row at 0.
        db.execSQL("update playing set state=0",new Object[]{});
        db.execSQL("update playing set state=? where id=?",
                new Object[]{state,id});
        db.close();
    }

    //更新ps记录
    public void update(Map<String,Playing> map) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        for (Map.Entry<String,Playing> entry : map.entrySet()) {
            Playing playing = entry.getValue();
            db.execSQL("update playing set state=?,now=?,total=?,pfrom=? where id=?",
                    new Object[]{playing.state, playing.now,playing.total,playing.pfrom,entry.getKey()});
        }
        db.close();
    }

    //取得播放列表数量
    public Integer getCount(){
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) as ct from playing", null);
        cursor.moveToNext();
        Integer ct = cursor.getInt(0);
        cursor.close();
        db.close();
        return  ct;
    }

    //取得当前播放记录
    public int getCurOrd(){
        SQLiteDatabase db = openHelper.getReadableDatabase();
        int curOrd;
        Cursor cursor = db.rawQuery("select ord from playing where state=2 limit 1",null);
        cursor.moveToNext();
        if(cursor.getCount()==0){
            curOrd = -1;
        }else{
            curOrd = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return  curOrd;
    }

    //取得播放列表数据
    public JSONArray getData(){
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Rows are ordered by ord, so an item's index is its ord. ord and islocal come back as
        // strings.
        Cursor cursor = db.rawQuery("select id,ord,title,islocal,src,state,vip,now,total,bid,bname,pfrom,cover,pg" +
                " from playing order by ord",null);
        JSONArray pls = new JSONArray();
        while(cursor.moveToNext()){
            JSONObject pl = new JSONObject();
            try {
                pl.put("id",cursor.getString(0));
                pl.put("ord",cursor.getString(1));
                pl.put("title",cursor.getString(2));
                pl.put("islocal",cursor.getString(3));
                pl.put("src",cursor.getString(4));
                // state, vip, now and total are the only int fields. A NULL text column gives a
                // null string, and putting null leaves that key out of the object.
                pl.put("state",cursor.getInt(5));
                pl.put("vip",cursor.getInt(6));
                pl.put("now",cursor.getInt(7));
                pl.put("total",cursor.getInt(8));
                pl.put("bid",cursor.getString(9));
                pl.put("bname",cursor.getString(10));
                pl.put("pfrom",cursor.getString(11));
                pl.put("cover",cursor.getString(12));
                pl.put("pg",cursor.getString(13));
                pls.put(pl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();
        return pls;
    }

    //删除播放列表记录
    public void delete(String id) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from playing where id=?",new Object[]{id});
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from playing");
        db.close();
    }

    /**
     * Returns the first userinfo row as JSON, or null when the table is empty or a put fails.
     */
    public JSONObject getUserInfo(){
        SQLiteDatabase db = openHelper.getReadableDatabase();
        JSONObject uInfo = new JSONObject();
        Cursor cursor = db.rawQuery("select userid,aname,islogined,istdf"+
                " from userinfo limit 1",null);
        cursor.moveToNext();
        if(cursor.getCount()!=0){
            try {
                uInfo.put("userid",cursor.getString(0));
                uInfo.put("aname",cursor.getString(1));
                uInfo.put("islogined",cursor.getInt(2));
                uInfo.put("istdf",cursor.getInt(3));
                // The success path closes and returns here, so the closing lines below run only on
                // the null paths.
                cursor.close();
                db.close();
                return uInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();
        return null;
    }
}
