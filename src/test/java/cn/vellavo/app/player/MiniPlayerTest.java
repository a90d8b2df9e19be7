/*
 * Seeds one listening record and follows it through each place that resumes it: the progress ring
 * and cover on the main screen, the player, and the play bar on the book page. It then checks that
 * the bar's playlist follows whichever page the playing chapter came from.
 */
package cn.vellavo.app.player;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.service.AudioService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {
    @Test
    public void lastListenedCoverAndMiniPlayerResumeThePlayer() throws Exception {
        Steps.mp3Decoder();
        new StRecordDao(RuntimeEnvironment.getApplication())
                .insert(new AudioBean().set(1, "1001", "西游记", "", 1, "1001002", "第2集", 1500, 3996), true);
        Activity main = AppHost.launch();
        View ring = main.findViewById(R.id.pb);
        // The ring's progress and max, read by reflection, equal the record's position 1500 and
        // total 3996.
        assertTrue(AppHost.waitFor(() -> (int) ReflectionHelpers.getField(ring, "mProgress") == 1500, 10000));
        assertEquals(3996, (int) ReflectionHelpers.getField(ring, "mMax"));

        Steps.tap(main.findViewById(R.id.coverIv));
        Activity player = AppHost.startNext();
        AudioService.AudioBinder audio = AppCache.get().audioBinder;
        assertTrue(Steps.pass(audio::isPlaying, 10000));
        assertTrue(audio.getMediaPlayer().getCurrentPosition() >= 1500);
        assertEquals("第2集", ((TextView) player.findViewById(R.id.tv_audio_name)).getText().toString());
        // Pausing here means the bar's first tap below has to start playback again.
        Steps.tap(player.findViewById(R.id.btn_music_play));

        BookActivity book = Steps.openBook(main);
        View bar = book.findViewById(R.id.bottomLl);
        Steps.tap(bar.findViewById(R.id.iv_play_bar_play));
        assertTrue(Steps.pass(() -> bar.findViewById(R.id.iv_play_bar_play).isSelected()
                && AppHost.describe(bar).equals("西游记\n第2集\n"), 10000));
        Steps.tap(bar.findViewById(R.id.iv_play_bar_play));
        assertFalse(audio.isPlaying());
        Steps.tap(bar);
        Activity resumed = AppHost.startNext();
        assertTrue(AppHost.waitFor(() -> AppHost.describe(resumed.getWindow().getDecorView()).startsWith("西游记\n第2集\n"), 10000));
        // 第2集 is list index 1, since the list is zero-based.
        assertEquals(1, audio.getListPos());

        Steps.tap(bar.findViewById(R.id.v_play_bar_playlist));
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pageRv);
        // The playlist holds the 20 chapters of the first page.
        assertEquals(20, list.getAdapter().getItemCount());
        // Loading page 3 gives 7 rows, two headers and 5 chapters, so row 2 is chapter 41.
        book.refreshData(3);
        assertTrue(AppHost.waitFor(() -> book.chaplistRv.getAdapter().getItemCount() == 7, 10000));
        TextView title = Steps.play(book, 2).findViewById(R.id.tv_audio_name);
        assertTrue(Steps.pass(() -> audio.isPlaying() && title.getText().toString().equals("第41集"), 10000));
        Steps.tap(bar.findViewById(R.id.v_play_bar_playlist));
        // Once a chapter from page 3 plays, the playlist holds that page's 5 chapters.
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
