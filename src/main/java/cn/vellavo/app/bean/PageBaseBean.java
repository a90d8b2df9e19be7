/*
 * Paging state shared by several beans through inheritance.
 */
package cn.vellavo.app.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class PageBaseBean implements Serializable {
    public int pg = 1;
    /**
     * Only pnum is a column, so table subclasses persist it while the other paging fields stay in
     * memory.
     */
    @DatabaseField
    public int pnum = 0;
    /**
     * Kept as strings, unlike the int page number above.
     */
    public String MaxPerPage = "20";
    public String totalput = "0";
    public String filePath = "";
}
