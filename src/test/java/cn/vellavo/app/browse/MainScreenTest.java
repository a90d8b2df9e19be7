/*
 * Checks two behaviours of the main screen: the no-network bar appears when connectivity drops,
 * and the back key must be pressed twice before the process is killed.
 */
package cn.vellavo.app.browse;

import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.host.AppHost;

import static cn.vellavo.app.browse.Browse.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void noNetworkBarAndBackTwiceToExit() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        View bar = main.findViewById(R.id.noNetITv);
        // With the default connected network the bar starts hidden.
        assertEquals(View.GONE, bar.getVisibility());
        setNetwork(false);
        ((ViewPager) main.findViewById(R.id.homeVp)).setCurrentItem(4);
        // With the network off and the pager moved to item 4, the bar must become visible within 5
        // s.
        assertTrue(AppHost.waitFor(() -> bar.getVisibility() == View.VISIBLE, 5000));
        // The network is turned back on before the back-key part so it runs connected.
        setNetwork(true);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first back press only shows the "press again" toast; the process is still alive.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.dispatchKeyEvent(back);
        // A second press right after kills the process, as the Robolectric shadow records it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
