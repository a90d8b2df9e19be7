/*
 * Plain record for one playable item: its order, source, playback state, position and total, vip
 * and local flags, book id and name, origin pfrom, cover and pg. The no-argument constructor
 * leaves everything null. The four-argument one sets only state, position, total and pfrom, and
 * the full constructor sets every field. toString prints all of them for logging.
 */
package cn.vellavo.app.po;

public class Playing {

    public String id;
    public Integer ord;
    public String title;
    public String src;
    public Integer state;
    public Integer vip;
    public Integer now;
    public Integer total;
    public String bid;
    public String bname;
    public String pfrom;
    public String cover;
    public Integer islocal;
    public Integer pg;

    public Playing() {
    }

    /**
     * Status-update form: id, title, src and the book fields stay null.
     */
    public Playing(Integer state, Integer now, Integer total, String pfrom) {
        this.state = state;
        this.now = now;
        this.total = total;
        this.pfrom = pfrom;
    }

    /**
     * islocal is the fourth argument, between title and src, not in field order.
     */
    public Playing(String id, Integer ord, String title, Integer islocal, String src, Integer state, Integer vip, Integer now, Integer total, String bid, String bname, String pfrom, String cover, Integer pg) {
        this.id = id;
        this.ord = ord;
        this.title = title;
        this.src = src;
        this.state = state;
        this.vip = vip;
        this.now = now;
        this.total = total;
        this.bid = bid;
        this.bname = bname;
        this.pfrom = pfrom;
        this.cover = cover;
        this.islocal = islocal;
        this.pg = pg;
    }

    @Override
    public String toString() {
        return "Playing{" +
                "id='" + id + '\'' +
                ", ord=" + ord +
                ", title='" + title + '\'' +
                ", src='" + src + '\'' +
                ", state=" + state +
                ", vip=" + vip +
                ", now=" + now +
                ", total=" + total +
                ", bid='" + bid + '\'' +
                ", bname='" + bname + '\'' +
                ", pfrom='" + pfrom + '\'' +
                ", cover='" + cover + '\'' +
                ", pg='" + pg + '\'' +
                ", islocal=" + islocal +
                '}';
    }
}
