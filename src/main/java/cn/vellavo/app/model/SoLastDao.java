/*
 * Saves search keywords as SoBean rows with a generated _id and reads them back in save order or
 * by keyword.
 */
package cn.vellavo.app.model;

import android.content.Context;

import cn.vellavo.app.bean.modelbean.SoBean;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * Search history.
 */
public class SoLastDao {
    private Context context;

    public SoLastDao(Context context) {
        this.context = context;
    }

    private RuntimeExceptionDao<SoBean, Integer> dao() {
        return DBHelper.getInstance(context).getRuntimeExceptionDao(SoBean.class);
    }

    /**
     * In the order the keywords were saved; ascending false puts the latest first.
     */
    public List<SoBean> queryAll(boolean ascending) {
        try {
            return dao().queryBuilder().orderBy("_id", ascending).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<SoBean> query(String kw) {
        // A keyword saved several times returns several rows.
        return dao().queryForEq("kw", new SelectArg(kw));
    }

    public void delete(String kw) {
        // Removes every row with this keyword; when none is found nothing is deleted.
        dao().delete(query(kw));
    }

    public void insert(SoBean bean) {
        // create always adds a row, so saving an existing keyword leaves a duplicate unless it was
        // deleted first.
        dao().create(bean);
    }
}
