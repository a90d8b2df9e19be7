package cn.vellavo.app.browse;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BooklistActivity;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.activity.SoActivity;
import cn.vellavo.app.fragment.homepage.UpdateFragment;
import cn.vellavo.app.fragment.mainpage.HomeFragment;
import cn.vellavo.app.host.AppHost;

import static cn.vellavo.app.browse.Browse.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Test
    public void discoverTabShowsBookListsCategoriesAuthorsAndTags() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        HomeFragment home = (HomeFragment) main.fragments.get(R.id.findLl);
        ViewPager vp = main.findViewById(R.id.homeVp);
        UpdateFragment gx = (UpdateFragment) home.fragments.get(0), tp = (UpdateFragment) home.fragments.get(1);
        assertEquals("经典儿歌", gx.mDatas.get(2).gx_bt);
        assertEquals("三国演义", tp.mDatas.get(2).gx_bt);
        assertTrue(find(gx.getView(), "西游记") != null);
        scrollToEnd(gx.getView().findViewById(R.id.booklistRv));
        assertTrue(AppHost.waitFor(() -> gx.booklistRvAdapter.getItemCount() == 30, 5000));
        gx.new OnMyRefreshListener().onRefresh();
        assertTrue(AppHost.waitFor(() -> gx.booklistRvAdapter.getItemCount() == 20 && "经典儿歌".equals(gx.mDatas.get(2).gx_bt), 5000));

        vp.setCurrentItem(2);
        click(home.fragments.get(2).getView(), "童话故事");
        Intent list = nextIntent();
        assertEquals(BooklistActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("11", list.getStringExtra("sid"));
        for (String[] page : new String[][]{{"3", "吴承恩"}, {"3", "小雨"}, {"4", "睡前"}}) {
            vp.setCurrentItem(Integer.parseInt(page[0]));
            click(home.fragments.get(Integer.parseInt(page[0])).getView(), page[1]);
            Intent so = nextIntent();
            assertEquals(SoActivity.class.getName(), so.getComponent().getClassName());
            assertEquals(page[1], so.getStringExtra("kw"));
        }
    }
}
