/*
 * Stores one book for the book2018 table, keyed by bid. It carries descriptive strings, two
 * counters and, through PageBaseBean, the paging fields, of which only pnum is a column. The
 * fields from cppath onward have no annotation, so they live only in memory. The two setters
 * return this so calls can chain.
 */
package cn.vellavo.app.bean.modelbean;

import cn.vellavo.app.bean.PageBaseBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book2018")
public class BookBean extends PageBaseBean {
    /**
     * As the id, bid must be unique per row; all strings default to "" rather than null.
     */
    @DatabaseField(id = true)
    public String bid = "";
    @DatabaseField
    public String cover = "";
    @DatabaseField
    public String bname = "";
    @DatabaseField
    public String bgengxin = "";
    @DatabaseField
    public String xxdesc = "";
    @DatabaseField
    public String btype = "";
    @DatabaseField
    public String bauthor = "";
    @DatabaseField
    public String bbyname = "";   //播音者
    @DatabaseField
    public int dnum = 0;
    @DatabaseField
    public int breset = 0;

    /**
     * Fields from here on have no column and come back as "" after a database read.
     */
    public String cppath = "";    //当前封面路径

    public String ckw = "";     //当前关键词
    public String bkws = "";    //所有关键词
    public String h1str = "";

    public String coverhost = "";
    public String indexhost = "";

    public BookBean setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public BookBean setBid(String bid) {
        this.bid = bid;
        return this;
    }

    /**
     * Lists the book's own fields only; the inherited paging values are not printed.
     */
    @Override
    public String toString() {
        return "BookBean{" +
                "bid='" + bid + '\'' +
                ", cover='" + cover + '\'' +
                ", bname='" + bname + '\'' +
                ", bgengxin='" + bgengxin + '\'' +
                ", xxdesc='" + xxdesc + '\'' +
                ", btype='" + btype + '\'' +
                ", bauthor='" + bauthor + '\'' +
                ", bbyname='" + bbyname + '\'' +
                ", dnum=" + dnum +
                ", breset=" + breset +
                ", cppath='" + cppath + '\'' +
                ", ckw='" + ckw + '\'' +
                ", bkws='" + bkws + '\'' +
                ", h1str='" + h1str + '\'' +
                ", coverhost='" + coverhost + '\'' +
                ", indexhost='" + indexhost + '\'' +
                '}';
    }
}
