/*
 * Stores and reads the signed-in user through ORMLite, fetching the runtime DAO from the DBHelper
 * singleton on every call instead of holding it. clear returns the DAO so a sign-in can chain
 * clear() and then insert(), leaving one row, which queryDefault reads back.
 */
package cn.vellavo.app.model;

import android.content.Context;

import cn.vellavo.app.bean.modelbean.UserBean;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * Keeps the signed-in user. The helper is opened at call time, so the context may still be
 * unattached when the DAO is built.
 */
public class UserDao {
    private Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    private RuntimeExceptionDao<UserBean, Integer> dao() {
        return DBHelper.getInstance(context).getRuntimeExceptionDao(UserBean.class);
    }

    public UserDao clear() {
        // Loads every row and deletes that list, which empties the table.
        dao().delete(dao().queryForAll());
        return this;
    }

    public void insert(UserBean bean) {
        // createOrUpdate replaces a row with the same id instead of adding a second one.
        dao().createOrUpdate(bean);
    }

    /**
     * The stored user, or a new UserBean (userid 0) when nobody is signed in.
     */
    public UserBean queryDefault() {
        List<UserBean> list = dao().queryForAll();
        return list.isEmpty() ? new UserBean() : list.get(0);
    }
}
