/*
 * Opens the version-1 database gyts.db and, when it is first created, builds its five tables for
 * downloads, the playing list, the user, chapters and books. onUpgrade does nothing, so the schema
 * stays as first created. UpgradeDb reads these tables and copies them by column position.
 */
package cn.vellavo.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the hybrid version. Column order matters: DownDao inserts and reads download
 * rows by position.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, "gyts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // aid is UNIQUE, so a second download row for the same chapter is rejected on insert.
        db.execSQL("CREATE TABLE download (bid TEXT, aid INTEGER UNIQUE, bname TEXT, title TEXT, src TEXT," +
                " state INTEGER, total INTEGER, now INTEGER)");
        db.execSQL("CREATE TABLE playing (id TEXT PRIMARY KEY, ord INTEGER, title TEXT, islocal INTEGER, src TEXT," +
                " state INTEGER, vip INTEGER, now INTEGER, total INTEGER, bid TEXT, bname TEXT, pfrom TEXT," +
                " cover TEXT, pg INTEGER)");
        db.execSQL("CREATE TABLE userinfo (userid INTEGER, aname TEXT, islogined INTEGER, istdf INTEGER)");
        db.execSQL("CREATE TABLE chap (aid INTEGER PRIMARY KEY, bid TEXT, size INTEGER, islocal INTEGER, src TEXT)");
        db.execSQL("CREATE TABLE book (bid TEXT PRIMARY KEY, dnum INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
