/*
 * Opens the book page once and closes it so that the cover of book 1001 is saved under the book
 * directory, and waits until that file has bytes. It then opens the page again, with the cover now
 * on disk, and checks that a native-graphics screenshot of it is not empty.
 */
package cn.vellavo.app.player;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.utils.FileUtils;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookPageScreenTest {
    @Test
    public void aBookPageWithItsSavedCoverDrawsToAScreenshot() throws Exception {
        Activity main = AppHost.launch();
        Steps.openBook(main).finish();
        File cover = new File(FileUtils.getBookDir(), FileUtils.getBookFileName("1001"));
        assertTrue(AppHost.waitFor(() -> cover.length() > 0, 10000));
        BookActivity book = Steps.openBook(main);
        assertTrue(AppHost.screenshot(book, "screen-book.png").length() > 0);
    }
}
