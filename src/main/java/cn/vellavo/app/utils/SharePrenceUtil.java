/*
 * Reads and writes ints in the app's default SharedPreferences; a missing key reads as 0, and
 * saves are written asynchronously with apply.
 */
package cn.vellavo.app.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharePrenceUtil {

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
