/*
 * Sort entry carrying the paging fields plus cn, ci and a parent flag.
 */
package cn.vellavo.app.bean;

public class SortInfo extends PageBaseBean {
    public String cn = "";
    public String ci = "";
    public boolean isParent = false;
}
