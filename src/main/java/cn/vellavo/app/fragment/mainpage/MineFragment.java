/*
 * Shows the profile screen on top of BasePtrFragment. getPresenterData loads MineInfo through
 * MinePresenter for the current userid and istdf, and returns the menu titles. onSuccessView
 * installs the menu list and calls updateUserInfo, which shows an error panel, a login prompt, or
 * the user's name, avatar and subscription text. Users can change through event-bus messages in
 * onMessageChanged or through bindUserData, which reads the stored user from UserDao. Both paths
 * reset the ids and call onLoadData on a background thread. Logout clears the stored and global
 * user and posts ACT_USERINFO_CHANGED.
 */
package cn.vellavo.app.fragment.mainpage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.adapter.mine.MineRvAdapter;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.MineInfo;
import cn.vellavo.app.bean.modelbean.UserBean;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.fragment.BasePtrFragment;
import cn.vellavo.app.http.HttpHelper;
import cn.vellavo.app.http.MinePresenter;
import cn.vellavo.app.model.UserDao;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的界面
 */
public class MineFragment extends BasePtrFragment<Object, MainActivity> {

    RecyclerView mineRv;
    RoundedImageView headRiv;
    TextView uname;
    TextView rights;
    Button logout;
    LinearLayout errorLl;
    Button errorBtn;
    LinearLayout logedInfoLl;
    LinearLayout userLl;
    Unbinder unbinder;

    public MineInfo mineInfo = new MineInfo();
    public MineRvAdapter mineBtnsAdapter;
    /**
     * Copied from GytsApp.curUser when the fragment is constructed, so curUser must be non-null at
     * that point.
     */
    private int istdf = GytsApp.curUser.istdf;
    private int userid = GytsApp.curUser.userid;
    private UserDao userDao = new UserDao(getActivity());
    public String[] meList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ApiParam getApiParam() {
        // Passing 0 makes both setters fall back to the global user, so each request uses the
        // current GytsApp.curUser values.
        setUid(0);
        setIfTdf(0);
        return new ApiParam("mine", userid,istdf, 1);
    }

    @Override
    protected void onSuccessView() {
        // meList is null until getPresenterData has run, so the adapter is only built once titles
        // exist.
        if (meList != null) {
            mineBtnsAdapter = new MineRvAdapter(meList, getActivity());
            mineRv.setAdapter(mineBtnsAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            mineRv.setLayoutManager(manager);
            mineRv.setNestedScrollingEnabled(false);
        }
        updateUserInfo();
    }

    @Override
    protected Object getPresenterData() {
        // The result replaces mineInfo, which updateUserInfo reads for name, avatar and
        // subscription values.
        mineInfo = new MinePresenter(new ApiParam("me", userid,istdf, 1)).getData(true);

        // The array is loaded once, and later refreshes reuse the same instance.
        meList = meList != null ? meList : UIUtils.getStringArray(R.array.me_list);
        return meList;
    }

    @Override
    protected void onDataSetChanged() {
        // uname is null before binding and after unbind, so this guard keeps a late data callback
        // from reaching views that are not there.
        if (uname != null) {
            updateUserInfo();
        }
    }

    /*
    * 刷新用户基本信息
    * */
    private void updateUserInfo() {
        boolean networkAvailable = HttpHelper.isNetworkAvailable(UIUtils.getContext());
        // Offline shows the error panel and hides the user panel; online does the reverse. Offline
        // then returns before touching any user field.
        errorLl.setVisibility(networkAvailable ? View.GONE : View.VISIBLE);
        userLl.setVisibility(!networkAvailable ? View.GONE : View.VISIBLE);
        if (!HttpHelper.isNetworkAvailable(UIUtils.getContext())) {
            return;
        }

        // userid 0 means no logged-in user. Clicking the user panel then opens the user activity
        // through MainActivity.
        if (userid == 0) {
            logedInfoLl.setVisibility(View.GONE);
            uname.setText("点击头像登陆");
            headRiv.setImageResource(R.drawable.head);
            userLl.setOnClickListener(view->((MainActivity)getActivity()).startUserActivity());
        } else {

            // Uses the alias unless it is empty, in which case aname is used.
            String nickname = StringUtils.isEmpty(mineInfo.result.alias) ? mineInfo.result
                .aname : mineInfo.result.alias;
            String rights = "畅听包月 / " + mineInfo.result.stby + "\n下载包月 / " + mineInfo.result.xzby + "\n下载币 / " + mineInfo.result.tb + "个";

            logedInfoLl.setVisibility(View.VISIBLE);
            uname.setText(nickname);
            String photo = mineInfo.result.aphoto.replace("http://cover.bookapp.example", "http://cover2.bookapp.example");
            // An empty photo or one containing user_default.jpg is swapped for a fixed image
            // address.
            photo = photo.contains("user_default.jpg") || StringUtils.isEmpty(photo) ? "http://m.bookapp.example/XXXX" :
                photo;
            UIUtils.bindImage(photo, headRiv);
            // this.rights is the TextView field; the local string named rights shadows it in this
            // block.
            this.rights.setText(rights);
        }
    }

    public void setUid(int userid) {
        // 0 means "use the global user". With curUser.userid 42, setUid(0) stores 42 and setUid(7)
        // stores 7.
        this.userid = userid == 0 ? GytsApp.curUser.userid : userid;
    }

    public void setIfTdf(int istdf) {
        this.istdf=istdf==0? GytsApp.curUser.istdf:istdf;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.errorBtn:

                bindUserData();
                break;
            case R.id.logout:

                // The stored and global user are reset before the event is posted. A 0 id in the
                // posted bean therefore falls back to the already-cleared globals when
                // onMessageChanged calls the setters.
                userDao.clear();
                GytsApp.curUser.userid = 0;
                GytsApp.curUser.istdf = 0;
                GytsApp.curUser.aname = "";
                EventBus.getDefault().post(MessageEvent.getInstance().set(ActionConst.ACT_USERINFO_CHANGED, new UserBean()));
                UIUtils.tip("已经退出本账号！");
                break;
        }
    }


    @Override
    public void onMessageChanged(MessageEvent event) {
        // A null event or action -1 is ignored.
        if (event == null || event.getAction() == -1) return;
        switch (event.getAction()) {
            case ActionConst.ACT_USERINFO_CHANGED:
                // The first value must be a UserBean, otherwise the cast throws
                // ClassCastException.
                UserBean user = (UserBean) event.getValues()[0];
                LogUtils.d("onMessageChanged" + user.toString());
                //初始化
                setIfTdf(user.istdf);
                setUid(user.userid);
                UIUtils.runONSonThread(() -> {
                    onLoadData();
                });
                break;
            case 125:
            case 126:
                // Both action codes rebind from the stored user instead of reading the event's
                // values.
                bindUserData();
                break;
        }
    }


    //绑定缓存中的用户
    private void bindUserData() {
        // Overwrites the global user, possibly with null. A null or 0 id returns before any
        // reload.
        GytsApp.curUser = userDao.queryDefault();
        Log.i("msm", "bindUserData: "+GytsApp.curUser);
        if (GytsApp.curUser == null || GytsApp.curUser.userid==0) return;

        setIfTdf(GytsApp.curUser.istdf);
        setUid(GytsApp.curUser.userid);
        UIUtils.runONSonThread(() -> {
            onLoadData();
        });
    }


    @Override
    public void refresh() {
        Log.i("msm", "refresh: ");
        // A pull to refresh re-reads the stored user, and it only reloads when that user has a
        // non-zero id.
        bindUserData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

}
