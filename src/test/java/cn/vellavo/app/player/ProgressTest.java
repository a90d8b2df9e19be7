/*
 * Plays a chapter of book 1001, pauses it, and checks that the saved record matches the paused
 * position, chapter and duration. Playing another book then adds a second row without touching the
 * first, and opening the first record resumes it.
 */
package cn.vellavo.app.player;

import android.app.Activity;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vellavo.app.R;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.service.AudioService;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    @Test
    public void progressIsSavedOneRowABookAndResumedAtItsPosition() throws Exception {
        Steps.mp3Decoder();
        StRecordDao records = new StRecordDao(RuntimeEnvironment.getApplication());
        Activity main = AppHost.launch();
        Activity player = Steps.play(Steps.openBook(main), 2);
        AudioService.AudioBinder audio = AppCache.get().audioBinder;
        assertTrue(Steps.pass(() -> audio.isPlaying() && audio.getMediaPlayer().getCurrentPosition() > 1000, 10000));
        Steps.tap(player.findViewById(R.id.btn_music_play));
        long[] seen = {-1};
        // Compares the last reading with a fresh one, then stores the fresh one. Starting from -1,
        // a read of 1240 fails and is kept, and a second read of 1240 passes, so the wait ends
        // once the position stops moving.
        assertTrue(Steps.pass(() -> seen[0] == (seen[0] = audio.getMediaPlayer().getCurrentPosition()), 10000));
        int paused = (int) seen[0];
        assertTrue(Steps.pass(() -> records.query("1001").now == paused, 20000));
        assertEquals("1001001", records.query("1001").aid);
        assertEquals(audio.getMediaPlayer().getDuration(), records.query("1001").total);

        Steps.open(main, new AudioBean().set(0, "1002", "三国演义", 1, "1002001", "第1集", 0));
        assertTrue(Steps.pass(() -> records.query("1002") != null, 10000));
        // Playing book 1002 leaves book 1001's saved position unchanged.
        assertEquals(paused, records.query("1001").now);

        Steps.open(main, records.query("1001"));
        assertTrue(Steps.pass(() -> audio.getMediaPlayer().getPlaybackState() == Player.STATE_READY
                && ((AudioBean) AppCache.get().lastListenIntent.getSerializableExtra("audioinfo")).bid.equals("1001"), 10000));
        assertTrue(audio.getMediaPlayer().getCurrentPosition() >= paused);
        // Playback moves on to the next chapter and the same row is updated, so there are still
        // only two rows.
        assertTrue(Steps.pass(() -> "1001002".equals(records.query("1001").aid), 20000));
        assertEquals(2, records.queryAll("time", false).size());
    }
}
