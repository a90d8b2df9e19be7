/*
 * Stores one chapter for the chap2018 table, keyed by aid, with its title, vip flag, owning book,
 * local flag, two source strings, time, size, page, order and a selected flag. Every field is a
 * column.
 */
package cn.vellavo.app.bean.modelbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "chap2018")
public class ChapterBean implements Serializable {
    /**
     * As the id, aid must be unique across all books, not just within one.
     */
    @DatabaseField(id = true)
    public String aid = "";
    @DatabaseField
    public String title = "";
    @DatabaseField
    public int vip = 0;
    @DatabaseField
    public String bid = "";

    @DatabaseField
    public boolean islocal = false;
    @DatabaseField
    public String src = "";
    @DatabaseField
    public String src0 = "";
    @DatabaseField
    public String time = "";
    /**
     * Starts at -1 until a size is known; DownBean.copy carries this value into its total.
     */
    @DatabaseField
    public int size = -1;
    @DatabaseField
    public int pg = 1;
    @DatabaseField
    public int order = 0;
    @DatabaseField
    public boolean selected = false;

    /**
     * Leaves out pg, so two chapters differing only in page print alike.
     */
    @Override
    public String toString() {
        return "ChapterBean{" +
                "aid='" + aid + '\'' +
                ", bid='" + bid + '\'' +
                ", order=" + order +
                ", islocal=" + islocal +
                ", vip=" + vip +
                ", src='" + src + '\'' +
                ", src0='" + src0 + '\'' +
                ", selected=" + selected +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", size=" + size +
                '}';
    }
}
