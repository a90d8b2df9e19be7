/*
 * Records one audio item for the strecord table: book, page and chapter identity, play position
 * and total length, and a time stamp. Callers build it through chained setters that return this,
 * or through one of the set overloads. Each overload fills a different group of fields, so a
 * caller must pick the one that covers what it needs. Only init, setTime and the nine-argument set
 * refresh time, which they take from TimeUtil.getCurrentMinute(). The other set forms leave time,
 * now and total as they were.
 */
package cn.vellavo.app.bean.modelbean;

import cn.vellavo.app.utils.TimeUtil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "strecord")
public class AudioBean implements Serializable {
    /**
     * ORMLite fills this key from the database when a row is created; it stays 0 before that.
     */
    @DatabaseField(generatedId = true)
    public int _id;

    @DatabaseField
    public int position;     //顺序id
    @DatabaseField
    public String bid;  //书籍id
    @DatabaseField
    public String bname;
    @DatabaseField
    public String cover;
    @DatabaseField
    public int pg = 1;      //页码
    @DatabaseField
    public String aid;
    @DatabaseField
    public String atitle;

    /**
     * Has no column, so it is lost when the bean is stored and read back.
     */
    public int dnum = 0;

    @DatabaseField
    public int now; //当前播放位置
    @DatabaseField
    public int total;   //播放总时长
    @DatabaseField
    public long time;



    public AudioBean setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public AudioBean setBname(String bname) {
        this.bname = bname;
        return this;
    }

    public AudioBean setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public AudioBean setPg(int pg) {
        this.pg = pg;
        return this;
    }

    /**
     * Stamps time with the current minute; the other setters never touch it.
     */
    public AudioBean setTime() {

        this.time = TimeUtil.getCurrentMinute();
        return this;
    }

    public AudioBean setPosition(int position) {
        this.position = position;
        return this;
    }

    public AudioBean setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public AudioBean setAtitle(String atitle) {
        this.atitle = atitle;
        return this;
    }

    public AudioBean setNow(int now) {
        this.now = now;
        return this;
    }

    public AudioBean setTotal(int total) {
        this.total = total;
        return this;
    }

    /**
     * Resets the fields to empty values and stamps time. It leaves cover and dnum untouched. total
     * becomes 1, not 0, and position becomes -1.
     */
    public AudioBean init() {
        this.position = -1;
        this.bid = "";
        this.bname = "";
        this.pg = 1;
        this.aid = "";
        this.atitle = "";
        this.now = 0;
        this.total = 1;
        this.time = TimeUtil.getCurrentMinute();
        return this;
    }

    /**
     * The only set form that writes now and total and refreshes time; with dnum it is the one it
     * leaves as is.
     */
    public AudioBean set(int position, String bid, String bname, String cover, int pg, String aid, String atitle, int now, int total) {
        this.position = position;
        this.bid = bid;
        this.bname = bname;
        this.cover = cover;
        this.pg = pg;
        this.aid = aid;
        this.atitle = atitle;
        this.now = now;
        this.total = total;
        this.time = TimeUtil.getCurrentMinute();
        return this;
    }

    /**
     * Writes dnum and cover but leaves now, total and time unchanged.
     */
    public AudioBean set(int position, String bid, String bname, int pg, String aid, String atitle, int dnum, String cover) {
        this.position = position;
        this.bid = bid;
        this.bname = bname;
        this.pg = pg;
        this.aid = aid;
        this.atitle = atitle;
        this.dnum = dnum;
        this.cover = cover;
        return this;
    }

    /**
     * Like the eight-argument form but without cover, so any earlier cover stays.
     */
    public AudioBean set(int position, String bid, String bname, int pg, String aid, String atitle, int dnum) {
        this.position = position;
        this.bid = bid;
        this.bname = bname;
        this.pg = pg;
        this.aid = aid;
        this.atitle = atitle;
        this.dnum = dnum;
        return this;
    }


    /**
     * Writes only the identity and page fields; dnum, cover, now, total and time keep their
     * values.
     */
    public AudioBean set(int position, String bid, String bname, int pg, String aid, String atitle) {
        this.position = position;
        this.bid = bid;
        this.bname = bname;
        this.pg = pg;
        this.aid = aid;
        this.atitle = atitle;
        return this;
    }
}
