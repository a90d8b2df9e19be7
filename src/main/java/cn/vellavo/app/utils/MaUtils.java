/*
 * Small path and time helpers: extension lookup, file existence, and durations in seconds
 * formatted through TimeUtil.
 */
package cn.vellavo.app.utils;

import java.io.File;
import java.util.Locale;

public class MaUtils {

    /**
     * 地址或路径的扩展名(带点)，如 ".mp3"；没有扩展名时为 ""
     */
    public static String getFileExt(String path) {
        // Query and fragment are cut first, then everything up to the last slash, so
        // "dir.v2/song.mp3?t=1.5" becomes "song.mp3" and yields ".mp3"; dots in folders or the
        // query are ignored.
        String name = path.replaceAll("[?#].*", "").replaceAll(".*/", "");
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static boolean fileIsExist(String path) {
        return new File(path).exists();
    }

    /**
     * 秒转成 mm:ss，超过一小时为 h:mm:ss
     */
    public static String timeFormat(int seconds) {
        // Seconds are scaled to milliseconds because toHms expects ms.
        return TimeUtil.toHms(seconds * 1000);
    }
}
