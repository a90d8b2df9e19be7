/*
 * Fills the mm and ss fields of a pattern; minutes are not capped, so 3725000 ms gives "62:05",
 * and every mm or ss in the pattern is replaced.
 */
package cn.vellavo.app.utils;

import java.util.Locale;

public class SystemUtils {

    /**
     * 把 pattern 中的 mm、ss 换成 millis 的分、秒，如 "(mm:ss)" 和 90000 得到 "(01:30)"
     */
    public static String formatTime(String pattern, long millis) {
        long s = millis / 1000;
        return pattern.replace("mm", String.format(Locale.getDefault(), "%02d", s / 60))
                .replace("ss", String.format(Locale.getDefault(), "%02d", s % 60));
    }
}
