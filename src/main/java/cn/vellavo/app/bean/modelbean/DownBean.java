/*
 * Describes one download task for the download2018 table, keyed by chapter aid. copy builds a task
 * from a book and a chapter, and getFilePath works out the target file path. Through createDir,
 * that path lookup also creates the folder on disk.
 */
package cn.vellavo.app.bean.modelbean;

import cn.vellavo.app.manager.DownManger;
import cn.vellavo.app.utils.FileUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

@DatabaseTable(tableName = "download2018")
public class DownBean {
    @DatabaseField
    public String bid;
    @DatabaseField
    public String bname;
    @DatabaseField
    public int pg;
    /**
     * With aid as the key, each chapter has at most one download row.
     */
    @DatabaseField(id = true)
    public String aid;
    @DatabaseField
    public String title;
    @DatabaseField
    public int now = 0;
    /**
     * -1 means no size yet; copy replaces it with the chapter's size, which may itself be -1.
     */
    @DatabaseField
    public int total = -1;
    @DatabaseField
    public String src;   //下载地址
    @DatabaseField
    public int state;
    @DatabaseField
    public String path;

    /**
     * Takes bid, bname and pg from the book and aid, title, size and src from the chapter. It
     * starts progress at 0 and state at DownManger.STATE_UNDO. Computing path creates the book's
     * folder as a side effect.
     */
    public static DownBean copy(BookBean defb, ChapterBean bean) {
        DownBean info = new DownBean();
        info.bid = defb.bid;
        info.bname = defb.bname;
        info.pg = defb.pg;

        info.aid = bean.aid;
        info.title = bean.title;
        info.now = 0;
        info.total = bean.size;
        info.src = bean.src;      //下载地址
        info.state = DownManger.STATE_UNDO;
        info.path = getFilePath(info.bid, bean.aid);
        return info;
    }

    /**
     * If FileUtils.getDownDir("b1") gave "/d/b1", the argument is "/d/b1/". File drops the
     * trailing separator, giving "/d/b1", and the result for aid "a9" is "/d/b1/a9.mp3".
     */
    public static String getFilePath(String bid, String aid) {
        return createDir(FileUtils.getDownDir(bid) + File.separator) + File.separator + aid + ".mp3";
    }

    /**
     * The result of mkdirs is ignored, so the path comes back whether the folder was made, already
     * existed or could not be created.
     */
    public static String createDir(String dirPath) {
        File file = new File(dirPath);
        file.mkdirs();
        return file.getPath();
    }

    @Override
    public String toString() {
        return "DownInfo{" +
                ", bid='" + bid + '\'' +
                ", bname='" + bname + '\'' +
                ", pg=" + pg +
                ", aid='" + aid + '\'' +
                ", title='" + title + '\'' +
                ", now=" + now +
                ", total=" + total +
                ", src='" + src + '\'' +
                ", state=" + state +
                ", path='" + path + '\'' +
                '}';
    }
}
