/*
 * Walks the book page end to end against the test server: paging the chapter list, favouriting
 * through a login and through a server outage, sharing, playing a chapter, and opening a
 * downloaded book from the main screen. Rows 0 and 1 of the chapter list are header rows, so the
 * item count is the chapter rows plus two and the first chapter sits at row 2. The local book and
 * its chapters are written before launch so the downloads tab can find them.
 */
package cn.vellavo.app.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.activity.mine.UserActivity;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.model.BookDao;
import cn.vellavo.app.model.ChapDao;
import cn.vellavo.app.utils.FileUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookPageTest {
    @Test
    public void bookPagePagesFavouritesSharesPlaysAndShowsADownloadedBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookBean local = new BookBean().setBid("1002");
        // The book row claims two downloaded chapters, matching the two files the loop creates.
        local.dnum = 2;
        new BookDao(app).insert(local);
        // The third chapter's file is gone: the downloaded book lists two chapters.
        for (String aid : new String[]{"1002001", "1002002", "1002003"}) {
            ChapterBean chapter = new ChapterBean();
            chapter.aid = aid;
            chapter.bid = "1002";
            chapter.src = "http://pp.audio-books.example:88/1002/" + aid + ".mp3";
            new ChapDao(app).insert(chapter);
            File file = new File(FileUtils.getAudioPath("1002", aid));
            // The non-short-circuit | makes createNewFile run even when mkdirs returns false
            // because the folder already exists from the first chapter.
            if (!aid.equals("1002003")) assertTrue(file.getParentFile().mkdirs() | file.createNewFile());
        }
        Activity main = AppHost.launch();
        BookActivity book = Steps.openBook(main);
        RecyclerView rv = book.chaplistRv;
        assertTrue(AppHost.describe(Steps.row(rv, 0)).contains("吴承恩"));
        // 22 is two header rows plus a first page of 20 chapters; scrolling to the end loads the
        // next 20, giving 42.
        assertEquals(22, rv.getAdapter().getItemCount());
        rv.smoothScrollToPosition(21);
        assertTrue(Steps.pass(() -> rv.getAdapter().getItemCount() == 42, 10000));

        Steps.tap(Steps.row(rv, 1).findViewById(R.id.pageItv));
        // Picking the popup's third entry loads the third page: 7 rows are two headers and 5
        // chapters, and row 2 is chapter 2 × 20 + 1 = 41.
        Steps.tap(Steps.row(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pageRv), 2));
        assertTrue(AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 7, 10000));
        assertTrue(AppHost.describe(Steps.row(rv, 2)).contains("第41集"));

        Steps.tap(Steps.row(rv, 1).findViewById(R.id.favItv));
        // Favouriting without a login opens the user screen; after the login the pending favourite
        // completes.
        Activity user = AppHost.startNext();
        assertTrue(user instanceof UserActivity);
        Steps.login(user);
        assertTrue(AppHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.server().setDown(true);
        try {
            // With the server down the same tap ends in the network failure toast. The finally
            // block brings the server back even if the wait fails.
            Steps.tap(Steps.row(rv, 1).findViewById(R.id.favItv));
            assertTrue(AppHost.waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            AppHost.server().setDown(false);
        }

        Steps.tap(Steps.row(rv, 1).findViewById(R.id.shareItv));
        // Share starts a chooser, so the text sits in the wrapped intent's EXTRA_TEXT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("西游记\nhttp://m.audiobooks.example/book1001"));

        // Row 2 on the third page is chapter 41.
        TextView title = Steps.play(book, 2).findViewById(R.id.tv_audio_name);
        assertTrue(AppHost.waitFor(() -> title.getText().toString().equals("第41集"), 10000));

        Steps.tap(main.findViewById(R.id.downLl));
        RecyclerView downloaded = main.findViewById(R.id.edRv);
        assertTrue(AppHost.waitFor(() -> downloaded.getAdapter().getItemCount() == 1, 10000));
        Steps.tap(Steps.row(downloaded, 0));
        BookActivity localBook = (BookActivity) AppHost.startNext();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppHost.describe(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本书的本地数据与文件更新完成！"), 10000));
        assertEquals(1, new BookDao(app).query("1002").breset);
        // Four rows are the two headers plus the two chapters whose files exist; the third
        // chapter, having no file, is left out.
        assertTrue(AppHost.waitFor(() -> localBook.chaplistRv.getAdapter().getItemCount() == 4, 10000));
        assertTrue(AppHost.describe(localBook.getWindow().getDecorView()).contains("已下载：2集"));

        // The page list needs the book's info: while it can't be had, a tip shows instead.
        AppHost.server().setDown(true);
        try {
            BookActivity offline = Robolectric.buildActivity(BookActivity.class, new Intent(app, BookActivity.class).putExtra("bid", "1003"))
                    .setup().windowFocusChanged(true).get();
            Steps.tap(Steps.row(offline.chaplistRv, 1).findViewById(R.id.pageItv));
            assertEquals("数据有异常，请重新进入此页！", ShadowToast.getTextOfLatestToast());
        } finally {
            AppHost.server().setDown(false);
        }
    }
}
