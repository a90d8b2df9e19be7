/*
 * Drives the `Downloader` plugin through `CordovaHost` and `DownloadService`. Calls made before
 * anything is queued must do nothing. After book and chapter rows are written,
 * `AppDownloaderExample.run` queues two chapters while audio replies are held back. The test then
 * reads the status messages from the first channel and checks the saved files, chapter rows and
 * book download count.
 */
package cn.vellavo.app.cordova;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.vellavo.app.dao.DBOpenHelper;
import cn.vellavo.app.dao.DownDao;
import cn.vellavo.app.downloader.Downloader;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.host.cordova.AppDownloaderExample;
import cn.vellavo.app.host.cordova.CordovaHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {
    private static final String SRC = "http://pp.audio-books.example:88/1001/";
    /**
     * Group 1 captures the `aid` and group 2 the `state` of a status message. This needs `aid` to
     * be the first field and `state` to be followed by a comma.
     */
    private static final Pattern STATUS = Pattern.compile("\\{\"action\":\"status\",\"status\":\\{\"aid\":(\\d+),.*\"state\":(\\d+),");

    @Test
    public void downloadFileCancelAndResumeDriveTheServiceAndReportOnTheChannel() throws Exception {
        Activity main = AppHost.launch();
        // Before anything was queued: cancel and resume do nothing, and an empty download starts nothing.
        CordovaHost early = new CordovaHost(main);
        // The service intent is registered with the host before `startServices()` so the plugin
        // has a service to use.
        early.serve(new Intent("cn.vellavo.app.DownloadService").setPackage(main.getPackageName()));
        Downloader plugin = early.load(new Downloader());
        early.startServices();
        assertNull(early.exec(plugin, "downloadCancel").last());
        assertNull(early.exec(plugin, "downloadResume").last());
        // An empty item array still answers "开始下载".
        assertEquals("开始下载", early.exec(plugin, "downloadFile", new JSONArray(), new JSONObject().put("bid", "1001")).last());

        SQLiteDatabase db = new DBOpenHelper(main).getWritableDatabase();
        // The book starts with `dnum` 0 and each chapter with size 0, `islocal` 0 and an empty
        // `src`. The checks at the end expect all of these to be filled in.
        db.execSQL("insert into book (bid, dnum) values ('1001', 0)");
        JSONArray items = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            // Chapter ids are 1001001 and 1001002, and each item's `src` is the base URL plus id
            // plus ".mp3".
            db.execSQL("insert into chap (aid, bid, size, islocal, src) values (?, '1001', 0, 0, '')", new Object[]{1001000 + i});
            items.put(new JSONObject().put("id", 1001000 + i).put("title", "第" + i + "集").put("src", SRC + (1001000 + i) + ".mp3"));
        }
        // Audio replies are held, so downloads cannot finish while the example's calls run.
        // `calls[1]` answers "开始下载", and `calls[2]` and `calls[3]` answer nothing.
        AppHost.server().holdAudio(true);
        CordovaHost.Results[] calls = AppDownloaderExample.run(main, items, new JSONObject().put("bid", "1001").put("bname", "西游记"));
        assertEquals("开始下载", calls[1].last());
        assertNull(calls[2].last());
        assertNull(calls[3].last());
        AppHost.server().holdAudio(false);

        // Events are aid:state, the running ones (2) left out; the queue is in the items' HashMap order.
        AppHost.waitFor(() -> events(calls[0]).size() == 5, 20000);
        assertEquals(Arrays.asList("1001002:1", "1001002:7", "1001002:8", "1001002:6", "1001001:6"), events(calls[0]));
        // The download queue is empty once both chapters are done.
        assertEquals(0, new DownDao(main).getData().length());
        File dir = new File(Environment.getExternalStorageDirectory(), "gytsdownload/1001");
        Cursor chaps = db.rawQuery("select aid, islocal, src, size from chap order by aid", null);
        while (chaps.moveToNext()) {
            File file = new File(dir, chaps.getString(0) + ".mp3");
            // The file length must equal the server's HEAD content length. The chapter row must
            // then hold `islocal` 1, the file's absolute path as `src`, and that size.
            long size = size(SRC + file.getName());
            assertEquals(size, file.length());
            assertEquals(Arrays.asList(1, file.getAbsolutePath(), size), Arrays.asList(chaps.getInt(1), chaps.getString(2), chaps.getLong(3)));
        }
        chaps.close();
        Cursor book = db.rawQuery("select dnum from book", null);
        book.moveToNext();
        // Both finished chapters are counted in `dnum`.
        assertEquals(2, book.getInt(0));
        book.close();
    }

    /**
     * Keeps messages in arrival order as "aid:state", leaving out state 2.
     */
    private static List<String> events(CordovaHost.Results channel) {
        List<String> out = new ArrayList<>();
        for (String message : channel.messages()) {
            Matcher m = STATUS.matcher(message);
            if (m.find() && !m.group(2).equals("2")) out.add(m.group(1) + ":" + m.group(2));
        }
        return out;
    }

    /**
     * Asks only for headers. `getContentLengthLong` gives -1 when the length is unknown, which
     * would not match any saved file.
     */
    private static long size(String url) throws Exception {
        HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
        head.setRequestMethod("HEAD");
        return head.getContentLengthLong();
    }
}
