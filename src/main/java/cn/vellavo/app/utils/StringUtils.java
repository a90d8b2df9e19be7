/*
 * String helpers: a null-or-empty test, HTML tag stripping, and byte sizes shown in megabytes.
 */
package cn.vellavo.app.utils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 去掉 html 标签(含 script、style 的内容)
     */
    public static String delHTMLTag(String html) {
        if (html == null) return "";
        // (?is) makes the match case-insensitive and lets the dot cross lines; script and style
        // blocks go first so their contents don't survive the tag pass, and the lazy .*? stops
        // each block at its own closing tag.
        return html.replaceAll("(?is)<script[^>]*>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .trim();
    }

    /**
     * 字节数转成兆，如 2621440 显示为 2.50M
     */
    public static String toMs(int size) {
        return String.format(Locale.getDefault(), "%.2fM", size / 1024f / 1024f);
    }
}
