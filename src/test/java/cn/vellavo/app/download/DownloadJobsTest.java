/*
 * Drives the download feature through the real screens. The main book list opens a BookActivity,
 * chapters are selected and sent to download, and a login is completed when asked. DownManger then
 * fetches the audio, and toasts, DownDao, ChapDao, BookDao and the files under FileUtils paths are
 * checked. The Downloading, Downloaded and Settings parts of the download page are operated by
 * clicks and read as text through screen(). AppHost's server holdAudio keeps a transfer running
 * while a test pauses, clears or deletes it.
 */
package cn.vellavo.app.download;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.activity.mine.PayActivity;
import cn.vellavo.app.activity.mine.UserActivity;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.fragment.downloadpage.IngFragment;
import cn.vellavo.app.fragment.mainpage.DownloadFragment;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private Activity main;

    /** The download queue and pageFrom are process-wide: no test may inherit or leave them. */
    @Before
    @After
    public void freshQueue() {
        // mObservers is static, so it is cleared before the instance is replaced; otherwise
        // observers from earlier screens would outlive the instance.
        DownManger.mObservers.clear();
        DownManger.downManger = new DownManger();
        GytsApp.pageFrom = 0;
    }

    private BookActivity openFirstBook() throws Exception {
        main = AppHost.launch();
        return firstBook();
    }

    private BookActivity firstBook() throws Exception {
        RecyclerView books = main.findViewById(R.id.booklistRv);
        assertTrue(AppHost.waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() > 0, 5000));
        books.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listLl).performClick();
        BookActivity book = (BookActivity) AppHost.startNext();
        // More than four chapter rows are needed because download() clicks adapter positions up to
        // 4.
        assertTrue(AppHost.waitFor(() -> book.chaplistRv.getAdapter().getItemCount() > 4, 5000));
        return book;
    }

    /** Select mode, the chapter rows at the given adapter positions, then the download button. */
    private static void download(BookActivity book, int... positions) {
        RecyclerView chaps = book.chaplistRv;
        // RecyclerView binds only visible rows, and findViewHolderForAdapterPosition returns null
        // for the rest, so each row is scrolled to and waited for. Position 1's dlItv turns on
        // select mode, and row p then picks chapter p - 1: positions 2 and 3 are 1001001 and
        // 1001002, and position 4 is 1001003.
        chaps.scrollToPosition(1);
        AppHost.waitFor(() -> chaps.findViewHolderForAdapterPosition(1) != null, 2000);
        chaps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dlItv).performClick();
        for (int p : positions) {
            chaps.scrollToPosition(p);
            AppHost.waitFor(() -> chaps.findViewHolderForAdapterPosition(p) != null, 2000);
            chaps.findViewHolderForAdapterPosition(p).itemView.performClick();
        }
        book.findViewById(R.id.toDownloadItv).performClick();
    }

    /** The first chapter queued (the test holds the audio first), then the Downloading tab. */
    private void openDownloadingTab(BookActivity book) throws Exception {
        // Queues only 1001001, with audio already held by the caller so that its row is still
        // listed when the tab opens.
        download(book, 2);
        logInWhenAsked();
        // downLl opens the download page, and tab 1 of dlTabs is its downloading list.
        main.findViewById(R.id.downLl).performClick();
        ((XTabLayout) main.findViewById(R.id.dlTabs)).getTabAt(1).select();
    }

    private static void logInWhenAsked() throws Exception {
        // The login prompt is a toast followed by UserActivity. The test fills in the phone and
        // password fields and waits for the activity to finish, so queued downloads go on.
        assertTrue(AppHost.waitFor(() -> "请先登录后再下载".equals(ShadowToast.getTextOfLatestToast()), 5000));
        UserActivity user = (UserActivity) AppHost.startNext();
        ((TextInputLayout) user.findViewById(R.id.logNameTil)).getEditText().setText("13800000000");
        ((TextInputLayout) user.findViewById(R.id.logPwdTil)).getEditText().setText("123456");
        user.findViewById(R.id.logBtn).performClick();
        assertTrue(AppHost.waitFor(user::isFinishing, 5000));
    }

    private static boolean allDone() {
        // Only the latest toast counts, so any toast shown after the done message hides it from
        // this check.
        return "列表中的所有音频均已下载成功！".equals(ShadowToast.getTextOfLatestToast());
    }

    private static void waitUntilAllDone() {
        boolean done = AppHost.waitFor(DownloadJobsTest::allDone, 10000);
        // On timeout, the message gives the toast count and the last toast to show where the flow
        // stopped.
        assertTrue(ShadowToast.shownToastCount() + " toasts, the last: " + ShadowToast.getTextOfLatestToast(), done);
    }

    private <T extends View> T view(int id) {
        // Views of the download page belong to fragments that attach later, so the lookup waits up
        // to three seconds.
        assertTrue(AppHost.waitFor(() -> main.findViewById(id) != null, 3000));
        return main.findViewById(id);
    }

    private String screen() {
        // Renders the content frame as text through AppHost.describe; assertions match substrings
        // such as a title, a newline and the next field.
        return AppHost.describe(main.findViewById(R.id.contentFl));
    }

    @Test
    public void downloadsChosenChaptersAfterLoginAndSendsVipToPay() throws Exception {
        BookActivity book = openFirstBook();
        download(book, 2, 3);
        logInWhenAsked();
        waitUntilAllDone();
        ChapDao chapDao = new ChapDao(book);
        // The all-done toast alone does not prove the files, so each chapter is checked in ChapDao
        // and on disk.
        for (String aid : new String[]{"1001001", "1001002"}) {
            assertTrue(chapDao.query(aid).islocal);
            assertTrue(new File(FileUtils.getAudioPath("1001", aid)).length() > 0);
        }
        assertEquals(2, new BookDao(book).query("1001").dnum);
        assertTrue(new DownDao(book).queryAll().isEmpty());

        // Position 4 is chapter 1001003. This download stops at the toast checked next,
        // PayActivity is started, and no file is written for the chapter.
        download(book, 4);
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("下载币不足"), 5000));
        assertTrue(AppHost.startNext() instanceof PayActivity);
        assertFalse(new File(FileUtils.getAudioPath("1001", "1001003")).exists());
    }

    @Test
    public void downloadingTabShowsTheQueuePausesResumesAndClears() throws Exception {
        BookActivity book = openFirstBook();
        AppHost.server().holdAudio(true);
        try {
            openDownloadingTab(book);
            TextView toggle = view(R.id.toggleBtn);
            assertTrue(AppHost.waitFor(() -> screen().contains("第1集 / 西游记\n大小："), 5000));
            // The toggle alternates between pause and resume; the first pause must reach DownDao
            // as STATE_PAUSE, not only the button text.
            toggle.performClick();
            assertTrue(AppHost.waitFor(() -> toggle.getText().equals("恢复下载"), 3000));
            assertEquals(DownManger.STATE_PAUSE, new DownDao(book).query("1001001").state);
            toggle.performClick();
            assertTrue(AppHost.waitFor(() -> toggle.getText().equals("暂停"), 3000));
            toggle.performClick();
            assertTrue(AppHost.waitFor(() -> toggle.getText().equals("恢复下载"), 3000));
            // Cleared while the chapter downloads again, the transfer stops too.
            toggle.performClick();
            assertTrue(AppHost.waitFor(() -> toggle.getText().equals("暂停"), 3000));
            main.findViewById(R.id.clearBtn).performClick();
            assertTrue(AppHost.waitFor(() -> screen().contains("暂无下载任务") && !screen().contains("第1集"), 3000));
            assertTrue(new DownDao(book).queryAll().isEmpty());
        } finally {
            AppHost.server().holdAudio(false);
        }
        // Even after the server releases audio, the cleared chapter must not count: 1.5 s later
        // the book's dnum is still 0.
        AppHost.waitFor(() -> false, 1500);
        assertEquals(0, new BookDao(book).query("1001").dnum);
    }

    @Test
    public void aChapterFinishingAfterItsRowsWereDeletedEndsQuietly() throws Exception {
        BookActivity book = openFirstBook();
        AppHost.server().holdAudio(true);
        download(book, 2);
        logInWhenAsked();
        // Once the chapter is queued, reloading the page drops its row, as its file isn't there yet.
        assertTrue(AppHost.waitFor(() -> new DownDao(book).query("1001001") != null, 5000));
        book.refreshData(1);
        boolean dropped = AppHost.waitFor(() -> new ChapDao(book).query("1001001") == null, 5000);
        assertTrue("file there: " + new File(FileUtils.getAudioPath("1001", "1001001")).exists(), dropped);
        AppHost.server().holdAudio(false);
        waitUntilAllDone();

        // Second half: the book is deleted from the downloaded list while 1001002 is still queued,
        // and the queue must still reach the all-done toast once audio is released.
        AppHost.server().holdAudio(true);
        download(book, 3);
        assertTrue(AppHost.waitFor(() -> new DownDao(book).query("1001002") != null, 5000));
        book.finish();
        main.findViewById(R.id.downLl).performClick();
        RecyclerView edRv = view(R.id.edRv);
        assertTrue(AppHost.waitFor(() -> edRv.getAdapter().getItemCount() == 1, 3000));
        edRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteItv).performClick();
        assertTrue(AppHost.waitFor(() -> "西游记删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppHost.server().holdAudio(false);
        waitUntilAllDone();
    }

    @Test
    public void downloadedTabOpensAndDeletesABook() throws Exception {
        BookActivity book = openFirstBook();
        download(book, 2, 3);
        logInWhenAsked();
        waitUntilAllDone();
        book.finish();
        main.findViewById(R.id.downLl).performClick();
        RecyclerView edRv = view(R.id.edRv);
        // Each row shows the name, a newline and the downloaded count, here 2 for 1001001 and
        // 1001002.
        assertTrue(AppHost.waitFor(() -> screen().contains("西游记\n已下载: 2 集"), 3000));

        edRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        BookActivity downloaded = (BookActivity) AppHost.startNext();
        // Opened from the downloaded list, BookActivity carries dnum 2, a different action-bar
        // title and only the two downloaded chapters in its adapter.
        assertEquals(2, downloaded.dnum);
        assertTrue(AppHost.waitFor(() -> "已下载图书".equals(String.valueOf(downloaded.getSupportActionBar().getTitle()))
                && downloaded.chaplistRvAdapter.mDatas.size() == 2, 5000));
        downloaded.finish();

        edRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteItv).performClick();
        assertTrue(AppHost.waitFor(() -> "西游记删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppHost.waitFor(() -> edRv.getAdapter().getItemCount() == 0, 2000));
        // A delete removes the book's chapters from ChapDao and its whole download directory.
        assertTrue(new ChapDao(main).queryChaps("1001").isEmpty());
        assertFalse(new File(FileUtils.getDownDir("1001")).exists());
    }

    @Test
    public void settingsTabShowsAndClearsTheCaches() throws Exception {
        openFirstBook().finish();
        File cover = new File(FileUtils.getBookDir(), "1001");
        assertTrue(AppHost.waitFor(cover::exists, 5000));
        for (File dir : new File[]{FileUtils.getAudioCacheDir(), FileUtils.getImageCacheDir()}) {
            // 2048 zero bytes go into each of the audio and image caches. Sizes use decimal units,
            // so 2048 bytes read 2.05 kB and both together, 4096 bytes, read 4.10 kB.
            java.nio.file.Files.write(new File(dir, "cached").toPath(), new byte[2048]);
        }
        main.findViewById(R.id.setLl).performClick();
        assertTrue(AppHost.waitFor(() -> screen().contains("音频缓存: 2.05 kB") && screen().contains("图片缓存: 2.05 kB")
                && screen().contains("封面缓存: " + cover.length() + " B"), 3000));
        main.findViewById(R.id.clearCoverCacheBtn).performClick();
        // Clearing only the cover leaves the total at the two 2048-byte files, 4.10 kB.
        assertTrue(AppHost.waitFor(() -> screen().contains("封面缓存: 0 B") && screen().contains("所有缓存: 4.10 kB"), 3000));
        assertFalse(cover.exists());
        main.findViewById(R.id.clearAllCacheBtn).performClick();
        assertTrue(AppHost.waitFor(() -> screen().contains("所有缓存: 0 B") && screen().contains("音频缓存: 0 B"), 3000));
        assertEquals(0, FileUtils.getImageCacheDir().list().length);
    }

    private static void localBook(String bid, String bname) throws Exception {
        // Puts a downloaded book straight into BookDao and ChapDao, with one chapter bid + 001 and
        // an empty audio file. The downloaded list then has a row without any network download.
        BookBean local = new BookBean().setBid(bid);
        local.bname = bname;
        local.dnum = 1;
        new BookDao(UIUtils.getContext()).insert(local);
        ChapterBean chapter = new ChapterBean();
        chapter.aid = bid + "001";
        chapter.bid = bid;
        new ChapDao(UIUtils.getContext()).insert(chapter);
        File file = new File(FileUtils.getAudioPath(bid, chapter.aid));
        // The non-short-circuit | runs both mkdirs and createNewFile; the assertion fails only
        // when both the directory and the file already existed.
        assertTrue(file.getParentFile().mkdirs() | file.createNewFile());
    }

    @Test
    public void deletesABookWithAPercentSignInItsName() throws Exception {
        // The delete toast must carry this name unchanged, percent sign included.
        localBook("1002", "100%的人生");
        main = AppHost.launch();
        main.findViewById(R.id.downLl).performClick();
        RecyclerView edRv = view(R.id.edRv);
        assertTrue(AppHost.waitFor(() -> edRv.getAdapter().getItemCount() == 1, 3000));
        edRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteItv).performClick();
        assertTrue(AppHost.waitFor(() -> "100%的人生删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void twoQuickDeletesRemoveBothRows() throws Exception {
        localBook("1002", "甲");
        localBook("1003", "乙");
        main = AppHost.launch();
        main.findViewById(R.id.downLl).performClick();
        RecyclerView edRv = view(R.id.edRv);
        assertTrue(AppHost.waitFor(() -> edRv.getAdapter().getItemCount() == 2, 3000));
        // The second delete button is looked up before the first delete, while row 1 is still
        // bound; afterwards the list may rebind and position 1 may be gone.
        View second = edRv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteItv);
        edRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteItv).performClick();
        // Runs one main-looper task for the first click. The test then polls until the book's
        // directory disappears, which happens off the main thread, and waits 100 ms more before
        // the next click.
        shadowOf(Looper.getMainLooper()).runOneTask();
        while (new File(FileUtils.getDownDir("1002")).exists()) Thread.sleep(20);
        Thread.sleep(100);
        second.performClick();
        while (new File(FileUtils.getDownDir("1003")).exists()) Thread.sleep(20);
        Thread.sleep(100);
        assertTrue(AppHost.waitFor(() -> edRv.getAdapter().getItemCount() == 0, 3000));
        // Both books must be gone from BookDao as well, not only from the list.
        assertTrue(new BookDao(main).queryAll().isEmpty());
    }

    @Test
    public void cacheSizesPastTwoGigabytes() throws Exception {
        openFirstBook().finish();
        try (RandomAccessFile f = new RandomAccessFile(new File(FileUtils.getAudioCacheDir(), "big"), "rw")) {
            // 3L << 30 is 3221225472 bytes, above Integer.MAX_VALUE, whereas the int 3 << 30 would
            // overflow to a negative value; in decimal units it reads 3.22 GB.
            f.setLength(3L << 30);
        }
        main.findViewById(R.id.setLl).performClick();
        assertTrue(AppHost.waitFor(() -> screen().contains("音频缓存: 3.22 GB"), 3000));
    }

    @Test
    public void leavingTheDownloadPageStopsItsPolling() throws Exception {
        AppHost.server();
        // Built through an ActivityController, unlike AppHost.launch, so the test can pause, stop
        // and destroy the main activity itself; window focus is given as a shown window would have
        // it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        main = controller.get();
        AppHost.waitFor(() -> main.findViewById(R.id.booklistRv) != null, 5000);
        BookActivity book = firstBook();
        AppHost.server().holdAudio(true);
        try {
            openDownloadingTab(book);
            assertTrue(AppHost.waitFor(() -> screen().contains("第1集"), 5000));
            // The downloading fragment sits at index 1 of the download page's fragments, which
            // MainActivity looks up by the downLl id.
            IngFragment ing = (IngFragment) ((DownloadFragment) controller.get().fragments.get(R.id.downLl)).fragments.get(1);
            view(R.id.toggleBtn).performClick();
            // updateTask is a private field read by reflection. It becomes non-null after the
            // toggle click, and after destroy the main handler must hold no callback for it.
            assertTrue(AppHost.waitFor(() -> ReflectionHelpers.getField(ing, "updateTask") != null, 5000));
            Runnable poll = ReflectionHelpers.getField(ing, "updateTask");
            controller.pause().stop().destroy();
            assertFalse(UIUtils.getHandler().hasCallbacks(poll));
        } finally {
            AppHost.server().holdAudio(false);
        }
    }
}
