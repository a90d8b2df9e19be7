/*
 * Offers a user who arrives with meid, alias and icon extras three choices: sign in, bind, or
 * register and bind. Bind and register pass the same extras to UserActivity with action code 102
 * or 103 and close this screen. Sign-in fills the inherited apiParam with act "meidlogin" and
 * calls UserPresenter on a background thread. On a response with a non-empty state it stores the
 * user through UserDao, updates GytsApp.curUser, posts ACT_USERINFO_CHANGED on EventBus and
 * closes.
 */
package cn.vellavo.app.activity.mine;

import android.content.Intent;
import android.view.View;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BaseActivity;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.modelbean.UserBean;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.http.UserPresenter;
import cn.vellavo.app.model.UserDao;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginBindActivity extends BaseActivity {

    private UserDao userDao;
    private String icon; //用户头像
    private String meid;
    private String alias; //用户昵称

    @Override
    public void initParams() {
        super.initParams();
        meid = getIntent().getStringExtra("meid");
        alias = getIntent().getStringExtra("alias");
        icon = getIntent().getStringExtra("icon");
        // The DAO is created here so it exists before any click can reach signUpOrInSuccess.
        userDao = new UserDao(this);
    }

    @Override
    protected View getRootView() {
        return View.inflate(this, R.layout.activity_loginbind, null);
    }

    public void onViewClicked(View view) {
        // The intent is built for every click but only started on the bind and register branches;
        // the login branch drops it.
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("meid", meid);
        intent.putExtra("alias", alias);
        intent.putExtra("icon", icon);
        switch (view.getId()) {
            case R.id.loginTv:
                // apiParam is inherited from BaseActivity and set up in one chain before the
                // background thread reads it.
                apiParam.init()
                        .setAct("meidlogin")
                        .setAlias(alias)
                        .setPic(icon)
                        .setMeid(meid);
                toRemoteSign();
                return;
            case R.id.bindTv:
                intent.putExtra("action", 102);
                startActivity(intent);
                break;
            case R.id.regBindTv:
                intent.putExtra("action", 103);
                startActivity(intent);
                // A view id that matches no case also falls through to finish() below.
                break;
        }
        // The bind and register clicks close the screen; the login click leaves it open until
        // signUpOrInSuccess closes it, so a failed sign-in can be tried again.
        finish();
    }

    private void toRemoteSign() {
        // Only the network call runs off the UI thread; the success handling is posted back, so
        // the database write, event post and finish() happen on the UI thread.
        UIUtils.runONSonThread(() -> {
            UserPresenter userPresenter = new UserPresenter(apiParam);
            UserBean userBean;
            // A null response or an empty state (a failed fetch gives a blank bean) ends the
            // attempt with no message shown.
            if ((userBean = userPresenter.getData(true)) == null)
                return;
            if (StringUtils.isEmpty(userBean.state))
                return;
            //成功
            UIUtils.runOnUIThread(() -> {
                signUpOrInSuccess(userBean);//登录或注册成功
            });
        });
    }

    private void signUpOrInSuccess(UserBean signResult) {
        // The old stored user is cleared before the new one is inserted, and curUser is updated
        // before the event is posted, so listeners that read curUser see the new ids.
        userDao
                .clear()
                .insert(signResult);
        GytsApp.curUser.userid = signResult.userid;
        GytsApp.curUser.istdf = signResult.istdf;
        EventBus.getDefault()
                .post(MessageEvent.getInstance().set(ActionConst.ACT_USERINFO_CHANGED, signResult));
        finish();
    }
}
