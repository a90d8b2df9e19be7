/*
 * Stores downloaded books through the ORMLite DAO for BookBean, keyed by bid. Each call fetches
 * the DAO from the application-wide DBHelper, so this class keeps only the context.
 */
package cn.vellavo.app.model;

import android.content.Context;

import cn.vellavo.app.bean.modelbean.BookBean;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded books.
 */
public class BookDao {
    private Context context;

    public BookDao(Context context) {
        this.context = context;
    }

    private RuntimeExceptionDao<BookBean, String> dao() {
        return DBHelper.getInstance(context).getRuntimeExceptionDao(BookBean.class);
    }

    /**
     * A book already stored keeps its row, so its dnum and breset are not reset.
     */
    public void insert(BookBean bean) {
        dao().createIfNotExists(bean);
    }

    public BookBean query(String bid) {
        return dao().queryForId(bid);
    }

    public List<BookBean> queryAll() {
        // Copied into a new list that the caller may change.
        return new ArrayList<>(dao().queryForAll());
    }

    public void update(BookBean bean) {
        dao().update(bean);
    }

    public int delete(BookBean bean) {
        // Returns the number of rows removed, 0 when the book was absent.
        return dao().delete(bean);
    }
}
