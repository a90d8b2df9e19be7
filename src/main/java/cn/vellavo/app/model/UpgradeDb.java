/*
 * Copies the data of gyts.db into the ORMLite tables in one pass: download rows go to DownDao with
 * a path built from bid and aid, playing rows with state 2 become listening records, the first
 * user row replaces the stored user, and chapter and book rows are inserted as they are. The old
 * database is opened through DBOpenHelper, which creates empty tables when gyts.db does not exist
 * yet, and in that case every loop reads nothing.
 */
package cn.vellavo.app.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.bean.modelbean.UserBean;
import cn.vellavo.app.dao.DBOpenHelper;
import cn.vellavo.app.utils.UIUtils;

/**
 * Copies the tables of the earlier hybrid version (cn.vellavo.app.dao) into the current ones.
 * Of the old playing list only the current item (state 2) becomes a listening record.
 */
public class UpgradeDb {

    public static void copyTable() {
        Context context = UIUtils.getContext();
        SQLiteDatabase db = new DBOpenHelper(context).getReadableDatabase();

        DownDao downDao = new DownDao(context);
        // Columns are read by index, so the order of the select list must match the getString and
        // getInt calls below.
        Cursor cursor = db.rawQuery("select bid,aid,bname,title,src,state,total,now from download", null);
        while (cursor.moveToNext()) {
            DownBean bean = new DownBean();
            bean.bid = cursor.getString(0);
            bean.aid = cursor.getString(1);
            bean.bname = cursor.getString(2);
            bean.title = cursor.getString(3);
            bean.src = cursor.getString(4);
            bean.state = cursor.getInt(5);
            bean.total = cursor.getInt(6);
            bean.now = cursor.getInt(7);
            bean.path = DownBean.getFilePath(bean.bid, bean.aid);
            // createOrUpdate keys on aid, so running the copy twice does not duplicate downloads.
            downDao.insert(bean);
        }
        cursor.close();

        StRecordDao stRecordDao = new StRecordDao(context);
        cursor = db.rawQuery("select ord,bid,bname,cover,pg,id,title,now,total from playing where state=?",
                new String[]{"2"});
        while (cursor.moveToNext()) {
            // replace true removes any existing record of the same book before this one is added.
            stRecordDao.insert(new AudioBean().set(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6),
                    cursor.getInt(7), cursor.getInt(8)), true);
        }
        cursor.close();

        cursor = db.rawQuery("select userid,aname,islogined,istdf from userinfo limit 1", null);
        if (cursor.moveToNext()) {
            // Only the first userinfo row is copied, and clear empties the user table before the
            // insert.
            UserBean user = new UserBean(cursor.getInt(0), cursor.getInt(3));
            user.aname = cursor.getString(1);
            user.islogined = cursor.getInt(2);
            new UserDao(context).clear().insert(user);
        }
        cursor.close();

        ChapDao chapDao = new ChapDao(context);
        cursor = db.rawQuery("select aid,bid,size,islocal,src from chap", null);
        while (cursor.moveToNext()) {
            ChapterBean bean = new ChapterBean();
            bean.aid = cursor.getString(0);
            bean.bid = cursor.getString(1);
            bean.size = cursor.getInt(2);
            // The old integer flag becomes a boolean, where any value above 0 is true.
            bean.islocal = cursor.getInt(3) > 0;
            bean.src = cursor.getString(4);
            chapDao.insert(bean);
        }
        cursor.close();

        BookDao bookDao = new BookDao(context);
        cursor = db.rawQuery("select bid,dnum from book", null);
        while (cursor.moveToNext()) {
            BookBean bean = new BookBean().setBid(cursor.getString(0));
            bean.dnum = cursor.getInt(1);
            // createIfNotExists leaves a book that is already stored untouched.
            bookDao.insert(bean);
        }
        cursor.close();
        db.close();
    }
}
