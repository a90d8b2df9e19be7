/*
 * Sends debug, info and warning messages under the single tag "msm", so one logcat filter shows
 * all of them.
 */
package cn.vellavo.app.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "msm";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
