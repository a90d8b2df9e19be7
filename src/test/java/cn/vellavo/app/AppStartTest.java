/*
 * Robolectric test that launches the app through AppHost and checks the first screen. It expects
 * the main activity with all four bottom tab buttons visible, HomeFragment shown for the findLl
 * tab, the findtv label disabled, five tabs in the XTabLayout, and the text 发现精彩 somewhere in the
 * rendered view tree.
 */
package cn.vellavo.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.fragment.mainpage.HomeFragment;
import cn.vellavo.app.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnTheDiscoverTabWithFourTabButtons() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        for (int id : new int[]{R.id.findLl, R.id.downLl, R.id.mineLl, R.id.setLl}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // fragments is keyed by bottom button id, so this fetches the fragment for the findLl tab.
        Fragment discover = main.fragments.get(R.id.findLl);
        assertTrue(discover instanceof HomeFragment && discover.isVisible());
        assertFalse(main.findViewById(R.id.findtv).isEnabled());
        XTabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertTrue(AppHost.describe(main.getWindow().getDecorView()).contains("发现精彩"));
    }
}
