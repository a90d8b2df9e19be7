/*
 * Launches the app and prepares device state and a saved play record. It then runs each example
 * class on the launched main activity and prints what each returned. The app Downloader callbacks
 * are printed last, after a wait, so events its message channel received late are included.
 */
package cn.vellavo.app.host.cordova;

import android.app.Activity;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

import cn.vellavo.app.dao.DownDao;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.cordova.mysqlite.PlayService;
import cn.vellavo.cordova.mysqlite.Playing;

import static org.robolectric.Shadows.shadowOf;

/**
 * The examples command (see README): runs each plug-in of the hybrid version once, on sample input of its
 * own, against the replacement server, and prints each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class Examples {
    @Test
    public void examples() throws Exception {
        Activity main = AppHost.launch();
        // Reports external storage as mounted for the rest of the run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the TelephonyManager a SIM country of cn for any code that reads it.
        shadowOf(main.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        // Stores one play state before the plug-ins run: index 0, progress 250, size 00:01/00:04.
        Playing playing = new Playing();
        playing.curindex = 0;
        playing.progress = 250;
        playing.size = "00:01/00:04";
        new PlayService(main).save(Collections.singletonMap("", playing));
        System.out.println("AudioPlugin getAudioCode: " + AudioPluginExample.run(main));
        System.out.println("cordova Downloader downloadFile: "
                + DownloaderExample.run(main, "西游记@@@1001@@@吴承恩@@@1001##第1集~~/1001/1001001.mp3@@"));
        // "1" is the row id passed to delOne.
        System.out.println("MySqlitePlugin fetchAll, delOne, fetchAllSimple, delAll: " + MySqlitePluginExample.run(main, "1"));
        System.out.println("CopyOfMySqlitePlugin fetchPlay, updatePlay, fetchAll, delAll: " + CopyOfMySqlitePluginExample.run(main));
        JSONArray items = new JSONArray().put(new JSONObject().put("id", 1001002).put("title", "第2集")
                .put("src", "http://pp.audio-books.example:88/1001/1001002.mp3"));
        // One episode with an id, a title and a source address, plus the book it belongs to.
        CordovaHost.Results[] calls = AppDownloaderExample.run(main, items, new JSONObject().put("bid", "1001").put("bname", "西游记"));
        // Waits up to 10 seconds for DownDao's data to become empty; the result is ignored, and
        // printing follows either way.
        AppHost.waitFor(() -> new DownDao(main).getData().length() == 0, 10000);
        String[] actions = {"messageChannel", "downloadFile", "downloadCancel", "downloadResume"};
        for (int i = 0; i < actions.length; i++) {
            // messages() lists every result a callback received, so the messageChannel line holds
            // all events kept so far.
            System.out.println("app Downloader " + actions[i] + ": " + calls[i].messages());
        }
    }
}
