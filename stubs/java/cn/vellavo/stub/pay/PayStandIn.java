// Stand-in for the WeChat Pay and Alipay payment SDKs: no payment is made. Each order is answered
// "not paid" (cancelled) on the main thread, unless a test has called setNextPaid(true); then the
// next order is reported to the order's notifyUrl (as the payment service would) and answered paid.
package cn.vellavo.stub.pay;

import android.os.Handler;
import android.os.Looper;

import cn.vellavo.app.bean.PayCbBean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayStandIn {

    public interface OnPayResult {
        void onPayResult(boolean paid);
    }

    private static boolean nextPaid;

    /** Test hook: the next order is paid. The app never calls this. */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    public static void pay(PayCbBean order, OnPayResult result) {
        // The flag is taken and cleared on the caller's thread, so one setNextPaid(true) pays
        // exactly one order, whatever the order holds.
        boolean toPay = nextPaid;
        nextPaid = false;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean paid = toPay && notifyServer(order);
            main.post(() -> result.onPayResult(paid));
        }).start();
    }

    private static boolean notifyServer(PayCbBean order) {
        try {
            Request request = new Request.Builder().url(order.notifyUrl)
                    .post(new FormBody.Builder().add("tradeNo", order.tradeNo).build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
