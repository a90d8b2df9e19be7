/*
 * Opens the player for a chapter of book 1004 while a second thread holds the player activity's
 * monitor. It taps next, mode and list during setup, then lets the thread go and waits for the
 * book name to show. Anything that synchronizes on the activity instance waits until tapped is
 * counted down, so the taps land before that work can finish.
 */
package cn.vellavo.app.player;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.PlayerActivity;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.host.AppHost;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerBeforeServiceTest {
    /** The player opened before the service is bound; its buttons are tapped while the book still loads. */
    @Test
    public void buttonsTappedBeforeTheServiceAndTheBookHaveLoaded() throws Exception {
        AppHost.server();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("audioinfo", new AudioBean().set(0, "1004", "水浒传", 1, "1004001", "第1集")));
        PlayerActivity player = controller.get();
        // loading makes sure the thread owns the lock before setup begins; tapped releases it.
        CountDownLatch loading = new CountDownLatch(1), tapped = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (player) {
                loading.countDown();
                try {
                    tapped.await();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the thread still leaves the synchronized
                    // block, so the lock is released.
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        loading.await();
        controller.setup();
        Steps.tap(player.findViewById(R.id.btn_music_next));
        Steps.tap(player.findViewById(R.id.btn_playmode));
        Steps.tap(player.findViewById(R.id.audioListIv));
        tapped.countDown();
        TextView name = player.findViewById(R.id.tv_book_name);
        assertTrue(AppHost.waitFor(() -> name.getText().toString().equals("水浒传"), 10000));
    }
}
