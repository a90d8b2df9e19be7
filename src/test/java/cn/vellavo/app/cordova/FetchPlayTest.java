/*
 * Starts MediaService on a 4-second URL registered with ShadowMediaPlayer. It checks that the
 * progress the service writes to PlayService is what CopyOfMySqlitePluginExample reads back, both
 * mid-play and at the end. It then checks that the sticky service stops its progress task once
 * destroyed.
 */
package cn.vellavo.app.cordova;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.host.cordova.CopyOfMySqlitePluginExample;
import cn.vellavo.cordova.audio.MediaService;
import cn.vellavo.cordova.mysqlite.PlayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FetchPlayTest {
    @Test
    public void fetchPlayReadsTheProgressMediaServiceWrites() throws Exception {
        Activity main = AppHost.launch();
        String url = "http://pp.media.example/1001/1001001.mp3";
        // With 4000 ms of media, one second in gives progress 1000 * 1000 / 4000 = 250 and the
        // time 00:01/00:04; three more seconds reach 1000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player that the service creates, so the test can fire its
        // prepared event.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class, new Intent().putExtra("fileUrl", url)).create().startCommand(0, 1);
        // Android delivers the prepared event of a synchronous prepare() later, through the looper.
        player[0].invokePreparedListener();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PlayService plays = new PlayService(main);
        // The progress task writes in the background, so PlayService is polled rather than read
        // once.
        assertTrue(AppHost.waitFor(() -> plays.getData().get("").progress == 250, 5000));
        assertEquals("250##00:01/00:04", CopyOfMySqlitePluginExample.run(main).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("1000##0m/0m", null, "<button onclick='delAll();'>delall</button><br>", "清除成功！"),
                CopyOfMySqlitePluginExample.run(main));

        // A restart of the sticky service brings no intent; once it is destroyed, no progress task runs on.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 2));
        service.destroy();
        // Searches every thread's stack for a MediaService$ProgressAsyncTask frame; none may
        // remain within five seconds of destroy.
        assertTrue(AppHost.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(trace -> Arrays.stream(trace)
                .anyMatch(call -> call.getClassName().endsWith("MediaService$ProgressAsyncTask"))), 5000));
    }
}
