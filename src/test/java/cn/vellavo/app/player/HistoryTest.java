/*
 * Seeds three listening records at chosen minute offsets, then opens the history list from the
 * mine tab and checks its order and row text. It swipes the last row open and deletes it, then
 * taps the top row to resume that chapter. Both the player's position and the history screen's
 * bottom bar then reflect the resumed record.
 */
package cn.vellavo.app.player;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.mine.StRecordActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.service.AudioService;
import cn.vellavo.app.utils.TimeUtil;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Test
    public void historyListsNewestFirstResumesARowAndDeletesOne() throws Exception {
        Steps.mp3Decoder();
        Application app = RuntimeEnvironment.getApplication();
        // The first two records are both 60 minutes old; the test expects the one inserted later
        // on top and the 120-minute one last.
        record(app, new AudioBean().set(0, "1004", "水浒传", "", 1, "1004001", "第1集", 500, 3000), 60);
        record(app, new AudioBean().set(4, "1002", "三国演义", "", 1, "1002005", "第5集", 1200, 3996), 60);
        record(app, new AudioBean().set(0, "1005", "安徒生童话", "", 1, "1005001", "第1集", 500, 3000), 120);
        Activity main = AppHost.launch();
        Steps.tap(main.findViewById(R.id.mineLl));
        Steps.tap(Steps.row(main.findViewById(R.id.mineRv), 0));
        StRecordActivity history = (StRecordActivity) AppHost.startNext();
        RecyclerView rv = history.findViewById(R.id.stRecordRv);
        assertTrue(AppHost.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3, 10000));
        // 30% comes from 1200 of 3996: 1200 / 3996 ≈ 0.30.
        assertEquals("▶\n三国演义\n第5集\n30%\n", AppHost.describe(Steps.row(rv, 0).findViewById(R.id.rl)));
        assertTrue(AppHost.describe(Steps.row(rv, 1)).contains("水浒传"));
        assertTrue(AppHost.describe(Steps.row(rv, 2)).contains("安徒生童话"));

        View row = Steps.row(rv, 2);
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // Each pair is an action and a fraction of the row width: the finger goes down at 90% and
        // moves left to 20%, sliding the row to reveal its delete button.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0.9f}, {MotionEvent.ACTION_MOVE, 0.6f}, {MotionEvent.ACTION_MOVE, 0.2f}, {MotionEvent.ACTION_UP, 0.2f}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], row.getWidth() * e[1], y, 0));
        }
        // A positive scrollX means the row has been slid aside.
        assertTrue(Steps.pass(() -> row.getScrollX() > 0, 2000));
        Steps.tap(row.findViewById(R.id.btnDelete));
        assertEquals(2, rv.getAdapter().getItemCount());
        // The delete removes the record from the table, not only from the list.
        assertEquals(null, new StRecordDao(app).query("1005"));

        Steps.tap(Steps.row(rv, 0).findViewById(R.id.rl));
        Activity player = AppHost.startNext();
        AudioService.AudioBinder audio = AppCache.get().audioBinder;
        assertTrue(Steps.pass(audio::isPlaying, 10000));
        // Resuming starts from the saved position of 1200, not from zero.
        assertTrue(audio.getMediaPlayer().getCurrentPosition() >= 1200);
        assertEquals("第5集", ((TextView) player.findViewById(R.id.tv_audio_name)).getText().toString());
        assertTrue(Steps.pass(() -> AppHost.describe(history.findViewById(R.id.bottomLl)).startsWith("三国演义\n第5集"), 10000));
    }

    private static void record(Application app, AudioBean bean, int minutesAgo) {
        // Times are in whole minutes, so minutesAgo is subtracted from the current minute.
        bean.time = TimeUtil.getCurrentMinute() - minutesAgo;
        new StRecordDao(app).insert(bean, true);
    }
}
