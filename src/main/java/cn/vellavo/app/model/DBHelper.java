/*
 * Keeps one ORMLite helper for the database gyts2018.db, which every DAO in this package fetches
 * on each call. getInstance reduces any context to its application context and rebuilds the helper
 * only when that differs from the one held. On first creation the six bean tables are created, and
 * onUpgrade does nothing at version 1.
 */
package cn.vellavo.app.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.bean.modelbean.SoBean;
import cn.vellavo.app.bean.modelbean.UserBean;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * One helper per application. A null context returns the current helper.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static DBHelper instance;
    private Context context;

    private DBHelper(Context context) {
        super(context, "gyts2018.db", null, 1);
        this.context = context;
    }

    public static synchronized DBHelper getInstance(Context context) {
        // Activities and services of one app share an application context, so they all get the
        // same helper.
        if (context != null && context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        if (instance == null || context != null && instance.context != context) {
            // The old helper is closed before it is replaced, so its open database is released.
            if (instance != null) instance.close();
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AudioBean.class);
            TableUtils.createTable(connectionSource, BookBean.class);
            TableUtils.createTable(connectionSource, ChapterBean.class);
            TableUtils.createTable(connectionSource, DownBean.class);
            TableUtils.createTable(connectionSource, SoBean.class);
            TableUtils.createTable(connectionSource, UserBean.class);
        } catch (SQLException e) {
            // Wrapped so that a table which cannot be created aborts opening the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
