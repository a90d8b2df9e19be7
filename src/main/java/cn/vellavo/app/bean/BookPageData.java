/*
 * Bundles one book's details with its chapter list. Both held types are Serializable, so the pair
 * can be serialized as one object.
 */
package cn.vellavo.app.bean;

import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;

import java.io.Serializable;
import java.util.ArrayList;

public class BookPageData implements Serializable {
    public BookBean binfo = new BookBean();
    public ArrayList<ChapterBean> blist = new ArrayList<>();

    public BookPageData() {
    }

    /**
     * Stores the given references as they are, so the list stays shared with the caller and a null
     * argument replaces the empty default.
     */
    public BookPageData(BookBean binfo, ArrayList<ChapterBean> blist) {
        this.binfo = binfo;
        this.blist = blist;
    }

    @Override
    public String toString() {
        return "BookPageData{" +
                "binfo=" + binfo +
                ", blist=" + blist +
                '}';
    }


}
