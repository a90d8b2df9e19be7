/*
 * Base screen for the app: onCreate asks for storage permissions, locks portrait below API 26 and
 * registers with EventBus, then runs initParams, getRootView, ButterKnife binding, initUI and
 * initData in that order, so subclasses can hook each step. It also gives every screen the same
 * search menu, chosen by isSoPage; back-key handling, where a second press within one second kills
 * the process on MainActivity; and a chat entry that checks write permission first. It offers a
 * bottom popup listing audio chapters, and picks transition animations by whether the screen is a
 * PlayerActivity. onDestroy undoes the EventBus registration.
 */
package cn.vellavo.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.PopAudioRvAdapter;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.constant.ParamConst;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.PermissionReq;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.CustomPopWindow;

import com.bumptech.glide.Glide;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions in conversationWrapper and matched again in
     * onRequestPermissionsResult.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    private Intent intent;
    public ActionBar actionBar;
    /**
     * Time in ms of the last back press on MainActivity; starting at 0 means the first press
     * always shows the toast.
     */
    private long time = 0;
    public CustomPopWindow popWindow;
    /**
     * Static, so one ApiParam is shared by every BaseActivity; BasePtrActivity declares an
     * instance field with the same name that hides it.
     */
    protected static ApiParam apiParam = new ApiParam();
    protected Toolbar toolBar;
    protected SearchView mSearchView;
    protected SearchView.SearchAutoComplete mSearchAutoComplete;
    /**
     * Chooses the visible search item: false shows searchItem0, which opens SoActivity; true shows
     * the expanded SearchView item.
     */
    protected boolean isSoPage = false;
    protected View mRootView;
    public RecyclerView pageRv;
    protected PopAudioRvAdapter popAudioRvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mytest", "onCreate: 进入主页面了");
        // Only starts the request; the result arrives later through onRequestPermissionsResult and
        // PermissionReq.
        initPermission();
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The guard keeps the same subscriber from being registered twice with the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);                     //订阅事件
        }

        // Runs before getRootView and before the options menu is built, so flags set here, such as
        // isSoPage, are in place when they are read.
        initParams();

        setContentView(mRootView=getRootView());
        // Binding must follow setContentView and come before initUI and initData, so bound views
        // exist when those run.
        ButterKnife.bind(this, mRootView);
        initUI();
        initData();
    }

    private void initPermission() {
        PermissionReq.with(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).result(new PermissionReq.Result() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied() {
                UIUtils.tip(UIUtils.getString(R.string.no_permission));
            }
        }).request();
    }

    public void initParams() {
        // Subclasses that need the search field shown should set isSoPage to true after calling
        // super.
        isSoPage=false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event) { }

    protected void initData() { }

    protected abstract View getRootView();    //由子类实现，返回页面根布局

    protected void initUI(Toolbar toolbar) {
        // Screens whose layout has no toolBar view get no action bar setup; otherwise the up arrow
        // reaches onOptionsItemSelected as android.R.id.home.
        if (toolBar == null) return;
        setSupportActionBar(toolBar);  //使用自定义的Toolbar
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true); // home键可以被点击
        actionBar.setDisplayHomeAsUpEnabled(true); // 显示左上角返回箭头
    }


    protected void initUI() {
        // findViewById works here because setContentView already ran in onCreate.
        this.toolBar = (Toolbar) findViewById(R.id.toolBar);
        initUI(toolBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Both search items are inflated; the SearchView below is configured even when its item is
        // hidden.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem customItem0 = menu.findItem(R.id.searchItem0);
        MenuItem customItem = menu.findItem(R.id.searchItem);
        customItem0.setVisible(!isSoPage);
        customItem.setVisible(isSoPage);
        mSearchView= (SearchView) customItem.getActionView();
        mSearchAutoComplete=mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setIconified(false);    //设置搜索框展开。false为展示
        mSearchView.setIconifiedByDefault(true);   //设为该SearchView显示搜索按钮图标
        // setIconified(false) together with onActionViewExpanded shows the search field already
        // open rather than as an icon.
        mSearchView.onActionViewExpanded();

        mSearchAutoComplete.setHintTextColor(Color.WHITE);
        mSearchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimen(R.dimen.h3_size));
        mSearchView.setQueryHint(UIUtils.getString(R.string.action_search));
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.searchItem0:
                // MainActivity stays on the back stack under SoActivity; any other screen is
                // replaced by it.
                startActivity(new Intent(this, SoActivity.class));
                if (!(this instanceof MainActivity)) {
                    finish();
                }
                break;
        }

        // Returns true for every item, so items not listed are consumed too.
        return true;
    }

    /**
     * 美洽人工服务请求
     *
     * @param view
     */
    public void conversation(View view) {
        conversationWrapper();
    }




    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionReq receives every result so its own pending request can complete; the
        // request-code check below handles only the chat request.
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // An empty grantResults array means the request was cancelled; it is treated the same
            // as a denial. On a grant nothing is launched here.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                MQUtils.show(this, R.string.mq_sdcard_no_permission);
            }
        }
    }

    /**
     * Opens the chat screen only when write storage is granted; otherwise it asks for it with
     * request code 1.
     */
    public void conversationWrapper() {
        // 开启人工服务界面
        // check permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            // Permission has already been granted
            conversation();
        }
    }

    public void conversation() {
        // Intent for the chat SDK's conversation screen.
        Intent intent = new MQIntentBuilder(this).build();
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On any screen but MainActivity, back simply finishes it.
            if (!(this instanceof MainActivity)) {
                finish();
                return true;
            }
            // Example: a press at 5000 ms shows the toast and stores 5000; a press at 5600 (600 ≤
            // 1000) kills the process; a press at 6200 instead (1200 > 1000) shows the toast again
            // and stores 6200.
            if (System.currentTimeMillis() - time > 1000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
            } else {
                Process.killProcess(Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showPopAudioList(BaseActivity activity, ArrayList<ChapterBean> audios) {
        // A new content view is inflated on every call, but the window and pageRv are built only
        // on the first call, so later calls just update the adapter's data and reshow the same
        // window.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.item_page_pop, null);
        handlePopRv(activity,contentView,audios);
        if (popWindow == null) {
            popWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                    .setView(contentView)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ParamConst.AUDIO_LIST_HEIGHT) //显示大小
                    .enableOutsideTouchableDissmiss(true) //是否PopWindow 以外触摸dissmiss
                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                    .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                    .setBgDarkAlpha(0.9f)  //控制亮度
                    .create();
        }
        // Anchored to the passed activity's root view at the bottom edge.
        popWindow.showAtLocation(activity.mRootView, Gravity.BOTTOM, 0, 0);
    }

    public void handlePopRv(BaseActivity activity,View contentView,ArrayList<ChapterBean> audios) {
        // The list and adapter are set up only on the first call; audios is applied on every call.
        if(pageRv==null) {
            pageRv = (RecyclerView) contentView.findViewById(R.id.pageRv);
            // The layout manager is built with this activity, not the activity argument.
            pageRv.setLayoutManager(new LinearLayoutManager(this));
            if(popAudioRvAdapter==null)  {
                popAudioRvAdapter=new PopAudioRvAdapter(activity);
            }
            pageRv.setAdapter(popAudioRvAdapter);
        }
        popAudioRvAdapter.setData(audios);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Enter animation depends on the screen type; PlayerActivity gets its own.
        if (this instanceof PlayerActivity) {
            overridePendingTransition(R.anim.popwindow_anim_in, 0);
        } else {
            overridePendingTransition(R.anim.popwindow_anim_in2, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (this instanceof PlayerActivity) {
            // Called after super.finish so the chosen exit animation applies to this close.
            overridePendingTransition(0, R.anim.popwindow_anim_out);
        } else {
            overridePendingTransition(0, R.anim.popwindow_anim_out2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
        // Matches the registration in onCreate so the bus drops this activity once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)){   // 取消接收事件
            EventBus.getDefault().unregister(this);
        }
    }
}
