/*
 * Plays the seventh chapter and exercises each control of the player screen. It then tries the
 * paths the system uses: the notification's button, the becoming-noisy broadcast, a media button
 * and audio focus changes. Pauses are checked on the binder's SimpleExoPlayer through
 * playWhenReady as well as isPlaying. The last check confirms that the listening record follows
 * the chapter that ended up playing.
 */
package cn.vellavo.app.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vellavo.app.R;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.service.AudioService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Test
    public void playerPlaysPausesSkipsSeeksListsAndAnswersTheSystem() throws Exception {
        Steps.mp3Decoder();
        Application app = RuntimeEnvironment.getApplication();
        // Row 8 minus the two header rows is list index 6, which is 第7集.
        Activity player = Steps.play(Steps.openBook(AppHost.launch()), 8);
        AudioService.AudioBinder audio = AppCache.get().audioBinder;
        TextView title = player.findViewById(R.id.tv_audio_name);
        SeekBar seek = player.findViewById(R.id.sb_music);
        // Waiting for the seek bar's max to equal the duration makes sure the bar is scaled before
        // it is dragged.
        assertTrue(Steps.pass(() -> audio.isPlaying() && seek.getMax() == audio.getMediaPlayer().getDuration(), 10000));
        assertEquals("第7集", title.getText().toString());

        View play = player.findViewById(R.id.btn_music_play);
        Steps.tap(play);
        assertFalse(audio.isPlaying() || audio.getMediaPlayer().getPlayWhenReady());
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up at half the bar's width seek to about half the chapter; 0.45
            // leaves slack below the exact midpoint.
            seek.dispatchTouchEvent(MotionEvent.obtain(down, down, action, seek.getWidth() * 0.5f, seek.getHeight() / 2f, 0));
            AppHost.waitFor(() -> true, 0);
        }
        int at = audio.getListPos();
        assertTrue(at == 6 && audio.getMediaPlayer().getCurrentPosition() > seek.getMax() * 0.45);
        // Seeking while paused does not resume playback.
        assertFalse(audio.getMediaPlayer().getPlayWhenReady());
        Steps.tap(play);
        assertTrue(audio.getMediaPlayer().getPlayWhenReady());
        Steps.tap(player.findViewById(R.id.btn_music_next));
        assertTrue(Steps.plays(audio, at + 1));
        Steps.tap(player.findViewById(R.id.btn_music_pre));
        assertTrue(Steps.plays(audio, at));

        Steps.tap(player.findViewById(R.id.audioListIv));
        // The list popup has no header rows, so row 10 is index 10, which is 第11集.
        Steps.tap(Steps.row(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pageRv), 10));
        assertTrue(Steps.plays(audio, 10));
        assertEquals("第11集", title.getText().toString());

        View notification = shadowOf(player.getSystemService(android.app.NotificationManager.class))
                .getNotification(100).contentView.apply(app, null);
        assertTrue(AppHost.describe(notification).contains("第11集 - 西游记"));
        // The same button pauses and then resumes.
        notification.findViewById(R.id.tv_addSchedule).performClick();
        assertTrue(AppHost.waitFor(() -> !audio.isPlaying(), 10000));
        notification.findViewById(R.id.tv_addSchedule).performClick();
        assertTrue(AppHost.waitFor(audio::isPlaying, 10000));

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.waitFor(() -> true, 0);
        assertFalse(audio.isPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        AppHost.waitFor(() -> true, 0);
        assertTrue(audio.isPlaying());
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // A transient loss pauses by clearing playWhenReady, and regaining focus sets it again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(audio.getMediaPlayer().getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(audio.getMediaPlayer().getPlayWhenReady());
        // 1001011 is chapter 11 of book 1001, the one left playing.
        assertTrue(Steps.pass(() -> "1001011".equals(new StRecordDao(app).query("1001").aid), 10000));
    }
}
