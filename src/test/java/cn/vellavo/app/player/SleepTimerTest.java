/*
 * Checks the sleep timer from start to finish: with a chapter playing, it picks timer choices from
 * the dialog that row 4 of the Mine tab's list opens, and reads that row's label after each pick.
 * It starts a ten-minute countdown, cancels it, and shows the player is still set to play eleven
 * minutes later. It then lets a second countdown run out, which must stop the player. choose opens
 * the dialog, clicks one list item and lets the main looper settle.
 */
package cn.vellavo.app.player;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.vellavo.app.R;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.service.AudioService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    @Test
    public void sleepTimerCountsDownAndStopsPlaybackAndZeroCancelsIt() throws Exception {
        Steps.mp3Decoder();
        Activity main = AppHost.launch();
        Activity player = Steps.play(Steps.openBook(main), 2);
        AudioService.AudioBinder audio = AppCache.get().audioBinder;
        assertTrue(Steps.pass(audio::isPlaying, 10000));
        Steps.tap(player.findViewById(R.id.btn_playmode));

        Steps.tap(main.findViewById(R.id.mineLl));
        RecyclerView menu = main.findViewById(R.id.mineRv);
        TextView label = Steps.row(menu, 4).findViewById(R.id.bnameTv);
        // Choice 1 is the ten-minute countdown, as the toast and the "(10:00)" label show.
        choose(menu, 1);
        assertEquals("将在10分钟后停止播放", ShadowToast.getTextOfLatestToast());
        assertEquals("定时停止播放(10:00)", label.getText().toString());
        choose(menu, 0);
        assertEquals("定时停止播放", label.getText().toString());
        // Eleven minutes of main-looper time pass the moment the cancelled timer would have fired,
        // so the player must still be set to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(Steps.pass(() -> audio.getMediaPlayer().getPlayWhenReady(), 10000));

        choose(menu, 1);
        // 590 of the 600 seconds pass, leaving about ten, so the label reads "(00:" and playback
        // has not stopped yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(590));
        assertTrue(label.getText().toString().startsWith("定时停止播放(00:"));
        assertTrue(Steps.pass(() -> audio.isPlaying() && audio.getMediaPlayer().getPlayWhenReady(), 10000));
        // Each look moves the looper clock on by 100 ms, so the last seconds run out while it
        // waits.
        assertTrue(Steps.pass(() -> label.getText().toString().equals("定时停止播放"), 20000));
        assertFalse(audio.isPlaying() || audio.getMediaPlayer().getPlayWhenReady());
    }

    private static void choose(RecyclerView menu, int item) {
        Steps.tap(Steps.row(menu, 4));
        // The row opens an AlertDialog whose choices are a ListView; the click goes through that
        // list, with the adapter's view for the item.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        AppHost.waitFor(() -> true, 0);
    }
}
