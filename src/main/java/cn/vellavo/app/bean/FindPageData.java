/*
 * Gathers the data for one listing page: a heading, a page-links string, the books shown, the
 * current sort entry, rows of sort entries and three string lists.
 */
package cn.vellavo.app.bean;

import java.util.ArrayList;

public class FindPageData {
    public String h1str = "";
    public ArrayList<GxBookInfo> books = new ArrayList<>();
    public SortInfo sinfo = new SortInfo();
    /**
     * Each inner list is one row of SortInfo entries.
     */
    public ArrayList<ArrayList<SortInfo>> cats = new ArrayList<>();
    public String mypages = "";
    public ArrayList<String> yz_n = new ArrayList<>();
    public ArrayList<String> by_n = new ArrayList<>();
    public ArrayList<String> hsn = new ArrayList<>();
}
