/*
 * Keeps the download queue as DownBean rows keyed by aid, through the application-wide DBHelper.
 * queryFirst returns the head in insertion order, while queryAll can sort by any column.
 */
package cn.vellavo.app.model;

import android.content.Context;

import cn.vellavo.app.bean.modelbean.DownBean;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The download queue, in the order the rows were inserted.
 */
public class DownDao {
    private Context context;

    public DownDao(Context context) {
        this.context = context;
    }

    private RuntimeExceptionDao<DownBean, String> dao() {
        return DBHelper.getInstance(context).getRuntimeExceptionDao(DownBean.class);
    }

    /**
     * An aid already queued is updated in place and keeps its position.
     */
    public void insert(DownBean bean) {
        dao().createOrUpdate(bean);
    }

    public void update(DownBean bean) {
        dao().update(bean);
    }

    public DownBean query(String aid) {
        return dao().queryForId(aid);
    }

    /**
     * The queue head: the earliest inserted row, or null when the queue is empty.
     */
    public DownBean queryFirst() {
        try {
            // rowid grows with each new insert, so ordering by it gives insertion order.
            return dao().queryBuilder().orderByRaw("rowid").queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<DownBean> queryAll() {
        // Unsorted; rows come in whatever order SQLite returns.
        return dao().queryForAll();
    }

    public List<DownBean> queryAll(String orderColumn, boolean ascending) {
        try {
            // orderColumn is a column name of the DownBean table; the result is copied into a list
            // the caller may change.
            return new ArrayList<>(dao().queryBuilder().orderBy(orderColumn, ascending).query());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete(DownBean bean) {
        dao().delete(bean);
    }

    public void clear() {
        // Loads every row and deletes them as one batch; an empty table deletes nothing.
        dao().delete(dao().queryForAll());
    }
}
