/*
 * Supplies one book's page, either parsed from the server or, for downloaded books, built from the
 * local database and audio files. The constructor reconciles local state first. It drops chapters
 * whose file is gone, then compares the server's reset value with the stored one, and on a change
 * runs updateLocalCache to remap files and rows to the server's chapter list. updateLocalCache
 * fills haschapAudios and haschapAids, which delFileOfNoData then reads. showUpAlert replaces one
 * dialog at each step. chapterBeans and localAids, set in the constructor, feed parseData.
 */
package cn.vellavo.app.http;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.bean.BookPageData;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.constant.KeyConst;
import cn.vellavo.app.model.BookDao;
import cn.vellavo.app.model.ChapDao;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BookPresenter extends BasePresenter<BookPageData> {


    public ApiParam param;
    private BookDao bookDao;
    private ChapDao chapDao;
    /**
     * Database chapters of this book, minus those whose audio file is missing. parseData shows
     * them for downloaded books, and updateLocalCache remaps them.
     */
    private ArrayList<ChapterBean> chapterBeans;
    private final ArrayList<String> localAids;
    /**
     * Step list for the update dialog; each step replaces the whole array with a longer one.
     */
    private String[] tipItems;
    /**
     * Set only when the context is a BookActivity. updateLocalCache needs it because every
     * progress dialog is built on it.
     */
    private BookActivity bAct;
    private AlertDialog dl;
    /**
     * Filled by updateLocalCache with the chapters renamed to a server aid and with their aids.
     * delFileOfNoData keeps only files named by these aids, so it must run after the fill.
     */
    private ArrayList<ChapterBean> haschapAudios;
    private ArrayList<String> haschapAids;
    private boolean isQuerying = false;


    /**
     * The constructor makes a blocking HTTP request, so the presenter must be built off the UI
     * thread. Chapters whose audio file is missing are removed from the database and from
     * chapterBeans. localAids keeps the aids whose file exists.
     */
    public BookPresenter(ApiParam param, Context context) {
        bookDao = new BookDao(UIUtils.getContext());
        chapDao = new ChapDao(UIUtils.getContext());
        this.param = param;
        if (context instanceof BookActivity) {
            bAct = (BookActivity) context;
        }
        localAids = new ArrayList<>();
        chapterBeans = (ArrayList<ChapterBean>) chapDao.queryChaps(param.bid);
        if (chapterBeans != null && chapterBeans.size() > 0) {
            // Iterating a copy lets the loop remove entries from chapterBeans without a
            // ConcurrentModificationException.
            for (ChapterBean chapterBean : new ArrayList<>(chapterBeans)) {
                if (FileUtils.exists(FileUtils.getAudioPath(param.bid, chapterBean.aid))) {
                    localAids.add(chapterBean.aid);
                } else {
                    chapDao.delete(chapterBean);
                    chapterBeans.remove(chapterBean);
                }
            }
        }
//        联网判断重置节点，也过滤节点
        try {
            BookBean bookBean = bookDao.query(param.bid);
            // A book with no stored row has nothing to reconcile, so the network check is skipped.
            if (bookBean == null) {
                return;
            }

            int breset = bookBean.breset;

            String urlString = Api.getBookUrl("book", "getreset", param.bid, -1);
            String resultString = OkHttpUtils.get().url(urlString).build().execute().body().string();
            if (StringUtils.isEmpty(resultString)) {
                return;
            }

            JSONObject jsonObject = new JSONObject((resultString));
            if (!jsonObject.has("breset")) {
                return;
            }

            int serverBreset = jsonObject.optInt("breset");
            // A changed breset means the remote chapter layout changed. Local files and rows are
            // rebuilt only when an activity exists to show progress, and the stored breset is
            // updated after a rebuild that got the server's chapter list.
            if (serverBreset != breset) {
                Log.i("msmmsm", serverBreset + "== " + breset);
                if (bAct != null && updateLocalCache()) {
                    bookBean.breset = serverBreset;
                    bookDao.update(bookBean);
                }
            } else {
                Log.i("msmmsm", "开始删旧书" );
                // With matching reset values, dnum is corrected to the number of chapters whose
                // file exists. Example: dnum 5 with 3 files left sets dnum to 3 and shows the
                // partial tip. With 0 files left, the book row and its download folder are deleted
                // and the activity closes.
                if (bookBean != null && bookBean.dnum != localAids.size()) {
                    bookBean.dnum = localAids.size();
                    bookDao.update(bookBean);

                    if (bookBean.dnum == 0) {
                        bookDao.delete(bookBean);
                        FileUtils.delete(FileUtils.getDownDir(param.bid));
                        UIUtils.runOnUIThread(() -> UIUtils.tip("已下载文件全部消失"));
                        if (context instanceof BookActivity) {
                            ((BookActivity) context).finish();
                        }
                    } else {
                        UIUtils.runOnUIThread(() -> UIUtils.tip("已下载文件部分异常，已经处理"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        String bookUrl = Api.getBookUrl(param.mt, param.pt, param.bid, param.page);
        Log.i("msm", "getUrl: " + bookUrl);
        return bookUrl;
    }


    @Override
    public BookPageData parseData(String result) {

        BookPageData pageData = new BookPageData();
        // Server data is used only when param.dnum is 0 and the response is non-empty. Each
        // chapter is then flagged islocal when its aid has a local file.
        if (param.dnum == 0 && !StringUtils.isEmpty(result)) {
            pageData = JsonUtil.parseJson(result, BookPageData.class);
            if (pageData == null) {
                return new BookPageData();
            }
            ArrayList<ChapterBean> blist = pageData.blist;
            if (blist != null && blist.size() > 0 && localAids.size() > 0) {
                for (ChapterBean chapterBean : blist) {
                    chapterBean.islocal = localAids.contains(chapterBean.aid);
                }
            }
            pageData.blist = blist;
        } else {
//            已下载的书直接读本地数据库
            if (isQuerying) {
                return pageData;
            }
            isQuerying = true;
            BookBean bookBean = bookDao.query(param.bid);
            pageData = new BookPageData(bookBean, chapterBeans);
            isQuerying = false;
            if (pageData.binfo == null) {
                return pageData;
            }
        }


        if (pageData != null && pageData.blist == null) {
            return pageData;
        }
        return pageData;
    }


    /**
     * The order matters. Once the server list is read, all files are renamed to backup names, then
     * matched to the server list by file name, then anything unmatched is deleted. Only after that
     * are the database rows replaced. Returns false, with no file touched, when the list can't be had.
     */
    public boolean updateLocalCache() {

        tipItems = new String[]{"本书远程数据调整，正在更新..."};
        // Dialogs must be shown on the UI thread, so each step posts through runOnUIThread.
        UIUtils.runOnUIThread(() -> showUpAlert(tipItems, bAct));

        if (!StringUtils.isEmpty(param.bid) && !"0".equals(param.bid)) {
            try {
                String urlStrings = Api.getBookUrl("book", "allaudio", param.bid, -1);
                String chapListstr = OkHttpUtils.get().url(urlStrings).build().execute().body().string();
                Log.i("msmmsm", "chapListstr: " + chapListstr);
                BookPageData pageData = JsonUtil.parseJson(chapListstr, BookPageData.class);
                if (pageData == null || pageData.blist == null || pageData.blist.isEmpty()) {
                    return false;
                }
                // From here on, each local audio file exists only under its backup name until the
                // loop below renames it to a server aid.
                FileUtils.renameAll(FileUtils.getDownDir(param.bid), KeyConst.UPDATE_SUFFIX);

                tipItems = new String[]{"本书远程数据调整，正在更新...", "正在备份本地文件..."};
                UIUtils.runOnUIThread(() -> showUpAlert(tipItems, bAct));

                ArrayList<ChapterBean> serverBeans = pageData.blist;
//                服务器节点按文件名查询
                HashMap<String, ChapterBean> serverHashMap = new HashMap<>();
                ArrayList<String> serverChaps = new ArrayList<>();
//                存在并且位置正确的本地节点
                haschapAudios = new ArrayList<>();
                haschapAids = new ArrayList<>();

//                将服务器的节点数据转为map供查询容器
                for (ChapterBean chapterBean : serverBeans) {
                    // The greedy pattern removes everything through the last slash, so
                    // "a/b/12.mp3" becomes "12.mp3". A later server chapter with the same file
                    // name replaces the earlier one in the map.
                    String fname = chapterBean.src.replaceAll(".*\\/", "");
                    serverHashMap.put(fname, chapterBean);
                    serverChaps.add(fname);
                }


                tipItems = new String[]{"本书远程数据调整，正在更新...", "正在备份本地文件...完成", "正在更新本地文件..."};
                UIUtils.runOnUIThread(() -> showUpAlert(tipItems, bAct));
//                本地节点与服务器节点文件名相同的，按服务器数据更新；备份文件不存在的则删除
                for (ChapterBean bean : chapterBeans) {
                    String sName = bean.src.replaceAll(".*\\/", "");
                    // Local chapters whose file name is not in the server list are skipped here.
                    // Their rows go in deleteList below, and their backups go in delFileOfNoData
                    // unless their aid is among the kept ones.
                    if (!StringUtils.isEmpty(sName) && serverChaps.contains(sName)) {
                        // The backup name is the old aid's path plus the suffix. If no such file
                        // exists, there is nothing to keep and the row is dropped.
                        String rName = FileUtils.getAudioPath(param.bid, (bean.aid)) + KeyConst.UPDATE_SUFFIX;
                        if (FileUtils.exists(rName)) {
                            ChapterBean serverChap = serverHashMap.get(sName);
                            String serverAid = serverChap.aid;
                            String nName = FileUtils.getAudioPath(param.bid, serverAid);
                            // Renaming to the server aid's path lets later lookups through
                            // getAudioPath with the new aid find the file.
                            FileUtils.resumeName(rName, nName);

                            bean.src = serverChap.src;
                            bean.src0 = nName;
                            bean.aid = serverChap.aid;
                            bean.title = serverChap.title;
                            chapDao.update(bean);
                            haschapAudios.add(bean);
                            haschapAids.add(bean.aid);
                        } else {
                            chapDao.delete(bean);
                        }
                    }
                }

                tipItems = new String[]{"本书远程数据调整，正在更新...", "正在备份本地文件...完成", "正在更新本地文件...完成", "正在删除无效的本地文件..."};
                UIUtils.runOnUIThread(() -> showUpAlert(tipItems, bAct));

                delFileOfNoData(param.bid);

                tipItems = new String[]{"本书远程数据调整，正在更新...", "正在备份本地文件...完成", "正在更新本地文件...完成", "正在删除无效的本地文件...完成","正在重新写入数据库..."};
                UIUtils.runOnUIThread(() -> showUpAlert(tipItems, bAct));


                // Old rows are deleted before the remapped chapters are inserted, because the
                // updated beans may now carry a new aid.
                chapDao.deleteList(chapterBeans);
                chapDao.insertList(haschapAudios);

                tipItems = new String[]{"本书的本地数据与文件更新完成！"};
                UIUtils.runOnUIThread(() -> showUpAlert(tipItems, bAct));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            UIUtils.runOnUIThread(() -> UIUtils.tip("图书参数异常！"));
        }
        return false;
    }

    public void delFileOfNoData(String bid) {
        String downDir = FileUtils.getDownDir(bid);
        File dDir = new File(downDir);
        if (!dDir.exists() || !dDir.isDirectory()) {
            UIUtils.runOnUIThread(() -> UIUtils.tip("目录不存在或并非目录！"));
            return;
        }
        String[] names = dDir.list();
        for (String name : names) {
            // Removing ".mp3" and everything after it maps a plain file and its backup to the same
            // aid; for example, "42.mp3" and "42.mp3" plus the suffix both give "42".
            String aName = name.replaceAll("\\.mp3.*", "");
            if (!haschapAids.contains(aName)) {
                FileUtils.delete(downDir + File.separator + name);
            }
        }
    }

    private void showUpAlert(String[] tipItems, BookActivity bAct) {
        // Dismissing the previous dialog keeps a single dialog on screen as each step shows a
        // longer list.
        if (dl != null) {
            dl.dismiss();
        }
        dl = new AlertDialog.Builder(bAct)
                .setPositiveButton("关闭本提示", (dialog, which) -> {
                    // Closing the dialog reloads the activity's current page so it shows the
                    // rewritten chapters.
                    bAct.refreshData(param.page);
                    dl.dismiss();
                })
                .setTitle("更新提示")
                .setItems(tipItems, null)
                .show();
    }


}
