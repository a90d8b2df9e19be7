/*
 * Checks the saved play mode from three sides. Mode 1, stored before launch, sets the icon and
 * repeats the chapter when it ends. Tapping the mode button cycles the mode and saves it. The
 * order and random modes decide what follows a chapter. Each chapter end shows up as a new
 * SimpleExoPlayer from the binder, so the test compares player instances to notice that a chapter
 * finished.
 */
package cn.vellavo.app.player;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.vellavo.app.R;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.service.AudioService;
import cn.vellavo.app.utils.SharePrenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayModesTest {
    @Test
    public void savedModeRepeatsTheChapterAndOrderModeStopsAtTheStartAndTurnsThePage() throws Exception {
        Steps.mp3Decoder();
        Application app = RuntimeEnvironment.getApplication();
        SharePrenceUtil.saveInt(app, "play_mode", 1);
        Activity main = AppHost.launch();
        // Row 2 is the first chapter, since rows 0 and 1 are headers.
        Activity player = Steps.play(Steps.openBook(main), 2);
        AudioService.AudioBinder audio = AppCache.get().audioBinder;
        TextView title = player.findViewById(R.id.tv_audio_name);
        assertTrue(Steps.pass(audio::isPlaying, 10000));
        assertEquals(R.drawable.selector_btn_playmode_single,
                shadowOf(player.findViewById(R.id.btn_playmode).getBackground()).getCreatedFromResId());
        SimpleExoPlayer first = audio.getMediaPlayer();
        // A new player still at list index 0 shows the chapter ended and started again instead of
        // moving on.
        assertTrue(Steps.pass(() -> audio.getMediaPlayer() != first && audio.isPlaying(), 10000));
        assertEquals(0, audio.getListPos());
        assertEquals("第1集", title.getText().toString());

        Steps.tap(player.findViewById(R.id.btn_playmode));
        // Two taps take the saved mode from 1 to 0.
        Steps.tap(player.findViewById(R.id.btn_playmode));
        assertEquals(0, SharePrenceUtil.getInt(app, "play_mode"));
        Steps.tap(player.findViewById(R.id.btn_music_pre));
        // At index 0 the previous button only shows a toast and stays put.
        assertEquals("前面没有了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, audio.getListPos());

        Steps.tap(player.findViewById(R.id.audioListIv));
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pageRv);
        // Row 19 is the last of the first page's 20 chapters.
        Steps.tap(Steps.row(list, 19));
        assertTrue(Steps.plays(audio, 19));
        Steps.tap(player.findViewById(R.id.btn_music_next));
        assertEquals("最后一首", ShadowToast.getTextOfLatestToast());
        // Next past the end shows a toast and loads the following page, so chapter 21 plays at
        // list index 0.
        assertTrue(Steps.pass(() -> title.getText().toString().equals("第21集") && audio.getListPos() == 0, 10000));

        // Random mode on a three-chapter book: each end plays a pick, the chapter that just ended included.
        Steps.tap(player.findViewById(R.id.btn_playmode));
        Steps.tap(player.findViewById(R.id.btn_playmode));
        assertEquals(AudioService.MODE_RANDOM, SharePrenceUtil.getInt(app, "play_mode"));
        Steps.open(main, new AudioBean().set(0, "1101", "儿歌精选1", 1, "1101001", "第1集", 0));
        assertTrue(Steps.pass(() -> audio.getListSize() == 3 && Steps.playing(audio, 0), 10000));
        boolean repeated = false;
        // Each turn waits for the player to be replaced, then compares the new index with the one
        // that just ended; 40 ends cap the search.
        for (int ends = 0; ends < 40 && !repeated; ends++) {
            SimpleExoPlayer ending = audio.getMediaPlayer();
            int pos = audio.getListPos();
            assertTrue(Steps.pass(() -> audio.getMediaPlayer() != ending && Steps.playing(audio, audio.getListPos()), 20000));
            repeated = audio.getListPos() == pos;
        }
        assertTrue(repeated);
    }
}
