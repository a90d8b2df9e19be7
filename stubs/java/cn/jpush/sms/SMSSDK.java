// Stand-in for the JPush SMS SDK (cn.jpush.sms): codes are requested from and checked by the SMS service over
// plain HTTP; the check runs through cn.jpush.sms.b.b. The Asyn calls answer on the main thread.
package cn.jpush.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.sms.c.g;
import cn.jpush.sms.c.i;
import cn.jpush.sms.c.j;
import cn.jpush.sms.c.n;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSSDK {
    private static final SMSSDK instance = new SMSSDK();
    private Context context;
    private long intervalTime = 30000;

    public static SMSSDK getInstance() {
        return instance;
    }

    public void initSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    /** On success the code's check URL is stored under the phone number, which checkSmsCodeAsyn is given. */
    public void getSmsCodeAsyn(String phone, String tempId, SmscodeListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (!cn.jpush.sms.c.b.a(context)) {
                main.post(() -> listener.getCodeFail(2998, "无网络"));
                return;
            }
            int code = 2998;
            String message = "获取数据失败";
            try {
                cn.jpush.sms.a.b request = new cn.jpush.sms.a.b(g.a);
                request.a("Android-Sms-Code-V1");
                request.a(15000);
                cn.jpush.sms.a.c response = i.a(request, new JSONObject().put("mobile", phone).put("temp_id", tempId).toString());
                if (response != null) {
                    j.b("get code result:" + response.a());
                    JSONObject result = new JSONObject(response.a());
                    if (response.b() == 200) {
                        String msgId = result.getString("msg_id");
                        n.a().a(phone, msgId + "/valid");
                        main.post(() -> listener.getCodeSuccess(msgId));
                        return;
                    }
                    JSONObject error = result.optJSONObject("error");
                    code = error != null ? error.optInt("code", response.b()) : response.b();
                    message = error != null ? error.optString("message", response.a()) : response.a();
                }
            } catch (JSONException e) {
                code = 2995;
                message = "数据解析失败";
            }
            n.a().a(phone, "uuiderr");
            int errCode = code;
            String errMsg = message;
            main.post(() -> listener.getCodeFail(errCode, errMsg));
        }, "SMSSDK").start();
    }

    public void checkSmsCodeAsyn(String phone, String code, SmscheckListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new cn.jpush.sms.b.b(context, phone, code, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String message) {
                main.post(() -> listener.checkCodeSuccess(message));
            }

            @Override
            public void checkCodeFail(int errCode, String errMsg) {
                main.post(() -> listener.checkCodeFail(errCode, errMsg));
            }
        }).start();
    }
}
