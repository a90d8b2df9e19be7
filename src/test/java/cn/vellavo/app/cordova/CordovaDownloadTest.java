/*
 * Exercises the download plugin end to end. DownloaderExample hands a book header plus queued
 * chapter entries to a download service, which fetches each chapter into download/<bid> on
 * external storage while FileService rows track what is still queued. MySqlitePluginExample reads
 * the queued rows and clears them. The later sections start DownloadService3 and DownloadService2
 * directly with the same entry format. A live transfer is detected by a thread named HttpUtils,
 * and holdAudio keeps a transfer open while the test acts on it.
 */
package cn.vellavo.app.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.host.cordova.CordovaHost;
import cn.vellavo.app.host.cordova.DownloaderExample;
import cn.vellavo.app.host.cordova.MySqlitePluginExample;
import cn.vellavo.cordova.downloader.DownloadService2;
import cn.vellavo.cordova.downloader.DownloadService3;
import cn.vellavo.cordova.downloader.Downloader;
import cn.vellavo.cordova.mysqlite.FileService;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CordovaDownloadTest {
    /**
     * Header fields are split by @@@ as name, bid and author; info.txt stores them reordered as
     * bid||name||author.
     */
    private static final String BOOK = "西游记@@@1001@@@吴承恩@@@";

    @Test
    public void downloadFileQueuesRowsThatTheServiceFetchesAndThePageReadsAndClears() throws Exception {
        Activity main = AppHost.launch();
        // Set before the first download so that the service finds external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileService rows = new FileService(main);
        File dir = new File(Environment.getExternalStorageDirectory(), "download/1001");
        assertEquals("开始下载！", DownloaderExample.run(main, BOOK + queue(1, 2)));
        assertTrue(AppHost.waitFor(() -> rows.getCount() == 0, 20000));
        for (int i = 1; i <= 2; i++) assertEquals(size(i), new File(dir, "100100" + i + ".mp3").length());
        assertEquals("1001||西游记||吴承恩", new String(Files.readAllBytes(new File(dir, "info.txt").toPath()), UTF_8));

        // With audio held, chapter 3 is still in transfer when the page reads and clears the
        // queue, which leaves FileService with no rows.
        AppHost.server().holdAudio(true);
        assertEquals("开始下载！", DownloaderExample.run(main, BOOK + queue(3, 4)));
        assertEquals(Arrays.asList("准备就绪@@0m/0m@@0@@1001-第3集@@3~~准备就绪@@0m/0m@@0@@1001-第4集@@4~~", "OK",
                "{\"3\":{\"state\":\"准备就绪\",\"size\":\"0m\\/0m\",\"progress\":0}}", "OK"),
                MySqlitePluginExample.run(main, "4"));
        assertTrue(ShadowToast.showedToast("成功删除下载项！"));
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) rows.getCount());
        // The running download ends; the deleted rows are never fetched.
        AppHost.server().holdAudio(false);
        assertTrue(AppHost.waitFor(() -> !downloading(), 20000));
        // Runs the main-looper work posted by the finished transfer before the file length is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size(3), new File(dir, "1001003.mp3").length());
        assertFalse(new File(dir, "1001004.mp3").exists());

        CordovaHost host = new CordovaHost(main);
        // The plugin rejects downloadAll, and even after startServices the chapter it carried is
        // never fetched.
        assertEquals("INVALID_ACTION", host.exec(host.load(new Downloader()), "downloadAll", BOOK + queue(5)).last());
        host.startServices();
        assertTrue(AppHost.waitFor(() -> !downloading(), 20000));
        assertFalse(new File(dir, "1001005.mp3").exists());

        // An entry without an aid is dropped; the ones after it are fetched.
        DownloaderExample.run(main, BOOK + "~~/1001/1001006.mp3@@" + queue(6));
        assertTrue(AppHost.waitFor(() -> rows.getCount() == 0 && !downloading(), 20000));
        assertEquals(size(6), new File(dir, "1001006.mp3").length());
        // The second and third versions of the service skip such an entry and stop after the last one.
        Robolectric.buildService(DownloadService3.class, new Intent().putExtra("fileUrl", "~~/1001/1001007.mp3@@" + queue(7))).create().startCommand(0, 1);
        assertTrue(AppHost.waitFor(() -> rows.getCount() == 1 && !downloading(), 20000));
        assertEquals(size(7), new File(dir, "1001007.mp3").length());
        Robolectric.buildService(DownloadService2.class, new Intent().putExtra("fileUrl", queue(8))).create().startCommand(0, 1);
        assertTrue(AppHost.waitFor(() -> rows.getCount() == 1 && !downloading(), 20000));
        assertEquals(size(8), new File(dir, "1001008.mp3").length());
        // A new start of the second version stops the running transfer first: one transfer at a time.
        AppHost.server().holdAudio(true);
        ServiceController<DownloadService2> second = Robolectric.buildService(DownloadService2.class,
                new Intent().putExtra("fileUrl", queue(9))).create().startCommand(0, 1);
        assertTrue(AppHost.waitFor(CordovaDownloadTest::downloading, 5000));
        // The second start goes straight to onStartCommand on the running instance, carrying
        // chapter 5 while the transfer of chapter 9 is held open.
        second.get().onStartCommand(new Intent().putExtra("fileUrl", queue(5)), 0, 2);
        AppHost.waitFor(() -> false, 1000);
        // After a one-second pause, a count of two HttpUtils threads would mean that the held
        // chapter 9 transfer kept running beside the new one.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("HttpUtils")).count());
        AppHost.server().holdAudio(false);
        assertTrue(AppHost.waitFor(() -> rows.getCount() == 1 && !downloading(), 20000));
    }

    private static String queue(int... chapters) {
        StringBuilder out = new StringBuilder();
        for (int i : chapters) out.append("1001##第").append(i).append("集~~/1001/100100").append(i).append(".mp3@@");
        return out.toString();
    }

    /** Whether a download thread of the xUtils 2 stand-in still runs. */
    private static boolean downloading() {
        // Checks every live thread in the process by name, so it only tells that some transfer is
        // running, not which one.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpUtils"));
    }

    private static long size(int chapter) throws Exception {
        // A HEAD request returns the server's Content-Length, which a finished file must match;
        // getContentLengthLong is -1 when the header is absent.
        HttpURLConnection head = (HttpURLConnection) new URL("http://pp.media.example/1001/100100" + chapter + ".mp3").openConnection();
        head.setRequestMethod("HEAD");
        return head.getContentLengthLong();
    }
}
