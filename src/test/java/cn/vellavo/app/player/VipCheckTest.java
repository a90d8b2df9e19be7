/*
 * Checks that a VIP chapter is gated at every start. With play mode 1 saved and storage granted,
 * tapping chapter row 4 while signed out starts UserActivity. It does so again on a second tap,
 * and again when the next button restarts the chapter, and nothing plays. After signing in, the
 * test expects PayActivity and still no playback. Finally, a chapter of book 1003 opened as from
 * listening history plays.
 */
package cn.vellavo.app.player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.activity.mine.PayActivity;
import cn.vellavo.app.activity.mine.UserActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.service.AudioService;
import cn.vellavo.app.utils.SharePrenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipCheckTest {
    @Test
    public void vipChapterAsksForLoginAtEachStartThenPaymentAndPlaysABoughtBook() throws Exception {
        Steps.mp3Decoder();
        SharePrenceUtil.saveInt(RuntimeEnvironment.getApplication(), "play_mode", 1);
        // Storage is granted, so no screen asks for it between the ones this test starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppHost.launch();
        BookActivity book = Steps.openBook(main);
        Steps.play(book, 4);
        AudioService.AudioBinder audio = AppCache.get().audioBinder;
        assertTrue(AppHost.waitFor(() -> GytsApp.pageFrom == 122, 10000));
        // getNextStartedActivity takes the intent off the queue, so the next assertion sees only
        // what the second tap starts.
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), first.getComponent().getClassName());
        // The same chapter tapped again is checked again.
        Activity player = Steps.play(book, 4);
        // peek only looks, so the following getNextStartedActivity still finds the intent.
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        assertEquals(UserActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Single mode starts the chapter again, and its check asks for login again.
        Steps.tap(player.findViewById(R.id.btn_music_next));
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        // startNext gives the login screen as a live Activity, whose fields the test fills in.
        Activity user = AppHost.startNext();
        assertTrue(user instanceof UserActivity);
        assertEquals(104, user.getIntent().getIntExtra("action", 0));
        assertFalse(audio.isPlaying());

        Steps.login(user);
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        assertTrue(AppHost.startNext() instanceof PayActivity);
        assertEquals(1001, GytsApp.curUser.userid);
        assertFalse(audio.isPlaying());

        // Opened straight on PlayerActivity, with no login screen in between; the wait below
        // expects it playing at list position 1.
        Steps.open(main, new AudioBean().set(1, "1003", "红楼梦", 1, "1003002", "第2集", 0));
        assertTrue(Steps.pass(() -> audio.isPlaying() && audio.getListPos() == 1, 10000));
    }
}
