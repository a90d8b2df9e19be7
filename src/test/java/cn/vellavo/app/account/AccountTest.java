/*
 * Robolectric tests that drive the account flows through the real screens: password login, SMS
 * registration, QQ and Wechat sign-in with the bind screen, the Mine tab rows, payment, the chat
 * permission, the WXEntryActivity entry, form checks and SMS check result codes. Each test
 * launches the app with AppHost, clicks views, and follows new screens with next. Checks read
 * toasts, TextInputLayout errors, GytsApp.curUser, the default UserDao row, or the text
 * AppHost.describe renders for a view tree. Results arrive asynchronously, so most checks go
 * through AppHost.waitFor with a 5000 ms limit.
 */
package cn.vellavo.app.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import cn.vellavo.app.R;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.activity.mine.ComsumeActivity;
import cn.vellavo.app.activity.mine.ConsumeActivity;
import cn.vellavo.app.activity.mine.FavActivity;
import cn.vellavo.app.activity.mine.LoginBindActivity;
import cn.vellavo.app.activity.mine.PayActivity;
import cn.vellavo.app.activity.mine.StRecordActivity;
import cn.vellavo.app.activity.mine.UserActivity;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.fragment.mainpage.MineFragment;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.http.MinePresenter;
import cn.vellavo.app.model.UserDao;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.wxapi.WXEntryActivity;
import cn.vellavo.stub.pay.PayStandIn;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so comparisons never throw on a
     * null toast.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Requires exact equality with the latest toast, not containment. The expected text doubles as
     * the failure message.
     */
    private static void waitToast(String text) {
        assertTrue(text, AppHost.waitFor(() -> toast().equals(text), 5000));
    }

    /**
     * Sets the text on the EditText inside the layout, so its text watchers fire as they would for
     * typing.
     */
    private static void type(Activity a, int til, String text) {
        ((TextInputLayout) a.findViewById(til)).getEditText().setText(text);
    }

    /** Clicks, then runs the main looper once (ButterKnife lets the next click through only then). */
    private static void click(View v) {
        v.performClick();
        AppHost.waitFor(() -> true, 0);
    }

    /**
     * A layout with no error reads as the string "null"; the 15-character login check relies on
     * this.
     */
    private static String error(Activity a, int til) {
        return String.valueOf(((TextInputLayout) a.findViewById(til)).getError());
    }

    /**
     * Depth-first search that tests each node before its children and returns the first shown
     * TextView whose whole text matches. isShown skips views hidden by themselves or by an
     * ancestor.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String screen(Activity a) {
        return AppHost.describe(a.getWindow().getDecorView());
    }

    /** Starts the activity the app asked for once it has asked for one of this class. */
    private static Activity next(Class<?> cls) throws Exception {
        // Peeks rather than takes, so the intent stays queued for AppHost.startNext. Only an
        // intent with an explicit component of the given class matches.
        assertTrue(cls.getName(), AppHost.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        }, 5000));
        return AppHost.startNext();
    }

    private static void login(Activity user, String name, String pw) {
        type(user, R.id.logNameTil, name);
        type(user, R.id.logPwdTil, pw);
        click(user.findViewById(R.id.logBtn));
    }

    /** Logs the test account in from the Mine tab and waits until the tab shows it. */
    private static MainActivity loggedIn() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        click(main.findViewById(R.id.mineLl));
        // Uses the test account's correct password; the wrong-password tests use the same account
        // name.
        login(next(UserActivity.class), "13800000000", "123456");
        assertTrue(AppHost.waitFor(() -> AppHost.describe(main.findViewById(R.id.userLl)).contains("小听"), 5000));
        return main;
    }

    /**
     * Adapter positions map to screens as the rows test lists them: 0 StRecordActivity, 1
     * PayActivity, 2 FavActivity, 3 ConsumeActivity. The row must already be bound, otherwise
     * findViewHolderForAdapterPosition gives null.
     */
    private static Activity mineRow(MainActivity main, int row, Class<?> cls) throws Exception {
        RecyclerView rv = main.findViewById(R.id.mineRv);
        click(rv.findViewHolderForAdapterPosition(row).itemView);
        return next(cls);
    }

    private static int coins(MainActivity main) {
        // Takes the number from the rendered user header; for example, the line 下载币 / 250个 yields
        // 250. The assertion fails if the line is missing.
        Matcher m = Pattern.compile("下载币 / (\\d+)个").matcher(AppHost.describe(main.findViewById(R.id.userLl)));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** Fills the registration form with the code the SMS service sent and presses 注册. */
    private static void register(Activity user, String phone, String code) {
        type(user, R.id.regMobTil, phone);
        click(user.findViewById(R.id.checkCodeTv));
        // The code must come from the server's record for this phone. Passing null as code uses
        // that code; any other value tests rejection.
        assertTrue(AppHost.waitFor(() -> AppHost.server().lastSmsCode(phone) != null, 5000));
        String sent = AppHost.server().lastSmsCode(phone);
        type(user, R.id.checkCodeTil, code == null ? sent : code);
        // Both password fields get the same valid value, so only the code or the phone can make
        // registration fail.
        type(user, R.id.regPwdTil, "abc123");
        type(user, R.id.regRePwdTil, "abc123");
        click(user.findViewById(R.id.regBtn));
    }

    @Test
    public void passwordLoginResumesTheFavouriteThatAskedForIt() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        // Waits for the home list to load the book, then clicks the title's parent, the whole row,
        // to open the book screen.
        assertTrue(AppHost.waitFor(() -> findText(main.getWindow().getDecorView(), "西游记") != null, 5000));
        click((View) findText(main.getWindow().getDecorView(), "西游记").getParent());
        Activity book = AppHost.startNext();
        assertTrue(AppHost.waitFor(() -> book.findViewById(R.id.favItv) != null, 5000));
        // Marking a favourite while logged out sends the user to UserActivity instead.
        click(book.findViewById(R.id.favItv));
        Activity user = next(UserActivity.class);
        // A wrong password must leave the login screen open with an error toast, so the next
        // attempt can reuse it.
        login(user, "13800000000", "1234567");
        waitToast("用户名或密码错误！");
        login(user, "13800000000", "123456");
        // After the good login, the favourite that was waiting completes (toast mentioning 收藏),
        // the login screen finishes and the account is saved as the default UserDao row.
        assertTrue(AppHost.waitFor(() -> toast().contains("收藏"), 5000));
        assertTrue(user.isFinishing());
        assertEquals(1001, GytsApp.curUser.userid);
        assertEquals("13800000000", new UserDao(main).queryDefault().aname);
        click(main.findViewById(R.id.mineLl));
        assertTrue(AppHost.waitFor(() -> AppHost.describe(main.findViewById(R.id.userLl)).contains("小听"), 5000));
    }

    @Test
    public void registrationBySmsCode() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        click(main.findViewById(R.id.mineLl));
        Activity user = next(UserActivity.class);
        String phone = "13900006002";
        // A code of x cannot match, so registration must fail with the code field's error and
        // curUser must stay at userid 0.
        register(user, phone, "x");
        assertTrue(AppHost.waitFor(() -> error(user, R.id.checkCodeTil).equals("验证码错误"), 5000));
        assertEquals(0, GytsApp.curUser.userid);
        type(user, R.id.checkCodeTil, AppHost.server().lastSmsCode(phone));
        click(user.findViewById(R.id.regBtn));
        // Retyping the sent code without asking for a new one must succeed.
        assertTrue(AppHost.waitFor(user::isFinishing, 5000));
        assertEquals(phone, GytsApp.curUser.aname);
        assertEquals(phone, new UserDao(main).queryDefault().aname);
        // A fresh account's shelf and purchase lists must both show the empty-data text.
        Activity fav = mineRow(main, 2, FavActivity.class);
        assertTrue(AppHost.waitFor(() -> screen(fav).contains("暂无数据"), 5000));
        Activity consume = mineRow(main, 3, ConsumeActivity.class);
        assertTrue(AppHost.waitFor(() -> screen(consume).contains("暂无数据"), 5000));
    }

    @Test
    public void failedSignInStepsLetTheUserTryAgain() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        click(main.findViewById(R.id.mineLl));
        Activity user = next(UserActivity.class);
        type(user, R.id.regMobTil, "13900006004");
        // A mobile number typed without a code shows the code-required error straight away.
        assertTrue(AppHost.waitFor(() -> error(user, R.id.checkCodeTil).equals("请输入验证码"), 5000));
        type(user, R.id.regPwdTil, "abc123");
        type(user, R.id.regRePwdTil, "abc123");
        click(user.findViewById(R.id.regBtn));
        // A register press that cannot succeed must re-enable the button so the user can try
        // again.
        assertTrue(AppHost.waitFor(() -> user.findViewById(R.id.regBtn).isEnabled(), 5000));

        // The mobile field's availability check starts while a wrong login is in flight.
        type(user, R.id.logNameTil, "13800000000");
        type(user, R.id.logPwdTil, "1234567");
        // performClick is used instead of click so the looper does not run before the mobile field
        // changes; the sleep lets both requests overlap.
        user.findViewById(R.id.logBtn).performClick();
        type(user, R.id.regMobTil, "13900006005");
        Thread.sleep(500);
        waitToast("用户名或密码错误！");
        assertFalse(user.isFinishing());
        // No log line may contain pw=, so the password must never be logged during login.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("pw=")));

        // With the server down, login must show the network error, re-enable its button and close
        // the latest dialog, and register must also re-enable. The finally block brings the server
        // back so later tests are not affected.
        AppHost.server().setDown(true);
        try {
            login(user, "13800000000", "123456");
            waitToast("网络连接失败！");
            assertTrue(user.findViewById(R.id.logBtn).isEnabled());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            click(user.findViewById(R.id.regBtn));
            assertTrue(AppHost.waitFor(() -> user.findViewById(R.id.regBtn).isEnabled(), 5000));
        } finally {
            AppHost.server().setDown(false);
        }
    }

    @Test
    public void qqAndWechatSignInWithTheBindScreensThreeChoices() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        click(main.findViewById(R.id.mineLl));
        Activity user = next(UserActivity.class);
        click(user.findViewById(R.id.wxlogtv));
        // With no Wechat package installed, the click must only toast a request to install it.
        assertEquals("请安装微信后登陆！", toast());
        click(user.findViewById(R.id.qqlogtv));
        // QQ with no test account set must end with the authorisation failure toast.
        waitToast("授权登陆失败");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a Wechat package in the shadow package manager so the Wechat button goes
        // ahead.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        try {
            ShareSDK.setTestAccount(Wechat.NAME, "wx-6a", "微信友", "");
            click(user.findViewById(R.id.wxlogtv));
            // loginTv on the bind screen creates a new account tied to wx-6a, with a userid above
            // 1001.
            click(next(LoginBindActivity.class).findViewById(R.id.loginTv));
            assertTrue(AppHost.waitFor(() -> "wx-6a".equals(new UserDao(main).queryDefault().meid), 5000));
            assertTrue(GytsApp.curUser.userid > 1001);

            ShareSDK.setTestAccount(QQ.NAME, "qq-6b", "QQ友", "");
            main.startUserActivity();
            click(next(UserActivity.class).findViewById(R.id.qqlogtv));
            // bindTv opens UserActivity in login-only mode (regLl gone). Logging in there ties
            // qq-6b to account 1001.
            click(next(LoginBindActivity.class).findViewById(R.id.bindTv));
            Activity bind = next(UserActivity.class);
            assertEquals(View.GONE, bind.findViewById(R.id.regLl).getVisibility());
            login(bind, "13800000000", "123456");
            assertTrue(AppHost.waitFor(() -> GytsApp.curUser.userid == 1001, 5000));
            main.startUserActivity();
            // The second QQ sign-in with qq-6b must land on 1001 directly, with curUser.istdf at
            // 2.
            click(next(UserActivity.class).findViewById(R.id.qqlogtv));
            assertTrue(AppHost.waitFor(() -> GytsApp.curUser.istdf == 2, 5000));
            assertEquals(1001, GytsApp.curUser.userid);

            ShareSDK.setTestAccount(QQ.NAME, "qq-6c", "QQ友", "");
            main.startUserActivity();
            click(next(UserActivity.class).findViewById(R.id.qqlogtv));
            // regBindTv opens UserActivity in register-only mode (logLl gone). Registering there
            // ties qq-6c to the new phone.
            click(next(LoginBindActivity.class).findViewById(R.id.regBindTv));
            Activity reg = next(UserActivity.class);
            assertEquals(View.GONE, reg.findViewById(R.id.logLl).getVisibility());
            register(reg, "13900006003", null);
            assertTrue(AppHost.waitFor(() -> "13900006003".equals(GytsApp.curUser.aname), 5000));
            assertEquals("qq-6c", new UserDao(main).queryDefault().meid);
        } finally {
            // Null test accounts reset both platforms so other tests see no signed-in account.
            ShareSDK.setTestAccount(Wechat.NAME, null, null, null);
            ShareSDK.setTestAccount(QQ.NAME, null, null, null);
        }
    }

    @Test
    public void mineTabShowsTheAccountOpensItsRowsAndLogsOut() throws Exception {
        MainActivity main = loggedIn();
        // The rights block must render exactly three lines, each ending in a newline, with a
        // number of coins on the last.
        assertTrue(AppHost.describe(main.findViewById(R.id.rights)).matches("畅听包月 / \\S+\n下载包月 / \\S+\n下载币 / \\d+个\n"));
        Class<?>[] rows = {StRecordActivity.class, PayActivity.class, FavActivity.class, ConsumeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            RecyclerView rv = main.findViewById(R.id.mineRv);
            click(rv.findViewHolderForAdapterPosition(i).itemView);
            // getNextStartedActivity takes the intent off the queue, so no screen is started and
            // the next row is checked against its own intent only.
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(rows[i].getName(), started.getComponent().getClassName());
            assertEquals(1001, started.getIntExtra("uid", 0));
        }
        // Each pull to refresh reloads, on the app's one pool of background threads.
        MineFragment mine = (MineFragment) main.fragments.get(R.id.mineLl);
        SwipeRefreshLayout srf = mine.getView().findViewById(R.id.srf_fresh);
        // The thread count is taken before the ten refreshes; the test allows fewer than five new
        // threads across all of them.
        int threads = Thread.activeCount();
        for (int i = 0; i < 10; i++) {
            srf.setRefreshing(true);
            // The listener is called directly after setRefreshing(true), and each round waits for
            // the spinner to stop before the next one starts.
            mine.new OnMyRefreshListener().onRefresh();
            assertTrue(AppHost.waitFor(() -> !srf.isRefreshing(), 5000));
        }
        assertTrue(Thread.activeCount() - threads < 5);
        // Logging out must toast, clear the user id in both the default UserDao row and curUser,
        // and bring back the login prompt in the header.
        click(main.findViewById(R.id.logout));
        assertEquals("已经退出本账号！", toast());
        assertEquals(0, new UserDao(main).queryDefault().userid);
        assertEquals(0, GytsApp.curUser.userid);
        assertTrue(AppHost.waitFor(() -> AppHost.describe(main.findViewById(R.id.userLl)).equals("点击头像登陆\n"), 5000));
    }

    @Test
    public void shelfAndPurchaseLists() throws Exception {
        MainActivity main = loggedIn();
        Activity fav = mineRow(main, 2, FavActivity.class);
        assertTrue(AppHost.waitFor(() -> screen(fav).contains("我的书架") && screen(fav).contains("安徒生童话"), 5000));
        // The shelf's bottom bar stays hidden while the list shows.
        assertEquals(View.GONE, fav.findViewById(R.id.bottomLl).getVisibility());
        Activity consume = mineRow(main, 3, ConsumeActivity.class);
        assertTrue(AppHost.waitFor(() -> screen(consume).contains("我的消费") && screen(consume).contains("红楼梦"), 5000));
        // ComsumeActivity is built directly with uid 1001 and istdf 0, and must show the same
        // purchase list as ConsumeActivity.
        Intent intent = new Intent(main, ComsumeActivity.class).putExtra("uid", 1001).putExtra("istdf", 0);
        Activity comsume = Robolectric.buildActivity(ComsumeActivity.class, intent).setup().windowFocusChanged(true).get();
        assertTrue(AppHost.waitFor(() -> screen(comsume).contains("我的消费") && screen(comsume).contains("红楼梦"), 5000));
    }

    @Test
    public void paymentAddsCoinsShownOnTheMineTab() throws Exception {
        MainActivity main = loggedIn();
        int before = coins(main);
        Activity pay = mineRow(main, 1, PayActivity.class);
        RadioGroup ways = pay.findViewById(R.id.payWaysRg);
        // Chooses the second payment method, then the 100-coin package, and marks the next payment
        // as paid through PayStandIn.setNextPaid.
        click(ways.getChildAt(1));
        click(findText(pay.findViewById(R.id.payTypesVp), "100个下载币 / 10元"));
        PayStandIn.setNextPaid(true);
        click(pay.findViewById(R.id.toPayItv));
        waitToast("支付成功！");
        assertTrue(pay.isFinishing());
        // The header's coin count must rise by exactly 100 from the value read before paying.
        assertTrue(AppHost.waitFor(() -> coins(main) == before + 100, 5000));
    }

    @Test
    public void chatAsksForStorageThenOpensTheChatScreen() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        click(main.findViewById(R.id.fab));
        // Pressing fab must first request storage permission, using
        // MainActivity.WRITE_EXTERNAL_STORAGE_REQUEST_CODE.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.WRITE_EXTERNAL_STORAGE_REQUEST_CODE, asked.requestCode);
        // A denied result must toast mq_sdcard_no_permission and start nothing.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.mq_sdcard_no_permission), toast());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once permission is granted, the same click must open MQConversationActivity, which shows
        // its unavailable message.
        click(main.findViewById(R.id.fab));
        Activity chat = next(MQConversationActivity.class);
        assertTrue(screen(chat).contains("在线客服暂不可用"));
    }

    @Test
    public void wechatEntryShowsAndOpensMessages() throws Exception {
        AppHost.launch();
        // The entry activity is named from the package name plus .wxapi.WXEntryActivity and must
        // be exported in the manifest.
        ComponentName entry = new ComponentName(app(), app().getPackageName() + ".wxapi.WXEntryActivity");
        assertTrue(app().getPackageManager().getActivityInfo(entry, 0).exported);
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "来自微信的消息";
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = ext;
        Intent show = new Intent().setComponent(entry).putExtra(WechatHandlerActivity.EXTRA_MESSAGE, msg)
                .putExtra(WechatHandlerActivity.EXTRA_SHOW, true);
        // With EXTRA_SHOW true, the message's extInfo must appear as a toast. With EXTRA_SHOW
        // false, the entry must start MainActivity instead.
        Robolectric.buildActivity(WXEntryActivity.class, show).setup();
        assertEquals("来自微信的消息", toast());
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(show).putExtra(WechatHandlerActivity.EXTRA_SHOW, false)).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAndRegistrationFieldChecks() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        click(main.findViewById(R.id.mineLl));
        Activity user = next(UserActivity.class);
        // An empty account name must set the name error and toast Login failed.
        login(user, "", "123456");
        assertEquals("账号不能为空！", error(user, R.id.logNameTil));
        assertEquals("Login failed", toast());
        // Passwords shorter than 6 or longer than 15 characters (5 and 16 here) get the range
        // error.
        for (String pw : new String[]{"", "12345", "1234567890123456"}) {
            login(user, "13800000000", pw);
            assertEquals("请输入6-15位密码", error(user, R.id.logPwdTil));
        }
        // A 15-character password passes the field check, leaving no error, and reaches the
        // server, which rejects it.
        login(user, "13800000000", "123456789012345");
        assertEquals("null", error(user, R.id.logPwdTil));
        waitToast("用户名或密码错误！");

        main.startUserActivity();
        Activity reg = next(UserActivity.class);
        // A 10-digit mobile number must not start the code countdown; the button keeps its label.
        type(reg, R.id.regMobTil, "1390000600");
        click(reg.findViewById(R.id.checkCodeTv));
        assertEquals("获取验证码", ((TextView) reg.findViewById(R.id.checkCodeTv)).getText().toString());
        click(reg.findViewById(R.id.regBtn));
        assertEquals("手机号必须是11位数字", error(reg, R.id.regMobTil));
        assertEquals("注册失败", toast());
        type(reg, R.id.regMobTil, "13800000000");
        // An existing account number must produce the already-exists error once the availability
        // check answers.
        assertTrue(AppHost.waitFor(() -> error(reg, R.id.regMobTil).equals("账号已经存在，请修改后再注册！"), 5000));
        type(reg, R.id.regMobTil, "13900006001");
        type(reg, R.id.regPwdTil, "abc12");
        click(reg.findViewById(R.id.regBtn));
        assertEquals("请输入6-15位密码", error(reg, R.id.regPwdTil));
        type(reg, R.id.regPwdTil, "abc123");
        type(reg, R.id.regRePwdTil, "abc124");
        click(reg.findViewById(R.id.regBtn));
        assertEquals("两次输入的密码不一致！", error(reg, R.id.regRePwdTil));
        // After each rejected form, the register button must stay enabled.
        assertTrue(reg.findViewById(R.id.regBtn).isEnabled());
    }

    @Test
    public void smsCheckResultCodes() throws Exception {
        AppHost.server();
        SMSSDK.getInstance().initSdk(app());
        // The queue holds one result. Each listener callback adds one line made of the result
        // code, a space and the message, and poll waits up to 5 s for it.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        SmscheckListener listener = new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String code) {
                results.add("2000 " + code);
            }

            @Override
            public void checkCodeFail(int errCode, String errMsg) {
                results.add(errCode + " " + errMsg);
            }
        };
        new cn.jpush.sms.b.b(app(), "13900006011", "123456", listener).start();
        // With no code requested for the phone, the expected result is 2997.
        assertEquals("2997 请先获取验证码", results.poll(5, TimeUnit.SECONDS));
        SmscodeListener ignore = new SmscodeListener() {
            @Override
            public void getCodeSuccess(String uuid) {
            }

            @Override
            public void getCodeFail(int errCode, String errMsg) {
            }
        };
        SMSSDK.getInstance().getSmsCodeAsyn("1390000601", "1", ignore);
        assertTrue(AppHost.waitFor(() -> !cn.jpush.sms.c.n.a().a("1390000601").isEmpty(), 5000));
        new cn.jpush.sms.b.b(app(), "1390000601", "123456", listener).start();
        // A 10-digit phone that has asked for a code is expected to give 2993.
        assertEquals("2993 验证码校验失败", results.poll(5, TimeUnit.SECONDS));
        SMSSDK.getInstance().getSmsCodeAsyn("13900006012", "1", ignore);
        assertTrue(AppHost.waitFor(() -> AppHost.server().lastSmsCode("13900006012") != null, 5000));
        String code = AppHost.server().lastSmsCode("13900006012");
        // Picks a code that is sure to differ from the one sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        new cn.jpush.sms.b.b(app(), "13900006012", code.equals("000000") ? "111111" : "000000", listener).start();
        assertEquals("50011 验证码错误", results.poll(5, TimeUnit.SECONDS));
        new cn.jpush.sms.b.b(app(), "13900006012", code, listener).start();
        // The sent code is expected to give 2000 with the success message.
        assertEquals("2000 验证成功", results.poll(5, TimeUnit.SECONDS));
        cn.jpush.sms.c.n.a().a("13900006013", "no-such-id/valid");
        new cn.jpush.sms.b.b(app(), "13900006013", code, listener).start();
        // The last result is expected to carry code 400 and a message starting with a brace.
        assertTrue(results.poll(5, TimeUnit.SECONDS).startsWith("400 {"));
    }

    @Test
    public void unpaidOrderShowsUnpaidAndAddsNothing() throws Exception {
        MainActivity main = loggedIn();
        // Reads the account's tb value straight from MinePresenter before paying.
        String before = new MinePresenter(new ApiParam("me", 1001, 0, 1)).getData(true).result.tb;
        Activity pay = mineRow(main, 1, PayActivity.class);
        // This test never calls PayStandIn.setNextPaid; it expects an unfinished-payment toast,
        // the pay screen left open and tb unchanged.
        click(pay.findViewById(R.id.toPayItv));
        waitToast("支付未完成！");
        assertFalse(pay.isFinishing());
        assertEquals(before, new MinePresenter(new ApiParam("me", 1001, 0, 1)).getData(true).result.tb);
    }
}
