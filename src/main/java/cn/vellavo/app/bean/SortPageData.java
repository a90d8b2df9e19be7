/*
 * Holds a heading, page links and books; all start null.
 */
package cn.vellavo.app.bean;

import java.util.ArrayList;

public class SortPageData {
    public String h1str;
    public String mypages;
    public ArrayList<GxBookInfo> books;
}
