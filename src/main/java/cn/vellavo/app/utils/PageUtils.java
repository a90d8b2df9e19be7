/*
 * Keeps a 1-based page number within 1..pnum, so toNextPage(5, 5) returns 5 and toLastPage(1)
 * returns 1.
 */
package cn.vellavo.app.utils;

/**
 * 页码从 1 开始，到 pnum 结束；到头时返回原页码
 */
public class PageUtils {

    public static boolean ifCanToIt(int page, int pnum) {
        return page >= 1 && page <= pnum;
    }

    public static int toLastPage(int pg) {
        return pg > 1 ? pg - 1 : pg;
    }

    public static int toNextPage(int pg, int pnum) {
        return pg < pnum ? pg + 1 : pg;
    }
}
