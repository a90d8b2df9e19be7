/*
 * Stores chapter rows keyed by aid through the ORMLite DAO for ChapterBean, fetched from the
 * application-wide DBHelper on every call; chapters are listed per book by bid.
 */
package cn.vellavo.app.model;

import android.content.Context;

import cn.vellavo.app.bean.modelbean.ChapterBean;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapters of the downloaded books.
 */
public class ChapDao {
    private Context context;

    public ChapDao(Context context) {
        this.context = context;
    }

    private RuntimeExceptionDao<ChapterBean, String> dao() {
        return DBHelper.getInstance(context).getRuntimeExceptionDao(ChapterBean.class);
    }

    public ChapterBean query(String aid) {
        return dao().queryForId(aid);
    }

    public List<ChapterBean> queryChaps(String bid) {
        // SelectArg passes bid as a bound parameter rather than putting it into the SQL text.
        return new ArrayList<>(dao().queryForEq("bid", new SelectArg(bid)));
    }

    public void insert(ChapterBean bean) {
        // createOrUpdate replaces a row with the same aid, so inserting a chapter twice leaves one
        // row.
        dao().createOrUpdate(bean);
    }

    public void insertList(List<ChapterBean> list) {
        for (ChapterBean bean : list) {
            dao().createOrUpdate(bean);
        }
    }

    public void update(ChapterBean bean) {
        dao().update(bean);
    }

    public void delete(ChapterBean bean) {
        dao().delete(bean);
    }

    public int deleteList(List<ChapterBean> list) {
        return dao().delete(list);
    }
}
