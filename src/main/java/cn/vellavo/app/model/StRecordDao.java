/*
 * Keeps listening records as AudioBean rows with a generated _id, looked up by bid. insert with
 * replace deletes the book's older rows first, which keeps one record per book, and queryLast
 * picks the newest by time.
 */
package cn.vellavo.app.model;

import android.content.Context;

import cn.vellavo.app.bean.modelbean.AudioBean;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * Listening records, one per book.
 */
public class StRecordDao {
    private Context context;

    public StRecordDao(Context context) {
        this.context = context;
    }

    private RuntimeExceptionDao<AudioBean, Integer> dao() {
        return DBHelper.getInstance(context).getRuntimeExceptionDao(AudioBean.class);
    }

    /**
     * The record with the greatest time, or null when there is none.
     */
    public AudioBean queryLast() {
        try {
            // _id descending breaks ties in time, so of two records with equal time the one saved
            // later wins.
            return dao().queryBuilder().orderBy("time", false).orderBy("_id", false).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public AudioBean query(String bid) {
        List<AudioBean> list = dao().queryForEq("bid", new SelectArg(bid));
        // If a book has several rows, the first one returned is used.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<AudioBean> queryAll(String orderColumn, boolean ascending) {
        try {
            // Records of the same minute keep the order they were made in.
            return dao().queryBuilder().orderBy(orderColumn, ascending).orderBy("_id", ascending).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(AudioBean bean) {
        dao().update(bean);
    }

    /**
     * With replace, the book's earlier records are deleted first.
     */
    public void insert(AudioBean bean, boolean replace) {
        if (replace) {
            // Without replace a book can end up with several rows.
            dao().delete(dao().queryForEq("bid", new SelectArg(bean.bid)));
        }
        // The new row gets a fresh _id, so it sorts after older rows with an equal time.
        dao().create(bean);
    }

    public void delete(AudioBean bean) {
        dao().delete(bean);
    }
}
