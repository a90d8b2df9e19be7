/*
 * Formats a millisecond count as a clock string and gives the current time in whole minutes since
 * the epoch.
 */
package cn.vellavo.app.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * 毫秒转成 mm:ss，超过一小时为 h:mm:ss
     */
    public static String toHms(int ms) {
        int s = ms / 1000;
        int h = s / 3600;
        if (h > 0) {
            // 3725000 ms gives "1:02:05"; under an hour only minutes and seconds are shown.
            return String.format(Locale.getDefault(), "%d:%02d:%02d", h, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    public static long getCurrentMinute() {
        return System.currentTimeMillis() / (60 * 1000);
    }
}
