/*
 * Checks the player against system controls. With chapter row 3 playing, it clicks the
 * notification's cancel button and expects playback to go on while the notification channel stays
 * deleted. It then sends media-button and becoming-noisy broadcasts and expects the play state to
 * follow each one. key sends one key-up event as a media-button broadcast and lets the main looper
 * run.
 */
package cn.vellavo.app.player;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vellavo.app.R;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.service.AudioService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemControlsTest {
    @Test
    public void closedNotificationStaysClosedAndKeysAndUnplugFollowThePlayState() throws Exception {
        Steps.mp3Decoder();
        Application app = RuntimeEnvironment.getApplication();
        Steps.play(Steps.openBook(AppHost.launch()), 3);
        AudioService.AudioBinder audio = AppCache.get().audioBinder;
        assertTrue(Steps.pass(audio::isPlaying, 10000));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 100's RemoteViews are inflated so that the cancel button exists as a view
        // that can be clicked.
        shadowOf(notifications).getNotification(100).contentView.apply(app, null).findViewById(R.id.cancel_notify_btn).performClick();
        assertTrue(AppHost.waitFor(() -> notifications.getNotificationChannel("gyts2018") == null, 10000));
        long closedAt = audio.getMediaPlayer().getCurrentPosition();
        // The position moving 1.5 s past the close shows that playback went on. Row 3 is list
        // index 1, because the chapters start at row 2.
        assertTrue(Steps.pass(() -> audio.getMediaPlayer().getCurrentPosition() > closedAt + 1500, 10000));
        assertTrue(Steps.playing(audio, 1));
        assertNull(notifications.getNotificationChannel("gyts2018"));

        key(app, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(audio.isPlaying());
        key(app, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(audio.isPlaying());
        assertNotNull(notifications.getNotificationChannel("gyts2018"));
        // A second pause leaves the player paused rather than toggling it back on.
        key(app, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(audio.isPlaying());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.waitFor(() -> true, 0);
        assertFalse(audio.isPlaying() || audio.getMediaPlayer().getPlayWhenReady());
    }

    private static void key(Application app, int code) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code)));
        AppHost.waitFor(() -> true, 0);
    }
}
