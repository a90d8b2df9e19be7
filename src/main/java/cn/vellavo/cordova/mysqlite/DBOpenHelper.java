/*
 * Opens the SQLite database mysqlite.db at schema version 1. When the database is first created,
 * it makes two tables keyed by autoincrement ids: filedownlog, which holds state and progress, and
 * fileplaylog, which holds curindex and progress.
 */
package cn.vellavo.cordova.mysqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context){
        super(context, "mysqlite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE filedownlog (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, state TEXT, size TEXT, progress INTEGER)");
        db.execSQL("CREATE TABLE fileplaylog (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, curindex INTEGER, size TEXT, progress INTEGER)");
    }

    /**
     * This method is empty, so raising the version number leaves the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
