// Stand-in for the JPush SMS SDK's (obfuscated) logger.
package cn.jpush.sms.c;

import android.util.Log;

public final class j {
    private static final String TAG = "JSMS";

    public static void a(String message) {
        Log.e(TAG, message);
    }

    public static void b(String message) {
        Log.d(TAG, message);
    }

    public static void a(cn.jpush.sms.a.a result) {
        Log.d(TAG, "result: " + result);
    }
}
