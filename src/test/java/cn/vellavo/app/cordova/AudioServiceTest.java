/*
 * Drives AudioService only through its IAudioService binder, with every chapter URL registered on
 * ShadowMediaPlayer so that Robolectric can load it. Each test builds a book JSON and a JSONArray
 * of chapter items and calls startPlaying. It then polls getPlayingStatus until the service
 * settles, and reads PlayDao's current order to see which chapter is active. The helper item
 * builds chapter payloads, json builds maps, start creates and binds a service, and call unwraps
 * binder exceptions so that status reads fit inside polling lambdas.
 */
package cn.vellavo.app.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.vellavo.app.AudioService;
import cn.vellavo.app.IAudioService;
import cn.vellavo.app.dao.DBOpenHelper;
import cn.vellavo.app.dao.PlayDao;
import cn.vellavo.app.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Book 1001 with an empty pfrom and cover, shared by the tests; item() derives chapter ids and
     * folders under the same 1001 prefix.
     */
    private static final JSONObject BOOK = new JSONObject(json("bid", "1001", "bname", "西游记", "pfrom", "", "cover", "", "pg", 1));

    @Test
    public void playPauseSeekNextPreviousAndTimerOverIAudioService() throws Exception {
        Activity main = AppHost.launch();
        IAudioService player = start(main);
        PlayDao list = new PlayDao(main);
        JSONArray items = new JSONArray();
        for (int i = 1; i <= 3; i++) items.put(item(main, "100100" + i, 0));

        // Starts at the second item with a 5000 ms offset. Positions come back in seconds, so 5000
        // ms reads as 5 and the seek to 20000 ms below reads as 20. getCurOrd is zero-based, so
        // 1001002 is order 1.
        player.startPlaying(BOOK.toString(), items.toString(), "1001002", 5000);
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 2, 5000));
        assertEquals(5, player.getCurrentPosition());
        assertEquals(1, list.getCurOrd());
        player.pausePlayingAudio("1001002");
        assertEquals(3, player.getPlayingStatus());
        player.seekToPlaying(20000);
        // Controls other than seek take effect two seconds after the last one only.
        AppHost.waitFor(() -> false, 2100);
        assertEquals(20, player.getCurrentPosition());
        player.nextPlayingAudio();
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 2, 5000));
        assertEquals(2, list.getCurOrd());
        assertEquals(0, player.getCurrentPosition());
        // Waits out the two-second window that nextPlayingAudio opened so that prevPlayingAudio
        // acts; 2100 ms leaves a 100 ms margin.
        AppHost.waitFor(() -> false, 2100);
        player.prevPlayingAudio();
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 2, 5000));
        assertEquals(1, list.getCurOrd());

        // The Map.equals comparison holds only when getAlarmState returns a Map with exactly these
        // two Integer entries, timerCount 0 and alarmCount -1.
        player.startAlarming(2);
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 8
                && json("timerCount", 0, "alarmCount", -1).equals(call(player::getAlarmState)), 5000));
    }

    @Test
    public void aVipChapterAsksForALoginThenForPaymentUnlessTheBookIsBought() throws Exception {
        AppHost.server();
        Context app = RuntimeEnvironment.getApplication();
        IAudioService player = start(app);
        PlayDao list = new PlayDao(app);
        // A lone vip 1 chapter with no userinfo row leaves the player at status 10 straight after
        // startPlaying.
        player.startPlaying(BOOK.toString(), new JSONArray().put(item(app, "1001003", 1)).toString(), "1001003", 0);
        assertEquals(10, player.getPlayingStatus());

        SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
        // A logged-in user row is the only change before resumePlaying retries the same chapter,
        // which now ends in status 7.
        db.execSQL("insert into userinfo (userid, aname, islogined, istdf) values (1001, '13800000000', 1, 0)");
        db.close();
        player.resumePlaying();
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 7, 5000));

        JSONObject bought = new JSONObject(json("bid", "1003", "bname", "红楼梦", "pfrom", "", "cover", "", "pg", 1));
        JSONArray chapters = new JSONArray().put(item(app, "1003001", 0)).put(item(app, "1003002", 1));
        // Book 1003's second chapter is also vip 1, yet nextPlayingAudio plays it (order 1, status
        // 2), unlike the VIP chapter of book 1001 above.
        player.startPlaying(bought.toString(), chapters.toString(), "1003001", 0);
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 2, 5000));
        AppHost.waitFor(() -> false, 2100);
        player.nextPlayingAudio();
        assertTrue(AppHost.waitFor(() -> list.getCurOrd() == 1 && call(player::getPlayingStatus) == 2, 5000));
    }

    @Test
    public void resumeAfterStopOrErrorPlaysAgainAndDestroyReleasesWhatStartTook() throws Exception {
        AppHost.server();
        Context app = RuntimeEnvironment.getApplication();
        // Keeps the shadow of the most recently created MediaPlayer, so the error below reaches
        // the player that is in use after resumePlaying.
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> created[0] = shadow);
        Intent intent = new Intent(app, AudioService.class);
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, intent).create()
                .startCommand(0, 1).startCommand(0, 2);
        ShadowWifiManager wifi = shadowOf((WifiManager) service.get().getSystemService(Context.WIFI_SERVICE));
        assertEquals(1, wifi.getActiveLockCount());
        IAudioService player = IAudioService.Stub.asInterface(service.get().onBind(intent));
        PlayDao list = new PlayDao(app);
        JSONArray items = new JSONArray();
        // 1001000 + i keeps every id at seven digits: for i = 10 it gives 1001010, where the
        // "100100" + i form would give 10010010.
        for (int i = 1; i <= 11; i++) items.put(item(app, String.valueOf(1001000 + i), 0));
        player.startPlaying(BOOK.toString(), items.toString(), "1001002", 0);
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 2, 5000));
        player.stopPlaying();
        AppHost.waitFor(() -> false, 2100);
        player.resumePlaying();
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 2, 5000));
        // Resuming after stopPlaying returns to the chapter that was playing, 1001002 at order 1.
        assertEquals(1, list.getCurOrd());

        // Fires error what 1 (MediaPlayer.MEDIA_ERROR_UNKNOWN), extra 0, on the live player;
        // resumePlaying after the two-second window must bring the player back to status 2.
        created[0].invokeErrorListener(1, 0);
        AppHost.waitFor(() -> false, 2100);
        player.resumePlaying();
        assertTrue(AppHost.waitFor(() -> call(player::getPlayingStatus) == 2, 5000));

        service.destroy();
        assertEquals(0, wifi.getActiveLockCount());
    }

    /**
     * Runs one start command before binding on the same instance. In-process, Stub.asInterface
     * returns the local stub, so binder calls run directly on the calling thread.
     */
    private static IAudioService start(Context context) {
        Intent intent = new Intent(context, AudioService.class);
        AudioService service = Robolectric.buildService(AudioService.class, intent).create().startCommand(0, 1).get();
        return IAudioService.Stub.asInterface(service.onBind(intent));
    }

    private static JSONObject item(Context context, String aid, int vip) throws Exception {
        // The folder is the first four digits of the aid, and the title number is the rest parsed
        // as an int: 1001002 gives folder 1001 and 第2集. The 60000 ms media info makes each chapter
        // one minute long.
        String src = "http://pp.audio-books.example:88/" + aid.substring(0, 4) + "/" + aid + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(src)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return new JSONObject(json("id", aid, "title", "第" + Integer.parseInt(aid.substring(4)) + "集", "src", src, "vip", vip, "islocal", 0));
    }

    private static <T> T call(Callable<T> binderCall) {
        try {
            // Rethrows any exception from a binder call as an unchecked IllegalStateException that
            // keeps the cause.
            return binderCall.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> json(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Reads arguments as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException,
        // a non-String key throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
