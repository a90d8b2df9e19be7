/*
 * Plain record for one download item: book id and name, item id aid, title and source, plus a
 * state and the total and current lengths. The constructors fill different subsets (a new request,
 * a progress update keyed by aid, or a full record) and leave the other fields null. toString
 * prints every field, showing unset ones as null.
 */
package cn.vellavo.app.po;

public class Downing {

    public String bid;
    public Integer aid;
    public String bname;
    public String title;
    public String src;
    public Integer state;
    public Integer total;   //总长度
    public Integer now; //当前长度
    public Downing() {}
    public Downing(String bid, Integer aid, String bname, String title, String src) {
        this.bid = bid;
        this.aid = aid;
        this.bname = bname;
        this.title = title;
        this.src = src;
    }

    /**
     * Progress-only form: the book and text fields stay null.
     */
    public Downing(Integer state, Integer total, Integer now, Integer aid) {
        this.state = state;
        this.total = total;
        this.now = now;
        this.aid = aid;
    }

    public Downing(String bid, Integer aid, String bname, String title, String src, Integer state, Integer total, Integer now) {
        this.bid = bid;
        this.aid = aid;
        this.bname = bname;
        this.title = title;
        this.src = src;
        this.state = state;
        this.total = total;
        this.now = now;
    }

    @Override
    public String toString() {
        return "Downing{" +
                "bid='" + bid + '\'' +
                ", aid=" + aid +
                ", bname='" + bname + '\'' +
                ", title='" + title + '\'' +
                ", src='" + src + '\'' +
                ", state=" + state +
                ", total=" + total +
                ", now=" + now +
                '}';
    }
}
