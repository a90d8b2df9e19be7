/*
 * Drives the download queue through the app's download binder and checks three things: the order
 * it runs in, how it treats duplicates and failures, and what it leaves in the files and in the
 * book, chapter and queue tables. book() registers an observer that appends to started and ended
 * as the queue reports state changes. The assertions then compare those lists, in arrival order,
 * with what was asked for.
 */
package cn.vellavo.app.download;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.manager.DownManger;
import cn.vellavo.app.model.BookDao;
import cn.vellavo.app.model.ChapDao;
import cn.vellavo.app.model.DownDao;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.UIUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    /**
     * Aids whose state reached STATE_DOWNLOADING, in the order the observer heard them.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * Entries of the form aid/state for every state at or above STATE_ERROR; the tests expect 6
     * for a chapter that finished and 5 for the one that failed.
     */
    private final List<String> ended = new ArrayList<>();

    /** The download queue and pageFrom are process-wide: no test may inherit or leave them. */
    @Before
    @After
    public void freshQueue() {
        DownManger.mObservers.clear();
        DownManger.downManger = new DownManger();
        GytsApp.pageFrom = 0;
    }

    /**
     * The observer must be registered before any startDown call, or the first state changes would
     * be missed and started and ended would come up short.
     */
    private BookBean book() throws Exception {
        AppHost.launch();
        GytsApp.curUser.userid = 1001;
        DownManger.getInstance().registerDownloadOberver(new DownManger.DownloadObserber() {
            @Override
            public void downloadStateChanged(DownBean info) {
                if (info != null && info.state == DownManger.STATE_DOWNLOADING) started.add(info.aid);
                if (info != null && info.state >= DownManger.STATE_ERROR) ended.add(info.aid + "/" + info.state);
            }

            @Override
            public void downloadProgressChanged(DownBean info) {
            }
        });
        BookBean book = new BookBean().setBid("1002");
        book.bname = "安徒生童话";
        return book;
    }

    private static ArrayList<ChapterBean> chapters(String... aids) {
        ArrayList<ChapterBean> list = new ArrayList<>();
        for (String aid : aids) {
            ChapterBean c = new ChapterBean();
            c.aid = aid;
            // The title comes from the digits after the first four: aid 1002009 gives "009",
            // parsed as 9, so the title is 第9集. That is why the failure toast checked below reads
            // 安徒生童话-第9集下载失败！. Every aid passed here needs digits from index 4 on, or parseInt
            // throws.
            c.title = "第" + Integer.parseInt(aid.substring(4)) + "集";
            c.src = "http://pp.audio-books.example:88/1002/" + aid + ".mp3";
            list.add(c);
        }
        return list;
    }

    private static boolean idle() {
        // The tests treat an index of -1 as no download in progress.
        return DownManger.getInstance().index == -1;
    }

    @Test
    public void queueRunsInRequestOrderAndTakesADuplicateOnce() throws Exception {
        BookBean book = book();
        // Holding the audio keeps the first chapter in flight, so the second request arrives while
        // the queue is still busy.
        AppHost.server().holdAudio(true);
        try {
            AppCache.get().downBinder.startDown(book, chapters("1002005", "1002001", "1002005"));
            assertTrue(AppHost.waitFor(() -> started.contains("1002005"), 5000));
            AppCache.get().downBinder.startDown(book, chapters("1002002", "1002001"));
            // Three queue rows rather than five show that both the repeated 1002005 and the
            // re-requested 1002001 were dropped.
            assertTrue(AppHost.waitFor(() -> new DownDao(UIUtils.getContext()).queryAll().size() == 3, 5000));
        } finally {
            // Released in finally so a failed assertion cannot leave the server holding audio for
            // the waits that follow.
            AppHost.server().holdAudio(false);
        }
        assertTrue(AppHost.waitFor(DownloadRulesTest::idle, 10000));
        // Completion order follows the first time each chapter was asked for.
        assertEquals(Arrays.asList("1002005/6", "1002001/6", "1002002/6"), ended);
        assertEquals(3, new BookDao(UIUtils.getContext()).query("1002").dnum);
        for (String aid : new String[]{"1002005", "1002001", "1002002"}) {
            assertTrue(new File(FileUtils.getAudioPath("1002", aid)).length() > 0);
        }
    }

    @Test
    public void aFailedDownloadLeavesTheQueueAndTheNextOneRuns() throws Exception {
        BookBean book = book();
        ArrayList<ChapterBean> list = chapters("1002009", "1002003");
        // Only the first chapter's source is broken; the second must still download after it
        // fails.
        list.get(0).src = "http://pp.audio-books.example:88/1002/missing";
        AppCache.get().downBinder.startDown(book, list);
        assertTrue(AppHost.waitFor(() -> ended.size() == 2 && idle(), 10000));
        assertEquals(Arrays.asList("1002009/5", "1002003/6"), ended);
        assertTrue(ShadowToast.showedToast("安徒生童话-第9集下载失败！"));
        ChapDao chapDao = new ChapDao(UIUtils.getContext());
        assertFalse(chapDao.query("1002009").islocal);
        assertTrue(chapDao.query("1002003").islocal);
        assertEquals(1, new BookDao(UIUtils.getContext()).query("1002").dnum);
        assertFalse(new File(FileUtils.getAudioPath("1002", "1002009")).exists());
        // The failed chapter is removed from the queue table, not left in it.
        assertTrue(new DownDao(UIUtils.getContext()).queryAll().isEmpty());

        // A later request still runs, so the failure did not leave the queue stuck.
        AppCache.get().downBinder.startDown(book, chapters("1002004"));
        assertTrue(AppHost.waitFor(() -> ended.contains("1002004/6"), 10000));
    }

    @Test
    public void askingAgainForADownloadedChapterLeavesTheQueueIdle() throws Exception {
        BookBean book = book();
        AppCache.get().downBinder.startDown(book, chapters("1002001"));
        assertTrue(AppHost.waitFor(() -> ended.contains("1002001/6") && idle(), 10000));
        AppCache.get().downBinder.startDown(book, chapters("1002001"));
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("开始下载了！"), 5000));
        // Had the repeated request left an entry behind, this new chapter would never reach state
        // 6.
        AppCache.get().downBinder.startDown(book, chapters("1002002"));
        assertTrue(AppHost.waitFor(() -> ended.contains("1002002/6"), 10000));
    }
}
