/*
 * Runs a combined sign-in and registration screen, plus QQ and WeChat sign-in through ShareSDK.
 * Sign-in validates the fields, fills the inherited apiParam with a "login" request and hands it
 * to toRemoteSign, which fetches a UserBean off the UI thread and passes it to signUpOrInSuccess
 * on the UI thread. Registration goes through signup, nameIsSingle, checkSms and startRemoteReg,
 * then takes the same toRemoteSign path. A third-party authorization comes back through the
 * platform callbacks and handleMessage as a "checkmeid" request. signUpOrInSuccess branches on
 * apiParam.act, so apiParam must still hold the request whose reply is being handled, and meid,
 * alias and icon carry the third-party identity into each request and into the bind screen.
 */
package cn.vellavo.app.activity.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BaseActivity;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.modelbean.UserBean;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.http.UserPresenter;
import cn.vellavo.app.model.UserDao;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;
import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.joanzapata.iconify.widget.IconTextView;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own focus listener for the mobile field, ShareSDK platform listener and UIHandler
 * callback target.
 */
public class UserActivity extends BaseActivity implements
        View.OnFocusChangeListener,
        PlatformActionListener,
        Handler.Callback {

    /**
     * Compiled into a matcher by validateName on each call.
     */
    private static final String NAME_PATTERN = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]{4,14}$";
    private static final String TAG = "msm";

    /**
     * The what of every message the platform callbacks post; handleMessage tells the outcomes
     * apart by arg1 instead.
     */
    private static final int MSG_ACTION_CCALLBACK = 0;

    /**
     * Set on the first focus of the mobile field and never cleared here, so the keyboard listener
     * and scroll are installed once per activity.
     */
    private boolean isMoveUp = false;
    private UserDao userDao;
    /**
     * Seconds left on the SMS resend countdown; decremented only inside runOnUiThread, so the
     * number and the label change together.
     */
    private int timess;
    /**
     * stopTimer nulls both timer and timerTask because a cancelled Timer or TimerTask cannot be
     * scheduled again; startTimer then builds new ones.
     */
    private TimerTask timerTask;
    private Timer timer;

    /**
     * Third-party identity sent with reg, login and bind requests; replaced by the intent extras
     * in initParams and later by PlatformDb values after an authorization.
     */
    private String meid = "";
    private String alias = "";
    private String icon = "";
    /**
     * Launch mode from the intent, -1 when absent; decides which sections getRootView shows and is
     * copied into arg2 of each authorization message.
     */
    private int action = -1;

    @BindView(R.id.regBtn)
    IconTextView regBtn;
    @BindView(R.id.logBtn)
    IconTextView logBtn;
    @BindView(R.id.tdfCb)
    CheckBox tdfCb;
    @BindView(R.id.logNameTil)
    TextInputLayout logNameTil;
    @BindView(R.id.logPwdTil)
    TextInputLayout logPwdTil;
    @BindView(R.id.regMobTil)
    TextInputLayout regMobTil;
    @BindView(R.id.regPwdTil)
    TextInputLayout regPwdTil;
    @BindView(R.id.regRePwdTil)
    TextInputLayout regRePwdTil;
    @BindView(R.id.checkCodeTil)
    TextInputLayout checkCodeTil;
    @BindView(R.id.checkCodeTv)
    TextView checkCodeTv;
    @BindView(R.id.sv)
    NestedScrollView sv;
    @BindView(R.id.regMobEdt)
    EditText regMobEdt;

    /**
     * Created in getRootView and replaced by showProgressDialog, so the dialog made last is the
     * one the sign-in and SMS steps show and dismiss.
     */
    private ProgressDialog progressDialog;

    @Override
    public void initParams() {
        super.initParams();
        // getStringExtra gives null for a missing extra, so these fields can become null even
        // though they start as empty strings.
        meid = getIntent().getStringExtra("meid");
        alias = getIntent().getStringExtra("alias");
        icon = getIntent().getStringExtra("icon");
        action = getIntent().getIntExtra("action", -1);
        SMSSDK.getInstance().initSdk(this);
        // 60000 ms; startTimer divides it by 1000 to start the countdown at 60 seconds.
        SMSSDK.getInstance().setIntervalTime(60000);
        userDao = new UserDao(this);
    }

    @Override
    protected View getRootView() {
        // Later progressDialog calls rely on this instance existing, so getRootView has to run
        // before any sign-in, SMS check or registration step.
        progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog);
        progressDialog.setIndeterminate(true);
        View view = View.inflate(this, R.layout.activity_sign, null);
        // Reads action, which initParams sets, so initParams must run first; with action still -1
        // the third-party row and its divider lines are hidden and both sections stay visible.
        view.findViewById(R.id.qqLogLl).setVisibility(action == ActionConst.SIGN_IN_AND_UP ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.line0).setVisibility(action == ActionConst.SIGN_IN_AND_UP ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.line1).setVisibility(action == ActionConst.SIGN_IN_AND_UP ? View.VISIBLE : View.GONE);
        // An action of 103 hides the login section and 102 hides the registration section; any
        // other value shows both.
        view.findViewById(R.id.logLl).setVisibility(action == 103 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.regLl).setVisibility(action == 102 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    protected void initUI() {
        super.initUI();
        actionBar.setTitle("登陆与注册");
        // Each watcher keeps its own layout so onTextChanged can pick the validation by that
        // layout's id.
        logNameTil.getEditText().addTextChangedListener(new UserTextWatcher(logNameTil));
        logPwdTil.getEditText().addTextChangedListener(new UserTextWatcher(logPwdTil));
        regMobTil.getEditText().addTextChangedListener(new UserTextWatcher(regMobTil));
        regPwdTil.getEditText().addTextChangedListener(new UserTextWatcher(regPwdTil));
        regRePwdTil.getEditText().addTextChangedListener(new UserTextWatcher(regRePwdTil));
        // Focus on the mobile field is what triggers the keyboard listener and scroll in
        // onFocusChange.
        regMobEdt.setOnFocusChangeListener(this);
    }

    // 注册按钮点击
    public void signup() {
        // Registration starts only after local validation; regBtn is disabled below and re-enabled
        // by whichever later step fails, or by signUpOrInSuccess.
        Log.d(TAG, "Signup");
        if (!regValidate()) {
            onSignupFailed();
            return;
        }
        regBtn.setEnabled(false);
        nameIsSingle();
    }

    /**
     * Because the chain stops early, later fields keep their previous error state: a 5-character
     * password marks regPwdTil and leaves regRePwdTil untouched.
     */
    public boolean regValidate() {
        String regMob = regMobTil.getEditText().getText().toString();
        String regPwd = regPwdTil.getEditText().getText().toString();
        String regRePwd = regRePwdTil.getEditText().getText().toString();
        String regCheckCode = checkCodeTv.getText().toString();

        // 依次校验，遇到第一个不通过即停止
        return validateMobile(regMob)
                && validatePwd(regPwd, regPwdTil)
                && validatePwd(regRePwd, regRePwdTil)
                && validateRePwd(regRePwd, regPwd);
    }

    /**
     * Validates the number, disables the code button and starts the countdown before the request,
     * so no second request can be made while one is pending.
     */
    @OnClick(R.id.checkCodeTv)
    public void getSms(View view) {
        //获取短信验证码
        final String phone = regMobTil.getEditText().getText().toString();
        if (!validateMobile(phone))
            return;
        checkCodeTv.setClickable(false);
        startTimer();
        SMSSDK.getInstance().getSmsCodeAsyn(phone, "1", new SmscodeListener() {
            @Override
            public void getCodeSuccess(final String uuid) {
                LogUtils.d("getCodeSuccess: " + uuid);
            }

            @Override
            public void getCodeFail(int errCode, final String errmsg) {
                // A failed request stops the countdown, which restores the label and makes the
                // button clickable again at once.
                stopTimer();
                LogUtils.d("getCodeFail: " + errmsg);
                UIUtils.tip(errmsg);
            }
        });
    }

    /**
     * Asks the server whether the mobile number is free: a state of "OK" moves on to checkSms, any
     * other state marks the field as taken, and no usable reply just re-enables regBtn. It is also
     * reached from the text watcher when the number hits 11 characters, where a free number
     * likewise goes on to checkSms and so checks the code field right away.
     */
    private void nameIsSingle() {
        final String uname = regMobTil.getEditText().getText().toString();
        // The lookup runs off the UI thread with a param of its own, so a sign-in in flight keeps
        // apiParam. Views are only touched inside runOnUIThread.
        UIUtils.runONSonThread(() -> {
            UserPresenter userPresenter = new UserPresenter(new ApiParam().init().setAct("isnamebeing").setUn(uname));
            final UserBean userBean = userPresenter.getData(true);
            if (userBean != null && !StringUtils.isEmpty(userBean.state)) {
                final boolean isSingle = "OK".equals(userBean.state);
                UIUtils.runOnUIThread(() -> {
                    if (isSingle) {
                        checkSms();
                        regMobTil.setError(null);
                    } else {
                        regMobTil.setError("账号已经存在，请修改后再注册！");
                        regBtn.setEnabled(true);
                    }
                });
            } else {
                UIUtils.runOnUIThread(() -> regBtn.setEnabled(true));
            }
        });
    }

    /**
     * Checks the typed code with the SMS SDK and starts registration only if it passes; a failure
     * puts the SDK's message on checkCodeTil and re-enables regBtn.
     */
    public void checkSms() {
        final String code = checkCodeTil.getEditText().getText().toString();
        String phone = regMobTil.getEditText().getText().toString();
        if (TextUtils.isEmpty(code)) {
            checkCodeTil.setError("请输入验证码");
            regBtn.setEnabled(true);
            return;
        }

        // On the signup path validateMobile has already required 11 characters, so this branch is
        // reached only if the field changed in between.
        if (TextUtils.isEmpty(phone)) {
            regMobTil.setError("请输入手机号码");
            return;
        }
        progressDialog.setTitle("正在验证...");
        progressDialog.show();
        SMSSDK.getInstance().checkSmsCodeAsyn(phone, code, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(final String code) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                checkCodeTil.setError(null);
                // The dialog is dismissed first because startRemoteReg shows the same dialog again
                // with a new title.
                startRemoteReg();
            }

            @Override
            public void checkCodeFail(int errCode, final String errmsg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                checkCodeTil.setError(errmsg);
                regBtn.setEnabled(true);
            }
        });
    }

    // 注册
    private void startRemoteReg() {
        // Overwrites apiParam with a "reg" request that uses the mobile number as user name; meid
        // and alias come from the intent or from the last third-party authorization.
        progressDialog.setTitle("正在注册...");
        progressDialog.show();
        String userName = regMobTil.getEditText().getText().toString();
        String userPwd = regPwdTil.getEditText().getText().toString();
        apiParam.init().setAct("reg").setUn(userName).setPw(userPwd).setMeid(meid).setAlias(alias);
        toRemoteSign();
    }

    private void onSignupFailed() {
        Toast.makeText(getBaseContext(), "注册失败", Toast.LENGTH_LONG).show();
        regBtn.setEnabled(true);
    }

    // 登陆按钮点击
    public void login() {
        // Like signup, disables logBtn while the request runs; toRemoteSign or signUpOrInSuccess
        // re-enables it on failure.
        LogUtils.d("Login");
        if (!logValidate()) {
            onLoginFailed();
            return;
        }
        logBtn.setEnabled(false);
        progressDialog.setMessage("登陆中...");
        progressDialog.show();
        String userName = logNameTil.getEditText().getText().toString();
        String userPwd = logPwdTil.getEditText().getText().toString();
        // The checkbox is sent as istdf 1 or 0, while handleMessage sends 2 for third-party
        // lookups.
        int isTdf = tdfCb.isChecked() ? 1 : 0;
        apiParam.init().setAct("login").setUn(userName).setPw(userPwd).setIstdf(isTdf).setMeid(meid).setAlias(alias);
        toRemoteSign();
    }

    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        logBtn.setEnabled(true);
    }

    /**
     * validateName runs before the && so the name field's error is always refreshed, while the
     * password is checked only when the name passes.
     */
    public boolean logValidate() {
        String userName = logNameTil.getEditText().getText().toString();
        boolean validName = validateName(userName);
        String userPwd = logPwdTil.getEditText().getText().toString();
        return validName && validatePwd(userPwd, logPwdTil);
    }

    private void listenerSoftInput() {
        // A one-shot listener removes itself on the first layout pass and treats a gap of more
        // than 50 pixels between the scroll view and the root view as the keyboard being open: a
        // root of 1920 and a scroll view of 1100 give 820 and scroll, equal heights give 0 and do
        // nothing.
        sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int wh = sv.getHeight();
                int gh = sv.getRootView().getHeight();
                int offset = gh - wh;
                if (offset > 50) {
                    scrollToBottom();
                }
            }
        });
    }


    // 滚动到底部
    protected void scrollToBottom() {
        // The 100 ms delay lets the pending layout finish before fullScroll measures the content.
        UIUtils.getHandler().postDelayed(() -> sv.fullScroll(View.FOCUS_DOWN), 100);
    }

    /**
     * Accepts 6 to 15 characters inclusive, so 5 fails, 15 passes and 16 fails; the error is set
     * or cleared on the layout passed in.
     */
    private boolean validatePwd(String pwd, TextInputLayout til) {
        boolean valid;
        // 密码验证
        if (StringUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 15) {
            til.setError("请输入6-15位密码");
            valid = false;
        } else {
            valid = true;
            til.setError(null);
        }
        return valid;
    }

    /**
     * Sets or clears the error on logNameTil according to the emptiness check below.
     */
    private boolean validateName(String name) {
        Pattern pattern = Pattern.compile(NAME_PATTERN);
        Matcher matcher = pattern.matcher(name);
        matcher.matches();
        boolean valid;
        // 账号验证
        if (StringUtils.isEmpty(name)) {
            logNameTil.setError("账号不能为空！");
            valid = false;
        } else {
            valid = true;
            logNameTil.setError(null);
        }

        return valid;
    }

    /**
     * Compares with equals, so case and spaces count: "abc123" against "abc123 " fails.
     */
    private boolean validateRePwd(String rePwd, String pwd) {
        boolean valid = true;
        if (!rePwd.equals(pwd)) {
            regRePwdTil.setError("两次输入的密码不一致！");
            valid = false;
        } else {
            regRePwdTil.setError(null);
        }
        return valid;
    }

    /**
     * The test is on length: "1380013800" has 10 characters and fails, while an 11-character entry
     * passes.
     */
    private boolean validateMobile(String mobile) {
        boolean valid;
        if (mobile.isEmpty() || mobile.length() != 11) {
            regMobTil.setError("手机号必须是11位数字");
            valid = false;
        } else {
            regMobTil.setError(null);
            valid = true;
        }
        return valid;
    }

    /**
     * Uses apiParam as it stands when the background task runs, so callers fill it just before
     * calling.
     */
    private void toRemoteSign() {
        UIUtils.runONSonThread(() -> {
            UserPresenter userPresenter = new UserPresenter(apiParam);
            final UserBean userBean = userPresenter.getData(true);
            // A reply with a state decides the outcome; no reply, or one without a state (a failed
            // fetch gives a blank bean), closes the dialog and lets the user try again.
            if (userBean != null && !StringUtils.isEmpty(userBean.state)) {
                UIUtils.runOnUIThread(() -> {
                    // signUpOrInSuccess may call finish; the dismiss after it still runs on this
                    // activity's dialog.
                    signUpOrInSuccess(userBean);
                    progressDialog.dismiss();
                });
            } else {
                UIUtils.runOnUIThread(() -> {
                    progressDialog.dismiss();
                    UIUtils.tip("网络连接失败！");
                    regBtn.setEnabled(true);
                    logBtn.setEnabled(true);
                });
            }
        });
    }

    /**
     * Branches on the request kind kept in apiParam. A "checkmeid" reply of "NO" opens the bind
     * screen and a "login" reply of "NO" reports bad credentials; every other reply, including any
     * "reg" reply with a state, is stored as the signed-in user.
     */
    private void signUpOrInSuccess(UserBean userBean) {
        if (apiParam.act.equals("checkmeid") && "NO".equals(userBean.state)) {
            startBindActivity();
            finish();
            return;
        }

        if (apiParam.act.equals("login") && "NO".equals(userBean.state)) {
            UIUtils.tip("用户名或密码错误！");
            regBtn.setEnabled(true);
            logBtn.setEnabled(true);
            return;
        }

        // Clears the local user store before inserting so it holds only this user, then mirrors
        // userid, istdf and aname into GytsApp.curUser and announces the change on EventBus.
        userDao.clear().insert(userBean);
        GytsApp.curUser.userid = userBean.userid;
        GytsApp.curUser.istdf = userBean.istdf;
        GytsApp.curUser.aname = userBean.aname;
        Log.w(TAG, "signUpOrInSuccess: " + GytsApp.curUser.istdf);
        EventBus.getDefault().post(MessageEvent.getInstance().set(ActionConst.ACT_USERINFO_CHANGED, userBean));
        regBtn.setEnabled(true);
        logBtn.setEnabled(true);
        UIUtils.jumpToPage();
        finish();
    }

    private void startTimer() {
        // 60000 / 1000 = 60, so the label starts at "60s" and reads "1s" after the 59th tick; the
        // 60th tick reaches 0 and calls stopTimer.
        timess = (int) (SMSSDK.getInstance().getIntervalTime() / 1000);
        checkCodeTv.setText(timess + "s");

        // Task and timer are created only when null; after stopTimer both are null, so each
        // countdown gets new ones.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        timess--;
                        if (timess <= 0) {
                            stopTimer();
                            return;
                        }
                        checkCodeTv.setText(timess + "s");
                    });
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
        }

        // First tick after one second, then every second; the task runs on the Timer thread and
        // hands its work to runOnUiThread.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Restores the label and clickability so another code can be requested; with no countdown
     * running, both null checks simply skip.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        checkCodeTv.setText("重新获取");
        checkCodeTv.setClickable(true);
    }

    /**
     * Shows an opening message chosen by the action number (3, 2 or 1; other values show none),
     * removes an existing valid authorization, then calls showUser. The outcome returns through
     * onComplete, onError or onCancel because onViewClicked registered this activity as the
     * listener.
     */
    private void authorize(Platform plat, int action) {
        switch (action) {
            case 3:
                showProgressDialog(getString(R.string.opening_blog));
                break;
            case 2:
                showProgressDialog(getString(R.string.opening_qq));
                break;
            case 1:
                showProgressDialog(getString(R.string.opening_wechat));
                break;
        }

        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.showUser(null);
    }

    /**
     * 判断微信是否安装
     *
     * @param context
     * @return true 已安装
     */
    public static boolean isWeixinInstalled(Context context) {
        // Walks all installed packages and compares each package name, lower-cased, with the
        // WeChat package name; a null list counts as not installed.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.toLowerCase(Locale.ENGLISH).equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showProgressDialog(String message) {
        // Replaces the shared dialog with a cancelable one, so hideProgressDialog and later
        // sign-in steps act on this instance.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    // 跳转到账号绑定界面
    private void startBindActivity() {
        // Forwards the third-party identity so the bind screen can link it to an account.
        Intent intent = new Intent(this, LoginBindActivity.class);
        intent.putExtra("meid", meid);
        intent.putExtra("alias", alias);
        intent.putExtra("icon", icon);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.regMobEdt) {
                if (isMoveUp)
                    return;
                isMoveUp = true;

                // Installs the keyboard listener before scrolling so a further scroll follows once
                // the keyboard resizes the layout.
                listenerSoftInput();
                // 滚动到底部
                scrollToBottom();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views after super.onCreate returns; the bound fields are null before
        // this call.
        ButterKnife.bind(this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each callback posts a message through UIHandler instead of touching views directly. arg1
        // is 1, 2 or 3 for complete, error or cancel, and arg2 carries the action field, not the
        // number passed to authorize.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // On error the Throwable travels as obj; handleMessage only shows a toast for it.
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dismisses the opening dialog before acting on the outcome.
        hideProgressDialog();
        switch (msg.arg1) {
            case 1: {
                // chenggong
                Toast.makeText(this, "授权登陆成功", Toast.LENGTH_SHORT).show();
                Platform platform = (Platform) msg.obj;
                PlatformDb db = platform.getDb();
                // The platform's user id, name and icon replace meid, alias and icon, so the
                // checkmeid request and a later bind screen use this account.
                meid = db.getUserId();
                alias = db.getUserName();
                icon = db.getUserIcon();
                // Sends a "checkmeid" lookup with istdf 2; signUpOrInSuccess opens the bind screen
                // when the reply is "NO".
                apiParam.init().setAct("checkmeid").setIstdf(2).setMeid(meid);
                toRemoteSign();
            }
            break;
            case 2: {
                // shibai
                Toast.makeText(this, "授权登陆失败", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // quxiao
                Toast.makeText(this, "授权登陆取消", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    @OnClick({R.id.wxlogtv, R.id.wxlogItv, R.id.qqlogtv, R.id.qqlogItv, R.id.logBtn, R.id.regBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wxlogtv:
            case R.id.wxlogItv:
                // WeChat sign-in is refused up front when the app is missing; QQ has no such
                // check.
                if (!isWeixinInstalled(this)) {
                    UIUtils.tip("请安装微信后登陆！");
                    return;
                }
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.setPlatformActionListener(this);
                weixin.SSOSetting(true);
                authorize(weixin, 1);
                break;
            case R.id.qqlogtv:
            case R.id.qqlogItv:
                // 1.移动应用QQ登陆
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.SSOSetting(false);
                authorize(qq, 2);
                break;
            case R.id.logBtn:
                login();
                break;
            case R.id.regBtn:
                signup();
                break;
            case R.id.checkCodeTv:
                getSms(view);
                break;
            default:
                break;
        }
    }

    private class UserTextWatcher implements TextWatcher {
        private TextInputLayout til;

        public UserTextWatcher(TextInputLayout til) {
            this.til = til;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs the matching validation on every keystroke, so errors update as the user types.
            switch (til.getId()) {
                case R.id.logNameTil:
                case R.id.logPwdTil:
                    logValidate();
                    break;
                case R.id.regMobTil:
                    // Reaching exactly 11 characters starts a server lookup of the number, and
                    // each later change that leaves the length at 11 starts another.
                    if (s.length() == 11) {
                        nameIsSingle();
                    }
                    regValidate();
                    break;
                case R.id.regPwdTil:
                case R.id.regRePwdTil:
                    regValidate();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
