/*
 * Hosts four tab fragments in one content container and switches between them when a tab layout is
 * clicked, updating the action bar title and the tab icons to match. A rotating cover image with a
 * ring progress bar mirrors playback: it is first filled from the last stored listening record,
 * then updated from progress events received on the main thread. Clicking the cover reopens the
 * player with the cached or stored audio. On the first window focus the activity selects the find
 * tab and, for one entry route, migrates data on a background thread. It also fetches update info
 * and hands it to the download manager. The fragments map built by initFraments must exist before
 * any tab switch.
 */
package cn.vellavo.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.mine.UserActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.UpdateInfo;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.fragment.mainpage.DownloadFragment;
import cn.vellavo.app.fragment.mainpage.HomeFragment;
import cn.vellavo.app.fragment.mainpage.MineFragment;
import cn.vellavo.app.fragment.mainpage.SetFragment;
import cn.vellavo.app.http.HttpHelper;
import cn.vellavo.app.model.BookDao;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.model.UpgradeDb;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.MyRotateImageView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.joanzapata.iconify.widget.IconTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed as both the button-click and download listener when the update configuration is built in
 * startUpdate3.
 */
public class MainActivity extends BaseActivity implements OnButtonClickListener, OnDownloadListener {
    /**
     * These package-visible view fields are assigned by MainActivity_ViewBinding and set back to
     * null by its unbind.
     */
    FrameLayout contentFl;
    MyRotateImageView coverIv;
    LinearLayout findLl;
    LinearLayout mineLl;
    LinearLayout downLl;
    IconTextView findItv;
    TextView findtv;
    IconTextView mineItv;
    TextView minetv;
    IconTextView downItv;
    TextView downtv;
    public AppBarLayout appBar;
    IconTextView noNetITv;
    IconTextView setItv;
    TextView settv;
    LinearLayout setLl;
    RingProgressBar pb;
    public FragmentManager fm;
    public FragmentTransaction transaction;
    /**
     * Keyed by tab layout id, so the id of a clicked view picks its fragment directly in
     * setFragment.
     */
    public SparseArray<Fragment> fragments;
    public int count = 0;
    public int max = 20;
    /**
     * Receives the download progress messages sent by downloading().
     */
    public Handler handler = UIUtils.getHandler();
    private DownloadManager manager;
    /**
     * Starts empty and is compared with each event's cover, so the image is reloaded only when the
     * cover changes or no image is shown yet.
     */
    private String lastCover = "";
    /**
     * Starts false, so a first event that reports playing starts the rotation, while a first event
     * that reports paused leaves it untouched.
     */
    private boolean lastIsPlaying = false;
    private SplashScreen splashScreen = new SplashScreen(this);

    @Override
    protected View getRootView() {
        // pb and coverIv are looked up here, before view binding, so lastStResume can already use
        // them.
        View view = View.inflate(this, R.layout.activity_main, null);
        pb = (RingProgressBar) view.findViewById(R.id.pb);
        coverIv = (MyRotateImageView) view.findViewById(R.id.coverIv);
        return view;
    }

    @Override
    protected void initUI() {
        super.initUI();
        actionBar.setHomeButtonEnabled(false);//使左上角左箭头不可点击
        actionBar.setDisplayHomeAsUpEnabled(false);//隐藏左上角左箭头
        actionBar.setTitle("    发现精彩");

    }

    @Override
    protected void initData() {
        // Must be assigned before initFraments, which opens its transaction on it.
        fm = getSupportFragmentManager();
        initFraments();

        lastStResume();
        // The update check is asynchronous, so startup does not wait for the network.
        startUpdate3();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network tip is rechecked every time the activity returns to the foreground, not only
        // at creation.
        netStateTip();

    }

    private boolean isAfterCreated = true;//记录是否是第一次激活,其实就是是否刚创建完MainActivity

    private Handler handlerx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocused) {
        super.onWindowFocusChanged(hasFocused);

        // 首次获得焦点时执行启动后的操作
        if (hasFocused && isAfterCreated) {
            // Goes through the bound click listener into onViewClicked, which sets the title and
            // tab state and shows the home fragment.
            findLl.performClick();
            copyDownedFile();
            // Cleared after the first run so later focus gains, for example after a dialog closes,
            // do not switch tabs or copy again.
            isAfterCreated = false;


        }
    }

    /**
     * Runs only when GytsApp.pageFrom is 129; any other value leaves the files and tables where they are.
     */
    private void copyDownedFile() {
        if (GytsApp.pageFrom != ActionConst.FROMUPGRADE) {
            return;
        }
        Log.i("msm", "copyDownedFile: ");
        ProgressDialog pd = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog);

        pd.setIndeterminate(true);
        pd.show();
        // The table copy and the folder copy run off the main thread, and the dialog is hidden by
        // posting back to the UI thread, because views may only be touched there.
        UIUtils.runONSonThread(() -> {

            //从升级页面进入时迁移数据表
            UpgradeDb.copyTable();
            FileUtils.copyFolder(FileUtils.getSDPath() + "/gytsdownload", FileUtils.getDownDir(""));
            UIUtils.runOnUIThread(() -> {
                pd.hide();
            });
        });
    }

    // 创建Fragments
    public void initFraments() {
        // One transaction adds all four fragments to contentFl, and the home fragment is the only
        // one not hidden, so it is the one visible after commit.
        transaction = fm.beginTransaction();
        fragments = new SparseArray<>();

        MineFragment mineFragment = new MineFragment();
        transaction.add(R.id.contentFl, mineFragment);
        fragments.put(R.id.mineLl, mineFragment);
        transaction.hide(mineFragment);

        DownloadFragment downloadFragment = new DownloadFragment();
        transaction.add(R.id.contentFl, downloadFragment);
        fragments.put(R.id.downLl, downloadFragment);
        transaction.hide(downloadFragment);

        SetFragment settingFragment = new SetFragment();
        transaction.add(R.id.contentFl, settingFragment);
        fragments.put(R.id.setLl, settingFragment);
        transaction.hide(settingFragment);

        HomeFragment homeFragment = HomeFragment.getInstance("我是侯姆佛软哥！");
        transaction.add(R.id.contentFl, homeFragment);
        fragments.put(R.id.findLl, homeFragment);


        transaction.commit();

    }

    // 设置顶部按键状态
    public void setTopButtonState(int resId) {

        // For the selected tab the icon switches to its "2" glyph and both icon and label are
        // disabled, while every other tab gets its "1" glyph and is enabled. For example, resId =
        // R.id.mineLl gives mine2 with mineItv and minetv disabled.
        findItv.setText(resId == R.id.findLl ? "{maicon-find2}" : "{maicon-find1}");
        findItv.setEnabled(resId != R.id.findLl);
        findtv.setEnabled(resId != R.id.findLl);
        mineItv.setText(resId == R.id.mineLl ? "{maicon-mine2}" : "{maicon-mine1}");
        mineItv.setEnabled(resId != R.id.mineLl);
        minetv.setEnabled(resId != R.id.mineLl);
        downItv.setText(resId == R.id.downLl ? "{maicon-down2}" : "{maicon-down1}");
        downItv.setEnabled(resId != R.id.downLl);
        downtv.setEnabled(resId != R.id.downLl);
        setItv.setText(resId == R.id.setLl ? "{maicon-setting2}" : "{maicon-setting1}");
        setItv.setEnabled(resId != R.id.setLl);
        settv.setEnabled(resId != R.id.setLl);
    }

    // 设置FRAGMENT
    public void setFragment(int resId) {
        // A fresh transaction is needed for each switch, because the one from initFraments has
        // already been committed.
        transaction = fm.beginTransaction();
        // Hiding every fragment and then showing one leaves exactly one visible; an id that is not
        // in the map would make fragment null here.
        hideAllFragments(transaction);
        Fragment fragment = fragments.get(resId);
        transaction.show(fragment);
        if (resId == R.id.mineLl) {
            // A userid of 0 opens the sign-in screen, yet the mine fragment is still shown and
            // refreshed underneath it.
            if (GytsApp.curUser.userid == 0) // 首先判断是否登陆了
            {
                startUserActivity();
            }

            ((MineFragment) fragment).refresh();
        } else if (resId == R.id.setLl) {
            ((SetFragment) fragment).refresh();
        }

        transaction.commit();
    }

    public void hideAllFragments(FragmentTransaction transaction) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);
            transaction.hide(fragment);
        }
    }

    public  void startUserActivity() {
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("action", ActionConst.SIGN_IN_AND_UP);
        startActivity(intent);
    }

    private void netStateTip() {
        // The tip is hidden when the network is available and visible otherwise.
        noNetITv.setVisibility(HttpHelper.isNetworkAvailable(this) ? View.GONE : View.VISIBLE);
    }

    private BookDao bookDao;
    private StRecordDao stRecordDao;

    private void lastStResume() {



        // The same dao is reused by resumePlayerActivity, so this method must run before a click
        // on the cover.
        stRecordDao = new StRecordDao(this);
        UIUtils.runONSonThread(() -> {

            // Queried on a background thread, while the views are updated only after posting back
            // to the UI thread.
            AudioBean ba = stRecordDao.queryLast();

            if (ba == null) {
                return;
            }
            // Without a network, neither the cover nor the progress is restored.
            if (coverIv == null || !HttpHelper.isNetworkAvailable(this)) {
                return;
            }

            UIUtils.runOnUIThread(() -> {
                UIUtils.bindImageByGlide(this, ba.cover, coverIv);
                // A restored record is shown as not playing. The ring uses the stored values, so
                // total 300 and now 120 fill 40%.
                coverIv.setRotate(false);
                pb.setMax(ba.total);
                pb.setProgress(ba.now);

            });
        });

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.coverIv:
                resumePlayerActivity();
                break;
            case R.id.findLl:
                Log.i("msm", "onViewClicked: findLl");
                actionBar.setTitle("    发现精彩");
                setTopButtonState(view.getId());
                setFragment(view.getId());
                break;
            case R.id.downLl:
                actionBar.setTitle("    下载管理");
                setTopButtonState(view.getId());
                setFragment(view.getId());
                break;
            case R.id.mineLl:
                actionBar.setTitle("    我的会员");
                setTopButtonState(view.getId());
                setFragment(view.getId());
                break;
            case R.id.setLl:
                actionBar.setTitle("    设置");
                setTopButtonState(view.getId());
                setFragment(view.getId());

                break;
            case R.id.fab:
                conversation(view);
                break;
        }
    }

    private void resumePlayerActivity() {
        Intent last = new Intent();
        // When the cached intent has no audio extra, the last stored record is used and cached as
        // a new intent. If nothing is stored, nothing opens.
        if (!AppCache.get().lastListenIntent.hasExtra("audioinfo")) {

            AudioBean tmp = stRecordDao.queryLast();

            if (tmp == null) {          // 没有任何数据
                return;
            }
            last.putExtra("audioinfo", tmp);
            AppCache.get().lastListenIntent = last;
        } else {
            // A copy is used so that setClass below does not change the cached intent.
            last = new Intent(AppCache.get().lastListenIntent);
        }

        last.setClass(this, PlayerActivity.class);

        startActivity(last);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event) {


        switch (event.getAction()) {
            case ActionConst.CHAGNE_PROGRESS:

                // The event carries a positional array where index 0 is the total, 1 the current
                // position, 3 the cover and 5 the playing flag; indices 2 and 4 are not read here.
                int total = (int) event.getValues()[0];
                int now = (int) event.getValues()[1];
                String cover = (String) event.getValues()[3];

                boolean isPlaying = (boolean) event.getValues()[5];

                if (coverIv.getDrawable() == null || !TextUtils.equals(cover, lastCover))
                    UIUtils.bindImageByGlide(this, cover, coverIv);

                if (isPlaying != lastIsPlaying) {
                    // setRotate is called only when the playing state flips, not on every progress
                    // tick.
                    coverIv.setRotate(isPlaying);
                }
                pb.setMax(total);
                pb.setProgress(now);

                lastCover = cover;
                lastIsPlaying = isPlaying;
                break;

            case ActionConst.NET_STATE_CHANGE: // 网络状态改变，改变顶部NetTip显示情况
                netStateTip();
                break;
            default:

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up in the window's decor view, and each required id that is missing
        // from the layout makes binding throw.
        ButterKnife.bind(this);
    }

    // 自动检查软件更新
    //———————————————————————————————————————以下为更新软件使用的方法———————————————————————————————————

    @Override
    public void done(File apk) {
    }

    @Override
    public void downloading(int max, int progress) {
        android.os.Message msg = new Message();
        // arg1 carries the total and arg2 the progress done so far.
        msg.arg1 = max;
        msg.arg2 = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void error(Exception e) {
    }

    @Override
    public void onButtonClick(int id) {
    }

    @Override
    public void start() {
    }

    @Override
    public void cancel() {
        // manager is assigned in startUpdate3, and the null check covers a cancel that arrives
        // before that.
        if (manager != null) {
            manager.cancel();
        }
    }

    private void startUpdate3() {
        // Resumable download, a notification, an optional upgrade and this activity as both
        // listeners.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(true).setJumpInstallPage(true).setDialogButtonTextColor(Color.WHITE).setBreakpointDownload(true).setShowNotification(true)                //false：不显示下载通知；默认被显示。
                .setForcedUpgrade(false).setButtonClickListener(this).setOnDownloadListener(this);
        // Fetched before the request so that the response callback can configure it.
        manager = DownloadManager.getInstance(this);

        //异步请求
        OkHttpUtils.get().url(Api.UPDATE_CHECK_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.w("错了" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id)
            {
                UpdateInfo updateInfo = JsonUtil.parseJson(response, UpdateInfo.class);
                // apkName becomes both the saved file name and the tail of the download URL, so it
                // must be non-empty and have no path parts. For example, "app.apk" passes, while
                // "../app.apk" fails on '/'.
                if (updateInfo == null || !isPlainFileName(updateInfo.apkName)) {
                    LogUtils.w("更新信息无效");
                    return;
                }


                // The download URL is UPDATE_BASE_URL followed by apkName, and the version, size
                // and description all come from the parsed response.
                manager.setApkName(updateInfo.apkName)
                        .setApkUrl(Api.UPDATE_BASE_URL + updateInfo.apkName)
                        .setSmallIcon(R.mipmap.ic_launcher).setShowNewerToast(false)
                        .setConfiguration(configuration)
                        .setApkVersionCode(updateInfo.verCode)
                        .setApkVersionName(updateInfo.verName)
                        .setApkSize(updateInfo.size)
                        .setAuthorities(getPackageName())
                        .setApkDescription(updateInfo.desc)
                        .download();
            }
        });


    }

    /**
     * Rejects null or empty names, "." and "..", and any name that contains '/' or '\'.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name)
                && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    // 启动屏管理器
    public class SplashScreen {
        //启动屏
        private Dialog splashDialog;
        private Activity activity;

        public SplashScreen(Activity activity) {
            this.activity = activity;
        }


        /**
         * The dialog is built and shown through runOnUiThread, so show may be called from any
         * thread; it removes itself after millis milliseconds.
         */
        public void show(final int millis) {
            Runnable runnable = new Runnable() {
                public void run() {

                    DisplayMetrics metrics = new DisplayMetrics();
                    ImageView splashImageView = new ImageView(activity);
                    splashImageView.setMinimumHeight(metrics.heightPixels);
                    splashImageView.setMinimumWidth(metrics.widthPixels);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0.0F);
                    splashImageView.setLayoutParams(params);
                    splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The splash drawable serves as both the placeholder and the error image, and
                    // disk caching is turned off.
                    Glide.with(activity)
                            .load("")
                            .placeholder(R.drawable.splash)
                            .error(R.drawable.splash)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(splashImageView);

                    splashDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                    splashDialog.getWindow().setWindowAnimations(R.style.AnimationActivity);
                    splashDialog.setContentView(splashImageView);
                    // The dialog is not cancelable, so only removeSplash dismisses it.
                    splashDialog.setCancelable(false);
                    splashDialog.show();

                    // Set Runnable to remove splash screen just in case
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            removeSplash();
                        }
                    }, millis);
                }
            };
            this.activity.runOnUiThread(runnable);
        }


        /**
         * 删除启动屏
         */
        private void removeSplash() {
            // Repeat calls do nothing, and clearing the reference lets a later show build a new
            // dialog.
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
                splashDialog = null;
            }
        }
    }


}
